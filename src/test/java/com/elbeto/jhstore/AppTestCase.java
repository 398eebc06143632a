package com.elbeto.jhstore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.server.Store;
import com.elbeto.jhstore.server.StoreServer;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against stubs/server, started fresh (from its seed data) on the
 * port of host_url for each test. Tasks run on real threads; the helpers idle the main looper
 * until what a test waits for has come. The helpers below are shared by the job tests.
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

	/** Puts the location stand-in back at its default place (长达佳苑) after a test moved it. */
	@After
	public void resetLocation() {
		System.clearProperty("stub.location.longitude");
		System.clearProperty("stub.location.latitude");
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

	// ------------------------------------------------------------------ screens and views

	protected static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Condition textIs(final Activity activity, final int id, final String text) {
		return new Condition() {
			public boolean holds() {
				return text.equals(textOf(activity, id));
			}
		};
	}

	/** Waits until the screen shows the text. */
	protected static boolean shows(final Activity activity, final String text) {
		return idleUntil(new Condition() {
			public boolean holds() {
				return texts(screen(activity)).contains(text);
			}
		});
	}

	/** The view once the screen shows it (a fragment's view comes after its transaction). */
	protected static View shown(final Activity activity, final int id) {
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return activity.findViewById(id) != null;
			}
		}));
		return activity.findViewById(id);
	}

	/** Clicks the first visible text view under the view that shows exactly the text. */
	protected static void clickText(View view, String text) {
		View found = findText(view, text);
		assertNotNull("no " + text, found);
		found.performClick();
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ lists

	protected static ListView listView(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof PullToRefreshListView
				? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** What a pull down to refresh ends in: the list's refresh listener. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshListView list) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) field.get(list)).onRefresh(list);
	}

	/** The texts of every row of the list's adapter (headers and footers included). */
	protected static String rows(Activity activity, int id) {
		ListView list = listView(activity, id);
		Adapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) != Adapter.IGNORE_ITEM_VIEW_TYPE) {
				out.append(texts(adapter.getView(i, null, list))).append('\n');
			}
		}
		return out.toString();
	}

	/** Waits until a row of the list shows the text. */
	protected static boolean rowsShow(final Activity activity, final int id, final String text) {
		return idleUntil(new Condition() {
			public boolean holds() {
				return rows(activity, id).contains(text);
			}
		});
	}

	/** A data row of the list (after its headers), as its adapter makes it. */
	protected static View row(Activity activity, int id, int position) {
		ListView list = listView(activity, id);
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** Taps the first data row of the list and returns the screen it starts. */
	protected static Intent clickFirstRow(Activity activity, int id) {
		ListView list = listView(activity, id);
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent next = nextStarted(activity);
		assertNotNull(next);
		return next;
	}

	/** Holds once the list has data rows. */
	protected static Condition filled(final Activity activity, final int id) {
		return new Condition() {
			public boolean holds() {
				ListView list = listView(activity, id);
				Adapter adapter = list.getAdapter();
				return adapter != null
						&& adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		};
	}

	/** Holds once the list (or grid) has exactly n data rows. */
	protected static Condition count(final AdapterView<?> view, final int n) {
		return new Condition() {
			public boolean holds() {
				return view.getAdapter() != null && items(view.getAdapter()).getCount() == n;
			}
		};
	}

	/** The adapter of the data rows, without a list's headers and footers. */
	protected static Adapter items(Adapter adapter) {
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	// ------------------------------------------------------------------ dialogs and popups

	/** The dialog that shows, waiting for it. */
	protected static AlertDialog dialog() {
		idleUntil(new Condition() {
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/** Presses the positive button of the dialog that shows. */
	protected static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Types the text into the dialog's edit box and presses its positive button. */
	protected static void typeInDialog(String text) {
		AlertDialog dialog = dialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The popup window that shows (waiting for it). */
	protected static PopupWindow popup() {
		final PopupWindow[] popup = new PopupWindow[1];
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup[0] != null && popup[0].isShowing();
			}
		}));
		return popup[0];
	}

	/** Puts the WeChat client on the device, as the WeChat stand-in looks for it. */
	protected static void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	// ------------------------------------------------------------------ the app's screens

	/** MainActivity as HomePageFragment's channel tiles open it. */
	protected static MainActivity openMain(int type, String channel) {
		final MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainActivity.class).putExtra("type", type).putExtra("channel", channel));
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return main.homeBtn != null;
			}
		}));
		return main;
	}

	/** The personal screen as the home screen's personal tab opens it, once its fragment shows. */
	protected static MainActivity personalScreen() {
		MainActivity main = openMain(MainActivity.TYPE_PERSONAL, "jhsc");
		shown(main, R.id.fragment_personal_header);
		return main;
	}

	// ------------------------------------------------------------------ the server's rows

	/** Binds the seeded prepaid card 880000000001 (password 123456, 180.00) to user 1. */
	protected void bindCard() {
		server.store().find("vipcards", "card_no", "880000000001").addProperty("user_id", "1");
		server.store().find("users", "id", "1").addProperty("cardOn", "880000000001");
	}

	/** An address of user 1 as the address screen saves it (杭州市西湖区, store 10); its id. */
	protected String address(String name, String villageId) {
		JsonObject row = new JsonObject();
		row.addProperty("user_id", "1");
		row.addProperty("accept_name", name);
		row.addProperty("mobile", "13812345678");
		row.addProperty("telphone", "");
		row.addProperty("zip", "310030");
		row.addProperty("province", "330000");
		row.addProperty("city", "330100");
		row.addProperty("area", "330106");
		row.addProperty("address", "长达路 10 号");
		row.addProperty("shop_id", "10");
		row.addProperty("villageId", villageId);
		row.addProperty("default", server.store().table("addresses").size() == 0 ? 1 : 0);
		return Store.text(server.store().insert("addresses", row), "id");
	}

	/** A line of user 1's cart, as the cart keeps it; its id. */
	protected String cartLine(String goodsId, String spec, int num) {
		JsonObject product = server.store().find("products", "id", goodsId);
		JsonObject line = new JsonObject();
		line.addProperty("user_id", "1");
		line.addProperty("goods_id", goodsId);
		line.addProperty("shop_id", Store.text(product, "shop_id"));
		line.addProperty("channel", Store.text(product, "channel"));
		line.addProperty("spec_value", spec);
		line.addProperty("goods_num", num);
		line.addProperty("create_time", "2026-01-01 10:00:00");
		line.addProperty("modify_time", "2026-01-01 10:00:00");
		return Store.text(server.store().insert("cart", line), "id");
	}

	protected interface Condition {
		boolean holds();
	}
}
