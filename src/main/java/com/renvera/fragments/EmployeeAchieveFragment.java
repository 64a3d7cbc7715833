/*
 * Search screen where a logged-in employee views their own achievement records by date range, one
 * page at a time. onActivityCreated calls init only for an employee operator whose emp is
 * non-null. init builds the date inputs, table, header and pager, then wires the search and page
 * buttons to one shared TaskParams request.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.LinkData;
import com.renvera.domain.Employee;
import com.renvera.domain.Operator;
import com.renvera.domain.Pager;
import com.renvera.domain.TaskParams;

/**
 * 
 * <b>className</b>:EmployeeAchieveFragment
 * <b>function</b>:员工查询个人业绩
 *
 */
public class EmployeeAchieveFragment extends BaseSearchFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(AppBase.operator.type == Operator.TYPE_EMPLOYEE && AppBase.operator.emp != null){
			init();
		}
	}
	
	private void init(){
		final Employee emp = AppBase.operator.emp;
		// Hides the back control but keeps its space, because it uses INVISIBLE rather than GONE.
		mainView.findViewById(R.id.search_back).setVisibility(View.INVISIBLE);
		setTitle("业绩");
		final Pager achievePager = new Pager();
		achievePager.setLimit(PAGER_LIMIT);
		setLeftCols(1);
		setView(
				View.inflate(mainActivity, R.layout.timesearchlayout, null),
				View.inflate(mainActivity, R.layout.table, null),
				View.inflate(mainActivity, R.layout.pager, null));
		setTimeEdit();
		setTable();
		setHScroll();
		fillTableHead(mTableData.TABLE_EMP_ARCHIEVE);
		//按钮给个默认查询条件
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/getAchievementRecord.cloud");
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("employeeId", emp.getId());
		//分页信息
		params.setPager(achievePager);
		//设置查询按钮点击事件
		setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When checkSearchDate rejects the dates, nothing is sent and no loading dialog
				// shows.
				if(checkSearchDate()){
					showLoadingDialog();
					params.putParams("startDate", startDate.getText().toString());
					params.putParams("endDate", endDate.getText().toString());
					pagerSearch(params,mTableData.TABLE_EMP_ARCHIEVE);
				}
			}
		}, null);
		//分页查询
		setPager(new View.OnClickListener() {//上页查询
			@Override
			public void onClick(View v) {
				moveToPrePage(params, mTableData.TABLE_EMP_ARCHIEVE);
			}
		}, new View.OnClickListener() {//下页查询
			@Override
			public void onClick(View v) {
				moveToNextPage(params, mTableData.TABLE_EMP_ARCHIEVE);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.search, container, false);
		setViewLayout(v);
		return v;
	}
}
