/*
 * Hosts the logged-in main screen: it checks that AppBase holds an operator and a current shop,
 * then builds a TabHost whose tabs depend on the operator's type, with a "more" tab added last. A
 * pool task counts idle minutes in timeCount and, from ten on, broadcasts the
 * "com.renvera.receiver" action once a minute; timeoutReceiver resets the count and may ask the
 * user to log in again. In virtual-login mode the menu and back key instead lead to a server call
 * that puts the main shop back in the session and restarts this activity. logout and onDestroy
 * tear down the session state, the receiver and the timer.
 */
package com.renvera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renvera.data.LinkData;
import com.renvera.data.TableData;
import com.renvera.domain.Operator;
import com.renvera.domain.TaskParams;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.DialogUtil;
import com.renvera.utils.NetWorkUtil;
import com.renvera.utils.SharedPrefferencesHelper;
import com.renvera.utils.UpdateUtil;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LoginHomeActivity extends FragmentActivity {
	/**
	 * Static values set by init: the current shop's id, and the local app version with an "a"
	 * prefix, e.g. if getLocalVersion returns 12, VERSION is "a12".
	 */
	public static String CURRENTSHOP_ID;
	public static String VERSION;
	/**
	 * Put in front of the shop name in the title bar while in virtual-login mode.
	 */
	public static final String VIRTUAL_LOGIN = "[虚拟登录] ";
	/**
	 * The most recently created instance that passed the session check; timeoutReceiver and the
	 * vLogout handler use it to show dialogs and to restart the screen.
	 */
	private static Activity mainActivity;
	/**
	 * Minutes counted since the last reset; static so refreshCountTimeout can reset it without an
	 * instance, and atomic because a pool thread increments it while the UI thread resets it.
	 */
	private static final AtomicInteger timeCount = new AtomicInteger();
	private ProgressDialog loading;
	private NetWorkUtil util;
	private TabHost tabs;
	/**
	 * Values for Message.what, passed from the vLogout worker to its handler.
	 */
	private final int SUCCESS = 0;
	private final int FAILED = -1;

	/**
	 * Ids of the options menu items; the normal set and the virtual-login set do not share values,
	 * so each mode's switch matches only its own items.
	 */
	private final int menuItemClearPassword = Menu.FIRST;
	private final int menuItemLogout = Menu.FIRST + 1;
	private final int menuItemExit = Menu.FIRST + 2;
	private final int menuItemVirtualLogout = Menu.FIRST + 3;
	private final int menuItemVirtualExit = Menu.FIRST + 4;

	/**
	 * Volatile so the pool worker sees the write made by endThread on the UI thread.
	 */
	private volatile boolean breakThread = false;
	/** The timer as the pool runs it; cancelling it interrupts the pool's worker. */
	private Future<?> timeTask;
	/**
	 * Guards unregisterReceiver: onCreate can return or fail before registering, and Android
	 * throws IllegalArgumentException when an unregistered receiver is unregistered.
	 */
	private boolean receiverRegistered = false;
	//定时刷新的线程
	private Thread timeThread = new Thread() {
		public void run() {
			super.run();
			// Each pass checks the count, then sleeps a minute and adds one; after a reset to 0
			// the count reaches 10 after ten sleeps and the next pass broadcasts, then it
			// broadcasts every minute until something resets the count.
			while (!breakThread) {
				//10分钟内无操作，则提示用户退出
				if (timeCount.get() >= 10) {
					Intent logout = new Intent("com.renvera.receiver");
					LoginHomeActivity.this.sendBroadcast(logout);
				}
				try {
					Thread.sleep(60000);
					// Incremented only after a full sleep; an interrupted sleep skips the
					// increment and goes back to the breakThread check.
					timeCount.incrementAndGet();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	//接受超时的消息的Receiver
	private BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
		// 请求已中止时提示重新登录，并重置计时
		public void onReceive(Context context, Intent intent) {
			// After the dialog's confirm button the user is logged out. Either way the count
			// restarts from 0 and the next broadcast comes after another 10 idle minutes.
			if (NetWorkUtil.isPostAborted()) {
				// Built on mainActivity rather than the receiver's context, since an AlertDialog
				// needs an activity window.
				AlertDialog dialog = DialogUtil.getAlertDialog(mainActivity, "提示：",
						"由于您长时间无操作，请重新登录",
						null, null, "确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
				dialog.show();
			}
			timeCount.set(0);
		}
	};

	private void unregReceiver() {
		if (receiverRegistered) {
			unregisterReceiver(timeoutReceiver);
		}
	}

	/**
	 * Rebuilds the menu from scratch each time the panel is created, clearing first so items never
	 * pile up; virtual-login sessions get leave-virtual-login and exit, others get
	 * forget-password, log-out and exit.
	 */
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if(AppBase.isVirtualLogin()){
			menu.clear();
			menu.add(0, menuItemVirtualLogout, 0, "退出虚拟登录");
			menu.add(0, menuItemVirtualExit, 0, "退出程序");
		}else{
			menu.clear();
			menu.add(0, menuItemClearPassword, 0, "取消记住密码");
			menu.add(0, menuItemLogout, 0, "注销");
			menu.add(0, menuItemExit, 0, "退出");
		}
		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * Both exit items shut down AppBase's pool and then kill the process without calling logout.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if(AppBase.isVirtualLogin()){
			switch (item.getItemId()) {
			case menuItemVirtualLogout:
				virtualLogout();
				break;
			case menuItemVirtualExit:
				AppBase.shutdownPool();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		}else{
			switch (item.getItemId()) {
			case menuItemClearPassword:
				// Clears every entry in the "loginuser" preferences; the current session stays
				// logged in.
				SharedPrefferencesHelper sph = new SharedPrefferencesHelper(this,
						"loginuser");
				sph.clear();
				Toast.makeText(this, "成功清除记录！", Toast.LENGTH_LONG).show();
				break;
			case menuItemLogout:
				logout();
				break;
			case menuItemExit:
				AppBase.shutdownPool();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a session, for example after the process was restarted, the tabs can't be built:
		// back to the login screen before the fragments that read the operator are created.
		if (AppBase.operator == null || AppBase.currentShop == null) {
			logout();
			return;
		}
		this.setContentView(R.layout.loginhome);
		// Only set once the session check has passed, so an instance that logs out right away
		// never becomes mainActivity.
		mainActivity = this;
		System.out.println("现在的位置是：" + "LoginHomeActity onCreate方法");
		// If init fails anyway, the half-built screen is left for the login screen.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			logout();
		}

	}

	/**
	 * Runs after setContentView because it looks up views and fragments of R.layout.loginhome; any
	 * exception goes back to onCreate, which logs out.
	 */
	private void init() throws Exception {
		System.out.println("现在是" + "LoginXXXX。init方法");
		Operator operator = AppBase.operator;
		CURRENTSHOP_ID = AppBase.currentShop.getId();
		VERSION = "a" + UpdateUtil.getLocalVersion(this);
		util = NetWorkUtil.getUtil();
		loading = DialogUtil.getLoadDialog(this, "请稍等", "跳转中...");
		IntentFilter filter = new IntentFilter("com.renvera.receiver");
		this.registerReceiver(timeoutReceiver, filter);
		receiverRegistered = true;
		// Starts this session's idle count at 0; being static, the count could otherwise still
		// hold a value left by an earlier instance.
		refreshCountTimeout();
		((TextView) this.findViewById(R.id.search_title_text)).setText("店铺信息");
		// In virtual-login mode the back button in the title bar leaves virtual login; otherwise
		// it is hidden but still takes up its space, since INVISIBLE keeps the layout.
		if(AppBase.isVirtualLogin()){
			((TextView)findViewById(R.id.title_info)).setText(VIRTUAL_LOGIN + AppBase.currentShop.getName());
			findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					virtualLogout();
				}
			});
		}else{
			findViewById(R.id.search_back).setVisibility(View.INVISIBLE);
		}
		
		FragmentManager manager = getSupportFragmentManager();
		tabs = (TabHost) this.findViewById(android.R.id.tabhost);
		// A TabHost found by id must have setup() called before addTab.
		tabs.setup();

		// Each indicator needs its own inflated view because a view can have only one parent; all
		// ten are inflated up front, though each role uses only some of them.
		LinearLayout tableTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout reportTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout empTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout emp_detailTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout emp_achieveTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout memberTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout memberdetailTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout membermanageTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout memberShopIntroTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		LinearLayout memberCommentTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
		// Shop, employee and member accounts each hide the fragments of the other roles and add only their own tabs.
		// Any other type gets only the "more" tab.
		if (operator.type == Operator.TYPE_SHOP) {
			// These fragments are declared in the layout, so findFragmentById finds them; hiding
			// their views keeps other roles' screens out of the tab content area.
			manager.findFragmentById(R.id.tab_employee_detail).getView().setVisibility(View.GONE);
			emp_detailTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_employee_achieve).getView().setVisibility(View.GONE);
			emp_achieveTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_memberdetail).getView().setVisibility(View.GONE);
			memberdetailTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_membermanage).getView().setVisibility(View.GONE);
			membermanageTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_membermanage_shopintrol).getView().setVisibility(View.GONE);
			memberShopIntroTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_membermanage_comment).getView().setVisibility(View.GONE);
			memberCommentTab.setVisibility(View.GONE);

			((TextView) tableTab.findViewById(R.id.tabtitle)).setText("主页");
			ImageView tableImg = (ImageView) tableTab.findViewById(R.id.tabicon);
			tableImg.setImageResource(R.drawable.icon_home);
			// The tag names the tab and setContent points at the fragment container that tab
			// shows.
			tabs.addTab(tabs.newTabSpec("tab_home").setIndicator(tableTab).setContent(R.id.tab_home));

			TextView reportText = (TextView) reportTab.findViewById(R.id.tabtitle);
			reportText.setText("报表");
			ImageView reportImg = (ImageView) reportTab.findViewById(R.id.tabicon);
			reportImg.setImageResource(R.drawable.icon_report);
			tabs.addTab(tabs.newTabSpec("tab_report").setIndicator(reportTab).setContent(R.id.tab_report));

			TextView empText = (TextView) empTab.findViewById(R.id.tabtitle);
			empText.setText("员工");
			ImageView empImg = (ImageView) empTab.findViewById(R.id.tabicon);
			empImg.setImageResource(R.drawable.icon_employee);
			tabs.addTab(tabs.newTabSpec("tab_emp").setIndicator(empTab).setContent(R.id.tab_employee));

			TextView memberText = (TextView) memberTab.findViewById(R.id.tabtitle);
			memberText.setText("会员");
			ImageView memberImg = (ImageView) memberTab.findViewById(R.id.tabicon);
			memberImg.setImageResource(R.drawable.icon_member);
			tabs.addTab(tabs.newTabSpec("tab_member").setIndicator(memberTab).setContent(R.id.tab_member));

		} else if (operator.type == Operator.TYPE_EMPLOYEE) {
			manager.findFragmentById(R.id.tab_report).getView().setVisibility(View.GONE);
			reportTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_employee).getView().setVisibility(View.GONE);
			empTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_member).getView().setVisibility(View.GONE);
			memberTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_memberdetail).getView().setVisibility(View.GONE);
			memberdetailTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_membermanage).getView().setVisibility(View.GONE);
			membermanageTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_membermanage_shopintrol).getView().setVisibility(View.GONE);
			memberShopIntroTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_membermanage_comment).getView().setVisibility(View.GONE);
			memberCommentTab.setVisibility(View.GONE);

			((TextView) tableTab.findViewById(R.id.tabtitle)).setText("主页");
			ImageView tableImg = (ImageView) tableTab.findViewById(R.id.tabicon);
			tableImg.setImageResource(R.drawable.icon_home);
			tabs.addTab(tabs.newTabSpec("tab_home").setIndicator(tableTab).setContent(R.id.tab_home));

			TextView emp_detailText = (TextView) emp_detailTab.findViewById(R.id.tabtitle);
			emp_detailText.setText("信息");
			ImageView emp_detailImg = (ImageView) emp_detailTab.findViewById(R.id.tabicon);
			emp_detailImg.setImageResource(R.drawable.icon_detail);
			tabs.addTab(tabs.newTabSpec("tab_empdetail").setIndicator(emp_detailTab).setContent(R.id.tab_employee_detail));

			TextView emp_achieveText = (TextView) emp_achieveTab.findViewById(R.id.tabtitle);
			emp_achieveText.setText("业绩");
			ImageView emp_achieveImg = (ImageView) emp_achieveTab.findViewById(R.id.tabicon);
			emp_achieveImg.setImageResource(R.drawable.icon_empachieve);
			tabs.addTab(tabs.newTabSpec("tab_empachieve").setIndicator(emp_achieveTab).setContent(R.id.tab_employee_achieve));

		} else if (operator.type == Operator.TYPE_MEMBER) {
			manager.findFragmentById(R.id.tab_home).getView().setVisibility(View.GONE);
			tableTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_report).getView().setVisibility(View.GONE);
			reportTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_employee).getView().setVisibility(View.GONE);
			empTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_member).getView().setVisibility(View.GONE);
			memberTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_employee_detail).getView().setVisibility(View.GONE);
			emp_detailTab.setVisibility(View.GONE);
			manager.findFragmentById(R.id.tab_employee_achieve).getView().setVisibility(View.GONE);
			emp_achieveTab.setVisibility(View.GONE);

			TextView memberdetailText = (TextView) memberdetailTab.findViewById(R.id.tabtitle);
			memberdetailText.setText("信息");
			ImageView memberdetailImg = (ImageView) memberdetailTab.findViewById(R.id.tabicon);
			memberdetailImg.setImageResource(R.drawable.icon_detail);
			tabs.addTab(tabs.newTabSpec("tab_memberdetail").setIndicator(memberdetailTab).setContent(R.id.tab_memberdetail));

			TextView membermanageText = (TextView) membermanageTab.findViewById(R.id.tabtitle);
			membermanageText.setText("查询");
			ImageView membermanageImg = (ImageView) membermanageTab.findViewById(R.id.tabicon);
			membermanageImg.setImageResource(R.drawable.icon_search);
			tabs.addTab(tabs.newTabSpec("tab_membermanage").setIndicator(membermanageTab).setContent(R.id.tab_membermanage));

			TextView memberShopIntroText = (TextView) memberShopIntroTab.findViewById(R.id.tabtitle);
			memberShopIntroText.setText("店铺活动");
			ImageView memberShopIntroImg = (ImageView) memberShopIntroTab.findViewById(R.id.tabicon);
			memberShopIntroImg.setImageResource(R.drawable.icon_activity);
			tabs.addTab(tabs.newTabSpec("tab_membershopintro").setIndicator(memberShopIntroTab).setContent(R.id.tab_membermanage_shopintrol));

			TextView memberCommentText = (TextView) memberCommentTab.findViewById(R.id.tabtitle);
			memberCommentText.setText("评论");
			ImageView memberCommentImg = (ImageView) memberCommentTab.findViewById(R.id.tabicon);
			memberCommentImg.setImageResource(R.drawable.icon_comments);
			tabs.addTab(tabs.newTabSpec("tab_membercomment").setIndicator(memberCommentTab).setContent(R.id.tab_membermanage_comment));
		}

		// Added for every operator type, after the role tabs, so it is always last.
		LinearLayout moreTab = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.minitab, null);
		TextView moreText = (TextView) moreTab.findViewById(R.id.tabtitle);
		moreText.setText("更多");
		ImageView moreImg = (ImageView) moreTab.findViewById(R.id.tabicon);
		moreImg.setImageResource(R.drawable.icon_more);
		tabs.addTab(tabs.newTabSpec("tab_more").setIndicator(moreTab).setContent(R.id.tab_more));

		// The timer starts only when the tabs are built; submit runs the Thread's run() on a pool
		// worker as a plain Runnable, and the Future is kept so endThread can cancel it.
		timeTask = AppBase.threadPool.submit(timeThread);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏键盘的操作
		ActivityUtils.hideInput(tabs.getTabContentView());
		return super.onTouchEvent(event);
	}

	/**
	 * super.onBackPressed is never called, so back never just closes the screen: virtual sessions
	 * get the leave-virtual-login dialog, others a confirm dialog whose positive button logs out.
	 */
	@Override
	public void onBackPressed() {
		if(AppBase.isVirtualLogin()){
			virtualLogout();
		}else{
			DialogUtil.getAlertDialog(this, "提示：", "返回登录界面？", null,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					logout();
				}
			}, null, null).show();
		}
	}

	/**
	 * Starts the login screen, then clears the cookie store, the branch shop list and the operator
	 * before finishing; with operator null, any new instance fails onCreate's session check until
	 * a new login sets it again.
	 */
	public void logout() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(this, HomeActivity.class);
		startActivity(loginIntent);
		NetWorkUtil.getUtil().getCookieStore().clear();
		AppBase.branchShops.clear();
		AppBase.operator = null;
		this.finish();
	}
	
	/**
	 * Asks for confirmation; on confirm it shows the loading dialog and posts the main shop's id
	 * and the token to changeShopInSession.
	 */
	private void virtualLogout() {
		DialogUtil.getAlertDialog(this, "提示：", "退出虚拟登录？", null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (loading != null) {
							loading.show();
						}
						TaskParams params = new TaskParams();
						params.setCharset("UTF-8");
						params.setUrl(LinkData.BASE_URL + "shopPhone/changeShopInSession.cloud");
						params.putParams("branchShopId",AppBase.mainShop.getId());
						params.putParams("token", LinkData.TOKEN_VALUE);
						vLogout(params);
					}
				}, null, null).show();
	}

	/**
	 * The Handler is created on the calling thread, the UI thread here since this runs from a
	 * dialog click, so handleMessage runs there while the request runs on a pool worker.
	 */
	private void vLogout(final TaskParams params) {
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On success the activity starts again so init rebuilds the tabs for the main shop.
				if (msg.what == SUCCESS) {
					// currentShop is switched before the restart so the new instance's init reads
					// the main shop; finishing lets this instance's onDestroy stop its timer and
					// receiver.
					AppBase.currentShop = AppBase.mainShop;
					Intent intent = new Intent();
					intent.setClass(mainActivity, LoginHomeActivity.class);
					mainActivity.startActivity(intent);
					mainActivity.finish();
				} else {
					// obj is null when the server sent no "msg" or the request threw, and then the
					// generic network-failure text is shown.
					DialogUtil.getAlertDialog(mainActivity, "错误！", msg.obj != null ? msg.obj.toString() : "网络请求失败", null, null, "确认", null).show();
				}
				// The loading dialog is cancelled on both outcomes.
				if (loading != null) {
					loading.cancel();
				}
			}
		};
		AppBase.threadPool.execute(new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					JSONObject jo = new JSONObject(util.getDataFromServer(params.getUrl(),params.getCharset(), params.getParams()));
					// Only a "success" key set to false means failure; e.g.
					// {"success":false,"msg":"x"} gives FAILED with "x", while {} gives SUCCESS. A
					// body that is not valid JSON throws and ends up as FAILED with no text.
					if (jo.has("success") && !jo.getBoolean("success")) {
						msg.what = FAILED;
						msg.obj = jo.optString("msg", null);
					} else {
						msg.what = SUCCESS;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Also runs for instances that logged out inside onCreate, which is why the receiver and timer
	 * steps check whether they were ever set up; TableData.duties is cleared every time.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregReceiver();
		TableData.duties.clear();
		this.endThread();
	}
	
	//结束线程
	private void endThread(){
		// Cancelling interrupts the worker's sleep, so the loop ends at its next check.
		this.breakThread = true;
		// Null when init failed or returned before submitting the timer.
		if(timeTask != null){
			timeTask.cancel(true);
		}
	}
	
	/**
	 * Static so it can be called without an instance; each reset pushes the next timeout broadcast
	 * back by ten idle minutes.
	 */
	public static void refreshCountTimeout(){
		timeCount.set(0);
	}

}
