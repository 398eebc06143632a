/*
 * Checks which screen the splash starts, and what home then shows, as the server data, cached
 * flags, saved login and network vary. Before launching, each test edits rows in the server store,
 * location system properties or the app caches. It then follows started intents with nextStarted
 * and launch, and waits for asynchronous results with idleUntil. The last test checks where each
 * bottom-bar tab leads, first for a guest and then after login.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elbeto.jhstore.activity.AdvertActivity;
import com.elbeto.jhstore.activity.DevelopmentActivity;
import com.elbeto.jhstore.activity.DevelopmentLLHDActivity;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.activity.HomePageActivity;
import com.elbeto.jhstore.activity.LoadingActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.SlotMachineActivity;
import com.elbeto.jhstore.activity.WelcomeActivity;
import com.elbeto.jhstore.activity.sign.SignMainActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.ShoplistByPosition;
import com.elbeto.jhstore.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start path: LoadingActivity → (WelcomeActivity | AdvertActivity) → HomePageActivity. */
public class StartTest extends AppTestCase {

	@Test
	public void startReachesHomeShowingTheMatchedShop() {
		// the device stands at 紫金港花园, a store other than the app's default one
		System.setProperty("stub.location.longitude", "120.088200");
		// LocationClient reads these properties for every report, so they must be set before the
		// splash launches.
		System.setProperty("stub.location.latitude", "30.302400");
		Intent advert = nextStarted(launch(LoadingActivity.class));
		assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
		// The splash passes the chosen banner to the advert screen as the serializable extra
		// "banner".
		assertEquals("春季焕新 全场满减", ((BannerChannel) advert.getSerializableExtra("banner")).alt);
		AdvertActivity ad = launch(AdvertActivity.class, advert);
		// Advancing the main-looper clock 3 s is what lets the advert screen move on to home by
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(ad);
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		HomePageActivity home = launch(HomePageActivity.class, next);

		// nearby shops from the located position, nearest first, 10 a page; the next page on
		// scrolling to the bottom
		final ListView list = (ListView) home.findViewById(R.id.homepage_listview);
		// The first page holds 10 rows, nearest first, and the device stands at the matched shop,
		// so that shop comes first with distance "0m".
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				Adapter rows = list.getAdapter();
				return rows != null && rows.getCount() == 10
						&& "紫金港花园".equals(((ShoplistByPosition) rows.getItem(0)).name);
			}
		}));
		assertEquals("0m", ((ShoplistByPosition) list.getAdapter().getItem(0)).distance);
		// Scrolling the outer scroll view far past its end reaches the bottom, which loads page
		// two; 16 rows means it added 6 to the first 10.
		home.findViewById(R.id.fragment_home_scrollview_admin2).scrollTo(0, 100000);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 16;
			}
		}));

		// the server matched the position to 紫金港花园: the switch dialog offers it
		PopupWindow popup = popup();
		assertTrue(texts(popup.getContentView()).contains("紫金港花园"));
		// Taking the offered shop updates three places together: the location text,
		// MyApplication.shopId and the shop id in the app cache, all to "11".
		popup.getContentView().findViewById(R.id.change_btnchange).performClick();
		assertEquals("紫金港花园", textOf(home, R.id.location_text));
		assertEquals("11", MyApplication.shopId);
		assertEquals("11", MyApplication.appCache.getShopId());

		// "indexActive" names the slot machine: its entry shows
		assertEquals(View.VISIBLE, home.findViewById(R.id.tigger_img).getVisibility());
		// the banners of "indexshow" (one dot each) and the 8-slot shop grid (a guest's: empty)
		Adapter banners = ((AdapterView<?>) home.findViewById(R.id.gallery)).getAdapter();
		assertEquals("新鲜水果 每日到店", ((BannerChannel) banners.getItem(0)).alt);
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_focus_indicator_container))
				.getChildCount());
		// The grid always has 8 slots; for a guest they are empty.
		assertEquals(8, ((AdapterView<?>) home.findViewById(R.id.brand_gridview)).getAdapter()
				.getCount());
	}

	@Test
	public void tappingTheAdvertOpensItsProductAndNotHome() {
		// Same start as the first test, but the advert image is tapped before the clock moves on.
		AdvertActivity ad = launch(AdvertActivity.class, nextStarted(launch(LoadingActivity.class)));
		ad.findViewById(R.id.dialog_advertise_imgv).performClick();
		Intent product = nextStarted(ad);
		assertEquals(GoodsDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("proId"));
		// After the advert's 3 s wait has passed, getNextStartedActivity returning null shows that
		// no further screen, home included, was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void savedUserIsLoggedInSilentlyAndSeesItsShopGrid() throws Exception {
		// The login is saved with auto-login on, which is what makes the splash log in again
		// without asking.
		login("test", "123456");
		MyApplication.userCache.setUserInfo(MyApplication.user);
		MyApplication.userCache.setAutoLogin(true);
		// Clearing last_login first means that a non-empty value after the splash proves it logged
		// in to the server with the saved credentials.
		server.store().find("users", "username", "test").addProperty("last_login", "");
		Intent advert = nextStarted(launch(LoadingActivity.class));
		assertTrue(Store.text(server.store().find("users", "username", "test"), "last_login")
				.length() > 0);
		// The silent login must keep the saved password, or the next start could not log in again.
		assertEquals("123456", MyApplication.userCache.getUserInfo().password);
		AdvertActivity ad = launch(AdvertActivity.class, advert);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final HomePageActivity home = launch(HomePageActivity.class, nextStarted(ad));
		// the user's grid as the server keeps it: 长达佳苑 and 三墩手擀面, then empty slots
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				String grid = texts(home.findViewById(R.id.brand_gridview));
				return grid.startsWith("长达佳苑|") && grid.indexOf("三墩手擀面") > 0;
			}
		}));
	}

	@Test
	public void firstStartPassesThroughWelcome() {
		// With the first-start flag set, the splash starts WelcomeActivity instead of the advert.
		MyApplication.appCache.setFirstStartApp(true);
		Intent welcome = nextStarted(launch(LoadingActivity.class));
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// the splash's thread clears the flag just after it starts the welcome screen
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return !MyApplication.appCache.isFirstStartApp();
			}
		}));
		WelcomeActivity screen = launch(WelcomeActivity.class, welcome);
		// The welcome screen's enter button leads straight to home.
		assertEquals(HomePageActivity.class.getName(),
				tap(screen, R.id.welcome_enter_btn).getComponent().getClassName());
	}

	@Test
	public void withoutBannerTheSplashGoesHomeAndFinishes() throws Exception {
		// Removing the "loadshow" banner leaves the splash no advert to show, so it must start
		// home itself and finish.
		server.store().table("banners").remove(server.store().find("banners", "show", "loadshow"));
		final LoadingActivity guest = launch(LoadingActivity.class);
		assertOpens(HomePageActivity.class, nextStarted(guest));
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return guest.isFinishing();
			}
		}));

		// the same after a silent login
		login("test", "123456");
		MyApplication.userCache.setUserInfo(MyApplication.user);
		MyApplication.userCache.setAutoLogin(true);
		final LoadingActivity user = launch(LoadingActivity.class);
		assertOpens(HomePageActivity.class, nextStarted(user));
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return user.isFinishing();
			}
		}));
	}

	@Test
	public void homeWithoutAnActivityBannerStillListsItsShops() {
		// Without the "indexActive" banner, the shop list must still fill.
		server.store().table("banners").remove(server.store().find("banners", "show", "indexActive"));
		HomePageActivity home = launch(HomePageActivity.class);
		assertTrue(idleUntil(filled(home, R.id.homepage_listview)));
	}

	@Test
	public void withoutNetworkTheAppStillGoesHome() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Intent next = nextStarted(launch(LoadingActivity.class));
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		HomePageActivity home = launch(HomePageActivity.class, next);
		// Home asks the user to turn on the network, and the location text keeps the app's default
		// shop.
		assertEquals("没有打开网络连接，是否打开？", shadowOf(dialog()).getMessage().toString());
		assertEquals("长达佳苑", textOf(home, R.id.location_text));
	}

	@Test
	public void bottomBarOpensItsScreens() throws Exception {
		// As a guest, the homepage, category and personal tabs lead to login, and the category tab
		// also shows a toast asking the user to log in first. The coupon and car tabs open the two
		// community pages without a login.
		HomePageActivity home = launch(HomePageActivity.class);
		assertOpens(LoginActivity.class, tap(home, R.id.main_tabbar_homepage));
		assertOpens(LoginActivity.class, tap(home, R.id.main_tabbar_category));
		assertTrue(ShadowToast.showedToast("请先登陆"));
		assertOpens(LoginActivity.class, tap(home, R.id.main_tabbar_personal));
		Intent llhd = tap(home, R.id.main_tabbar_coupon);
		assertOpens(DevelopmentLLHDActivity.class, llhd);
		Intent development = tap(home, R.id.main_tabbar_car);
		assertOpens(DevelopmentActivity.class, development);

		// After login, the same tabs open sign-in, the slot machine and MainActivity. The personal
		// tab tags its intent with type TYPE_PERSONAL, and the channel view tags its intent with
		// channel "sqcs".
		login("test", "123456");
		assertOpens(SignMainActivity.class, tap(home, R.id.main_tabbar_homepage));
		assertOpens(SlotMachineActivity.class, tap(home, R.id.main_tabbar_category));
		Intent personal = tap(home, R.id.main_tabbar_personal);
		assertOpens(MainActivity.class, personal);
		assertEquals(HomePageActivity.TYPE_PERSONAL, personal.getIntExtra("type", 0));
		Intent channel = tap(home, R.id.homepage_sqcs_view);
		assertOpens(MainActivity.class, channel);
		assertEquals("sqcs", channel.getStringExtra("channel"));

		// the two community web pages, each with the same bar
		DevelopmentActivity web = launch(DevelopmentActivity.class, development);
		assertTrue(texts(screen(web)).contains("社区公益"));
		assertOpens(DevelopmentLLHDActivity.class, tap(web, R.id.main_tabbar_coupon));
		assertOpens(SignMainActivity.class, tap(web, R.id.main_tabbar_homepage));
		DevelopmentLLHDActivity web2 = launch(DevelopmentLLHDActivity.class, llhd);
		assertTrue(texts(screen(web2)).contains("邻里活动"));
		assertOpens(DevelopmentActivity.class, tap(web2, R.id.main_tabbar_car));
		assertOpens(MainActivity.class, tap(web2, R.id.main_tabbar_personal));
	}

	/** Taps the view and returns the screen that it started. */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Robolectric returns null here when the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}
