/*
 * Drives the launch flow under Robolectric: the welcome screen's timed hand-off to the home
 * screen, its offline branch, and the home screen's tabs, exit paths and one-time tips page. The
 * splash helper builds the welcome activity and advances the main looper's clock, so delayed work
 * has run before any assertion. offline empties the shadow connectivity manager's active network,
 * so it has to be called before splash to change what the welcome screen sees. Started intents,
 * dialogs and process kills are read back from Robolectric shadows.
 */
package com.renvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Menu;

import com.renvera.data.BankData;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class LaunchTest extends AppTestBase {

	private static WelcomeActivity splash() {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Four seconds of looper time, not wall time, so anything the welcome activity posted with
		// a delay up to that long has run before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return w;
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the offline state the welcome activity's connectivity check
		// meets in the offline tests.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void splashFadesIntoHome() {
		WelcomeActivity w = splash();
		assertTrue(w.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineSplashOpensSettingsThenHome() {
		offline();
		WelcomeActivity w = splash();
		assertEquals("网络连接异常，请检查是否打开数据/WI-FI网络", alertMessage());
		assertFalse(w.isFinishing());
		// The positive button of the offline alert leads to the system settings screen, not to the
		// home screen.
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		Intent settings = shadowOf(w).getNextStartedActivity();
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
		// settings stay on top until the user comes back from them
		assertNull(shadowOf(w).getNextStartedActivity());
		assertFalse(w.isFinishing());
		// Coming back from settings, even with a cancelled result, is enough for the welcome
		// screen to move on to home and finish.
		shadowOf(w).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void offlineSplashCloseEndsTheProcess() {
		offline();
		splash();
		pressAlert(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homeShowsLoginTabThenBankTab() {
		HomeActivity home = startHome();
		assertEquals("tab1", tabs(home).getCurrentTabTag());
		assertTrue(home.findViewById(R.id.loginbtn).isShown());
		List<String> bank = texts(tab(home, "tab2"));
		BankData data = new BankData();
		// Only the first account id and first address of each bank are checked; further entries in
		// the nested arrays are not.
		for (int i = 0; i < data.BANK_NAME.length; i++) {
			assertTrue(bank.contains(data.BANK_NAME[i]));
			assertTrue(bank.contains(data.ACCOUNT_ID[i][0]));
			assertTrue(bank.contains(data.ACCOUNT_ADDRESS[i][0]));
		}
		assertTrue(bank.toString().contains("转款后请及时联系公司财务专线"));
	}

	@Test
	public void homeMenuExitEndsTheProcess() {
		HomeActivity home = startHome();
		shadowOf(home).clickMenuItem(Menu.FIRST);
		// Idling lets work posted by the menu handler run before the kill is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homeBackConfirmEndsTheProcess() {
		HomeActivity home = startHome();
		home.onBackPressed();
		assertEquals("确定退出？", alertMessage());
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Exiting also shuts down the shared static thread pool.
		assertTrue(AppBase.threadPool.isShutdown());
	}

	@Test
	public void tipsShowOncePerVersion() {
		startHome();
		// The first home start launches the tips page through the application context.
		Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TipsActivity.class.getName(), first.getComponent().getClassName());
		// Once the tips activity has been opened, a second home start launches nothing, so the
		// page shows once for this version.
		open(TipsActivity.class, first);
		startHome();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
