/*
 * Exercises sign-in from the home screen against the test server: each account type's landing
 * state in AppBase's static fields, refusals and their messages, the remember-password checkbox,
 * and the startup update check. Tests change server data either through loadChanged or by writing
 * an edited copy of the DATA file and loading it with server.load, so the change reaches requests
 * made after that call. Each alert assertion captures the latest AlertDialog before the action and
 * hands it to waitForAlert, because the server's answer comes later and has to be waited for.
 */
package com.renvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.renvera.data.LinkData;
import com.renvera.domain.Operator;
import com.renvera.utils.NetWorkUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

	@Test
	public void eachAccountReachesItsHome() {
		// Logging in as the shop fills the static session: operator, branch shops, company
		// contacts, base URL and a session cookie.
		LoginHomeActivity home = login("shop", "123456");
		assertEquals(Operator.TYPE_SHOP, AppBase.operator.type);
		assertEquals("丽人坊美容会所(总店)", AppBase.operator.shop.getName());
		assertTrue(AppBase.isManager());
		assertEquals(2, AppBase.branchShops.size());
		assertEquals("400-800-1234", AppBase.yhMsg.getYunhaoPhone1());
		assertTrue(texts(tab(home, "tab_home")).contains("021-51110001"));
		// The base URL points at the mock server and ends in a slash, so relative request paths
		// can be appended to it.
		assertEquals(server.getBaseUrl() + "/", LinkData.BASE_URL);
		assertFalse(NetWorkUtil.getUtil().getCookieStore().isEmpty());

		// Each later login replaces the operator; since the three logins share one test, each
		// group of assertions sees only the latest account.
		login("emp", "123456");
		assertEquals(Operator.TYPE_EMPLOYEE, AppBase.operator.type);
		assertEquals("周婷", AppBase.operator.emp.getName());

		login("member", "123456");
		assertEquals(Operator.TYPE_MEMBER, AppBase.operator.type);
		assertEquals("王丽", AppBase.operator.member.name);
		// A member login also sets the current shop, id s1 in the test data.
		assertEquals("s1", AppBase.currentShop.getId());
	}

	@Test
	public void refusedLoginsSayWhy() throws Exception {
		HomeActivity home = startHome();
		// An empty password is refused on the device without a request, so alertMessage can read
		// it at once.
		submitLogin(home, "shop", "");
		assertEquals("用户名/密码不能为空！", alertMessage());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		submitLogin(home, "shop", "654321");
		assertEquals("用户名或密码错误", waitForAlert(before));
		before = ShadowAlertDialog.getLatestAlertDialog();
		submitLogin(home, "partner", "123456");
		assertEquals("您是合作者帐号,该版本暂不支持合作者登录", waitForAlert(before));
		// an employee account whose employee record is gone
		loadChanged(d -> d.getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("employeeId", "e0"));
		before = ShadowAlertDialog.getLatestAlertDialog();
		submitLogin(home, "emp", "123456");
		assertEquals("服务器访问出错!", waitForAlert(before));
		// After the failure the login button is clickable again and no progress dialog is left
		// showing.
		assertTrue(home.findViewById(R.id.loginbtn).isClickable());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		Intent started;
		// Drains every intent started so far; none may be the logged-in home, since each of these
		// logins failed.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertFalse(LoginHomeActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void rememberFillsTheFieldsNextTime() {
		HomeActivity home = startHome();
		// Without the checkbox only the user name is kept for the next start; the password field
		// comes back empty.
		submitLogin(home, "shop", "123456");
		waitForStarted(LoginHomeActivity.class);
		home = startHome();
		assertEquals("shop", text(home.getWindow().getDecorView(), R.id.usernametext));
		assertEquals("", text(home.getWindow().getDecorView(), R.id.pswtext));

		((CheckBox) home.findViewById(R.id.remember)).setChecked(true);
		// With remember checked the password is kept as well and the box comes back checked.
		submitLogin(home, "shop", "123456");
		waitForStarted(LoginHomeActivity.class);
		home = startHome();
		assertEquals("shop", text(home.getWindow().getDecorView(), R.id.usernametext));
		assertEquals("123456", text(home.getWindow().getDecorView(), R.id.pswtext));
		assertTrue(((CheckBox) home.findViewById(R.id.remember)).isChecked());

		((CheckBox) home.findViewById(R.id.remember)).setChecked(false);
		// Unchecking the box and logging in again forgets the stored password.
		submitLogin(home, "shop", "123456");
		waitForStarted(LoginHomeActivity.class);
		home = startHome();
		assertEquals("", text(home.getWindow().getDecorView(), R.id.pswtext));
		assertFalse(((CheckBox) home.findViewById(R.id.remember)).isChecked());
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() throws Exception {
		startHome();
		// Fifty rounds of idling plus a 20 ms sleep give the background update check about a
		// second to answer; with the server's version equal to the app's 1.0 no dialog may appear.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		String data = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
		File newer = File.createTempFile("data", ".json");
		newer.deleteOnExit();
		// Only the opening version field is rewritten, so the server now reports 1.1 while the app
		// stays at 1.0.
		Files.write(newer.toPath(), data.replace("{\"version\": \"1.0\",", "{\"version\": \"1.1\",")
				.getBytes(StandardCharsets.UTF_8));
		server.load(newer.getPath());
		HomeActivity home = startHome();
		assertTrue(waitForAlert(null).contains("1.1"));
		// Accepting the offer opens the download address through a view intent.
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://qht.vendor.example/download/renvera-1.0.apk", download.getDataString());
	}
}
