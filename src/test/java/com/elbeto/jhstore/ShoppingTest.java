/*
 * Drives the shopping screens end to end against the test server's store: channel homes, category
 * and search lists, deal tabs, the event page, product detail, favourites, shop pages, the cart
 * and the more-shops screen. Each test launches activities or clicks views, waits with idleUntil
 * on a Condition until the asynchronous load shows, then checks the screen and the rows the server
 * wrote to its store tables. Rows are read by asking a list's adapter to build each view again, so
 * clicks on those views run the adapter's own listeners. The chosen store is set before every test
 * and decides which shop id a cart line records.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elbeto.jhstore.activity.CommentListActivity;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.activity.GoodsListActivity;
import com.elbeto.jhstore.activity.HolidayBannerActivity;
import com.elbeto.jhstore.activity.HomePageActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.MoreActivity;
import com.elbeto.jhstore.activity.SearchActivity;
import com.elbeto.jhstore.activity.ShopActivity;
import com.elbeto.jhstore.activity.user.CarActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.activity.user.bill.BillConfirmActivity;
import com.elbeto.jhstore.activity.user.personal.MyFavoriteListActivity;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.server.Store;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Channel homes, categories, deals, search, event page, detail, favourites, shop and cart. */
public class ShoppingTest extends AppTestCase {

	/** The store that the start path matches by default, as the app keeps it. */
	@Before
	public void chooseStore() {
		// Runs before every test, so all tests start with shop "10" chosen; the cart line added
		// from the category list later records this same shop id. Both the static field and the
		// cache are set because the code under test may read either one.
		MyApplication.shopId = "10";
		MyApplication.appCache.setShopId("10");
		MyApplication.appCache.setShopName("长达佳苑");
	}

	@Test
	public void channelHomeShowsBannersClassesAndPages() throws Exception {
		// Cart writes below expect user_id "1", the id the store gives this login.
		login("test", "123456");
		MainActivity main = openMain(1, "sqcs");
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView_home);
		// The first page holds ten products; the scroll below raises the count to twelve, so the
		// second page adds the two remaining products.
		assertTrue(idleUntil(count(grid, 10)));
		String shown = texts(screen(main));
		assertTrue(shown.contains("社区超市|"));
		assertTrue(shown.contains("粮油副食|") && shown.contains("日用百货|"));
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
		assertTrue(rows(grid).get(0).contains("新鲜砂糖橘 2.5kg"));

		// reaching the bottom loads the next page
		((BorderScrollView) main.findViewById(R.id.fragment_home_scrollview)).scrollTo(0, 100000);
		assertTrue(idleUntil(count(grid, 12)));
		assertTrue(rows(grid).get(11).contains("卷纸 10卷"));

		// the cart icon of a product without specs adds one to the cart
		int orange = indexOf(rows(grid), "新鲜砂糖橘");
		// Builds a fresh row view for that position and clicks its icon, which runs the listener
		// the adapter attaches; nothing in the grid itself is clicked.
		grid.getAdapter().getView(orange, null, (ViewGroup) grid)
				.findViewById(R.id.fragment_goods_list_addcar_img).performClick();
		assertTrue(toastShown("添加购物车成功"));
		JsonObject line = server.store().find("cart", "goods_id", "2");
		assertEquals("1", Store.text(line, "user_id"));
		assertEquals("1", Store.text(line, "goods_num"));

		// A second channel opened in the same test shows different classes and seven products.
		MainActivity mall = openMain(1, "jhsc");
		assertTrue(idleUntil(count((AdapterView<?>) mall.findViewById(R.id.gridView_home), 7)));
		shown = texts(screen(mall));
		assertTrue(shown.contains("巨惠商城|") && shown.contains("数码家电|") && shown.contains("蓝牙耳机|"));
	}

	@Test
	public void categoryListsClassProductsInEachOrder() throws Exception {
		login("test", "123456");
		final MainActivity main = openMain(1, "sqcs");
		main.cateBtn.performClick();
		final ListView classes = (ListView) shown(main, R.id.main_category_cate_listview);
		// Waits for the three top-level classes before reading the sub-class layout, which fills
		// from the same load.
		assertTrue(idleUntil(count(classes, 3)));
		LinearLayout sub = (LinearLayout) main.findViewById(R.id.main_category_expandablelistview);
		assertTrue(texts(sub).contains("米面粮油|") && texts(sub).contains("大米|"));
		clickText(sub, "米面粮油");
		Intent next = nextStarted(main);
		// The class id in the intent is what the goods list queries by, so the list below shows
		// only that class.
		assertEquals("11", next.getStringExtra("classId"));

		final GoodsListActivity list = launch(GoodsListActivity.class, next);
		assertTrue(idleUntil(textIs(list, R.id.goods_list_num, "找到相关商品3个")));
		assertOrder(list, R.id.goods_list_all_listview, "东北大米", "花生油", "五常香米");

		// twelve more (cheap, unsold) rice products: a pull refreshes, the end of the list loads page 2
		for (int i = 0; i < 12; i++) {
			// Each copy keeps the rest of product 4's fields, so it lands in the same class; copy
			// i gets id "9"+i and sort 10-i, giving sorts 10 down to -1.
			JsonObject rice = server.store().find("products", "id", "4").deepCopy();
			rice.addProperty("id", "9" + i);
			rice.addProperty("name", "试吃小米 " + i);
			rice.addProperty("sort", 10 - i);
			rice.addProperty("sale", 0);
			rice.addProperty("grade", 1);
			rice.addProperty("sell_price", "1.00");
			server.store().insert("products", rice);
		}
		PullToRefreshListView all = (PullToRefreshListView) list.findViewById(R.id.goods_list_all_listview);
		// A pull reloads from page one, so the count text picks up the new rows: 3 + 12 = 15,
		// while only the first ten rows load.
		pull(all);
		assertTrue(idleUntil(listCount(all, 10)));
		assertEquals("找到相关商品15个", textOf(list, R.id.goods_list_num));
		// The scroll adds the other five of the 15; the last row is the i=11 copy, whose sort of
		// -1 is the lowest among the copies.
		scrollToEnd(all);
		assertTrue(idleUntil(listCount(all, 15)));
		assertTrue(rows(all.getRefreshableView()).get(14).contains("试吃小米 11"));

		// Each tab has its own list view, so the order is checked in the list that tab shows.
		list.findViewById(R.id.goods_list_tabbar_sell).performClick();
		assertOrder(list, R.id.goods_list_sell_listview, "东北大米", "五常香米", "花生油");
		list.findViewById(R.id.goods_list_tabbar_comment).performClick();
		assertOrder(list, R.id.goods_list_comment_listview, "东北大米", "花生油", "五常香米");
		list.findViewById(R.id.goods_list_tabbar_price).performClick();
		assertOrder(list, R.id.goods_list_price_listview, "花生油", "东北大米", "五常香米");

		// a row's cart button adds one of it
		row((PullToRefreshListView) list.findViewById(R.id.goods_list_price_listview), 0)
				.findViewById(R.id.goods_list_item_add_car).performClick();
		assertTrue(toastShown("添加购物车成功"));
		JsonObject line = server.store().find("cart", "goods_id", "5");
		assertEquals("1", Store.text(line, "goods_num"));
		assertEquals("10", Store.text(line, "shop_id"));
	}

	@Test
	public void dailyDealsListBothTabs() throws Exception {
		// No login is needed: the deal lists load and are only read.
		MainActivity main = openMain(3, "ttth");
		final ListView th = (ListView) main.findViewById(R.id.ttth_th_good_list);
		assertTrue(idleUntil(count(th, 2)));
		assertTrue(rows(th).get(0).contains("每日坚果 30袋") && rows(th).get(1).contains("巴旦木 500g"));
		// The second tab is found inside the tab container, then its list and layout must be
		// shown.
		main.findViewById(R.id.goods_detail_tab_2).findViewById(R.id.ttth_tab_tq).performClick();
		ListView tq = (ListView) main.findViewById(R.id.ttth_tq_good_list);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linelayout_ttth_tq).getVisibility());
		assertTrue(rows(tq).get(0).contains("不粘炒锅 32cm") && rows(tq).get(1).contains("保鲜盒 6件套"));
	}

	@Test
	public void searchListsMatchingProducts() throws Exception {
		MainActivity main = openMain(1, "sqcs");
		assertTrue(idleUntil(count((AdapterView<?>) main.findViewById(R.id.gridView_home), 10)));
		// The search icon sits in the action bar's custom view; the search screen gets the current
		// channel through the intent.
		main.getSupportActionBar().getCustomView().findViewById(R.id.image_serach).performClick();
		Intent next = nextStarted(main);
		assertEquals("sqcs", next.getStringExtra("channel"));
		SearchActivity search = launch(SearchActivity.class, next);

		// With the field still empty, the search is refused with a toast and no screen starts.
		search.findViewById(R.id.search_goods_btn).performClick();
		assertTrue(toastShown("请输入搜索内容"));
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_goods_edit)).setText("大米");
		search.findViewById(R.id.search_goods_btn).performClick();
		GoodsListActivity list = launch(GoodsListActivity.class, nextStarted(search));
		PullToRefreshListView all = (PullToRefreshListView) list.findViewById(R.id.goods_list_all_listview);
		// Searching for the keyword matches two products, in the order checked below.
		assertTrue(idleUntil(listCount(all, 2)));
		assertEquals("找到相关商品2个", textOf(list, R.id.goods_list_num));
		assertTrue(rows(all.getRefreshableView()).get(0).contains("东北大米 5kg"));
		assertTrue(rows(all.getRefreshableView()).get(1).contains("五常香米 2.5kg"));
	}

	@Test
	public void eventPageListsItsProducts() throws Exception {
		final HolidayBannerActivity event = launch(HolidayBannerActivity.class);
		// The title view is null-checked first because textOf would fail before the action bar
		// view exists.
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return event.findViewById(R.id.actionbar_title) != null
						&& textOf(event, R.id.actionbar_title).equals("年货节");
			}
		}));
		ListView goods = (ListView) event.findViewById(R.id.holiday_banner_list);
		assertTrue(idleUntil(count(goods, 3)));
		assertTrue(rows(goods).get(0).contains("新春坚果礼盒") && rows(goods).get(2).contains("大红灯笼 一对"));
	}

	@Test
	public void productDetailSpecsFavouriteQuestionCommentsCartAndBuy() throws Exception {
		login("test", "123456");
		// The product needs specs, so the first add to the cart is refused until both are chosen.
		final GoodsDetailActivity detail = openDetail("15", "jhsc");
		assertEquals("￥59.00", textOf(detail, R.id.goods_detail_price));
		assertEquals("库存100件", textOf(detail, R.id.goods_detail_num_store_view));

		detail.findViewById(R.id.goods_detail_addcar_btn).performClick();
		assertTrue(toastShown("请选择参数"));
		((ViewGroup) detail.findViewById(R.id.goods_detail_param_1_layout)).getChildAt(0).performClick();
		((RadioGroup) detail.findViewById(R.id.goods_detail_param_2_layout)).getChildAt(2).performClick();
		assertEquals("￥65.00", textOf(detail, R.id.goods_detail_price));
		// Quantity starts at 1: plus, plus, minus gives 1+1+1-1 = 2, the number saved in the cart
		// and later sent to checkout.
		detail.findViewById(R.id.goods_detail_num_add_btn).performClick();
		detail.findViewById(R.id.goods_detail_num_add_btn).performClick();
		detail.findViewById(R.id.goods_detail_num_del_btn).performClick();
		assertEquals("2", textOf(detail, R.id.goods_detail_num_view));
		detail.findViewById(R.id.goods_detail_addcar_btn).performClick();
		assertTrue(toastShown("添加购物车成功"));
		JsonObject line = server.store().find("cart", "goods_id", "15");
		assertEquals("2", Store.text(line, "goods_num"));
		assertEquals("白色,XL", Store.text(line, "spec_value"));

		// The same button toggles: the first click adds the favourite row, the second deletes it.
		detail.findViewById(R.id.goods_detail_favorite).performClick();
		assertTrue(toastShown("收藏成功"));
		assertNotNull(server.store().find("favorites", "goods_id", "15"));
		detail.findViewById(R.id.goods_detail_favorite).performClick();
		assertTrue(toastShown("取消收藏成功"));
		assertNull(server.store().find("favorites", "goods_id", "15"));

		// An empty question is refused before any request; the saved question keeps the logged-in
		// user's id.
		detail.findViewById(R.id.goods_detail_ask_btn).performClick();
		assertTrue(toastShown("问题不能为空"));
		((EditText) detail.findViewById(R.id.goods_detail_ask_edit)).setText("会缩水吗？");
		detail.findViewById(R.id.goods_detail_ask_btn).performClick();
		assertTrue(toastShown("提问成功"));
		assertEquals("1", Store.text(server.store().find("enquiries", "question", "会缩水吗？"), "user_id"));

		// Opens the comment list for this product; its single comment has a score of 5.0.
		detail.findViewById(R.id.goods_detail_comment_all).performClick();
		final CommentListActivity comments = launch(CommentListActivity.class, nextStarted(detail));
		assertTrue(idleUntil(count((ListView) comments.findViewById(R.id.comment_list_listview), 1)));
		assertEquals("(5.0分)", textOf(comments, R.id.comment_list_item_pingfen));
		assertTrue(texts(screen(comments)).contains("面料舒服，尺码标准|"));

		// Buying goes straight to bill confirmation with the chosen quantity and spec; the shop id
		// is the product's shop, "12", not the store chosen before the test.
		detail.findViewById(R.id.goods_detail_buy_btn).performClick();
		Intent buy = nextStarted(detail);
		assertEquals(BillConfirmActivity.class.getName(), buy.getComponent().getClassName());
		assertArrayEquals(new int[] { 2 }, buy.getIntArrayExtra("nums"));
		assertArrayEquals(new String[] { "白色,XL" }, buy.getStringArrayExtra("goods_paramsArray"));
		assertEquals("12", buy.getStringExtra("shop_id"));
	}

	@Test
	public void favouritesListRemoveAndAddToCart() throws Exception {
		login("test", "123456");
		// Adds a second favourite for user 1, which the list shows first, ahead of the one already
		// in the store for product 5.
		JsonObject favorite = new JsonObject();
		favorite.addProperty("user_id", "1");
		favorite.addProperty("goods_id", "14");
		favorite.addProperty("fav_time", "2024-05-01 10:00:00");
		server.store().insert("favorites", favorite);
		final MyFavoriteListActivity favorites = launch(MyFavoriteListActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) favorites.findViewById(R.id.favorite_list_listview);
		assertTrue(idleUntil(listCount(list, 2)));
		assertEquals("全部收藏(2)", textOf(favorites, R.id.favorite_list_count_view));
		assertTrue(rows(list.getRefreshableView()).get(0).contains("蓝牙耳机"));

		// Row 1 is the product-5 favourite; adding it to the cart creates a line of one.
		row(list, 1).findViewById(R.id.favorite_list_item_add_car).performClick();
		assertTrue(toastShown("添加购物车成功"));
		assertEquals("1", Store.text(server.store().find("cart", "goods_id", "5"), "goods_num"));

		// Removing row 0 deletes the product-14 favourite and the count text drops from 2 to 1.
		row(list, 0).findViewById(R.id.favorite_list_item_del).performClick();
		assertTrue(toastShown("取消收藏成功"));
		assertNull(server.store().find("favorites", "goods_id", "14"));
		assertTrue(idleUntil(textIs(favorites, R.id.favorite_list_count_view, "全部收藏(1)")));
	}

	@Test
	public void shopPageFromProductShowsShopAndGoods() throws Exception {
		// Product 1 belongs to shop "16"; the shop button passes that id to the shop page.
		GoodsDetailActivity detail = openDetail("1", "jhsc");
		assertEquals("未来科技城", textOf(detail, R.id.goods_shop_name));
		detail.findViewById(R.id.goods_detail_shop_btn).performClick();
		Intent next = nextStarted(detail);
		assertEquals("16", next.getStringExtra("shopId"));
		final ShopActivity shop = launch(ShopActivity.class, next);
		final ViewGroup goods = (ViewGroup) shop.findViewById(R.id.shop_detail_goods_layout);
		// Waits for both the shop name and at least one product view, since the two fill in
		// separately.
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return textOf(shop, R.id.shop_detail_name).equals("未来科技城") && goods.getChildCount() > 0;
			}
		}));
		String shown = texts(goods);
		assertEquals("商品数量：5", textOf(shop, R.id.shop_detail_nums));
		assertTrue(shown.contains("快充手机充电器|") && shown.contains("车载充电器|"));
	}

	@Test
	public void cartTabChangesDeletesSelectsAndChecksOut() throws Exception {
		login("test", "123456");
		// Two lines in two different shops: three of product 3 after the plus below, and one of
		// product 15 with its spec.
		cartLine("3", "", 2);
		cartLine("15", "白色,XL", 1);
		MainActivity main = openMain(1, "sqcs");
		main.carBtn.performClick();
		final ListView list = (ListView) shown(main, R.id.car_list_listview);
		assertTrue(idleUntil(count(list, 2)));
		assertTrue(rows(list).get(0).contains("长达佳苑|") && rows(list).get(0).contains("东北大米 5kg|"));
		assertTrue(rows(list).get(1).contains("文鼎苑|") && rows(list).get(1).contains("￥65.00|"));

		// The view is kept and polled: it is the one whose button was clicked, so its own number
		// text is what updates.
		final View first = row(list, 0);
		first.findViewById(R.id.car_list_item_num_add_btn).performClick();
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return ((TextView) first.findViewById(R.id.car_list_item_num_view)).getText().toString().equals("3");
			}
		}));
		assertEquals("3", Store.text(server.store().find("cart", "goods_id", "3"), "goods_num"));

		((CheckBox) main.findViewById(R.id.car_list_selectAll)).setChecked(true);
		assertEquals("￥184.70", textOf(main, R.id.car_list_price));
		main.findViewById(R.id.car_list_pay_btn).performClick();
		assertTrue(toastShown("不同店铺的商品无法同时提交"));

		row(list, 1).findViewById(R.id.car_list_item_delete_btn).performClick();
		// The negative button of the confirm dialog is the one that deletes here, as the toast and
		// the store check show.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(toastShown("删除成功"));
		assertNull(server.store().find("cart", "goods_id", "15"));
		assertTrue(idleUntil(count(list, 1)));

		((CheckBox) main.findViewById(R.id.car_list_selectAll)).setChecked(true);
		main.findViewById(R.id.car_list_pay_btn).performClick();
		Intent next = nextStarted(main);
		assertEquals(BillConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("car", false));
		assertArrayEquals(new String[] { "3" }, next.getStringArrayExtra("proIdArray"));
		assertArrayEquals(new int[] { 3 }, next.getIntArrayExtra("nums"));
	}

	@Test
	public void moreShopsSearchAddAndRemoveGridShop() throws Exception {
		login("test", "123456");
		// the home screen's "更多" picture: the same shops at the same distances as the home list
		HomePageActivity home = launch(HomePageActivity.class);
		ListView nearby = (ListView) home.findViewById(R.id.homepage_listview);
		assertTrue(idleUntil(count(nearby, 10)));
		home.findViewById(R.id.img_more).performClick();
		final MoreActivity more = launch(MoreActivity.class, nextStarted(home));
		final ListView shops = (ListView) more.findViewById(R.id.more_listview);
		assertTrue(idleUntil(count(shops, 10)));
		assertEquals(rows(nearby).get(0), rows(shops).get(0));

		// An empty search is refused with a toast; a search for "鲜果" narrows the list to one shop.
		more.findViewById(R.id.img_btn_search).performClick();
		assertTrue(toastShown("搜索内容不能为空！"));
		((EditText) more.findViewById(R.id.edit_system_shopInfo)).setText("鲜果");
		more.findViewById(R.id.img_btn_search).performClick();
		assertTrue(idleUntil(count(shops, 1)));
		assertTrue(rows(shops).get(0).contains("鲜果时光水果店"));

		// The grid holds the user's saved shops; adding a search result writes shop "22" to the
		// freearea table and deleting grid row 1 removes shop "21".
		final AdapterView<?> grid = (AdapterView<?>) more.findViewById(R.id.more_gridview);
		assertTrue(idleUntil(count(grid, 8)));
		row(shops, 0).findViewById(R.id.item_right).performClick();
		assertTrue(toastShown("添加成功！"));
		assertTrue(server.store().table("freearea").toString().contains("\"shop_id\":\"22\""));

		row(grid, 1).findViewById(R.id.gridView_item_del).performClick();
		assertTrue(toastShown("删除成功！"));
		assertFalse(server.store().table("freearea").toString().contains("\"shop_id\":\"21\""));
	}

	// ---------------------------------------------------------------- error paths

	@Test
	public void cartPlusOnTheOnlyTickedProductOfAShopUpdatesTheTotal() throws Exception {
		// Both products are in the chosen store, so the cart shows one shop row holding two
		// product sub-rows.
		login("test", "123456");
		cartLine("3", "", 1);
		cartLine("6", "", 1);
		MainActivity main = openMain(1, "sqcs");
		main.carBtn.performClick();
		ListView list = (ListView) shown(main, R.id.car_list_listview);
		assertTrue(idleUntil(count(list, 1)));
		// Product views sit inside the shop row's sub-layout; child 0 is the rice.
		View rice = ((ViewGroup) row(list, 0).findViewById(R.id.car_list_item_subLayout)).getChildAt(0);
		assertTrue(texts(rice).contains("东北大米 5kg|"));
		rice.findViewById(R.id.car_list_sub_item_checkbox).performClick();
		// Only the rice is ticked, so the total is its price alone; after plus it is 2 × 39.90 =
		// 79.80.
		assertEquals("￥39.90", textOf(main, R.id.car_list_price));
		rice.findViewById(R.id.car_list_item_num_add_btn).performClick();
		assertTrue(idleUntil(textIs(main, R.id.car_list_price, "￥79.80")));
	}

	@Test
	public void emptyCartAndQuantityBelowOneAreRefused() throws Exception {
		login("test", "123456");
		// With no cart lines the list is empty and paying is refused without starting a screen.
		CarActivity empty = launch(CarActivity.class);
		assertTrue(idleUntil(count((ListView) empty.findViewById(R.id.car_list_listview), 0)));
		empty.findViewById(R.id.car_list_pay_btn).performClick();
		assertTrue(toastShown("请选择商品"));
		assertNull(shadowOf(empty).getNextStartedActivity());

		cartLine("6", "", 1);
		CarActivity cart = launch(CarActivity.class);
		final ListView list = (ListView) cart.findViewById(R.id.car_list_listview);
		assertTrue(idleUntil(count(list, 1)));
		View item = row(list, 0);
		item.findViewById(R.id.car_list_item_num_del_btn).performClick();
		// Minus on a quantity of 1 must change nothing, so the test waits a fixed half-second for
		// any late update instead of a condition, then checks both the view and the store still
		// hold 1.
		idleUntil(settled());
		assertEquals("1", ((TextView) item.findViewById(R.id.car_list_item_num_view)).getText().toString());
		assertEquals("1", Store.text(server.store().find("cart", "goods_id", "6"), "goods_num"));

		// The detail screen's minus stops at 1 as well.
		GoodsDetailActivity detail = openDetail("6", "sqcs");
		detail.findViewById(R.id.goods_detail_num_del_btn).performClick();
		assertEquals("1", textOf(detail, R.id.goods_detail_num_view));
	}

	@Test
	public void loggedOutAddToCartGoesToLogin() throws Exception {
		// Logged out, adding to the cart shows a toast and starts the login screen.
		GoodsDetailActivity detail = openDetail("6", "sqcs");
		detail.findViewById(R.id.goods_detail_addcar_btn).performClick();
		assertTrue(toastShown("请先登录"));
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		// The list is opened directly for a class, with an empty keyword, to get two products to
		// click.
		GoodsListActivity list = launch(GoodsListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GoodsListActivity.class).putExtra("channel", "sqcs").putExtra("classId", "12").putExtra("keywords", "")
				.putExtra("title", "调味品"));
		PullToRefreshListView all = (PullToRefreshListView) list.findViewById(R.id.goods_list_all_listview);
		assertTrue(idleUntil(listCount(all, 2)));
		row(all, 0).findViewById(R.id.goods_list_item_add_car).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		// No cart row is written by either refused add.
		assertEquals(0, server.store().table("cart").size());
	}

	// ---------------------------------------------------------------- helpers

	/** GoodsDetailActivity as the product lists open it, once the product has loaded. */
	private static GoodsDetailActivity openDetail(String proId, String channel) {
		// Opens the screen with the product id and channel extras, then waits until the title is
		// not empty, which marks the product as loaded.
		final GoodsDetailActivity detail = launch(GoodsDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("proId", proId)
				.putExtra("channel", channel));
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return textOf(detail, R.id.goods_detail_title).length() > 0;
			}
		}));
		return detail;
	}

	private static Condition listCount(final PullToRefreshListView list, int n) {
		// Counts the rows of the list wrapped inside the pull-to-refresh view.
		return count(list.getRefreshableView(), n);
	}

	/** The texts of each row that the list's adapter makes. */
	private static List<String> rows(AdapterView<?> view) {
		// Builds every row afresh with no recycled view, so the texts come from the adapter's
		// current data even for rows the list has not laid out.
		List<String> rows = new ArrayList<String>();
		Adapter adapter = items(view.getAdapter());
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, (ViewGroup) view)));
		}
		return rows;
	}

	/**
	 * Returns the first row containing the text, or -1 when no row does.
	 */
	private static int indexOf(List<String> rows, String text) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** A row of a list, made by its adapter as the list makes it. */
	private static View row(AdapterView<?> list, int index) {
		// Each call builds a new view, so a change made through one returned view is not seen
		// through another; keep the view when its state must be polled.
		return items(list.getAdapter()).getView(index, null, (ViewGroup) list);
	}

	private static View row(PullToRefreshListView list, int index) {
		return row(list.getRefreshableView(), index);
	}

	/** Waits until the list's first rows show the names in that order. */
	private static void assertOrder(Activity activity, int listId, final String... names) {
		// The id names a pull-to-refresh view; the rows are read from the list inside it.
		final ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		// The names are the failure message, so a failed wait shows the expected order.
		assertTrue(Arrays.toString(names), idleUntil(new Condition() {
			public boolean holds() {
				// Waits while the adapter is missing or has fewer rows than names, so rows.get(i)
				// below stays in range; only the first names.length rows are compared.
				if (list.getAdapter() == null || items(list.getAdapter()).getCount() < names.length) {
					return false;
				}
				List<String> rows = rows(list);
				for (int i = 0; i < names.length; i++) {
					if (!rows.get(i).contains(names[i])) {
						return false;
					}
				}
				return true;
			}
		}));
	}

	/** What scrolling to the end of the list does: the list's scroll callbacks. */
	private static void scrollToEnd(PullToRefreshListView list) {
		// Reports every row as visible, from first row 0 with visible count equal to the total, so
		// the last row counts as shown; the idle state that follows is the callback the list acts
		// on.
		ListView view = list.getRefreshableView();
		int total = view.getAdapter().getCount();
		list.onScroll(view, 0, total, total);
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static Condition settled() {
		// The deadline is fixed when the condition is made, half a second later, so it must be
		// made just before it is passed to idleUntil.
		final long end = System.currentTimeMillis() + 500;
		return new Condition() {
			public boolean holds() {
				return System.currentTimeMillis() > end;
			}
		};
	}
}
