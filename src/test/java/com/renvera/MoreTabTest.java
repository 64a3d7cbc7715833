/*
 * Covers the more tab and the menus of the logged-in home: branch-shop virtual login and leaving
 * it, refused shop switches, bank details, about and model-customer pages, update checks, log-out
 * and exit, and the idle timeout. virtualLogin is the shared way into a branch shop: it logs in as
 * the head shop, checks the branch list, confirms the first branch and returns the new activity
 * that replaces the old one. The normal menu uses ids Menu.FIRST to FIRST+2 and the virtual-login
 * menu FIRST+3 and FIRST+4, hence the offsets in the menu clicks. storageTotal shows which shop's
 * data the reports read by counting storage rows.
 */
package com.renvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.renvera.data.BankData;
import com.renvera.data.LinkData;
import com.renvera.utils.NetWorkUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MoreTabTest extends AppTestBase {

	/**
	 * Builds a fresh menu and lets the activity fill it through onCreatePanelMenu, returning the
	 * titles in order, so the menu for the current login mode is read without opening it.
	 */
	private static List<String> menuTitles(LoginHomeActivity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			out.add(menu.getItem(i).getTitle().toString());
		}
		return out;
	}

	/**
	 * The more tab swaps its pages in a ViewFlipper; tests read the page it currently displays.
	 */
	private static View shown(View more) {
		ViewFlipper f = (ViewFlipper) more.findViewById(R.id.moretab_flipper);
		return f.getCurrentView();
	}

	/** Storage rows of the current shop, as the report tab counts them. */
	private static String storageTotal(LoginHomeActivity a) {
		View report = tab(a, "tab_report");
		click(report, R.id.storage_btn);
		View page = report.findViewById(R.id.storage_report);
		click(page, R.id.textSearchBtn);
		// Searches with the text field as it is and waits until the total is all digits, which
		// rejects the empty total shown before the answer arrives.
		waitFor("storage total", () -> text(page, R.id.pager_total).matches("\\d+"));
		return text(page, R.id.pager_total);
	}

	private LoginHomeActivity virtualLogin() {
		LoginHomeActivity a = login("shop", "123456");
		View more = tab(a, "tab_more");
		click(more, R.id.item_branchshops);
		List<String> list = texts(shown(more));
		assertTrue(list.toString(), list.contains("分店列表"));
		for (String s : new String[] { "丽人坊美容会所(静安店)", "SH0002", "上海静安", "300",
				"丽人坊美容会所(浦东店)", "SH0003", "上海浦东", "150" }) {
			assertTrue(s + " in " + list, list.contains(s));
		}
		// findViewById returns the first row's button, so this confirms the first listed branch,
		// whose name the confirmation then carries.
		click(shown(more), R.id.branch_loginBtn);
		assertEquals("确定虚拟登录到 丽人坊美容会所(静安店) ?", alertMessage());
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		// The virtual login starts a new home activity and finishes the head shop's one.
		LoginHomeActivity v = open(LoginHomeActivity.class, waitForStarted(LoginHomeActivity.class));
		assertTrue(a.isFinishing());
		return v;
	}

	@Test
	public void branchShopVirtualLoginAndBack() throws Exception {
		LoginHomeActivity v = virtualLogin();
		View home = tab(v, "tab_home");
		assertEquals("[虚拟登录] 丽人坊美容会所(静安店)", text(home, R.id.title_info));
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_back).getVisibility());
		assertEquals(View.GONE, tab(v, "tab_more").findViewById(R.id.item_branchshops).getVisibility());
		assertEquals(Arrays.asList("退出虚拟登录", "退出程序"), menuTitles(v));
		// Three storage rows belong to the branch, against 17 for the head shop checked after
		// returning, so the reports follow the shop logged into.
		assertEquals("3", storageTotal(v));
		// back and the title's back button ask the same question
		v.onBackPressed();
		assertEquals("退出虚拟登录？", alertMessage());
		// Dismissing the question keeps the virtual login; both back paths are checked this way
		// before really leaving.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(home, R.id.search_back);
		assertEquals("退出虚拟登录？", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// FIRST+3 is the virtual menu's leave-virtual-login item; confirming it starts a new home
		// for the head shop.
		shadowOf(v).clickMenuItem(Menu.FIRST + 3);
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		LoginHomeActivity h = open(LoginHomeActivity.class, waitForStarted(LoginHomeActivity.class));
		assertTrue(v.isFinishing());
		// Back at the head shop the title banner is empty and the title's back button hidden
		// again.
		assertEquals("", text(tab(h, "tab_home"), R.id.title_info));
		assertEquals(View.INVISIBLE, tab(h, "tab_home").findViewById(R.id.search_back).getVisibility());
		assertEquals(Arrays.asList("取消记住密码", "注销", "退出"), menuTitles(h));
		assertEquals("17", storageTotal(h));
	}

	@Test
	public void refusedShopSwitchesChangeNothing() {
		LoginHomeActivity a = login("shop", "123456");
		View more = tab(a, "tab_more");
		click(more, R.id.item_branchshops);
		server.load(DATA); // the server forgets the session
		click(shown(more), R.id.branch_loginBtn);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("未登录或登录已失效，请重新登录", waitForAlert(before));
		// The refused switch leaves the head shop's activity open and virtual login off.
		assertFalse(a.isFinishing());
		assertFalse(AppBase.isVirtualLogin());

		LoginHomeActivity v = virtualLogin();
		// The same refusal on the way back keeps the branch as current shop and starts no
		// activity.
		server.load(DATA);
		shadowOf(v).clickMenuItem(Menu.FIRST + 3);
		before = ShadowAlertDialog.getLatestAlertDialog();
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("未登录或登录已失效，请重新登录", waitForAlert(before));
		assertFalse(v.isFinishing());
		assertEquals("丽人坊美容会所(静安店)", AppBase.currentShop.getName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withoutASessionTheHomeGoesBackToLogIn() {
		AppBase.operator = null; // as after the process was restarted
		AppBase.currentShop = null;
		// Only create runs; the activity has to notice the missing operator there, finish and send
		// the user to the log-in screen.
		ActivityController<LoginHomeActivity> c = Robolectric.buildActivity(LoginHomeActivity.class).create();
		assertTrue(c.get().isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// Destroying the controller ends the activity this test created.
		c.destroy();
	}

	@Test
	public void bankInfoAboutAndModelCustomers() {
		LoginHomeActivity a = login("shop", "123456");
		View more = tab(a, "tab_more");
		click(more, R.id.item_bankinfo);
		List<String> bank = texts(shown(more));
		BankData data = new BankData();
		assertTrue(bank.contains("银行汇款信息"));
		assertTrue(bank.contains(data.ACCOUNT_NAME));
		for (int i = 0; i < data.BANK_NAME.length; i++) {
			assertTrue(bank.contains(data.BANK_NAME[i]));
			assertTrue(bank.contains(data.ACCOUNT_ID[i][0]));
			assertTrue(bank.contains(data.ACCOUNT_ADDRESS[i][0]));
		}
		click(shown(more), R.id.search_back);
		// The sub-page's back button returns the flipper to its first child, the list of entries.
		assertEquals(0, ((ViewFlipper) more.findViewById(R.id.moretab_flipper)).getDisplayedChild());

		click(more, R.id.item_aboutus);
		AboutUsActivity about = open(AboutUsActivity.class, waitForStarted(AboutUsActivity.class));
		assertEquals("版本：1.0", text(about.getWindow().getDecorView(), R.id.about_version));
		// The confirm button closes the about page.
		click(about.getWindow().getDecorView(), R.id.comfirm);
		assertTrue(about.isFinishing());

		click(more, R.id.item_modelcustomer);
		View page = shown(more);
		assertEquals("模范客户", text(page, R.id.search_title_text));
		WebView web = (WebView) page.findViewById(R.id.moduleCustomer);
		assertEquals("http://customers.example/khmd.jsp", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void checkUpdateSaysUpToDateOrOffersNewer() throws Exception {
		LoginHomeActivity a = login("shop", "123456");
		View more = tab(a, "tab_more");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The check first shows a progress dialog, which must be gone once the answer arrives.
		more.findViewById(R.id.item_checkupdate).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("正在检测新版本", shadowOf((ProgressDialog) loading).getMessage().toString());
		assertEquals("已是最新版本", waitForAlert(before));
		assertFalse(loading.isShowing());

		File newer = File.createTempFile("data", ".json");
		newer.deleteOnExit();
		String json = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
		// replaceFirst changes only the first version field, so the server reports 1.1.
		Files.write(newer.toPath(), json.replaceFirst("\"version\": \"1.0\"", "\"version\": \"1.1\"")
				.getBytes(StandardCharsets.UTF_8));
		server.load(newer.getPath());
		before = ShadowAlertDialog.getLatestAlertDialog();
		more.findViewById(R.id.item_checkupdate).performClick();
		loading = ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.1 已发布，是否下载？", waitForAlert(before));
		assertFalse(loading.isShowing());
	}

	@Test
	public void menusForgetPasswordLogOutAndBack() {
		LoginHomeActivity a = login("shop", "123456");
		assertEquals(Arrays.asList("取消记住密码", "注销", "退出"), menuTitles(a));
		SharedPreferences sp = a.getSharedPreferences("loginuser", Context.MODE_PRIVATE);
		assertEquals("shop", sp.getString("username", ""));
		// FIRST clears the saved user name from the loginuser preferences and confirms with a
		// toast.
		shadowOf(a).clickMenuItem(Menu.FIRST);
		assertEquals("成功清除记录！", ShadowToast.getTextOfLatestToast());
		assertFalse(sp.contains("username"));

		assertFalse(NetWorkUtil.getUtil().getCookieStore().isEmpty());
		// FIRST+1 logs out: the log-in screen comes back with empty fields, the operator is
		// cleared, the branch list emptied and the cookies dropped.
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		HomeActivity home = open(HomeActivity.class, waitForStarted(HomeActivity.class));
		assertEquals("", text(home.getWindow().getDecorView(), R.id.usernametext));
		assertTrue(a.isFinishing());
		assertNull(AppBase.operator);
		assertTrue(AppBase.branchShops.isEmpty());
		assertTrue(NetWorkUtil.getUtil().getCookieStore().isEmpty());

		LoginHomeActivity b = login("shop", "123456");
		assertFalse(AppBase.branchShops.isEmpty());
		assertFalse(NetWorkUtil.getUtil().getCookieStore().isEmpty());
		// Back from the logged-in home, once confirmed, clears the session the same way as the
		// menu log-out.
		b.onBackPressed();
		assertEquals("返回登录界面？", alertMessage());
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		waitForStarted(HomeActivity.class);
		assertTrue(b.isFinishing());
		assertNull(AppBase.operator);
		assertTrue(AppBase.branchShops.isEmpty());
		assertTrue(NetWorkUtil.getUtil().getCookieStore().isEmpty());
	}

	@Test
	public void menuExitEndsTheApp() {
		LoginHomeActivity a = login("shop", "123456");
		// FIRST+2 is exit in the normal menu; it kills the process and shuts the thread pool.
		shadowOf(a).clickMenuItem(Menu.FIRST + 2);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(AppBase.threadPool.isShutdown());
	}

	@Test
	public void virtualMenuExitEndsTheApp() {
		LoginHomeActivity v = virtualLogin();
		// In the virtual menu exit is FIRST+4, after leave-virtual-login at FIRST+3.
		shadowOf(v).clickMenuItem(Menu.FIRST + 4);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(AppBase.threadPool.isShutdown());
	}

	@Test
	public void branchShopsOnlyForTheHeadShopsManager() {
		LoginHomeActivity a = login("emp", "123456");
		// An employee login hides the branch-shops entry.
		assertEquals(View.GONE, tab(a, "tab_more").findViewById(R.id.item_branchshops).getVisibility());
	}

	@Test
	public void idleTimeoutAsksToLogInAgainOnlyAfterAFailedRequest() throws Exception {
		LoginHomeActivity a = login("shop", "123456");
		// timeCount is a private static counter read by reflection, so setting it here changes
		// what any LoginHomeActivity sees.
		Field field = LoginHomeActivity.class.getDeclaredField("timeCount");
		field.setAccessible(true);
		AtomicInteger count = (AtomicInteger) field.get(null);
		count.set(10);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With only successful requests behind it, the timeout broadcast resets the counter to
		// zero and shows no dialog.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renvera.receiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count.get());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		try {
			// A request to a path the server does not know has to throw; this failed request is
			// what makes the next broadcast ask for a new log-in.
			NetWorkUtil.getUtil().getDataFromServer(LinkData.BASE_URL + "nowhere.cloud", "UTF-8", null);
			fail();
		} catch (Exception expected) {
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renvera.receiver"));
		assertEquals("由于您长时间无操作，请重新登录", waitForAlert(before));
		// its one button, "确认", is the dialog's negative one
		assertEquals("确认", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Pressing that button ends the session and returns to the log-in screen.
		pressAlert(AlertDialog.BUTTON_NEGATIVE);
		waitForStarted(HomeActivity.class);
		assertTrue(a.isFinishing());
		assertNull(AppBase.operator);
	}
}
