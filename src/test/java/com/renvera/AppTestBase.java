package com.renvera;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvera.data.TableData;
import com.renvera.stub.ShopServer;
import com.renvera.utils.NetWorkUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app against the stub shop server: the JVM's proxy settings point the hosts the code
 * names at it. Requests run on AppBase.threadPool; their answers are posted to the paused main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String DATA = "stubs/data.json";
	protected static ShopServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = ShopServer.start(0);
		}
		server.load(DATA);
		server.pointHostsHere();
		if (AppBase.threadPool.isShutdown()) {
			AppBase.threadPool = Executors.newCachedThreadPool();
		}
		AppBase.branchShops.clear();
		TableData.duties.clear();
		NetWorkUtil.getUtil().getCookieStore().clear();
	}

	/** Gives the stub server its data file with one change made to the records. */
	protected static void loadChanged(Consumer<JsonObject> change) throws IOException {
		JsonObject data = JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(data);
		File f = File.createTempFile("data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		server.load(f.getPath());
	}

	/** Runs the main looper until cond holds. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the app to start an activity of that class and returns its intent. */
	protected static Intent waitForStarted(final Class<? extends Activity> cls) {
		final Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static HomeActivity startHome() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Fills the log-in tab and presses the button. */
	protected static void submitLogin(HomeActivity home, String user, String password) {
		((EditText) home.findViewById(R.id.usernametext)).setText(user);
		((EditText) home.findViewById(R.id.pswtext)).setText(password);
		home.findViewById(R.id.loginbtn).performClick();
	}

	/** Logs in from HomeActivity and opens the LoginHomeActivity it starts, as the host would. */
	protected static LoginHomeActivity login(String user, String password) {
		HomeActivity home = startHome();
		submitLogin(home, user, password);
		return open(LoginHomeActivity.class, waitForStarted(LoginHomeActivity.class));
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for a new alert dialog, not a loading one, and returns its message. */
	protected static String waitForAlert(final AlertDialog before) {
		waitFor("an alert", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return alertMessage();
	}

	protected static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses a button of the latest alert dialog. */
	protected static void pressAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static TabHost tabs(Activity a) {
		return (TabHost) a.findViewById(android.R.id.tabhost);
	}

	/** Shows the tab and returns its content view. */
	protected static View tab(Activity a, String tag) {
		TabHost t = tabs(a);
		t.setCurrentTabByTag(tag);
		assertTrue("tab " + tag, tag.equals(t.getCurrentTabTag()));
		return t.getCurrentView();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void setText(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	protected static void click(View root, int id) {
		assertTrue("click " + id, root.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every TextView under root, in tree order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
