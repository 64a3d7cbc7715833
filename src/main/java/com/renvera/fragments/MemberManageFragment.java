/*
 * Shows a member's own card records as six panels inside a ViewFlipper, and wires them up only
 * when the logged-in operator is a member. Each tab button finds its panel once and then rebuilds
 * that panel on every tap. The rebuild puts a header, a table and, where used, a pager into the
 * panel through the BaseSearchFragment helpers, then flips to the panel. Four panels run
 * date-range searches that page through server results. Two panels load their whole table at once
 * and offer a refresh button. Every request carries the member id, the current shop id and the
 * token.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.LinkData;
import com.renvera.domain.Member;
import com.renvera.domain.Operator;
import com.renvera.domain.Pager;
import com.renvera.domain.TaskParams;
import com.renvera.utils.NetWorkUtil;

/**
 * 会员卡管理，显示会员详细信息界面
 *
 */
public class MemberManageFragment extends BaseSearchFragment{
	
	/*选项按钮对应的布局*/
	private View comsumeRecord,chargeRecord,chargeTimeRecord,billRecord
	,memberTimes,directMoney;
	
	/**
	 * One pager per paged panel. Each is replaced by a new Pager every time its panel is opened,
	 * so paging starts over from a fresh Pager.
	 */
	private Pager comsumePager,chargePager,chargeTimePager,billPager;
	
	/**
	 * Set in init before any listener that reads it is registered. The requests and the two
	 * password dialogs all read it.
	 */
	private Member member;
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.membercardsearch, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Non-member operators get no listeners at all, and member stays null for them.
		if(AppBase.operator.type == Operator.TYPE_MEMBER){
		init();
		}
	}
	
	private void init(){
		member = AppBase.operator.member;
		// Looked up through the host activity's view hierarchy, which by onActivityCreated
		// includes this fragment's inflated layout.
		setFlipper((ViewFlipper)mainActivity.findViewById(R.id.memberManageFlipper));
		
		mainActivity.findViewById(R.id.comsumerecord_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the lookup is cached. The panel's contents are still rebuilt on every tap
				// by setComsumeRecordView.
				if(comsumeRecord == null){//first time
					comsumeRecord = mainActivity.findViewById(R.id.cardmanage_comsume);
				}
				setComsumeRecordView();
				// indexOfChild returns -1 unless the panel is a direct child of the flipper.
				flipTo(flipper.indexOfChild(comsumeRecord));
			}
		});
		
		mainActivity.findViewById(R.id.rechargerecord_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chargeRecord == null){//first time
					chargeRecord = mainActivity.findViewById(R.id.cardmanage_charge);
				}
				setChargeRecordView();
				flipTo(flipper.indexOfChild(chargeRecord));
			}
		});
		
		mainActivity.findViewById(R.id.rechargetimerecord_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chargeTimeRecord == null){//first time
					chargeTimeRecord = mainActivity.findViewById(R.id.cardmanage_chargetime);
				}
				setChargeTimeRecordView();
				flipTo(flipper.indexOfChild(chargeTimeRecord));
			}
		});
		
		
		mainActivity.findViewById(R.id.billrecord_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(billRecord == null){//first time
					billRecord = mainActivity.findViewById(R.id.cardmanage_bill);
				}
				setBillRecordView();
				flipTo(flipper.indexOfChild(billRecord));
			}
		});
		
		
		mainActivity.findViewById(R.id.membertimes_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(memberTimes == null){//first time
					memberTimes = mainActivity.findViewById(R.id.cardmanage_membertimes);
				}
				setMemberTimesView();
				flipTo(flipper.indexOfChild(memberTimes));
				
			}
		});
		
		mainActivity.findViewById(R.id.directmoney_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(directMoney == null){//first time
					directMoney = mainActivity.findViewById(R.id.cardmanage_directmoney);
				}
				setDirectMoneyView();
				flipTo(flipper.indexOfChild(directMoney));
				
			}
		});
		
		/*检查支付密码*/
		mainActivity.findViewById(R.id.cardmanage_checkcomsumepswbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Shows the member's payment password as loaded at login, or the placeholder text
				// when hasLength reports it empty.
				showAlertDialog(member.name, NetWorkUtil.hasLength(member.password)?member.password:"未设定");
			}
		});
				
		/*检查查询密码*/
		mainActivity.findViewById(R.id.cardmanage_checksearchpswbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same dialog as above, but for the query password held in communityPassword.
				showAlertDialog(member.name, NetWorkUtil.hasLength(member.communityPassword)?member.communityPassword:"未设定");
			}
		});
		
	}
	
	//消费记录设置
		protected void setComsumeRecordView() {
			
			// A new Pager on each open drops the paging position of any earlier search in this
			// panel.
			comsumePager = new Pager();
			comsumePager.setLimit(PAGER_LIMIT);
			
			// Called first so that the helpers after it build inside this panel's search layout.
			setViewLayout(comsumeRecord.findViewById(R.id.searchLayout));
			setView(View.inflate(mainActivity, R.layout.timesearchlayout, null), 
					View.inflate(mainActivity,R.layout.table,null), 
					View.inflate(mainActivity, R.layout.pager, null));
			setTitle("消费统计");
			setTable();//创建表格
			setTimeEdit();//设置时间选择事件
			setHScroll();//设置可水平滚动
			setLeftCols(1);//固定几列（从最左侧算起）
			fillTableHead(mTableData.TABLE_MEMBER_CONSUME);//填充表头，即表格第一行
			
			// The member id, shop id, charset, URL, token and pager are fixed when the panel
			// opens. All three listeners below capture this single params object, so each search
			// overwrites startDate and endDate in place.
			final TaskParams params = new TaskParams();
				//constant params
				params.putParams("memberId", member.id);
				// Read from the static current-shop value once per panel open, not once per
				// search.
				params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
				//decide params
				params.setCharset("UTF-8");
				params.setUrl(LinkData.BASE_URL + "shopPhone/member/getConsumeBill.cloud");
				params.putParams("token", LinkData.TOKEN_VALUE);
				params.setPager(comsumePager);
			
			setBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is sent unless checkSearchDate accepts the dates. The dates are read
					// when the button is clicked, not when the panel is built.
					if(checkSearchDate()){
						showLoadingDialog();
						params.putParams("startDate", startDate.getText().toString());
						params.putParams("endDate", endDate.getText().toString());
						pagerSearch(params, mTableData.TABLE_MEMBER_CONSUME);
					}
						
				}
			}, getBackClearListener());
			
			setPager(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Paging reuses the same params, so the last searched date range and the
					// pager's current position drive the request.
					moveToPrePage(params, mTableData.TABLE_MEMBER_CONSUME);
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToNextPage(params, mTableData.TABLE_MEMBER_CONSUME);
				}
			});
		}
		
		/**
		 * Same flow as the consume panel, but against the cash-recharge endpoint and the
		 * TABLE_MEMBER_CHARGE columns.
		 */
		protected void setChargeRecordView() {
			chargePager = new Pager();
			chargePager.setLimit(PAGER_LIMIT);
			
			setViewLayout(chargeRecord.findViewById(R.id.searchLayout));
			setView(View.inflate(mainActivity, R.layout.timesearchlayout, null), 
					View.inflate(mainActivity,R.layout.table,null), 
					View.inflate(mainActivity, R.layout.pager, null));
			setTitle("卡金充值记录");
			setTable();//创建表格
			setTimeEdit();//设置时间选择事件
			setHScroll();//设置可水平滚动
			setLeftCols(1);//固定几列（从最左侧算起）
			fillTableHead(mTableData.TABLE_MEMBER_CHARGE);//填充表头，即表格第一行
			//constant params
			final TaskParams params = new TaskParams();
			//decide params
			params.setCharset("UTF-8");
			params.setUrl(LinkData.BASE_URL + "shopPhone/member/getRechargeCash.cloud");
			params.setPager(chargePager);
			params.putParams("token", LinkData.TOKEN_VALUE);
			params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
			params.putParams("memberId", member.id);//预备参数
			
			setBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checkSearchDate()){
						showLoadingDialog();
						params.putParams("startDate", startDate.getText().toString());
						params.putParams("endDate", endDate.getText().toString());
						pagerSearch(params, mTableData.TABLE_MEMBER_CHARGE);
					}
						
				}
			}, getBackClearListener());
			
			setPager(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToPrePage(params, mTableData.TABLE_MEMBER_CHARGE);
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToNextPage(params, mTableData.TABLE_MEMBER_CHARGE);
				}
			});
			
		}
		
		/**
		 * Same date-search flow, for recharges of usage counts.
		 */
		protected void setChargeTimeRecordView() {
			chargeTimePager = new Pager();
			chargeTimePager.setLimit(PAGER_LIMIT);
			
			setViewLayout(chargeTimeRecord.findViewById(R.id.searchLayout));
			setTitle("次数充值记录");
			setView(View.inflate(mainActivity, R.layout.timesearchlayout, null), 
					View.inflate(mainActivity,R.layout.table,null), 
					View.inflate(mainActivity, R.layout.pager, null));
			setTable();//创建表格
			setTimeEdit();//设置时间选择事件
			setHScroll();//设置可水平滚动
			setLeftCols(1);//固定几列（从最左侧算起）
			fillTableHead(mTableData.TABLE_MEMBER_CHARGETIMES);//填充表头，即表格第一行
			
			//constant params
			final TaskParams params = new TaskParams();
			//decide params
			params.setCharset("UTF-8");
			params.setUrl(LinkData.BASE_URL + "shopPhone/member/getMemberTimes.cloud");
			params.putParams("token", LinkData.TOKEN_VALUE);
			params.setPager(chargeTimePager);
			params.putParams("shopId",LoginHomeActivity.CURRENTSHOP_ID);
			params.putParams("memberId", member.id);
			// Unlike the other paged panels, this request also sends availableOnly.
			// setMemberTimesView calls the same endpoint without it and with a fixed start date
			// instead.
			params.putParams("availableOnly", LinkData.MEMBERMANAGE_TIMESSEARCH_AVAILABLEONLY);
			
			setBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checkSearchDate()){
						showLoadingDialog();
						params.putParams("startDate", startDate.getText().toString());
						params.putParams("endDate", endDate.getText().toString());
						pagerSearch(params, mTableData.TABLE_MEMBER_CHARGETIMES);
					}
						
				}
			}, getBackClearListener());
			
			setPager(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToPrePage(params, mTableData.TABLE_MEMBER_CHARGETIMES);
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToNextPage(params, mTableData.TABLE_MEMBER_CHARGETIMES);
				}
			});
		}
		
		/**
		 * Statement panel. It uses the same date-search flow against the transaction endpoint.
		 */
		protected void setBillRecordView() {
			billPager = new Pager();
			billPager.setLimit(PAGER_LIMIT);
			
			setViewLayout(billRecord.findViewById(R.id.searchLayout));
			setTitle("对账单");
			setView(View.inflate(mainActivity, R.layout.timesearchlayout, null), 
					View.inflate(mainActivity,R.layout.table,null), 
					View.inflate(mainActivity, R.layout.pager, null));
			setTable();//创建表格
			setTimeEdit();//设置时间选择事件
			setHScroll();//设置可水平滚动
			setLeftCols(1);//固定几列（从最左侧算起）
			fillTableHead(mTableData.TABLE_MEMBER_BILL);//填充表头，即表格第一行
			//constant params
			final TaskParams params = new TaskParams();
			//decide params
			params.setCharset("UTF-8");
			params.setUrl(LinkData.BASE_URL + "shopPhone/member/getTransaction.cloud");
			params.setPager(billPager);
			params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
			params.putParams("token", LinkData.TOKEN_VALUE);
			params.putParams("memberId", member.id);
			setBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checkSearchDate()){
						showLoadingDialog();
						params.putParams("startDate", startDate.getText().toString());
						params.putParams("endDate", endDate.getText().toString());
						pagerSearch(params, mTableData.TABLE_MEMBER_BILL);
					}
						
				}
			}, getBackClearListener());
			
			setPager(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToPrePage(params, mTableData.TABLE_MEMBER_BILL);
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToNextPage(params, mTableData.TABLE_MEMBER_BILL);
				}
			});
		}
		
		/**
		 * Loads the whole remaining-times table in one request, with no pager and no date fields.
		 * The header slot gets a refresh button, and the pager slot is passed as null.
		 */
		private void setMemberTimesView(){
			// Shown up front because fillTableData at the end of this method sends the request as
			// soon as the panel opens.
			showLoadingDialog();
			
			//constant params
			final TaskParams  params = new TaskParams();
			//decide params
			params.setCharset("UTF-8");
			params.setUrl(LinkData.BASE_URL + "shopPhone/member/getMemberTimes.cloud");
			//预备参数
			params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
			params.putParams("memberId", member.id);
			params.putParams("token", LinkData.TOKEN_VALUE);
			// The start date is a fixed LinkData value rather than user input.
			params.putParams("startDate", LinkData.MEMBERMANAGE_STARTDATE);
			
			setViewLayout(memberTimes.findViewById(R.id.searchLayout));
			setTitle("剩余次数");
			// Refresh re-sends the same params, showing the loading dialog again first.
			setView(getRefreshBtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoadingDialog();
					fillTableData(mTableData.TABLE_MEMBER_TIMES, params);
				}
			}), View.inflate(mainActivity,R.layout.table,null), null);
			setTable();//创建表格
			setHScroll();//设置可水平滚动
			setLeftCols(1);//固定几列（从最左侧算起）
			fillTableHead(mTableData.TABLE_MEMBER_TIMES);//填充表头，即表格第一行
			fillTableData(mTableData.TABLE_MEMBER_TIMES, params);//填充数据
			// There is no date search here, so only the back/clear listener is set.
			setBtnListener(null,getBackClearListener());
		}
		/**
		 * Same one-shot load as setMemberTimesView, but against the directed-money endpoint and
		 * its table.
		 */
		private void setDirectMoneyView(){
			showLoadingDialog();
			
			//constant params
			final TaskParams  params = new TaskParams();
			//decide params
			params.setCharset("UTF-8");
			params.setUrl(LinkData.BASE_URL + "shopPhone/member/getMemberDirectedMoney.cloud");
			//预备参数
			params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
			params.putParams("memberId", member.id);
			params.putParams("token", LinkData.TOKEN_VALUE);
			params.putParams("startDate", LinkData.MEMBERMANAGE_STARTDATE);
			
			setViewLayout(directMoney.findViewById(R.id.searchLayout));
			setTitle("剩余定向金额");
			setView(getRefreshBtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoadingDialog();
					fillTableData(mTableData.TABLE_MEMBER_DIRECTMONEY, params);
				}
			}), View.inflate(mainActivity,R.layout.table,null), null);
			setTable();//创建表格
			setHScroll();//设置可水平滚动
			setLeftCols(1);//固定几列（从最左侧算起）
			fillTableHead(mTableData.TABLE_MEMBER_DIRECTMONEY);//填充表头，即表格第一行
			fillTableData(mTableData.TABLE_MEMBER_DIRECTMONEY, params);//填充数据
			setBtnListener(null,getBackClearListener());
		}

	
}
