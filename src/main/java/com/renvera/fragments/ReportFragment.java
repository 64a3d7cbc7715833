/*
 * Presents five shop reports inside one ViewFlipper: a business summary, a balance sheet, an
 * inventory table, a storage-usage table and a cross-shop sales table. init() finds the flipper
 * and binds one button per report. Each click finds that report's container once, rebuilds its
 * search, result and pager views through the base search fragment's setView, and flips to it. Each
 * report builds a TaskParams holding the token and shop id, and its search button adds dates or
 * query text before handing it to the base class's fetch and paging helpers. Results come back on
 * the UI thread through Handlers.
 */
package com.renvera.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renvera.domain.BusinessReport;
import com.renvera.domain.InjectMsg;
import com.renvera.domain.Operator;
import com.renvera.domain.Pager;
import com.renvera.domain.TableColum;
import com.renvera.domain.TaskParams;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.NetWorkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler subclasses made in the report methods, each of
 * which keeps an implicit reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class ReportFragment extends BaseSearchFragment {
	/**
	 * 经营报表
	 */
	private LinearLayout businessReport;
	/**
	 * 资产负债
	 */
	private LinearLayout assetsLiabilities;
	/**
	 * 库存统计
	 */
	private LinearLayout inventoryReport;
	/**
	 * 领用报表
	 */
	private LinearLayout storageReport;
	/**
	 * 跨店销售
	 */
	private LinearLayout branchReport;

	/**
	 * Each paged report gets a new Pager every time it is opened, so paging state from an earlier
	 * visit is not carried over.
	 */
	private Pager inventoryPager;
	private Pager storagePager;

	private Pager branchReportPager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The report buttons are wired only for a shop account; for any other type, init() never
		// runs and none of the report views can be opened.
		if (AppBase.operator.type == Operator.TYPE_SHOP) {
			init();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it; the flipper and report containers are later
		// looked up through mainActivity, not through this returned view.
		return inflater.inflate(R.layout.report, container, false);
	}

	/**
	 * setFlipper must run before any button is clicked, because every listener below calls
	 * flipper.indexOfChild. A listener caches its container field on the first click, but it
	 * rebuilds the report view on every click.
	 */
	private void init() {
		this.setFlipper((ViewFlipper) mainActivity
				.findViewById(R.id.reportFlipper));
		// 经营报表
		mainActivity.findViewById(R.id.businessreport_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (businessReport == null)
							businessReport = (LinearLayout) mainActivity
									.findViewById(R.id.business_report);
						setBusinessReportView();
						flipTo(flipper.indexOfChild(businessReport));
					}
				});
		// 资产负债
		mainActivity.findViewById(R.id.assetsliabilities_btn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (assetsLiabilities == null)
							assetsLiabilities = (LinearLayout) mainActivity
									.findViewById(R.id.assets_liabilities);
						setAssetsLiabilitiesView();
						flipTo(flipper.indexOfChild(assetsLiabilities));
					}
				});
		// 库存统计
		mainActivity.findViewById(R.id.inventory_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (inventoryReport == null) {
							inventoryReport = (LinearLayout) mainActivity
									.findViewById(R.id.inventory_report);
						}
						setInventoryView();
						flipTo(flipper.indexOfChild(inventoryReport));
					}
				});
		// 领用报表
		mainActivity.findViewById(R.id.storage_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (storageReport == null) {
							storageReport = (LinearLayout) mainActivity
									.findViewById(R.id.storage_report);
						}
						setStorageView();
						flipTo(flipper.indexOfChild(storageReport));
					}
				});
		// 跨店销售
		mainActivity.findViewById(R.id.branchstatistics_btn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (branchReport == null) {
							branchReport = (LinearLayout) mainActivity
									.findViewById(R.id.branch_report);
						}
						setBranchReportView();
						flipTo(flipper.indexOfChild(branchReport));
					}
				});

	}

	// ========================================= 经营报表
	private void setBusinessReportView() {
		// setViewLayout points the base class at this report's searchLayout, and setView fills it
		// with query fields, result view and pager. The pager is null because this report shows
		// one summary record.
		setViewLayout(businessReport.findViewById(R.id.searchLayout));
		setView(
				// 查询条件
				View.inflate(mainActivity, R.layout.timesearchlayout, null),
				// 查询结果
				View.inflate(mainActivity, R.layout.business_report, null),
				// 分页
				null);
		setTitle(R.string.businessreport);
		setTimeEdit();
		// params is final and shared by every click of the search button, so each click puts the
		// current date fields into the same object before fetching.
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/getVerify.cloud");
		params.putParams("token", LinkData.TOKEN_VALUE);
        params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If checkSearchDate rejects the dates, nothing is sent and no loading dialog
				// appears.
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					// 注册handler
					Handler mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Object o = msg.obj;
							// The bcash layout params are fetched once and widened to
							// TEXT_VALUE_WIDTH. That same params object is then set on every
							// filled TextView, so all values line up at one width.
							TextView valueText = (TextView) mainView
									.findViewById(R.id.bcash);
							// 设置文本宽度，对齐
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) valueText
									.getLayoutParams();
							lp.width = TEXT_VALUE_WIDTH;
							// Only the first BusinessReport in the list is shown. Each declared
							// field with @InjectMsg and a title() other than -1 has its value,
							// read by field name, written into the TextView whose id is title().
							if (o instanceof List) {
								@SuppressWarnings("unchecked")
								List<BusinessReport> results = (ArrayList<BusinessReport>) o;
								Field[] fields = results.get(0).getClass()
										.getDeclaredFields();
								for (Field fd : fields) {
									InjectMsg anno = fd
											.getAnnotation(InjectMsg.class);
									if (anno != null
											&& anno.title() != -1) {
										try {
											String ret = ActivityUtils
													.getFieldValue(
															fd.getName(),
															results.get(0))
													.toString();
											valueText = (TextView) mainView
													.findViewById(anno.title());
											valueText.setText(ret);
											valueText.setLayoutParams(lp);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								cancelLoadingDialog();
								// 内容渲染完成
							} else if (o instanceof String) {
								showAlertDialog(null, o.toString());
							}
						}
					};
					// The handler above deals with a List result by filling the summary, or with a
					// String by showing it as an alert.
					getObjectData(mHandler, params, BusinessReport.class,
							"consume");
				}
			}
		}, getBackClearListener());
	}

	/**
	 * ========================================= 设置资产负债view
	 */
	private void setAssetsLiabilitiesView() {
		// The dialog opens at once because this report loads as soon as it is opened, with no
		// search step.
		showLoadingDialog();
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/getBalanceSheet.cloud");
        params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
        params.putParams("token", LinkData.TOKEN_VALUE);
        params.putParams("v", LoginHomeActivity.VERSION);

		// The query slot of setView holds a refresh button instead of search fields. The
		// search-button listener passed below is null, so only the back listener is set.
		setViewLayout(assetsLiabilities.findViewById(R.id.searchLayout));
		// 刷新按钮
		setView(
				getRefreshBtn(new OnClickListener() {

					// The three containers are emptied first because fillAssetsLiabilitiesData
					// only appends rows; without this, each refresh would stack a second copy of
					// every row.
					@Override
					public void onClick(View v) {
						((LinearLayout) mainView.findViewById(R.id.assets_fund))
								.removeAllViews();
						((LinearLayout) mainView.findViewById(R.id.assets_debt))
								.removeAllViews();
						((LinearLayout) mainView
								.findViewById(R.id.assets_balance))
								.removeAllViews();
						showLoadingDialog();
						fillAssetsLiabilitiesData(params);
					}
				}),
				// 查询结果
				View.inflate(mainActivity, R.layout.assetsliabilities, null),
				// 分页
				null);
		setTitle(R.string.assetsliabilities);
		// 返回按钮监听器
		setBtnListener(null, getBackClearListener());
		// First load, with the same params that the refresh button reuses.
		fillAssetsLiabilitiesData(params);
	}

	/**
	 * 显示资产负债数据
	 * 
	 * @param {“success”:true,"fund"[[银行,款1],[银行,款2]],”debts”[[余额宝，2.33],...],”balance”:25000.3}
	 */
	private void fillAssetsLiabilitiesData(final TaskParams params) {
		// 注册handler
		final Handler mHandler = new Handler() {
			// Runs on the thread that created the handler, which is the UI thread for both
			// callers. The worker below sends it parsed JSON or a String message.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object o = msg.obj;
				if (o instanceof JSONObject) {
					try {
						JSONObject jo = (JSONObject) o;
						// Only an explicit success:false counts as a failure. A reply with no
						// success key goes straight to rendering. The server's msg is shown if
						// present, otherwise a fixed retry text.
						if (jo.has("success") && !jo.getBoolean("success"))
							showAlertDialog(
									null,
									jo.has("msg") ? jo.getString("msg")
											: "查询失败，请重试");
						else {
							LinearLayout bankList = (LinearLayout) mainView
									.findViewById(R.id.assets_fund);
							LinearLayout debtsList = (LinearLayout) mainView
									.findViewById(R.id.assets_debt);
							LinearLayout total = (LinearLayout) mainView
									.findViewById(R.id.assets_balance);
							// org.json's getJSONArray throws JSONException when the key is missing
							// or is not an array. That lands in the catch below, which shows the
							// reload alert.
							JSONArray bankInfo = jo.getJSONArray("fund");
							if (bankInfo != null) {
								// Each entry is a two-element array, label then amount. A divider
								// goes between rows but not after the last; three entries give
								// row, line, row, line, row.
								for (int i = 0; i < bankInfo.length(); i++) {
									bankList.addView(getListItemOfTwoEle(
											bankInfo.getJSONArray(i).get(0)
													.toString(), bankInfo
													.getJSONArray(i).get(1)
													.toString()));
									if (i != (bankInfo.length() - 1))
										bankList.addView(getRowLine());
								}
							}
							JSONArray debtsInfo = jo.getJSONArray("debts");
							if (debtsInfo != null) {
								for (int j = 0; j < debtsInfo.length(); j++) {
									debtsList.addView(getListItemOfTwoEle(
											debtsInfo.getJSONArray(j).get(0)
													.toString(), debtsInfo
													.getJSONArray(j).get(1)
													.toString()));
									if (j != (debtsInfo.length() - 1))
										debtsList.addView(getRowLine());
								}
							}
							// The balance becomes a single row under the fixed net-assets label;
							// jo.get also throws if the key is absent.
							Object totalBalance = jo.get("balance");
							if (totalBalance != null)
								total.addView(getListItemOfTwoEle("净资产",
										totalBalance.toString()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showAlertDialog(null, "加载出错，请重新进入");
					} finally {
						cancelLoadingDialog();
					}
				} else if (o instanceof String)
					showAlertDialog(null, o.toString());
			}
		};
		// The request runs on AppBase.threadPool, and every path posts one message. A non-empty
		// reply is parsed into a JSONObject. An empty reply sends the retry text. Any exception,
		// including a JSONException from a reply that is not JSON, sends the timeout text.
		if (mHandler != null)
			AppBase.threadPool.execute(new Thread() {
				@Override
				public void run() {
					super.run();
					Message m = new Message();
					try {
						String retStr = util.getDataFromServer(
								params.getUrl(), params.getCharset(),
								params.getParams());
						if (NetWorkUtil.hasLength(retStr)) {
							m.obj = new JSONObject(retStr);
							mHandler.sendMessage(m);
						} else {
							m.obj = "查询失败，请重试";
							mHandler.sendMessage(m);
						}
					} catch (Exception e) {
						m.obj = "查询超时";
						mHandler.sendMessage(m);
						e.printStackTrace();
					}
				}
			});
	}

	// ========================================= 库存统计
	private void setInventoryView() {
		// A fresh Pager limited to PAGER_LIMIT rows per page is attached to params below, so
		// searches and page moves share its state.
		inventoryPager = new Pager();
		inventoryPager.setLimit(PAGER_LIMIT);
		setViewLayout(inventoryReport.findViewById(R.id.searchLayout));
		setView(
				// 查询条件
				View.inflate(mainActivity, R.layout.timesearchlayout, null),
				// 查询结果
				View.inflate(mainActivity, R.layout.table, null),
				// 分页
				View.inflate(mainActivity, R.layout.pager, null));
		// 设置表格父容器
		setTable();
		// 设置水平滚动
		setHScroll();
		// 填入表头
		fillTableHead(mTableData.TABLE_INVENTORY);
		setTimeEdit();
		setLeftCols(1);
		setTitle(R.string.inventory);
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/report/getInventory.cloud");
        params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
        params.putParams("token", LinkData.TOKEN_VALUE);
		// The pager listeners reuse this params, so moving pages sends the dates put by the most
		// recent search click.
		params.setPager(inventoryPager);
		setBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					// 查询数据
					pagerSearch(params,
							mTableData.TABLE_INVENTORY);
				}
			}
		}, getBackClearListener());
		// 分页监听
		setPager(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToPrePage(params,
						mTableData.TABLE_INVENTORY);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToNextPage(params,
						mTableData.TABLE_INVENTORY);

			}
		});
	}

	// ========================================= 领用统计

	private void setStorageView() {
		// Same pager setup as inventory, but the query slot is a text field instead of a date
		// range.
		storagePager = new Pager();
		storagePager.setLimit(PAGER_LIMIT);
		setViewLayout(storageReport.findViewById(R.id.searchLayout));
		setView(
				// 查询条件
				View.inflate(mainActivity, R.layout.textsearchlayout, null),
				// 查询结果
				View.inflate(mainActivity, R.layout.table, null),
				// 分页
				View.inflate(mainActivity, R.layout.pager, null));
		// 设置查询视图
		setTextEdit();
		// 设置左边表头的列数
		setLeftCols(1);
		// 设置表格父容器
		setTable();
		// 设置水平滚动
		setHScroll();
		// 填入表头
		fillTableHead(mTableData.TABLE_STORAGE);
		setTitle(R.string.storage);
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/inventory/getStorageCounter.cloud");
        params.putParams("token", LinkData.TOKEN_VALUE);
        params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.setPager(storagePager);
		// 查询按钮监听
		setBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No date check here. Non-empty text is sent as query. Empty text removes any
				// query left from an earlier click: search "abc", clear the field, search again,
				// and no filter is sent.
				showLoadingDialog();
				if (NetWorkUtil.hasLength(searchText.getText().toString()))
					params.putParams("query", searchText.getText().toString());
				else if (params.contains("query"))
					params.remove("query");
				// 查询数据
				pagerSearch(params,
						mTableData.TABLE_STORAGE);
			}
		}, getBackClearListener());
		// 分页监听
		setPager(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToPrePage(params,
						mTableData.TABLE_STORAGE);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToNextPage(params,
						mTableData.TABLE_STORAGE);

			}
		});
	}

	// ================================= 分店统计报表
	private void setBranchReportView() {
		// The cross-shop table builds its own header instead of calling fillTableHead, because the
		// right side has two header rows: parent group names above the individual column names.
		branchReportPager = new Pager();
		branchReportPager.setLimit(PAGER_LIMIT);
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL
				+ "shopPhone/report/getCrossShopStatistic.cloud");
		params.putParams("token",LinkData.TOKEN_VALUE);
        params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.setPager(branchReportPager);
		setViewLayout(branchReport.findViewById(R.id.searchLayout));
		setView(
				// 查询条件
				View.inflate(mainActivity, R.layout.timesearchlayout, null),
				// 查询结果
				View.inflate(mainActivity, R.layout.table, null),
				// 分页
				View.inflate(mainActivity, R.layout.pager, null));
		setTimeEdit();
		setTable();
		setHScroll();
		TableColum[] colums = mTableData.TABLE_CROSSSHOP;
		// 设置表头参数
		if (nameHead == null || nameBody == null || detailHead == null
				|| detailBody == null) {
			showAlertDialog(null, "加载出错，请重新进入");
		} else {
			// 右侧表头的列数
			cols = colums.length - getLeftCols();
			dLayoutParams = (LinearLayout.LayoutParams) detailHead
					.getLayoutParams();
			nLayoutParams = (LinearLayout.LayoutParams) nameHead
					.getLayoutParams();
			List<String> nhr = new ArrayList<String>();
			List<String> dhr_totle = new ArrayList<String>();
			List<String> dhr = new ArrayList<String>();
			List<Integer> nrWidth = new ArrayList<Integer>();
			List<Integer> drWidth_totle = new ArrayList<Integer>();
			List<Integer> drWidth = new ArrayList<Integer>();
			List<Integer> nrBg = new ArrayList<Integer>();
			List<Integer> drBg_totle = new ArrayList<Integer>();
			List<Integer> drBg = new ArrayList<Integer>();
			int count = 0;
			// Extra width added to each parent header cell: 2 on 1280x720 and 1280x800 screens, 4
			// on others.
			int headWidthEx = 4;
			if (screenSize == AppBase.SCREEN_1280X720
					.intValue()
					|| screenSize == AppBase.SCREEN_1280X800
							.intValue())
				headWidthEx = 2;
			int totleWidth = 0;
			for (int i = 0; i < colums.length; i++) {
				if (i < getLeftCols()) {
					nhr.add(colums[i].getName());
					nrWidth.add(colums[i].getWidth());
					nrBg.add(getcHeadBackground());
				} else {
					dhr.add(colums[i].getName());
					drWidth.add(colums[i].getWidth());
					totleWidth += colums[i].getWidth();
					drBg.add(getcHeadBackground());
					// A right-hand column whose index is a multiple of 3 closes a group. With one
					// left column, indexes 1 to 3 form the first group. If each is 80 wide, the
					// parent cell is 80+80+80+4 = 244. count then moves to the next
					// TABLE_CROSSSHOP_PARENTHEAD name.
					if (i % 3 == 0) {
						dhr_totle.add(mTableData.TABLE_CROSSSHOP_PARENTHEAD[count++]
								.getName());
						drWidth_totle.add(totleWidth + headWidthEx);
						totleWidth = 0;
						drBg_totle.add(getcHeadBackground());
					}
				}
			}
			// 重新设置layout参数
			dLayoutParams.width = getTotalWidth(drWidth);
			nLayoutParams.width = getTotalWidth(nrWidth);
			nameHead.setLayoutParams(nLayoutParams);
			nameBody.setLayoutParams(nLayoutParams);
			detailHead.setLayoutParams(dLayoutParams);
			detailBody.setLayoutParams(dLayoutParams);
			// 添加表头
			nameHead.addView(getRow(nhr, nrWidth, nrBg,
					TABLE_HEIGHT.intValue() * 2 + 2, true));
			detailHead.addView(getRow(dhr_totle, drWidth_totle, drBg_totle,
					TABLE_HEIGHT, true));
			detailHead.addView(getRow(dhr, drWidth, drBg, TABLE_HEIGHT, true));
		}
		// Both page listeners put the current date fields before moving. A page move therefore
		// uses whatever dates are shown now, even without a new search.
		setPager(new OnClickListener() {

			@Override
			public void onClick(View v) {
				params.putParams("startDate", startDate.getText().toString());
				params.putParams("endDate", endDate.getText().toString());
				moveToPrePage(params, mTableData.TABLE_CROSSSHOP);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				params.putParams("startDate", startDate.getText().toString());
				params.putParams("endDate", endDate.getText().toString());
				moveToNextPage(params,
						mTableData.TABLE_CROSSSHOP);
			}
		});
		setTitle(R.string.branchstatistics);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like the business report, an invalid date range sends nothing. A valid one
				// searches with the shared params and branchReportPager.
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText()
							.toString());
					params.putParams("endDate", endDate.getText().toString());
					pagerSearch(params,
							mTableData.TABLE_CROSSSHOP);
				}
			}
		}, getBackClearListener());
	}

}
