/*
 * Shows a shop operator's employee screens: a searchable employee table, and a duty browser that
 * goes from duties to the employees holding each one, then to that employee's achievement records
 * or details. init wires two entry buttons that flip the inherited flipper, and the duty pages sit
 * in their own nested dutyFlipper. The search page and the duty page both load duties into the
 * static TableData.duties list and share it, so whichever page loads it first supplies the other.
 * Each server reply reaches a Handler as either a List of results or a String error that is shown
 * in an alert. Each page is built with inherited helpers: setViewLayout and setView first, then
 * the title and the button listeners.
 */
package com.renvera.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.LinkData;
import com.renvera.data.TableData;
import com.renvera.domain.Employee;
import com.renvera.domain.EmployeeDuty;
import com.renvera.domain.Operator;
import com.renvera.domain.Pager;
import com.renvera.domain.TableColum;
import com.renvera.domain.TaskParams;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.DialogUtil;
import com.renvera.utils.NetWorkUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 员工页面
 * 
 */
@SuppressLint("HandlerLeak")
public class EmployeeFragment extends BaseSearchFragment {
	/**
	 * 员工搜索窗口
	 */
	private LinearLayout employeeSearch;
	/**
	 * 职务切换窗口
	 */
	private ViewFlipper dutyFlipper;
	/**
	 * 职务查看窗口
	 */
	private LinearLayout dutySearch;
	/**
	 * 员工于职务浏览窗口中
	 */
	private LinearLayout employeeReview;
	/**
	 * 员工业绩查看窗口
	 */
	private LinearLayout employeeAchieve;
	/**
	 * 员工详细信息查看窗口
	 */
	private LinearLayout employeeDetail;
	/**
	 * 判断用户是否已经请求了职务列表，并且职务列表尚未加载完毕
	 */
	private boolean ISDUTYPRESSED = false;
	/**
	 * 职务item选项
	 */
	private String[] dutyItem;
	/**
	 * 员工业绩查询分页
	 */
	private Pager achievePager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated without attaching it, and the container only supplies layout
		// parameters.
		return inflater.inflate(R.layout.employee, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Other operator types get no listeners, so the two entry buttons do nothing for them.
		super.onActivityCreated(savedInstanceState);
		// 仅当操作员为店铺账号时初始化
		if (AppBase.operator.type == Operator.TYPE_SHOP)
			init();
	}

	/**
	 * Wires the two entry buttons: one rebuilds the search page on every click, the other builds
	 * the duty browser only once.
	 */
	private void init() {
		setFlipper((ViewFlipper) mainActivity
				.findViewById(R.id.employeeFlipper));
		mainActivity.findViewById(R.id.employeesearch).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search panel is looked up only once, but setEmpSearchView runs on
						// every click, so the search page's views and listeners are rebuilt each
						// time it is opened.
						if (employeeSearch == null)
							employeeSearch = (LinearLayout) mainActivity
									.findViewById(R.id.employee_search);
						setEmpSearchView();
						flipTo(flipper.indexOfChild(employeeSearch));
					}
				});
		mainActivity.findViewById(R.id.employeeduty).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The duty browser is built only on the first click. Later clicks just
						// flip back to it, so it stays on whichever drill-down page was last
						// shown.
						if (dutyFlipper == null) {
							dutyFlipper = (ViewFlipper) mainActivity
									.findViewById(R.id.empDutyFlipper);
							setEmpDutyView();
						}
						flipTo(flipper.indexOfChild(dutyFlipper));
					}
				});
	}

	/**
	 * 设置员工查询页面
	 */
	private void setEmpSearchView() {
		setLeftCols(1);
		setViewLayout(employeeSearch.findViewById(R.id.searchLayout));
		setView(View.inflate(mainActivity, R.layout.emp_searchhead, null),
				View.inflate(mainActivity, R.layout.table, null), null);
		setTitle(R.string.employeesearch);
		setTextEdit();
		setTable();
		setHScroll();
		// This one params object is captured by the search listener and reused on every search.
		// The dutyId and query keys therefore carry over between clicks unless they are removed.
		final TaskParams taskParams = new TaskParams();
		taskParams.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		taskParams.setCharset("UTF-8");
		taskParams.setUrl(LinkData.BASE_URL + "shopPhone/getEmployee.cloud");
		taskParams.putParams("token", LinkData.TOKEN_VALUE);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				ActivityUtils.hideInput(v);
				String dutyName = empDuty.getText().toString();
				String queryStr = searchText.getText().toString();
				// "全部" removes the dutyId filter, and any other name is mapped to its id through
				// the map filled in fillDutyIdList. An empty duty field leaves any earlier dutyId
				// in place.
				if (NetWorkUtil.hasLength(dutyName)) {
					if ("全部".equals(dutyName)) {
						if (taskParams.contains("dutyId"))
							taskParams.remove("dutyId");
					} else
						taskParams.putParams("dutyId",
								mTableData.getEmpDutyId(dutyName));
				}

				// A non-empty term sets query, and an empty one removes it, so a cleared box
				// searches without a term.
				if (NetWorkUtil.hasLength(queryStr))
					taskParams.putParams("query", queryStr);
				else if (!NetWorkUtil.hasLength(queryStr)) {
					if (taskParams.contains("query"))
						taskParams.remove("query");
				}
				fillTableData(mTableData.TABLE_EMPLOYEE, taskParams);
			}
		}, getBackClearListener());
		// If duties have not arrived yet, the click sets ISDUTYPRESSED and shows a loading dialog.
		// The duty handler below then closes it and opens the selector once the list arrives.
		setEmpDuty(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TableData.duties.isEmpty()) {
					ISDUTYPRESSED = true;
					loading = DialogUtil.getLoadDialog(mainActivity, "请稍等",
							"数据加载中,请耐心等待...");
					showLoadingDialog();
				} else
					showDutySelect();
			}
		});
		fillTableHead(mTableData.TABLE_EMPLOYEE);
		// Duties are fetched only when the shared list is empty. Otherwise the selector items are
		// built straight from the cached list.
		if (TableData.duties.isEmpty()) {
			TaskParams params = new TaskParams();
			params.setCharset("UTF-8");
			params.setUrl(LinkData.BASE_URL + "shopPhone/getDuty.cloud");
			params.putParams("token", LinkData.TOKEN_VALUE);
			params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Object o = msg.obj;
					if (o instanceof List<?>) {
						// The list is cleared before addAll, so the reply replaces the cached
						// duties instead of adding to them.
						TableData.duties.clear();
						TableData.duties.addAll((List<? extends EmployeeDuty>) o);
						fillDutyIdList();
						// The selector opens automatically only if the user pressed the duty field
						// while loading, and the flag is reset so later replies do not reopen it.
						if (ISDUTYPRESSED) {
							cancelLoadingDialog();
							showDutySelect();
							ISDUTYPRESSED = false;
						}
					} else if (o instanceof String)
						showAlertDialog(null, o.toString());

				}
			};
			getObjectData(mHandler, params, EmployeeDuty.class, "list");
		} else {
			fillDutyIdList();
		}
	}

	/**
	 * Builds the selector items: the array is one longer than the duty list and slot 0 holds "全部".
	 * With 3 duties, dutyItem has 4 entries and duty i sits at i+1. It also fills the name-to-id
	 * map that the search click reads.
	 */
	private void fillDutyIdList() {
		dutyItem = new String[TableData.duties.size() + 1];
		dutyItem[0] = "全部";
		for (int i = 0; i < TableData.duties.size(); i++) {
			EmployeeDuty ed = TableData.duties.get(i);
			mTableData.putEmpDutyId(ed.getName(), ed.getId());
			dutyItem[i + 1] = ed.getName();
		}
	}

	private void showDutySelect() {
		// which is an index into dutyItem. The chosen text goes into the duty field, which the
		// search click reads later.
		DialogUtil.getItemDialog(mainActivity, "请选择职务", dutyItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDutyText(dutyItem[which]);
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * 设置员工职务查看View页面
	 */
	private void setEmpDutyView() {
		// If any of the four pages is missing, all four are looked up again in dutyFlipper.
		if (dutySearch == null || employeeAchieve == null
				|| employeeDetail == null || employeeReview == null) {
			dutySearch = (LinearLayout) dutyFlipper
					.findViewById(R.id.employeeDuty_search);
			employeeAchieve = (LinearLayout) dutyFlipper
					.findViewById(R.id.employee_archieve);
			employeeDetail = (LinearLayout) dutyFlipper
					.findViewById(R.id.employee_detail);
			employeeReview = (LinearLayout) dutyFlipper
					.findViewById(R.id.employee_review);
		}
		// The refresh button and the first load share these params.
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/getDuty.cloud");
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		setViewLayout(dutySearch.findViewById(R.id.searchLayout));
		setView(getRefreshBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared duties list is cleared and the rows are removed first. getDutyData
				// appends the rows, so refreshing without this would show every duty twice.
				TableData.duties.clear();
				((LinearLayout) dutySearch.findViewById(R.id.listtableitem))
						.removeAllViews();
				showLoadingDialog();
				getDutyData(params);
			}
		}), View.inflate(mainActivity, R.layout.list_table, null), null);
		setTitle(R.string.employeeduty);
		// A cached list is drawn at once without a request.
		if (TableData.duties.isEmpty()) {
			showLoadingDialog();
			getDutyData(params);
		} else
			fillDutyList(TableData.duties);

		// The duty list page has no search action, only a back button.
		setBtnListener(null, getBackListener());
	}

	private void getDutyData(TaskParams params) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object o = msg.obj;
				if (o instanceof List<?>) {
					// The reply replaces the shared static list. That list also feeds the
					// search page's duty selector.
					TableData.duties.clear();
					TableData.duties.addAll((List<? extends EmployeeDuty>) o);
					fillDutyList(TableData.duties);
					// The loading dialog is closed only when a list arrives. An error string only
					// shows an alert.
					cancelLoadingDialog();
				} else if (o instanceof String)
					showAlertDialog(null, o.toString());
			}
		};
		getObjectData(mHandler, params, EmployeeDuty.class, "list");
	}

	/**
	 * Adds one row per duty to the existing list; it does not clear it. Background by position: a
	 * single duty gets the single-line style; otherwise the first gets the top style, the last the
	 * bottom style and the rest the middle style. With 3 duties that is top, middle, bottom.
	 * Separators go only between rows, so 3 rows get 2 lines.
	 */
	private void fillDutyList(List<EmployeeDuty> duties) {
		if (duties == null)
			return;
		else {
			LinearLayout empLayout = null;
			LinearLayout listLayout = (LinearLayout) dutySearch.findViewById(R.id.listtableitem);
			for (int i = 0; i < duties.size(); i++) {
				final EmployeeDuty ed = duties.get(i);
				// 设置listitem内容（类似于数据库中查询出来所有内容）
				empLayout = (LinearLayout) View.inflate(mainActivity,
						R.layout.report_detail_item, null);
				// 设置item左侧标题
				((TextView) empLayout
						.findViewById(R.id.report_detail_lefttitle))
						.setText(ed.getName());
				// 设置item右侧标题
				((TextView) empLayout
						.findViewById(R.id.report_detail_righttitle))
						.setText(ed.getEmployeeCount() + "位");
				// 设置右侧单位（查看）
				((TextView) empLayout
						.findViewById(R.id.report_detail_rightvalue))
						.setText(R.string.check);
				if(duties.size() == 1)
					empLayout.setBackgroundResource(R.drawable.line_item_press);
				else if(i == 0 )
					empLayout.setBackgroundResource(R.drawable.topitem_press);
				else if(i == duties.size() - 1)
					empLayout.setBackgroundResource(R.drawable.bottomitem_press);
				else
					empLayout.setBackgroundResource(R.drawable.item_press);
				empLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking a duty with zero employees does nothing.
						if (ed.getEmployeeCount() > 0) {
							viewEmpByDuty(ed.getId(), ed.getName());
							dutyFlipper.setDisplayedChild(dutyFlipper
									.indexOfChild(employeeReview));
						}
					}
				});
				// 将listitem添加进正式的listLayout
				listLayout.addView(empLayout);
				if(i != duties.size() - 1)
					listLayout.addView(getRowLine());
			}
		}
	}

	/**
	 * 查看职务对应员工
	 * 
	 * @param dutyId
	 *            职务对象编号
	 * @param dutyName
	 *            职务名称
	 */
	private void viewEmpByDuty(final String dutyId, String dutyName) {
		// Asks the server for the employees with this duty. The handler turns the returned list
		// into rows in the review page, which the lines after the request rebuild with a fresh
		// list table and the duty name as title.
		showLoadingDialog();
		TaskParams p = new TaskParams();
		p.setCharset("UTF-8");
		p.setUrl(LinkData.BASE_URL + "shopPhone/getEmployee.cloud");
		p.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		p.putParams("dutyId", dutyId);
		p.putParams("token", LinkData.TOKEN_VALUE);
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object o = msg.obj;
				if (o instanceof List<?>) {
					setEmpReviewView((List<Employee>) o);
					cancelLoadingDialog();
				} else if (o instanceof String)
					showAlertDialog(null, o.toString());
			}
		};
		getObjectData(mHandler, p, Employee.class, "list");
		// 设置查看员工View
		setViewLayout(employeeReview.findViewById(R.id.searchLayout));
		setView(null, View.inflate(mainActivity, R.layout.list_table, null),
				null);
		setTitle(dutyName);
		setBtnListener(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back clears the current view and returns to the duty list.
				clearView();
				dutyFlipper.setDisplayedChild(dutyFlipper
						.indexOfChild(dutySearch));
			}
		});
	}

	/**
	 * 设置员工查看View页面
	 * 
	 * @param emps
	 *            员工列表
	 */
	private void setEmpReviewView(List<Employee> emps) {
		// Each employee row has two buttons: one opens the achievement page and one opens the
		// detail page. The achievement page is given employeeReview as its return target.
		if (emps == null)
			return;
		else {
			LinearLayout empLayout = null;
			ScrollView listScroll = (ScrollView) employeeReview
					.findViewById(R.id.listscroll);
			LinearLayout listLayout = (LinearLayout) listScroll
					.findViewById(R.id.listtableitem);
			for (int i = 0; i < emps.size(); i++) {
				final Employee emp = emps.get(i);
				// 设置listitem内容（类似于数据库中查询出来所有内容）
				empLayout = (LinearLayout) View.inflate(mainActivity,
						R.layout.employee_review, null);
				((TextView) empLayout.findViewById(R.id.empName))
						.setText(emp.getName());
				((TextView) empLayout.findViewById(R.id.empDept))
						.setText(emp.getDeptName());
				((TextView) empLayout.findViewById(R.id.empCode))
						.setText(emp.getCode());
				empLayout.findViewById(R.id.archieveBtn).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								setEmpAchieveView(emp, employeeReview);
								dutyFlipper.setDisplayedChild(dutyFlipper
										.indexOfChild(employeeAchieve));
							}
						});
				empLayout.findViewById(R.id.detailBtn).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								setEmpDetailView(emp);
								dutyFlipper.setDisplayedChild(dutyFlipper
										.indexOfChild(employeeDetail));
							}
						});
				// 将listitem添加进正式的listLayout
				listLayout.addView(empLayout);
				if (i != emps.size() - 1)
					listLayout.addView(getRowLine());
			}

		}
	}

	/**
	 * 设置员工业绩记录页面
	 * 
	 * @param emp
	 *            员工实体
	 * @param returnView
	 *            返回页面
	 */
	private void setEmpAchieveView(final Employee emp, final View returnView) {
		// A new Pager on every open makes paging start fresh for each employee.
		achievePager = new Pager();
		achievePager.setLimit(PAGER_LIMIT);
		setLeftCols(1);
		setViewLayout(employeeAchieve.findViewById(R.id.searchLayout));
		setView(View.inflate(mainActivity, R.layout.timesearchlayout, null),
				View.inflate(mainActivity, R.layout.table, null),
				View.inflate(mainActivity, R.layout.pager, null));

		setTimeEdit();
		setTable();
		setHScroll();
		setTitle(emp.getName());
		fillTableHead(mTableData.TABLE_EMP_ARCHIEVE);
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL + "shopPhone/getAchievementRecord.cloud");
		params.putParams("shopId", LoginHomeActivity.CURRENTSHOP_ID);
		params.putParams("token", LinkData.TOKEN_VALUE);
		params.putParams("employeeId", emp.getId());
		// The pager is attached to params, so the search and the previous/next handlers below all
		// page through the same request.
		params.setPager(achievePager);
		setBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search is sent only if checkSearchDate accepts the dates. The dates are
				// written into the shared params before pagerSearch runs.
				if (checkSearchDate()) {
					showLoadingDialog();
					params.putParams("startDate", startDate.getText().toString());
					params.putParams("endDate", endDate.getText().toString());
					pagerSearch(params, mTableData.TABLE_EMP_ARCHIEVE);
				}
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearView();
				// returnView lets this one page return to whichever page opened it: the employee
				// list or the detail page.
				dutyFlipper.setDisplayedChild(dutyFlipper
						.indexOfChild(returnView));
			}
		});
		setPager(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToPrePage(params, mTableData.TABLE_EMP_ARCHIEVE);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToNextPage(params, mTableData.TABLE_EMP_ARCHIEVE);
			}
		});
	}

	/**
	 * 设置员工详细信息页面
	 * 
	 * @param emp
	 *            员工实体
	 */
	private void setEmpDetailView(final Employee emp) {
		// 设置员工详细信息查看界面
		setViewLayout(employeeDetail.findViewById(R.id.searchLayout));
		setView(null, View.inflate(mainActivity, R.layout.list_table, null),
				null);
		setTitle(emp.getName());
		setBtnListener(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearView();
				dutyFlipper.setDisplayedChild(dutyFlipper
						.indexOfChild(employeeReview));
			}
		});
		// A failure while building the detail rows is only printed, and the page stays shown with
		// whatever rows were already added.
		try {
			setDetailItem(emp, mTableData.TABLE_EMPLOYEE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a button that opens the achievement page, then adds one row for each column in tcs
	 * whose getRefName matches a field declared directly on the employee's class. The field is
	 * read through ActivityUtils and formatted by parseData. Inherited fields are not returned by
	 * getDeclaredFields, so a column naming one gets no row.
	 */
	private void setDetailItem(final Employee emp, final TableColum[] tcs)
			throws Exception {
		if (emp == null)
			return;
		else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, not density-independent units.
			lp.setMargins(50, 30, 50, 20);
			Button btn = new Button(mainActivity);
			btn.setGravity(Gravity.CENTER);
			btn.setText("查看业绩");
			btn.setLayoutParams(lp);
			btn.setBackgroundResource(R.drawable.empview_btn);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The achievement page opened from here returns to the detail page, not the
					// employee list.
					setEmpAchieveView(emp, employeeDetail);
					dutyFlipper.setDisplayedChild(dutyFlipper
							.indexOfChild(employeeAchieve));
				}

			});
			searchHead.addView(btn);
			ScrollView listScroll = (ScrollView) employeeDetail
					.findViewById(R.id.listscroll);
			LinearLayout listLayout = (LinearLayout) listScroll
					.findViewById(R.id.listtableitem);
			((LinearLayout) listScroll.findViewById(R.id.listtable))
					.removeView(listScroll.findViewById(R.id.list_table_place));
			// 按表头列名匹配员工字段并逐行显示
			Field[] fields = emp.getClass().getDeclaredFields();
			for (int i = 0; i < tcs.length; i++) {
				for (Field fd : fields)
					if (tcs[i].getRefName().equals(fd.getName())){
						listLayout.addView(getListItemOfTwoEle(
								tcs[i].getName(),
								parseData(
										ActivityUtils.getFieldValue(fd.getName(), emp),
										fd.getName())));
					}
				// A separator is added after every column except the last, even one with no
				// matching field. With 4 columns that is 3 lines.
				if (i != tcs.length - 1)
					listLayout.addView(getRowLine());
			}

		}
	}
}
