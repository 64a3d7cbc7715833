/*
 * Drives a family of search screens: it builds a two-part table whose left "name" columns stay
 * fixed while the right "detail" columns scroll, loads rows from a server on AppBase.threadPool,
 * and posts each result back through a Handler on the UI thread to fill the views. A subclass
 * first calls setViewLayout to store mainView, which every later lookup uses, then wires parts
 * with setTable, setHScroll, setPager, setTimeEdit and setBtnListener, builds the header with
 * fillTableHead, and loads rows with pagerSearch or fillTableData. Table sizes depend on
 * screenSize, resolved in onActivityCreated. Row counters and the current cell background are
 * fields shared between the worker thread and the Handler.
 */
package com.renvera.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renvera.AppBase;
import com.renvera.R;
import com.renvera.data.TableData;
import com.renvera.domain.Member;
import com.renvera.domain.Operator;
import com.renvera.domain.Pager;
import com.renvera.domain.TableColum;
import com.renvera.domain.TaskParams;
import com.renvera.extviews.MyHorizontalScrollView;
import com.renvera.extviews.ScrollViewListener;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.DialogUtil;
import com.renvera.utils.GsonHelper;
import com.renvera.utils.NetWorkUtil;
import com.renvera.utils.UpdateUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener with an empty onClick, so a subclass can pass itself wherever a
 * listener is required.
 */
public class BaseSearchFragment extends Fragment implements OnClickListener {
	protected ViewFlipper flipper;

	protected NetWorkUtil util;
	protected Activity mainActivity;
	protected View mainView;
	/**
	 * Layout params of nameHead and detailHead; fillTableHead sets their width to the summed
	 * column widths and applies the same object to head and body, so body columns line up under
	 * the header.
	 */
	protected LinearLayout.LayoutParams nLayoutParams;

	protected LinearLayout.LayoutParams dLayoutParams;

	/**
	 * Horizontal scrollers around the detail header and the detail body; setHScroll keeps their x
	 * positions in step.
	 */
	protected MyHorizontalScrollView dhScroll, dbScroll;

	/**
	 * searchHead, searchBody and searchFoot are the current tops of the sHeads, sBodies and sFeet
	 * stacks below, which setView fills and clearView pops.
	 */
	protected LinearLayout nameHead, nameBody, detailHead, detailBody,
			searchHead, searchBody, searchFoot;
	protected TextView pagerCur, pagerTotal;
	protected Button pagerPre, pagerNext;
	protected ProgressDialog loading;
	/*************************************************************************
	 * 查询时间框
	 *************************************************************************/
	protected EditText startDate, endDate;
	/**
	 * 按条件搜索框
	 */
	protected EditText searchText;

	/**
	 * Set by fillTableHead to the number of right-hand columns, for example 6 columns with
	 * leftCols 1 gives 5.
	 */
	protected int cols = 0;// 列个数

	public final int TABLE_HEAD_BG = R.drawable.table_head_press;
	public final int TABLE_ITEM_BG = R.drawable.table_item_press;
	public final int TABLE_LINE_BG = R.drawable.table_line_item_press;

	/**
	 * Columns whose index is below this value go to the fixed name side, and the rest go to the
	 * detail side. With 5 columns and the default 1, index 0 is on the left and indexes 1 to 4 are
	 * on the right.
	 */
	private int leftCols = 1; // 左侧列数,默认为1

	private int cHeadBackground = TABLE_HEAD_BG;// 表头背景
	/**
	 * fillData overwrites this for every cell while rows are built, so it holds the background of
	 * the last cell made rather than a setting that stays fixed.
	 */
	private int cItemBackground = TABLE_ITEM_BG;// 表格背景

	/**
	 * Each setViewLayout call pushes a container set, and clearView removes the top one and falls
	 * back to the previous.
	 */
	private List<LinearLayout> sHeads = new ArrayList<LinearLayout>();
	private List<LinearLayout> sBodies = new ArrayList<LinearLayout>();
	private List<LinearLayout> sFeet = new ArrayList<LinearLayout>();
	/**
	 * Width times height in pixels. onActivityCreated compares it for exact equality with
	 * AppBase's screen constants, so any other resolution keeps the default table metrics.
	 */
	protected int screenSize = AppBase.dMetrics.widthPixels
			* AppBase.dMetrics.heightPixels;

	/**
	 * Rows per page. It is raised to 15 or 20 on the larger screens that onActivityCreated
	 * recognises.
	 */
	protected Integer PAGER_LIMIT = 10;

	protected final Integer PAGER_TOTAL = -1;
	/**
	 * pagerSearch resets the pager to this offset before a new search.
	 */
	protected final Integer PAGER_START = 0;

	private int baseYear = 1900;// Date.getYear()的返回值需加1900
	/**
	 * 31 days in milliseconds: 31*24*3600 fits in an int (2,678,400), and the final 1000L makes
	 * the product long, giving 2,678,400,000 without int overflow.
	 */
	private Long monthTime = 31 * 24 * 3600 * 1000L;
	/**
	 * Formats picker results in the same yyyy-MM-dd pattern that checkSearchDate and the click
	 * handlers parse.
	 */
	private SimpleDateFormat timeHeadFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Map keys that carry the left and right row lists from the worker thread to the Handler in
	 * fillTableData.
	 */
	private final String NAME = "name", DETAIL = "detail";

	/**
	 * Defaults used when screenSize matches none of the known resolutions.
	 */
	protected Integer TABLE_HEIGHT = 35;/* 表格高度 */
	protected Integer TEXT_VALUE_WIDTH = 100;/* 两元素信息列表显示段值宽度 */
	protected Double COLUMN_WIDTH_SCALE = 1.0;/* 列宽比率 */
	protected float TABLE_TEXT_SIZE = 15;

	protected final String TIP_TITLE = "提示：";
	protected final String ERROR_TITLE = "出错了！";
	protected final String ERROR_NET_MSG = "查询超时";
	protected final String ERROR_SERVER_MSG = "查询失败，请重试";

	protected final String ERROR_GENERATE_MSG = "加载出错，请重新进入";

	protected final String LOADING_TITLE = "请稍等";
	protected final String LOADING_MSG = "数据加载中,请耐心等待...";

	protected final String FAILD = "faild";

	protected TableData mTableData = new TableData();

	/**
	 * resNum is the row count of the last response, written on the worker thread and read in the
	 * Handler for the page label and toast. lineCount counts every row built across loads, so the
	 * striping parity carries over from one page to the next.
	 */
	private int resNum = 0, lineCount = 0;

	protected EditText empDuty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context for every view and dialog created later.
		mainActivity = getActivity();
		util = NetWorkUtil.getUtil();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only exact matches change the metrics. For example, 1280x720 gives 45px rows, 150px
		// value cells, 20 rows per page and columns 1.5 times wider.
		if (screenSize == AppBase.SCREEN_1280X720) {
			this.TABLE_HEIGHT = 45;
			this.TEXT_VALUE_WIDTH = 150;

			this.PAGER_LIMIT = 20;
			this.COLUMN_WIDTH_SCALE = 1.5;
		} else if (screenSize == AppBase.SCREEN_1280X800) {
			this.TABLE_HEIGHT = 45;
			this.TEXT_VALUE_WIDTH = 200;

			this.PAGER_LIMIT = 20;
			this.COLUMN_WIDTH_SCALE = 1.5;
		} else if (screenSize == AppBase.SCREEN_960X640) {
			this.TABLE_HEIGHT = 40;
			this.TEXT_VALUE_WIDTH = 130;

			this.PAGER_LIMIT = 15;
			this.COLUMN_WIDTH_SCALE = 1.2;
		} else if (screenSize == AppBase.SCREEN_960X540) {
			this.TABLE_HEIGHT = 40;
			this.TEXT_VALUE_WIDTH = 130;

			this.PAGER_LIMIT = 15;
			this.COLUMN_WIDTH_SCALE = 1.2;
		} else if (screenSize == AppBase.SCREEN_1920X1080) {
			this.TABLE_HEIGHT = 45;
			this.TEXT_VALUE_WIDTH = 200;

			this.PAGER_LIMIT = 20;
			this.COLUMN_WIDTH_SCALE = 2.0;
		}
		// The loading dialog is made once here, and the show and cancel helpers skip their work
		// while it is still null.
		loading = DialogUtil.getLoadDialog(mainActivity, LOADING_TITLE,
				LOADING_MSG);

	}

	/**
	 * mainView must already be set by setViewLayout, or this lookup fails.
	 */
	protected void setEmpDuty(OnClickListener listener) {
		empDuty = (EditText) mainView.findViewById(R.id.duty_id);
		empDuty.setOnClickListener(listener);
	}

	/**
	 * Does nothing until setEmpDuty has bound the field.
	 */
	protected void setDutyText(String text) {
		if (empDuty != null) {
			empDuty.setText(text);
		}
	}

	protected void setFlipper(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	protected void setLeftCols(int leftCols) {
		this.leftCols = leftCols;
	}

	public int getLeftCols() {
		return leftCols;
	}

	public int getcHeadBackground() {
		return cHeadBackground;
	}

	public int getcItemBackground() {
		return cItemBackground;
	}

	/**
	 * Must run before any other setup method, because all of them look up views in mainView.
	 * Calling it again pushes a further container set that clearView can later pop.
	 */
	protected void setViewLayout(View mainView) {
		this.mainView = mainView;
		searchHead = (LinearLayout) mainView.findViewById(R.id.searchhead);
		sHeads.add(searchHead);
		searchBody = (LinearLayout) mainView.findViewById(R.id.searchbody);
		sBodies.add(searchBody);
		searchFoot = (LinearLayout) mainView.findViewById(R.id.searchfoot);
		sFeet.add(searchFoot);
	}

	/**
	 * Null arguments are skipped, so a caller can fill only the sections it needs.
	 */
	protected void setView(View head, View body, View foot) {
		if (head != null) {
			searchHead.addView(head);
		}
		if (body != null) {
			searchBody.addView(body);
		}
		if (foot != null) {
			searchFoot.addView(foot);
		}
	}

	protected void setHScroll() {

		dhScroll = (MyHorizontalScrollView) mainView
				.findViewById(R.id.dhScroll);
		dbScroll = (MyHorizontalScrollView) mainView
				.findViewById(R.id.dbScroll);

		// One listener serves both scrollers and tells them apart by identity, so dragging either
		// one moves the other to the same position.
		ScrollViewListener svListener = new ScrollViewListener() {
			@Override
			public void onScrollChanged(MyHorizontalScrollView hsv, int x, int y,
					int oldx, int oldy) {
				if (dhScroll != null && dbScroll != null) {
					if (hsv == dhScroll) {
						dbScroll.scrollTo(x, y);
					} else if (hsv == dbScroll) {
						dhScroll.scrollTo(x, y);
					}
				}

			}
		};

		dhScroll.setScrollViewListener(svListener);
		dbScroll.setScrollViewListener(svListener);
	}

	/**
	 * fillTableData needs all four of these containers to be non-null before it will request rows.
	 */
	protected void setTable() {
		nameHead = (LinearLayout) mainView.findViewById(R.id.nameHead);
		nameBody = (LinearLayout) mainView.findViewById(R.id.nameBody);

		detailHead = (LinearLayout) mainView.findViewById(R.id.detailHead);
		detailBody = (LinearLayout) mainView.findViewById(R.id.detailBody);

		nLayoutParams = (LinearLayout.LayoutParams) nameHead.getLayoutParams();
		dLayoutParams = (LinearLayout.LayoutParams) detailHead
				.getLayoutParams();

	}

	/**
	 * Both fields start at today's date, and each click opens a date picker seeded with that
	 * field's current value.
	 */
	protected void setTimeEdit() {
		startDate = (EditText) mainView.findViewById(R.id.startDate);
		endDate = (EditText) mainView.findViewById(R.id.endDate);
		String today = ActivityUtils.date2String(new Date(), "yyyy-MM-dd");
		startDate.setText(today);
		endDate.setText(today);
		startDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is parsed back so the dialog opens on the shown date. Date.getMonth is
				// zero-based like the picker's month, and getYear needs baseYear added.
				Date newStart = ActivityUtils.string2Date(
						startDate.getText().toString(), "yyyy-MM-dd");
				DialogUtil.getTimeSelectDialog(
						mainActivity, "选择起始时间",
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based like Calendar.MONTH, so it is copied
								// unchanged.
								Calendar c = Calendar.getInstance();
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								startDate.setText(timeHeadFormat.format(c
										.getTime()));
							}
						}, newStart.getYear() + baseYear, newStart.getMonth(),
						newStart.getDate()).show();
			}
		});
		endDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date newEnd = ActivityUtils.string2Date(endDate.getText()
						.toString(), "yyyy-MM-dd");
				DialogUtil.getTimeSelectDialog(mainActivity, "选择结束时间",
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar c = Calendar.getInstance();
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								endDate.setText(timeHeadFormat.format(c
										.getTime()));

							}
						}, newEnd.getYear() + baseYear, newEnd.getMonth(),
						newEnd.getDate()).show();
			}
		});
	}

	/**
	 * 对起始时间和结束时间进行合法性检测
	 * 
	 * @return 日期合法时为true
	 */
	protected boolean checkSearchDate() {
		// Returns false after showing a tip when the end date is later than now, earlier than the
		// start, or more than monthTime after it. Member accounts skip only the interval
		// limit.
		boolean valid = false;
		Date end = ActivityUtils.string2Date(endDate.getText().toString(),
				"yyyy-MM-dd");
		Date start = ActivityUtils.string2Date(startDate.getText().toString(),
				"yyyy-MM-dd");
		// The checks run in order, so only the first failing rule's tip is shown. A span of 32
		// days (2,764,800,000 ms) exceeds monthTime, while exactly 31 days does not and passes.
		if (end.after(new Date())) {
			showAlertDialog(TIP_TITLE, "结束日期不能大于今日!");
		} else if (end.before(start) || start.after(end)) {
			showAlertDialog(TIP_TITLE, "起始日期不能大于结束日期!");
		} else if (end.getTime() - start.getTime() > monthTime
				|| start.getTime() - end.getTime() > monthTime) {
			// 会员账号不受间隔限制
			if (AppBase.operator.type == Operator.TYPE_MEMBER)
				valid = true;
			else
				showAlertDialog(TIP_TITLE, "搜索日期间隔不能超过一个月!");
		} else
			valid = true;
		return valid;
	}

	/**
	 * 根据条件搜索输入框
	 */
	protected void setTextEdit() {
		searchText = (EditText) mainView.findViewById(R.id.searchText);
	}

	/**
	 * Appends the virtual-login label when the current shop differs from the main shop. The String
	 * overload asks AppBase.isVirtualLogin instead.
	 */
	protected void setTitle(int title) {
		((TextView) mainView.findViewById(R.id.search_title_text))
				.setText(title);
		if (!AppBase.currentShop.equals(AppBase.mainShop)) {
			((TextView) mainView.findViewById(R.id.title_info))
					.setText("[虚拟登录] "
							+ AppBase.currentShop.getName());
		}
	}

	protected void setTitle(String title) {
		((TextView) mainView.findViewById(R.id.search_title_text))
				.setText(title);
		if (AppBase.isVirtualLogin())
			((TextView) mainView.findViewById(R.id.title_info))
					.setText("[虚拟登录] "
							+ AppBase.currentShop.getName());
	}

	/**
	 * The search listener is optional, but the back button is always given the listener passed
	 * here.
	 */
	protected void setBtnListener(OnClickListener search, OnClickListener back) {
		if (search != null) {
			mainView.findViewById(R.id.textSearchBtn)
					.setOnClickListener(search);
		}
		mainView.findViewById(R.id.search_back).setOnClickListener(back);
	}

	protected void setPager(OnClickListener preBtnListener,
			OnClickListener nextBtnListener) {
		pagerTotal = (TextView) mainView.findViewById(R.id.pager_total);
		pagerCur = (TextView) mainView.findViewById(R.id.pager_current);
		pagerPre = (Button) mainView.findViewById(R.id.pager_pre);
		pagerNext = (Button) mainView.findViewById(R.id.pager_next);
		// The buttons get listeners only when both are given. Otherwise they keep whatever they
		// had before.
		if (preBtnListener != null && nextBtnListener != null) {
			pagerPre.setOnClickListener(preBtnListener);
			pagerNext.setOnClickListener(nextBtnListener);
		}
	}

	/**
	 * Writes the pager's limit, previous offset and total into the request, then starts the load.
	 * fillTableData returns as soon as the fetch is queued, so the button states below change
	 * before the rows arrive.
	 */
	protected void moveToPrePage(TaskParams params, TableColum[] tcs) {
		showLoadingDialog();
		Pager pager = params.getPager();
		params.putParams("limit",
				Integer.toString(pager.getLimit()));
		params.putParams("start",
				Integer.toString(pager.getPrevoius()));
		params.putParams("total",
				Integer.toString(pager.getTotal()));

		this.fillTableData(tcs, params);

		// Read after getPrevoius, so it sees whatever current page that call leaves in the pager.
		if (pager.getCurrentPage() == 1) {
			pagerPre.setEnabled(false);
		}
		if (!pagerNext.isEnabled()) {
			pagerNext.setEnabled(true);
		}
	}

	/**
	 * Like moveToPrePage but uses the next offset, and disables Next once the current page equals
	 * the total page count.
	 */
	protected void moveToNextPage(TaskParams params, TableColum[] tcs) {
		showLoadingDialog();
		Pager pager = params.getPager();
		params.putParams("limit",
				Integer.toString(pager.getLimit()));
		params.putParams("start",
				Integer.toString(pager.getNext()));
		params.putParams("total",
				Integer.toString(pager.getTotal()));

		this.fillTableData(tcs, params);

		if (pager.getCurrentPage() == pager.getTotalPage()) {
			pagerNext.setEnabled(false);

			pager.setTotal(pager.getLimit());
		}

		if (!pagerPre.isEnabled()) {
			pagerPre.setEnabled(true);
		}
	}

	/* 设置页面信息 */
	protected void setPagerTotalText(String text) {
		// Null checks let screens without a pager bar call these setters safely.
		if (pagerTotal != null) {
			pagerTotal.setText(text);
		}
	}

	protected void setPagerCurText(String text) {
		if (pagerCur != null) {
			pagerCur.setText(text);
		}
	}

	/**
	 * Runs in two steps. A first request reads only the total count, and its Handler then starts
	 * the first page through fillTableData with offset 0.
	 */
	protected void pagerSearch(final TaskParams params, final TableColum[] tcs) {
		ActivityUtils.hideInput(mainView);

		// Old offsets from earlier paging are removed so the count request is not sent with a
		// stale start.
		if (params.contains("limit") || params.contains("start")
				|| params.contains("total")) {
			params.remove("limit");
			params.remove("start");
			params.remove("total");

		}
		params.getPager().setStart(PAGER_START);
		params.getPager().setCurrentPage(1);// 开始重新计算

		// Adds a version parameter of "a" followed by the local version, only once per params
		// object. If the version lookup throws, the search goes on without it.
		if (!params.contains("v")) {
			try {
				params.putParams("v", new StringBuilder("a").append(UpdateUtil.getLocalVersion(mainActivity)).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Handler() binds to the looper of the calling thread, so pagerSearch must be called on
		// the UI thread for the callback to touch views. An Integer total starts the first page; an
		// error string is shown in an alert.
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object o = msg.obj;

				if (o instanceof Integer) {

					Integer result = (Integer) o;
					setPagerTotalText(Integer.toString(result));
					// Stores the count in the pager and rebuilds limit, start and total from it
					// before the first page is requested.
					params.getPager().setTotalCount(result);
					params.putParams("limit",
							Integer.toString(params.getPager().getLimit()));
					params.putParams("start", "0");
					params.putParams("total",
							Integer.toString(params.getPager().getTotal()));
					pagerPre.setEnabled(false);

					fillTableData(tcs, params);

					// Next stays disabled when everything fits on one page or there are no rows at
					// all.
					if (params.getPager().getCurrentPage() == params.getPager()
							.getTotalPage()
							|| params.getPager().getTotalCount() == 0) {
						pagerNext.setEnabled(false);

					} else {
						pagerNext.setEnabled(true);
					}
				} else if (o instanceof String) {
					showAlertDialog(null, o.toString());
				}

			}
		};
		if (mHandler != null) {
			// The Thread object is only used as a Runnable here, so run executes on a pool thread
			// rather than starting a thread of its own.
			AppBase.threadPool.execute(new Thread() {

				@Override
				public void run() {
					super.run();
					Message m = new Message();
					try {
						String res = util.getDataFromServer(params.getUrl(),
								params.getCharset(), params.getParams());

						// The Handler acts only on an Integer or a String. A "success": false
						// reply posts msg or ERROR_NET_MSG, and any other reply posts total or
						// ERROR_SERVER_MSG. An empty body posts ERROR_SERVER_MSG, and any
						// exception posts ERROR_NET_MSG.
						if (NetWorkUtil.hasLength(res)) {
							JSONObject jo = new JSONObject(res);

							if (jo.has("success")
									&& jo.getBoolean("success") == false) {
								m.obj = jo.has("msg") ? jo.get("msg")
										: ERROR_NET_MSG;
								mHandler.sendMessage(m);
							} else {
								m.obj = jo.has("total") ? jo.get("total")
										: ERROR_SERVER_MSG;
								mHandler.sendMessage(m);
							}
						} else {
							m.obj = ERROR_SERVER_MSG;
							mHandler.sendMessage(m);
						}

					} catch (Exception e) {
						m.obj = ERROR_NET_MSG;
						mHandler.sendMessage(m);
						e.printStackTrace();

					}

				}
			});
		}

	}

	protected void setcHeadBackground(int cHeadBackground) {
		this.cHeadBackground = cHeadBackground;
	}

	protected void setcItemBackground(int cItemBackground) {
		this.cItemBackground = cItemBackground;
	}

	// 获取一条行分隔线
	protected View getRowLine() {
		View line = new View(mainActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(3, 1, 3, 1);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.color.rowline);

		return line;
	}

	// 填充一个占位的视图
	protected View getPlace() {
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10);
		View takePlace = new View(mainActivity);
		takePlace.setLayoutParams(layoutParam);
		return takePlace;
	}

	/* 设置页面左侧标题 */
	protected TextView getLeftTitle(String text) {
		TextView title = new TextView(mainActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(30, 5, 30, 0);
		title.setLayoutParams(lp);
		title.setText(text);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		return title;
	}

	protected void showLoadingDialog() {
		// The message is reset to the default each time, but a title set by the two-argument
		// overload stays on the shared dialog.
		if (loading != null && !loading.isShowing()) {
			loading.setMessage(LOADING_MSG);
			loading.show();
		}
	}

	protected void showLoadingDialog(String title, String msg) {
		// Empty arguments keep the dialog's current title or message.
		if (loading != null && !loading.isShowing()) {
			if (NetWorkUtil.hasLength(title)) {
				loading.setTitle(title);
			}
			if (NetWorkUtil.hasLength(msg)) {
				loading.setMessage(msg);
			}
			loading.show();
		}
	}

	protected void cancelLoadingDialog() {
		if (loading != null) {
			if (loading.isShowing()) {
				loading.cancel();
			}
		}
	}

	protected void showAlertDialog(String title, String msg) {
		// The loading dialog is cancelled first so it does not stay over the alert. An empty title
		// or message falls back to ERROR_TITLE or ERROR_NET_MSG.
		cancelLoadingDialog();
		DialogUtil.getAlertDialog(mainActivity,
				NetWorkUtil.hasLength(title) ? title : ERROR_TITLE,
				NetWorkUtil.hasLength(msg) ? msg : ERROR_NET_MSG, null, null,
				null, null).show();
	}

	/**
	 * 清空列表内容
	 */
	protected void clearBodyData() {
		// removeAllViewsInLayout skips its own layout request, and the addView calls that follow
		// in the Handler trigger the relayout.
		if (nameBody.getChildCount() > 0) {
			nameBody.removeAllViewsInLayout();
		}
		if (detailBody.getChildCount() > 0) {
			detailBody.removeAllViewsInLayout();
		}
	}

	/**
	 * Pops the top container of each stack and makes the one beneath current. Once a stack is
	 * empty its field becomes null, and setView then needs another setViewLayout first.
	 */
	protected void clearView() {
		if (searchHead != null) {
			searchHead.removeAllViewsInLayout();
			sHeads.remove(searchHead);
			searchHead = sHeads.size() > 0 ? sHeads.get(sHeads.size() - 1)
					: null;
		}
		if (searchBody != null) {
			searchBody.removeAllViewsInLayout();
			sBodies.remove(searchBody);
			searchBody = sBodies.size() > 0 ? sBodies.get(sBodies.size() - 1)
					: null;
		}
		if (searchFoot != null) {
			searchFoot.removeAllViewsInLayout();
			sFeet.remove(searchFoot);
			searchFoot = sFeet.size() > 0 ? sFeet.get(sFeet.size() - 1) : null;
		}
	}

	protected void flipTo(int which) {
		if (flipper != null)
			flipper.setDisplayedChild(which);
	}

	/**
	 * Same as getBackListener, but it also discards the views added with setView before flipping
	 * back to child 0.
	 */
	protected OnClickListener getBackClearListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏键盘
				ActivityUtils.hideInput(v);
				// 移除动态添加的view
				clearView();
				// 翻转到列表画面
				flipTo(0);
			}
		};

	}

	protected OnClickListener getBackListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏键盘
				ActivityUtils.hideInput(v);
				// 翻转到列表画面
				flipTo(0);
			}
		};

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Inflates the four-cell detail item and removes the left value and right title, leaving one
	 * title-value pair. Titles that contain the phone label make the value a tappable phone link.
	 */
	protected LinearLayout getListItemOfTwoEle(String title, String value) {
		LinearLayout item = (LinearLayout) View.inflate(mainActivity,
				R.layout.report_detail_item, null);
		item.removeView(item.findViewById(R.id.report_detail_leftvalue));
		item.removeView(item.findViewById(R.id.report_detail_righttitle));
		((TextView) item.findViewById(R.id.report_detail_lefttitle))
				.setText(title);
		TextView valueText = (TextView) item
				.findViewById(R.id.report_detail_rightvalue);
		if (title.contains("电话")) {
			valueText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		}
		valueText.setText(value);
		return item;
	}

	// 加载表格数据，表格未初始化时生成表头
	public void fillTableData(final TableColum[] colums,
			final TaskParams taskParams) {
		// When any table container is unset, fillTableHead finds the same null, shows the
		// generation-error alert, and no request is sent. Once the layouts exist, the header must
		// already have been built by calling fillTableHead directly.
		if (nameHead == null || nameBody == null || detailHead == null
				|| detailBody == null) {
			fillTableHead(colums);
		} else {
			ActivityUtils.hideInput(mainView);
			if (!taskParams.contains("v")) {
				try {
					taskParams.putParams("v", new StringBuilder("a").append(UpdateUtil.getLocalVersion(mainActivity)).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			final Pager pager = taskParams.getPager();
			// Receives either a Map of built rows or an error String from the worker thread.
			Handler mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Object o = msg.obj;

					if (o instanceof Map) {

						@SuppressWarnings("unchecked")
						Map<String, List<LinearLayout>> result = (Map<String, List<LinearLayout>>) o;

						clearBodyData();
						// For an empty result, a zero-by-zero placeholder view is added to each
						// body in place of rows.
						if (resNum == 0) {
							nameBody.addView(new View(mainActivity), 0, 0);
							detailBody.addView(new View(mainActivity), 0, 0);
						}
						// The two lists are index-aligned, so row i on the left and row i on the
						// right show the same record.
						List<LinearLayout> nbl = result.get(NAME), dbl = result
								.get(DETAIL);
						if (nbl != null && dbl != null) {
							// 添加表格数据
							for (LinearLayout ll : nbl) {
								// 填充左侧name列的行数据
								nameBody.addView(ll);
							}
							for (LinearLayout ll : dbl) {
								// 填充右侧detail列的行数据
								detailBody.addView(ll);
							}
						}
						// The label shows the row range. With start 20 and 15 rows, 20+1 gives 21
						// before the string join, and the bracketed 20+15 gives 35, so it reads
						// "21-35".
						if (pager != null && pagerCur != null) {
							pagerCur.setText(pager.getStart() + 1 + "-"
									+ (pager.getStart() + resNum));
						}
						cancelLoadingDialog();
						// The toast counts rows on this page, not the server total.
						Toast.makeText(mainActivity,
								new StringBuilder("共有").append(resNum)
										.append("条记录"), Toast.LENGTH_LONG)
								.show();
					} else if (o instanceof String) {
						showAlertDialog(null, o.toString());
					}
				}
			};
			if (mHandler != null) {
				AppBase.threadPool.execute(new Thread() {

					@Override
					public void run() {
						super.run();
						Message m = new Message();
						Map<String, List<LinearLayout>> result = new HashMap<String, List<LinearLayout>>();
						try {

							String resJsonStr = util.getDataFromServer(
									taskParams.getUrl(),
									taskParams.getCharset(),
									taskParams.getParams());

							if (NetWorkUtil.hasLength(resJsonStr)) {
								JSONObject jo = new JSONObject(resJsonStr);
								if (jo.has("success")
										&& jo.getBoolean("success") == false) {
									// On a "success": false reply, a non-empty msg is posted,
									// otherwise "". showAlertDialog then turns "" into
									// ERROR_NET_MSG.
									m.obj = jo != null
											&& NetWorkUtil
													.hasLength(jo
															.has("msg") ? jo
															.getString("msg")
															: null) ? jo
											.getString("msg") : "";
									mHandler.sendMessage(m);
								} else {

									// The pager total is updated only when total parses as an
									// Integer. A missing "list" array throws and is reported as
									// ERROR_NET_MSG.
									if (jo.has("total")
											&& jo.get("total") instanceof Integer) {
										if (pager != null)
											pager.setTotal(jo.getInt("total"));
									}

									JSONArray jArray = jo.getJSONArray("list");
									List<JSONObject> jos = new ArrayList<JSONObject>();
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jsonO = jArray
												.getJSONObject(i);
										jos.add(jsonO);
									}
									// Written here on the worker thread and read by the Handler
									// after the message arrives.
									resNum = jos.size();

									List<String> nRow, dRow;
									List<Integer> nrWidth, drWidth, nrBg, drBg;
									List<LinearLayout> nbData = new ArrayList<LinearLayout>();
									List<LinearLayout> dbData = new ArrayList<LinearLayout>();
									// Each record becomes one left row and one right row at
									// TABLE_HEIGHT. The fresh lists per record keep cells from
									// piling up across rows.
									for (JSONObject j : jos) {
										nRow = new ArrayList<String>();
										dRow = new ArrayList<String>();
										nrWidth = new ArrayList<Integer>();
										drWidth = new ArrayList<Integer>();
										nrBg = new ArrayList<Integer>();
										drBg = new ArrayList<Integer>();
										fillData(j, nRow, dRow, nrWidth,
												drWidth, nrBg, drBg);
										nbData.add(getRow(nRow, nrWidth, nrBg,
												TABLE_HEIGHT, false));
										dbData.add(getRow(dRow, drWidth, drBg,
												TABLE_HEIGHT, false));
										// Incremented after each record so that fillData gives
										// alternating rows different backgrounds.
										lineCount++;
									}
									result.put(NAME, nbData);
									result.put(DETAIL, dbData);

									m.obj = result;
									mHandler.sendMessage(m);
								}
							} else {
								m.obj = ERROR_SERVER_MSG;
								mHandler.sendMessage(m);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.v("searching error", e.toString());
							m.obj = ERROR_NET_MSG;
							mHandler.sendMessage(m);
						}
					}

					private void fillData(JSONObject j, List<String> nRow,
							List<String> dRow, List<Integer> nrWidth,
							List<Integer> drWidth, List<Integer> nrBg,
							List<Integer> drBg) throws JSONException {
						// j.get throws for a missing key, which fails the whole load. Even
						// lineCount values use TABLE_ITEM_BG and odd ones TABLE_LINE_BG, and each
						// column goes left or right by leftCols.
						for (int i = 0; i < colums.length; i++) {
							Object o = j.get(colums[i].getRefName());
							String oStr = parseData(o, colums[i].getRefName());
							if (lineCount % 2 == 0) {
								cItemBackground = TABLE_ITEM_BG;
							} else {
								cItemBackground = TABLE_LINE_BG;
							}
							if (i < leftCols) {
								nRow.add(oStr);
								nrWidth.add(colums[i].getWidth());
								nrBg.add(cItemBackground);
							} else {
								dRow.add(oStr);
								drWidth.add(colums[i].getWidth());
								drBg.add(cItemBackground);
							}
						}
					}
				});
			}

		}
	}

	/**
	 * Builds the header row on each side and sizes the head and body containers to the column
	 * widths. Each call appends another header row to the heads.
	 */
	protected void fillTableHead(TableColum[] colums) {
		if (nameHead != null && nameBody != null && detailHead != null
				&& detailBody != null) {
			cols = colums.length - leftCols;
			dLayoutParams = (LinearLayout.LayoutParams) detailHead
					.getLayoutParams();
			nLayoutParams = (LinearLayout.LayoutParams) nameHead
					.getLayoutParams();
			// 生成表头
			List<String> nhr = new ArrayList<String>();
			List<String> dhr = new ArrayList<String>();
			List<Integer> nrWidth = new ArrayList<Integer>();
			List<Integer> drWidth = new ArrayList<Integer>();
			List<Integer> nrBg = new ArrayList<Integer>();
			List<Integer> drBg = new ArrayList<Integer>();

			for (int i = 0; i < colums.length; i++) {
				if (i < leftCols) {
					nhr.add(colums[i].getName());
					nrWidth.add(colums[i].getWidth());
					nrBg.add(cHeadBackground);
				} else {
					dhr.add(colums[i].getName());
					drWidth.add(colums[i].getWidth());
					drBg.add(cHeadBackground);
				}
			}

			// 设置LinearLayout的位置属性
			dLayoutParams.width = getTotalWidth(drWidth);
			nLayoutParams.width = getTotalWidth(nrWidth);

			// The same params object goes to head and body, so both sides share one width per
			// side.
			nameHead.setLayoutParams(nLayoutParams);
			nameBody.setLayoutParams(nLayoutParams);
			detailHead.setLayoutParams(dLayoutParams);
			detailBody.setLayoutParams(dLayoutParams);

			nameHead.addView(getRow(nhr, nrWidth, nrBg, TABLE_HEIGHT, true));
			detailHead.addView(getRow(dhr, drWidth, drBg, TABLE_HEIGHT, true));

		} else {
			DialogUtil.getAlertDialog(mainActivity, ERROR_TITLE,
					ERROR_GENERATE_MSG, null, null, null, null).show();
		}
	}

	/**
	 * Adds each column's scaled width plus the 2px of 1px margins that getRow puts on each side.
	 * The compound assignment narrows the double sum back to int. Widths 80 and 120 at scale 1.5
	 * give 80*1.5+2 = 122, then 122+180+2 = 304.
	 */
	protected int getTotalWidth(List<Integer> widths) {
		int sum = 0;
		for (Integer i : widths) {
			sum += i * COLUMN_WIDTH_SCALE + 2;// 2为左右各1像素的空隙
		}
		return sum;
	}

	/**
	 * Returns a full-width refresh button with 50px side and 15px vertical margins that calls the
	 * given listener.
	 */
	protected Button getRefreshBtn(OnClickListener listener) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(50, 15, 50, 15);
		Button btn = new Button(mainActivity);
		btn.setGravity(Gravity.CENTER);
		btn.setText("刷新");
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.drawable.empview_btn);
		btn.setOnClickListener(listener);
		return btn;
	}

	/**
	 * Builds one cell per string. width and background must have at least as many entries as
	 * params, and are read by the same index.
	 */
	protected LinearLayout getRow(final List<String> params,
			List<Integer> width, List<Integer> background, Integer height,
			boolean isHead) {
		LinearLayout row = new LinearLayout(mainActivity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		for (int c = 0; c < params.size(); c++) {
			final LinearLayout item = new LinearLayout(mainActivity);
			final TextView tv = new TextView(mainActivity);
			// Each cell is (int)(width*COLUMN_WIDTH_SCALE) wide with a 1px margin all round, which
			// matches what getTotalWidth adds for each column.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) (width.get(c) * COLUMN_WIDTH_SCALE),
					LayoutParams.MATCH_PARENT);
			lp.setMargins(1, 1, 1, 1);
			LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			tv.setEllipsize(TruncateAt.END);// 结尾添加...
			tv.setSingleLine(true);
			tv.setPadding(3, 3, 3, 3);
			// The tag is set to the cell's text so the click handler can find this TextView again
			// inside the cell.
			tv.setTag(params.get(c));
			tv.setTextSize(TABLE_TEXT_SIZE);
			if (isHead) {
				tv.setGravity(Gravity.CENTER);
			}
			tv.setText(params.get(c));

			item.setClickable(true);

			item.setBackgroundResource(background.get(c));
			item.setOnClickListener(new OnClickListener() {
				// 设置表格每一项的点击监听器
				@Override
				public void onClick(View v) {
					if (v.getId() == item.getId()) {
						// 隐藏键盘
						ActivityUtils.hideInput(v);
						// Cells are single-line and ellipsized, so a click shows the full text in
						// a message dialog.
						TextView msg = (TextView) v.findViewWithTag(tv.getTag());
						// 显示信息
						DialogUtil.getMessageDialog(mainActivity,
								msg.getText().toString()).show();
					}
				}
			});
			item.addView(tv, tvLp);
			row.addView(item, lp);

		}
		return row;
	}

	/**
	 * Fetches a single object or a list and posts a List<T> to the caller's Handler. Error replies
	 * post msg or ERROR_SERVER_MSG instead, and exceptions post ERROR_NET_MSG.
	 */
	protected <T extends Object> void getObjectData(Handler mHandler,
			final TaskParams params, final Class<T> clz, final String titleName) {
		ActivityUtils.hideInput(mainView);
		if (!params.contains("v")) {
			try {
				params.putParams("v", new StringBuilder("a").append(UpdateUtil.getLocalVersion(mainActivity)).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppBase.threadPool.execute(new Thread() {

			@Override
			public void run() {
				super.run();
				List<T> results = new ArrayList<T>();
				Message m = new Message();
				String retStr;
				try {
					retStr = util.getDataFromServer(params.getUrl(),
							params.getCharset(), params.getParams());

					if (NetWorkUtil.hasLength(retStr)) {
						JSONObject resJ = new JSONObject(retStr);
						// 判断是否存在操作成功的标示
						if (resJ.has("success")
								&& resJ.getBoolean("success") == false) {
							m.obj = resJ.has("msg") ? resJ.get("msg")
									: ERROR_SERVER_MSG;
							mHandler.sendMessage(m);
						} else {

							Gson gson = GsonHelper
									.createDateDeserilizeGson("yyyy-MM-dd");
							// A JSON array under titleName is converted element by element and
							// sets resNum. An object or string becomes a one-item list. A missing
							// key throws and is reported as a network error.
							if (resJ.get(titleName) instanceof JSONArray) {
								JSONArray jArr = resJ.getJSONArray(titleName);
								resNum = jArr.length();
								for (int i = 0; i < jArr.length(); i++) {

									// getString returns each element's JSON text, which Gson
									// converts to clz, reading dates as yyyy-MM-dd.
									results.add(gson.fromJson(jArr.getString(i), clz));
								}
							} else if (resJ.get(titleName) instanceof JSONObject
									|| resJ.get(titleName) instanceof String) {
								String jo = resJ.get(titleName).toString();
								results.add(gson.fromJson(jo, clz));
							}
							m.obj = results;
							mHandler.sendMessage(m);
						}
					} else {
						m.obj = ERROR_SERVER_MSG;
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					m.obj = ERROR_NET_MSG;
					mHandler.sendMessage(m);
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Turns one JSON value into display text by its type and field name. Types not matched below,
	 * such as JSONObject.NULL, give "".
	 */
	protected String parseData(Object o, String refName) {
		String oStr = "";
		if (o instanceof String) {
			oStr = o.toString();
			// birthDay is shown as month and day only. createDate tries three patterns in turn and
			// keeps the first non-empty result.
			if ("birthDay".equals(refName)) {
				Date birthDay = ActivityUtils.string2Date(oStr, "yy-MM-dd");
				oStr = ActivityUtils.date2String(birthDay, "MM-dd");
			} else if ("createDate".equals(refName)) {
				oStr = ActivityUtils.date2String(
						ActivityUtils.string2Date(oStr, "yyyy-MM-dd HH:mm:ss"),
						"yyyy-MM-dd HH:mm:ss");

				if (!NetWorkUtil.hasLength(oStr)) {
					oStr = ActivityUtils.date2String(
							ActivityUtils.string2Date(o.toString(),
									"yy-MM-dd HH:mm"), "yy-MM-dd HH:mm");

					if (!NetWorkUtil.hasLength(oStr)) {
						oStr = ActivityUtils.date2String(
								ActivityUtils.string2Date(o.toString(),
										"yyyy-MM-dd"), "yyyy-MM-dd");
					}

				}

			} else {
				// Any other string is tried as a short date and shown with a four-digit year, and
				// the raw text is kept when that gives nothing.
				oStr = ActivityUtils.date2String(
						ActivityUtils.string2Date(oStr, "yy-MM-dd"),
						"yyyy-MM-dd");
				if (!NetWorkUtil.hasLength(oStr)) {
					oStr = o.toString();
				}

			}

		} else if (o instanceof Integer) {
			int re = (Integer) o;
			// Sex codes 1 and 2 map to their labels and every other code maps to the "secret"
			// label. status is looked up in Member.cardStatus.
			if ("sex".equals(refName) || "memberSex".equals(refName)) {
				switch (re) {
				case 1:
					oStr = "男";
					break;
				case 2:
					oStr = "女";
					break;

				default:
					oStr = "保密";
					break;
				}
			} else if ("status".equals(refName)) {
				oStr = Member.cardStatus.get(re);
			} else {
				oStr = Integer.toString(re);
			}
		} else if (o instanceof Long) {
			// org.json gives Integer for values that fit an int, so millisecond timestamps arrive
			// as Long. A value of 0 is shown as empty.
			if ("createTime".equals(refName) || "updateTime".equals(refName)) {
				if (((Long) o) != 0) {
					oStr = ActivityUtils.date2String(new Date(((Long) o)),
							"yyyy-MM-dd HH:mm:ss");
				} else {
					oStr = "";
				}
			} else {
				oStr = Long.toString(((Long) o));
			}
		} else if (o instanceof BigDecimal) {
			oStr = o.toString();
		} else if (o instanceof Double) {
			oStr = Double.toString(((Double) o));
		} else if (o instanceof Boolean) {
			// Booleans are shown as the yes and no characters.
			if ((Boolean) o) {
				oStr = "是";
			} else {
				oStr = "否";
			}
		} else if (o instanceof Date) {
			if ("birthDay".equals(refName)) {
				oStr = ActivityUtils.date2String((Date) o, "MM-dd");
			} else {
				oStr = ActivityUtils.date2String((Date) o, "yyyy-MM-dd");
			}
		}
		return oStr;
	}
}
