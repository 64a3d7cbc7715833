/*
 * A stand-in for the device, for tries (not part of the app): runs the app under Robolectric on
 * this machine against the stand-in shop server. See README.md, "Start the app".
 */
package com.renvera.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the device: runs the app under Robolectric on this machine, against the stand-in
 * shop server (ShopServer), and prints what each screen shows. It starts the manifest's launcher
 * activity, lets the fade end and follows it to the log-in screen; given -Duser and -Dpassword it
 * logs in and shows the home the account reaches. Not a test: surefire runs it only when named,
 * see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		ShopServer server = ShopServer.start(0);
		server.pointHostsHere();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity splash = start(launch);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			Activity home = start(next(splash, "com.renvera.HomeActivity"));
			String user = System.getProperty("user");
			if (user != null && !user.isEmpty()) {
				((EditText) home.findViewById(home.getResources().getIdentifier("usernametext", "id", home.getPackageName()))).setText(user);
				((EditText) home.findViewById(home.getResources().getIdentifier("pswtext", "id", home.getPackageName()))).setText(System.getProperty("password", ""));
				home.findViewById(home.getResources().getIdentifier("loginbtn", "id", home.getPackageName())).performClick();
				start(next(home, "com.renvera.LoginHomeActivity"));
			}
		} finally {
			server.stop();
		}
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + cls.getSimpleName());
		print(a.getWindow().getDecorView());
		return a;
	}

	/** Waits until the app starts the named activity; shows any dialog it puts up meanwhile. */
	private static Intent next(Activity from, String className) throws InterruptedException {
		Dialog shown = ShadowDialog.getLatestDialog();
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (className.equals(i.getComponent().getClassName())) {
					return i;
				}
			}
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d != shown && d.isShowing()) {
				shown = d;
				System.out.println("== dialog");
				print(d.getWindow().getDecorView());
			}
		}
		throw new IllegalStateException(className + " did not start");
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof TabHost) {
			// Only the tab on show.
			print(((TabHost) v).getCurrentView());
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
