package com.elbeto.jhstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against stubs/server, started fresh (from its seed data) on the
 * port of host_url for each test. Tasks run on real threads; the helpers idle the main looper
 * until what a test waits for has come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StoreServer server;

	@Before
	public void startServer() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.host_url);
		server = StoreServer.start(Uri.parse(host).getPort());
		MyApplication.appCache.setFirstStartApp(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	protected static boolean idleUntil(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Idles until a toast with the text shows; false after 10 s. */
	protected static boolean toastShown(final String text) {
		return idleUntil(new Condition() {
			public boolean holds() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The next activity that the screen starts, waiting for it; null if none starts. */
	protected static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		idleUntil(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the screen as the host would, with the intent that the app made. */
	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Logs the seeded user in through the app's own UserApi, as LoginActivity's task does. */
	protected static void login(String username, String password) throws Exception {
		MyApplication.user = new UserApi(RuntimeEnvironment.getApplication()).login(username, password);
		MyApplication.user.password = password;
	}

	/** Every text that a view tree shows, one after another. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	protected interface Condition {
		boolean holds();
	}
}
