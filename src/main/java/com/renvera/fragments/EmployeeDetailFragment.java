/*
 * Shows the logged-in employee's details as a two-column list. It adds one row for each
 * TABLE_EMPLOYEE entry whose refName matches a declared Employee field, in table order. The values
 * are read reflectively and passed through parseData.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvera.AppBase;
import com.renvera.R;
import com.renvera.domain.Employee;
import com.renvera.domain.Operator;
import com.renvera.domain.TableColum;
import com.renvera.utils.ActivityUtils;

import java.lang.reflect.Field;

/**
 * 
 * <b>className</b>:EmployeeDetailFragment
 * <b>function</b>:员工查询个人详情
 *
 */
public class EmployeeDetailFragment extends BaseSearchFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.search, container, false);
		setViewLayout(v);
		v.findViewById(R.id.search_back).setVisibility(View.INVISIBLE);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(AppBase.operator.type == Operator.TYPE_EMPLOYEE && AppBase.operator.emp != null){
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void init() throws Exception{
		Employee emp = AppBase.operator.emp;
		setTitle("个人信息");
		setView(null,View.inflate(mainActivity, R.layout.list_table, null),null);
		LinearLayout listLayout = (LinearLayout)mainView.findViewById(R.id.listtableitem);
		TableColum[] tcs = mTableData.TABLE_EMPLOYEE;
		Field[] fields = emp.getClass().getDeclaredFields();
		for(int i = 0 ;i< tcs.length;i++){
			for(Field fd : fields){
				// A column with no matching field adds no row, but its separator is still added.
				if(tcs[i].getRefName().equals(fd.getName())){
					listLayout.addView(getListItemOfTwoEle(tcs[i].getName(), parseData(ActivityUtils.getFieldValue(fd.getName(), emp),fd.getName())));
				}
			}
			// Separators go between entries but not after the last one, so 3 columns give 3 rows
			// and 2 lines.
			if(i != tcs.length -1){
				listLayout.addView(getRowLine());
			}
		}
	}
}
