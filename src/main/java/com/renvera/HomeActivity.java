/*
 * Main screen: it starts an update check, records the display size into AppBase.dMetrics and
 * builds a two-tab TabHost whose indicators are inflated from minitab. There are two exit paths.
 * The options menu item kills the process at once. The back key opens a confirm dialog whose
 * positive button first shuts down AppBase's thread pool and then kills the process. Touches that
 * reach the activity hide the soft keyboard for the current tab.
 */
package com.renvera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvera.utils.ActivityUtils;
import com.renvera.utils.DialogUtil;
import com.renvera.utils.UpdateUtil;

public class HomeActivity extends FragmentActivity implements OnClickListener {

	private TabHost tabs = null;
	/**
	 * Menu.FIRST is held in a final int so it can be used as a switch case label.
	 */
	private final int menuItemExit = Menu.FIRST;

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		menu.add(Menu.NONE, menuItemExit, Menu.NONE, "退出");
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// Kills the process without calling AppBase.shutdownPool, unlike the confirmed back-key
		// exit.
		case menuItemExit:
			Process.killProcess(Process.myPid());
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		init();
	}

	public void init() {
		// A failed update check is only printed, so the metrics and tabs are still set up.
		try {
			UpdateUtil.startCheckUpdate(HomeActivity.this,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Writes into the shared AppBase.dMetrics object, so code reading it sees this display's
		// size only after this call.
		getWindowManager().getDefaultDisplay().getMetrics(AppBase.dMetrics);
		System.out.println(AppBase.dMetrics.widthPixels);
		System.out.println(AppBase.dMetrics.heightPixels);
		tabs = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must come before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabs.setup();
		LinearLayout tab1 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.minitab, null);
		TextView tab1_title = (TextView)tab1.findViewById(R.id.tabtitle);
		tab1_title.setText("企汇通");
		ImageView tab1_icon = (ImageView)tab1.findViewById(R.id.tabicon);
		tab1_icon.setImageResource(R.drawable.icon_logintab);
		LinearLayout tab2 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.minitab, null);
		TextView tab2_title = (TextView)tab2.findViewById(R.id.tabtitle);
		tab2_title.setText("云浩银联");
		ImageView tab2_icon = (ImageView)tab2.findViewById(R.id.tabicon);
		tab2_icon.setImageResource(R.drawable.icon_money);
		// Each tab's content is a view already in the home layout, picked by id, and the first tab
		// added becomes the current one.
		tabs.addTab(tabs.newTabSpec("tab1").setIndicator(tab1).setContent(R.id.tab1));
		tabs.addTab(tabs.newTabSpec("tab2").setIndicator(tab2).setContent(R.id.tab2));
	}

	@Override
	public void onBackPressed() {
		// This activity is passed as the listener twice, and onClick below acts only on
		// BUTTON_POSITIVE, so any other button just closes the dialog.
		AlertDialog dialog = DialogUtil.getAlertDialog(HomeActivity.this, "提示：", "确定退出？", null, this, null, this);
		dialog.show();
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			AppBase.shutdownPool();
			Process.killProcess(Process.myPid());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Relies on init having set tabs, and hands the current tab's content view to hideInput.
		ActivityUtils.hideInput(tabs.getCurrentView());
		return super.onTouchEvent(event);
	}
}
