/*
 * Builds the shop-side member screens: a search by text whose result rows open a per-member detail
 * page with six record views, and a balance statistics list grouped by card level. Each screen is
 * a child of a ViewFlipper. It is looked up on first use and kept in a field, and the base class's
 * search helpers (setViewLayout, setView, setTitle, setBtnListener) are pointed at it before its
 * TaskParams query is built. Replies come back to a Handler as a List of rows or a String error.
 * Record views depend on memberSearchFlipper and memberDetailFlipper being set first, so they can
 * only be reached by going through search, then detail, then record.
 */
package com.renvera.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.LinkData;
import com.renvera.domain.InjectMsg;
import com.renvera.domain.Member;
import com.renvera.domain.MemberCard;
import com.renvera.domain.Operator;
import com.renvera.domain.Pager;
import com.renvera.domain.TaskParams;
import com.renvera.utils.NetWorkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MemberFragment extends BaseSearchFragment {
	/**
	 * Each record view replaces its pager with a new Pager every time it is opened, so paging
	 * starts over whenever the member's record is entered again.
	 */
	private Pager billPager, comsumePager, chargePager, chargeTimePager;
	/**
	 * memberSearchFlipper is looked up once, on the first search click. memberDetailFlipper is
	 * looked up again each time a detail page is built.
	 */
	private ViewFlipper memberSearchFlipper, memberDetailFlipper;
	/**
	 * Cached screen roots. Each stays null until its screen is first opened, and later openings
	 * reuse the same view.
	 */
	private View memberStatistics, memberBill, memberComsume,
			memberCharge, memberChargeTime, memberTimes, memberDirectMoney,
			memberSearch, memberDetail;
	/**
	 * Static, so it is shared by every instance. It holds the LayoutParams object taken from the
	 * first inflated balanceOfBonus cell, with its width forced to TEXT_VALUE_WIDTH, and that same
	 * object is then set on every value cell of every card row.
	 */
	private static LinearLayout.LayoutParams valueLp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.member, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound only for a shop account. For any other type, neither menu entry gets a
		// click listener.
		if (AppBase.operator.type == Operator.TYPE_SHOP) {
			init();
		}
	}

	/**
	 * Points the base flipper at memberFlipper and wires the two menu entries. Each click finds
	 * its target view if needed, rebuilds its content, and then flips to it. flipTo is given
	 * indexOfChild, so each target must be a direct child of memberFlipper.
	 */
	private void init() {
		setFlipper((ViewFlipper) mainActivity.findViewById(R.id.memberFlipper));

		/**
		 * 会员查询------------------------------------------------------------------
		 * */
		OnClickListener memberSearchListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberSearchFlipper) {
					memberSearchFlipper = (ViewFlipper) mainActivity
							.findViewById(R.id.member_searchFlipper);
				}
				setMemberSearchView();
				flipTo(flipper.indexOfChild(memberSearchFlipper));
			}
		};
		mainActivity.findViewById(R.id.memberSearch).setOnClickListener(
				memberSearchListener);

		/**
		 * 会员统计------------------------------------------------------------------
		 * */
		OnClickListener memberStatisticsListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberStatistics) {
					memberStatistics = (LinearLayout) mainActivity
							.findViewById(R.id.member_statistics);
				}
				setMemberStatisticsView();
				flipTo(flipper.indexOfChild(memberStatistics));
			}

		};
		mainActivity.findViewById(R.id.memberstatistics).setOnClickListener(
				memberStatisticsListener);

	}

	/**
	 * 会员查询,内容放到flipper里面,查询结果也是
	 * */
	private void setMemberSearchView() {
		// If either view is missing, both are looked up again. This needs memberSearchFlipper to
		// have been set by the menu click that calls this method.
		if (null == memberSearch || null == memberDetail) {
			memberSearch = memberSearchFlipper.findViewById(R.id.member_search);
			memberDetail = memberSearchFlipper.findViewById(R.id.member_detail);
		}
		setViewLayout(memberSearch.findViewById(R.id.searchLayout));
		// The search screen gets a text-search header and a list body with no pager. setTextEdit
		// runs after setView, so it acts on the header just inflated.
		setView(View.inflate(mainActivity, R.layout.textsearchlayout, null),
				View.inflate(mainActivity, R.layout.list_table, null), null);
		setTitle(R.string.membersearch);
		setTextEdit();

		/**
		 * 处理结果
		 * */
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object obj = msg.obj;
				// Rows are appended to whatever is already in listtableitem. The list is emptied
				// by the search button before each request, not here.
				if (obj instanceof List) {
					List<Member> memberList = (List<Member>) obj;
					LinearLayout row;
					for (int i = 0; i < memberList.size(); i++) {
						final LinearLayout listLayout = (LinearLayout) memberSearch
								.findViewById(R.id.listtableitem);
						final Member member = memberList.get(i);
						row = (LinearLayout) View.inflate(mainActivity,
								R.layout.report_detail_item, null);
						((TextView) row.findViewById(R.id.report_detail_lefttitle))
								.setText(member.name);
						((TextView) row.findViewById(R.id.report_detail_leftvalue))
								.setText(member.cardNumber);
						row.findViewById(R.id.report_detail_righttitle)
								.setVisibility(View.GONE);
						((TextView) row.findViewById(R.id.report_detail_rightvalue))
								.setText(R.string.check);
						// Background chosen by position: a single result gets line_item_press, and
						// three results get topitem, item and bottomitem in that order.
						if (memberList.size() == 1) {
							row.setBackgroundResource(R.drawable.line_item_press);
						} else if (i == 0) {
							row.setBackgroundResource(R.drawable.topitem_press);
						} else if (i == memberList.size() - 1) {
							row.setBackgroundResource(R.drawable.bottomitem_press);
						} else {
							row.setBackgroundResource(R.drawable.item_press);
						}
						// Each listener holds its own final Member, so a tap opens the detail page
						// for the row that was tapped.
						row.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// A failure while filling the detail page is only printed, and
									// the flip below still runs, so the detail page may show
									// partly filled content.
									setMemberDetailView(member);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 显示
								memberSearchFlipper
										.setDisplayedChild(memberSearchFlipper
												.indexOfChild(memberDetail));
							}
						});
						listLayout.addView(row);
						/**
						 * 最后一条不加行线
						 * */
						if (i != memberList.size() - 1) {
							listLayout.addView(getRowLine());
						}
					}
					cancelLoadingDialog();
				} else if (obj instanceof String) {
					showAlertDialog("出错了！", obj.toString());
				}
			}
		};

		// Built once each time the search screen is opened and reused by every search click. Only
		// the query key changes between requests.
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/findCustomer.cloud");
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("token", LinkData.TOKEN_VALUE);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				((LinearLayout) memberSearch.findViewById(R.id.listtableitem))
						.removeAllViews();
				String query = searchText.getText().toString();
				// The query key is set when hasLength accepts the text. Otherwise any earlier key
				// is dropped, so searching "abc" and then searching with an empty box sends a
				// second request with no query filter.
				if (NetWorkUtil.hasLength(query)) {
					params.putParams("query", query);
				} else if (!NetWorkUtil.hasLength(query)
						&& params.contains("query")) {
					params.remove("query");
				}
				// The reply is parsed as Member objects from the "list" element and delivered to
				// mHandler above.
				getObjectData(mHandler, params, Member.class, "list");
			}
		}, getBackClearListener());
	}

	/**
	 * Rebinds the shared search helpers to the detail page, which replaces the search screen's
	 * header and listeners. Back clears the view and returns to memberSearch. Field.get may throw,
	 * which is why this method declares Exception and the row click catches it.
	 */
	private void setMemberDetailView(final Member member) throws Exception {
		setViewLayout(memberDetail.findViewById(R.id.searchLayout));
		setView(null, View.inflate(mainActivity, R.layout.list_table, null),
				null);
		setTitle(member.name);
		setBtnListener(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearView();
				// 切换到主页面
				memberSearchFlipper.setDisplayedChild(memberSearchFlipper
						.indexOfChild(memberSearch));
			}
		});
		memberDetailFlipper = (ViewFlipper) memberSearchFlipper
				.findViewById(R.id.member_detailFlipper);
		/**
		 * 处理listtable
		 * */
		LinearLayout listLayout = (LinearLayout) searchBody
				.findViewById(R.id.listtable);
		listLayout.removeAllViews();// 先清空
		/**
		 * 会员信息
		 * */
		View memberDetail = View.inflate(mainActivity, R.layout.membermanage,
				null);
		// Reflection fills the header. Every field declared directly on Member that carries
		// InjectMsg with a title other than -1 names a TextView id in membermanage. The field's
		// value and name go through parseData to produce its text. Superclass fields are not
		// included, and a non-public field makes Field.get throw.
		Field[] fs = Member.class.getDeclaredFields();
		for (Field f : fs) {
			InjectMsg in = f.getAnnotation(InjectMsg.class);
			if (in != null && in.title() != -1) {
				((TextView) memberDetail.findViewById(in.title()))
						.setText(parseData(f.get(member), f.getName()));
			}
		}
		listLayout.addView(memberDetail);
		/**
		 * 消费记录明细
		 * */
		View memberManage = View.inflate(mainActivity,
				R.layout.membercardsearch_main, null);
		// Each of the six record buttons follows the same steps: find its child of
		// memberDetailFlipper on first use, rebuild it for this member, then show it.
		memberManage.findViewById(R.id.comsumerecord_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == memberComsume) {
							memberComsume = memberDetailFlipper
									.findViewById(R.id.md_cardmanage_comsume);// 刷卡消费记录
						}
						setComsumeRecordView(member);
						memberDetailFlipper
								.setDisplayedChild(memberDetailFlipper
										.indexOfChild(memberComsume));
					}
				});
		memberManage.findViewById(R.id.rechargerecord_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == memberCharge) {
							memberCharge = memberDetailFlipper
									.findViewById(R.id.md_cardmanage_charge);// 卡金充值
						}
						setChargeRecordView(member);
						memberDetailFlipper
								.setDisplayedChild(memberDetailFlipper
										.indexOfChild(memberCharge));
					}
				});
		memberManage.findViewById(R.id.rechargetimerecord_btn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == memberChargeTime) {
							memberChargeTime = memberDetailFlipper
									.findViewById(R.id.md_cardmanage_chargetime);// 次金充值
						}
						setChargeTimeRecordView(member);
						memberDetailFlipper
								.setDisplayedChild(memberDetailFlipper
										.indexOfChild(memberChargeTime));
					}
				});
		memberManage.findViewById(R.id.billrecord_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == memberBill) {
							memberBill = memberDetailFlipper
									.findViewById(R.id.md_cardmanage_bill);// 对账单
						}
						setBillRecordView(member);
						memberDetailFlipper
								.setDisplayedChild(memberDetailFlipper
										.indexOfChild(memberBill));
					}
				});
		memberManage.findViewById(R.id.membertimes_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == memberTimes) {
							memberTimes = memberDetailFlipper
									.findViewById(R.id.md_cardmanage_membertimes);// 剩余次数
						}
						setMemberTimesView(member);
						memberDetailFlipper
								.setDisplayedChild(memberDetailFlipper
										.indexOfChild(memberTimes));
					}
				});
		memberManage.findViewById(R.id.directmoney_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == memberDirectMoney) {
							memberDirectMoney = memberDetailFlipper
									.findViewById(R.id.md_cardmanage_directmoney);// 定向金额
						}
						setDirectMoneyView(member);
						memberDetailFlipper
								.setDisplayedChild(memberDetailFlipper
										.indexOfChild(memberDirectMoney));
					}
				});
		memberManage.findViewById(R.id.cardmanage_checkcomsumepswbtn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shows the member's password, or a fixed placeholder text when hasLength
						// rejects it.
						showAlertDialog(
								member.name,
								NetWorkUtil
										.hasLength(member.password) ? member.password
										: "未设定");
					}
				});
		memberManage.findViewById(R.id.cardmanage_checksearchpswbtn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showAlertDialog(
								member.name,
								NetWorkUtil
										.hasLength(member.communityPassword) ? member.communityPassword
										: "未设定");
					}
				});

		listLayout.addView(memberManage);
	}

	/**
	 * Shared Return action for every record view. It clears the view and shows the first child of
	 * memberDetailFlipper.
	 */
	private View.OnClickListener getReturnListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearView();
				memberDetailFlipper.setDisplayedChild(0);
			}
		};
	}

	/**
	 * Paged date-range table. The setup order (setView, then setTable, setTimeEdit, setHScroll,
	 * setLeftCols, fillTableHead) is the same in all four paged views, so the table helpers act on
	 * the layout that was just set.
	 */
	private void setComsumeRecordView(final Member member) {
		comsumePager = new Pager();
		comsumePager.setLimit(PAGER_LIMIT);
		setViewLayout(memberComsume.findViewById(R.id.searchLayout));
		setView(View.inflate(mainActivity, R.layout.timesearchlayout, null),
				View.inflate(mainActivity, R.layout.table, null), View
						.inflate(mainActivity, R.layout.pager, null));
		setTitle(member.name + ":消费统计");
		setTable();
		setTimeEdit();
		setHScroll();
		setLeftCols(1);
		fillTableHead(mTableData.TABLE_MEMBER_CONSUME);

		// These params stay fixed except for the two dates, which each search overwrites. Because
		// they hold comsumePager, the previous and next buttons page through the last search made.
		final TaskParams params = new TaskParams();
		params.putParams("memberId", member.id);
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/member/getConsumeBill.cloud");
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.setPager(comsumePager);
		/**
		 * 查询
		 * */
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When checkSearchDate rejects the dates, nothing is sent and no loading dialog
				// appears.
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					/**new search*/
					pagerSearch(params, mTableData.TABLE_MEMBER_CONSUME);
				}
			}
		}, getReturnListener());
		/**
		 * 翻页查询
		 * */
		setPager(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToPrePage(params, mTableData.TABLE_MEMBER_CONSUME);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToNextPage(params, mTableData.TABLE_MEMBER_CONSUME);
			}
		});
	}

	/**
	 * Same steps as the consumption view, but for cash top-ups and with its own pager.
	 */
	private void setChargeRecordView(final Member member) {
		chargePager = new Pager();
		chargePager.setLimit(PAGER_LIMIT);
		setViewLayout(memberCharge.findViewById(R.id.searchLayout));
		setView(View.inflate(mainActivity, R.layout.timesearchlayout, null),
				View.inflate(mainActivity, R.layout.table, null), View
						.inflate(mainActivity, R.layout.pager, null));
		setTitle(member.name + ":卡金充值记录");
		setTable();
		setTimeEdit();
		setHScroll();
		setLeftCols(1);
		fillTableHead(mTableData.TABLE_MEMBER_CHARGE);

		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/member/getRechargeCash.cloud");
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.setPager(chargePager);
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("memberId", member.id);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					pagerSearch(params, mTableData.TABLE_MEMBER_CHARGE);
				}
			}
		}, getReturnListener());

		setPager(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToPrePage(params, mTableData.TABLE_MEMBER_CHARGE);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToNextPage(params, mTableData.TABLE_MEMBER_CHARGE);
			}
		});
	}

	/**
	 * Same steps as the other paged views, with the title set before setView. It uses the same
	 * endpoint as setMemberTimesView, plus an availableOnly flag.
	 */
	private void setChargeTimeRecordView(final Member member) {
		chargeTimePager = new Pager();
		chargeTimePager.setLimit(PAGER_LIMIT);
		setViewLayout(memberChargeTime.findViewById(R.id.searchLayout));
		setTitle(member.name + ":次数充值记录");
		setView(View.inflate(mainActivity, R.layout.timesearchlayout, null),
				View.inflate(mainActivity, R.layout.table, null), View
						.inflate(mainActivity, R.layout.pager, null));
		setTable();
		setTimeEdit();
		setHScroll();
		setLeftCols(1);
		fillTableHead(mTableData.TABLE_MEMBER_CHARGETIMES);

		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/member/getMemberTimes.cloud");
		params.setPager(chargeTimePager);
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("memberId", member.id);
		params.putParams("availableOnly", LinkData.MEMBERMANAGE_TIMESSEARCH_AVAILABLEONLY);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					pagerSearch(params, mTableData.TABLE_MEMBER_CHARGETIMES);
				}
			}
		}, getReturnListener());

		setPager(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToPrePage(params, mTableData.TABLE_MEMBER_CHARGETIMES);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToNextPage(params, mTableData.TABLE_MEMBER_CHARGETIMES);
			}
		});
	}

	/**
	 * Same steps as the other paged views, for the member's transaction statement.
	 */
	private void setBillRecordView(final Member member) {
		billPager = new Pager();
		billPager.setLimit(PAGER_LIMIT);
		setViewLayout(memberBill.findViewById(R.id.searchLayout));
		setTitle(member.name + ":对账单");
		setView(View.inflate(mainActivity, R.layout.timesearchlayout, null),
				View.inflate(mainActivity, R.layout.table, null), View
						.inflate(mainActivity, R.layout.pager, null));
		setTable();
		setTimeEdit();
		setHScroll();
		setLeftCols(1);
		fillTableHead(mTableData.TABLE_MEMBER_BILL);

		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/member/getTransaction.cloud");
		params.setPager(billPager);
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("memberId", member.id);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					pagerSearch(params, mTableData.TABLE_MEMBER_BILL);
				}
			}
		}, getReturnListener());

		setPager(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToPrePage(params, mTableData.TABLE_MEMBER_BILL);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToNextPage(params, mTableData.TABLE_MEMBER_BILL);
			}
		});
	}

	/**
	 * Not paged and has no date fields. The request is sent at once with the fixed start date
	 * LinkData.MEMBERMANAGE_STARTDATE. The refresh button sends the same params again, and the
	 * loading dialog is shown before each fill.
	 */
	private void setMemberTimesView(Member member) {
		showLoadingDialog();
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/member/getMemberTimes.cloud");
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("memberId", member.id);
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("startDate", LinkData.MEMBERMANAGE_STARTDATE);
		// setViewLayout runs after the params are built but before setView, so the refresh button
		// lands in this screen's header.
		setViewLayout(memberTimes.findViewById(R.id.searchLayout));
		setTitle(member.name + ":剩余次数");
		setView(getRefreshBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				fillTableData(
						mTableData.TABLE_MEMBER_TIMES,
						params);
			}
		}), View.inflate(mainActivity, R.layout.table, null), null);
		setTable();
		setHScroll();
		setLeftCols(1);
		fillTableHead(mTableData.TABLE_MEMBER_TIMES);
		fillTableData(mTableData.TABLE_MEMBER_TIMES, params);
		setBtnListener(null, getReturnListener());
	}

	/**
	 * Same steps as setMemberTimesView, but for remaining directed money.
	 */
	private void setDirectMoneyView(Member member) {
		showLoadingDialog();
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/member/getMemberDirectedMoney.cloud");
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("memberId", member.id);
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("startDate", LinkData.MEMBERMANAGE_STARTDATE);
		setViewLayout(memberDirectMoney.findViewById(R.id.searchLayout));
		setTitle(member.name + ":剩余定向金额");
		setView(getRefreshBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				fillTableData(mTableData.TABLE_MEMBER_DIRECTMONEY, params);
			}
		}), View.inflate(mainActivity, R.layout.table, null), null);
		setTable();
		setHScroll();
		setLeftCols(1);
		fillTableHead(mTableData.TABLE_MEMBER_DIRECTMONEY);
		fillTableData(mTableData.TABLE_MEMBER_DIRECTMONEY, params);
		setBtnListener(null, getReturnListener());
	}

	/**
	 * Shows the loading dialog before the first request. Refresh empties listtable and then asks
	 * for the same shop totals again. Back uses the base class's clear listener, not
	 * getReturnListener.
	 */
	private void setMemberStatisticsView() {
		showLoadingDialog();
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/getMemberBalanceSheet.cloud");
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("token", LinkData.TOKEN_VALUE);
		setViewLayout(memberStatistics.findViewById(R.id.searchLayout));
		setView(getRefreshBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				((LinearLayout) memberStatistics.findViewById(R.id.listtable))
						.removeAllViews();
				setStatistics(params);
			}
		}), View.inflate(mainActivity, R.layout.list_table, null), null);
		setTitle(R.string.memberstatistics);
		setBtnListener(null, getBackClearListener());
		setStatistics(params);
	}

	/**
	 * Sends the request and draws the reply. Each MemberCard becomes one memberstatistics block in
	 * listtable.
	 */
	private void setStatistics(final TaskParams params) {

		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object obj = msg.obj;
				if (obj instanceof List) {
					List<MemberCard> mbList = (ArrayList<MemberCard>) obj;

					// An empty list leaves the current content in place, but the loading dialog is
					// still closed below.
					if (!mbList.isEmpty()) {
						LinearLayout ll = (LinearLayout) memberStatistics
								.findViewById(R.id.listtable);
						ll.removeAllViewsInLayout();
						ll.setGravity(Gravity.CENTER);
						// 设置一个统一的EdgeInsets
						ll.setPadding(15, 0, 15, 0);
						// A getPlace view goes before every card and one more after the last, so n
						// cards give n+1 spacers and n blocks.
						for (MemberCard mc : mbList) {
							ll.addView(getPlace());
							View v = View.inflate(mainActivity,
									R.layout.memberstatistics,
									null);
							// Only the first cell ever inflated sets valueLp. Later rows, and
							// later refreshes, reuse it.
							if (null == valueLp) {
								valueLp = (LinearLayout.LayoutParams) ((TextView) v
										.findViewById(R.id.balanceOfBonus))
										.getLayoutParams();
								valueLp.width = TEXT_VALUE_WIDTH;
							}
							// 一个卡typed item
							((TextView) v.findViewById(R.id.levelName))
									.setText(mc.getLevelName());
							TextView bob = (TextView) v
									.findViewById(R.id.balanceOfBonus);
							// Each amount getter must return non-null, since toString is called on
							// it directly. memberCount is an int and is converted with
							// Integer.toString instead.
							bob.setText(mc.getBalanceOfBonus().toString());
							bob.setLayoutParams(valueLp);
							TextView boc = (TextView) v
									.findViewById(R.id.balanceOfCash);
							boc.setText(mc.getBalanceOfCash().toString());
							boc.setLayoutParams(valueLp);
							TextView oa = (TextView) v
									.findViewById(R.id.owedAmount);
							oa.setText(mc.getOwedAmount().toString());
							oa.setLayoutParams(valueLp);
							TextView balance = (TextView) v
									.findViewById(R.id.balance);
							balance.setText(mc.getBalance().toString());
							balance.setLayoutParams(valueLp);
							TextView tmc = (TextView) v
									.findViewById(R.id.memberCount);
							tmc.setText(Integer.toString(mc.getMemberCount()));
							tmc.setLayoutParams(valueLp);
							TextView average = (TextView) v
									.findViewById(R.id.average);
							average.setText(mc.getAverage().toString());
							average.setLayoutParams(valueLp);
							// 添加到集合里面
							ll.addView(v);
						}
						ll.addView(getPlace());
					}
					cancelLoadingDialog();
				} else if (obj instanceof String) {
					showAlertDialog(null, obj.toString());
				}
			}
		};
		// The reply is parsed as MemberCard objects from the "list" element and handed to
		// mHandler.
		getObjectData(mHandler, params, MemberCard.class, "list");
	}
}
