/*
 * Robolectric tests that walk the app's place screens: choosing a shop, nearby-deal shops and
 * coupons, place search and the address book. Each test launches a screen, clicks or types into
 * it, takes the intent the screen started with nextStarted and launches the next screen from that
 * intent. Results travel back by hand through receiveResult. The tests check state in three
 * places: what the views show, the chosen shop held both in MyApplication.shopId and in
 * MyApplication.appCache, and the rows the server's store keeps. The @Before method clears the
 * chosen shop, so no test depends on what an earlier one picked.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbeto.jhstore.activity.ApplyShopActivity;
import com.elbeto.jhstore.activity.HomePageActivity;
import com.elbeto.jhstore.activity.LocationActivity;
import com.elbeto.jhstore.activity.POIAroundSearchActivity;
import com.elbeto.jhstore.activity.POILactionActivity;
import com.elbeto.jhstore.activity.POISearchActivity;
import com.elbeto.jhstore.activity.location.ChooseCityActivity;
import com.elbeto.jhstore.activity.location.ChooseShopsActivity;
import com.elbeto.jhstore.activity.location.LocationMainActivity;
import com.elbeto.jhstore.activity.location.XuZCityActivity;
import com.elbeto.jhstore.activity.round.RoundCommentListActivity;
import com.elbeto.jhstore.activity.round.RoundDetailActivity;
import com.elbeto.jhstore.activity.round.RoundListActivity;
import com.elbeto.jhstore.activity.round.RoundMainActivity;
import com.elbeto.jhstore.activity.user.address.AddAddressActivity;
import com.elbeto.jhstore.activity.user.address.ManagementAddressListActivity;
import com.elbeto.jhstore.activity.user.address.MyAddressListActivity;
import com.elbeto.jhstore.activity.user.address.SelectCityActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareDetailActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareLocatiionActivity;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.ShoplistByPosition;
import com.elbeto.jhstore.server.Store;
import com.elbeto.jhstore.server.StoreServer;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a shop, the nearby-deal shops, place search and shop choice by map, and the address
 * book, each through its screen against the stand-in server (user "test", id 1). The device
 * stands at 长达佳苑, 杭州市西湖区 (the location stand-in's default).
 */
public class PlaceTest extends AppTestCase {

	/**
	 * Clears the shop in the static field and in the cache together so every test starts with no
	 * chosen shop; placeWithoutShopOffersToApplyForOne relies on this when it expects shopId to
	 * still be "" after declining to apply.
	 */
	@Before
	public void noShopYet() {
		MyApplication.shopId = "";
		MyApplication.appCache.setShopId("");
		MyApplication.appCache.setShopName("");
	}

	// ------------------------------------------------------------------ choose a shop

	@Test
	public void chooseShopFromTheHomeScreen() {
		// the device stands at 紫金港花园; the home screen's switch offer is declined
		System.setProperty("stub.location.longitude", "120.088200");
		// Both coordinates are set before launch so the home screen reads the moved position
		// instead of the default one.
		System.setProperty("stub.location.latitude", "30.302400");
		HomePageActivity home = launch(HomePageActivity.class);
		// Declining the home screen's switch offer leaves MyApplication.shopId empty, so the "11"
		// checked later can only come from the location screen's own switch dialog.
		popup().getContentView().findViewById(R.id.change_btncentel).performClick();
		click(home, R.id.location_text);
		Intent intent = nextStarted(home);
		assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
		// The matched shop id travels as an extra even though the switch was declined; the
		// location screen reuses it in its menu dialog.
		assertEquals("11", intent.getStringExtra("shop_id"));
		final LocationActivity location = launch(LocationActivity.class, intent);

		// the hot cities (with their districts) and the located city's districts from the server
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				String cities = texts(location.findViewById(R.id.location_city_layout));
				return cities.contains("杭州市") && cities.contains("上海市") && texts(
						location.findViewById(R.id.location_area_layout)).contains("西湖区");
			}
		}));
		// The location screen stores the city it located into the cache while loading its lists.
		assertEquals("杭州市", MyApplication.appCache.getLocationCity());

		// the location menu's switch dialog takes the shop the home screen matched
		shadowOf(location).clickMenuItem(R.id.location_menu);
		PopupWindow popup = popup();
		// The dialog names the community passed from the home screen in shop_village, tying the
		// menu's switch to the shop the home screen matched.
		assertTrue(texts(popup.getContentView()).contains(intent.getStringExtra("shop_village")));
		popup.getContentView().findViewById(R.id.change_btnchange).performClick();
		assertEquals("11", MyApplication.shopId);
		assertEquals("紫金港花园", MyApplication.appCache.getShopName());

		// a district's stores, and one chosen from them
		clickText(location.findViewById(R.id.location_area_layout), "西湖区");
		// Picking 文鼎苑 replaces shop 11 with 12: the screen finishes with result code 2010, and
		// shop 12 appears both in the result intent's shopId and in the global state.
		clickText(location.findViewById(R.id.location_shop_list_layout), "文鼎苑");
		assertTrue(location.isFinishing());
		Intent result = shadowOf(location).getResultIntent();
		assertEquals(2010, shadowOf(location).getResultCode());
		assertEquals("12", result.getStringExtra("shopId"));
		assertEquals("12", MyApplication.shopId);
		assertEquals("文鼎苑", MyApplication.appCache.getShopName());

		// Robolectric does not deliver activity results on its own, so the location screen's
		// result is passed back to the home screen by hand; the home screen then shows the new
		// shop's name.
		shadowOf(home).receiveResult(intent, 2010, result);
		assertEquals("文鼎苑", ((TextView) home.findViewById(R.id.location_text)).getText().toString());
	}

	// ------------------------------------------------------------------ nearby-deal shops

	@Test
	public void nearbyDealShopLikedAndCommented() throws Exception {
		// Liking and commenting both post as a logged-in user, so login comes before the home
		// screen opens.
		login("test", "123456");
		HomePageActivity home = launch(HomePageActivity.class);
		final ListView list = (ListView) home.findViewById(R.id.homepage_listview);
		// The home list fills after launch; rowOf keeps returning -1 until the shop's row is in
		// the adapter.
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return rowOf(list, "三墩手擀面") >= 0;
			}
		}));
		// The row is built from the adapter rather than taken from the list's children, so the
		// click reaches the listener the adapter binds to item_left.
		View row = list.getAdapter().getView(rowOf(list, "三墩手擀面"), null, list);
		row.findViewById(R.id.item_left).performClick();
		Intent intent = nextStarted(home);
		assertEquals(RoundDetailActivity.class.getName(), intent.getComponent().getClassName());
		final RoundDetailActivity detail = launch(RoundDetailActivity.class, intent);

		// the shop, its thumbs, its newest comment and its offers
		assertTrue(shows(detail, "三墩手擀面"));
		// The thumbs count starts at 12, so the later check for 13 shows that exactly one like was
		// counted.
		assertEquals("12", textOf(detail, R.id.fast_detail_comment_up_view));
		assertTrue(texts(screen(detail)).contains("面很筋道，汤头鲜。"));
		assertTrue(rowsShow(detail, R.id.round_list, "加蛋免费"));

		click(detail, R.id.fast_detail_comment_up);
		assertTrue(toastShown("操作成功"));
		// The new count appears only after the server replies, so the test waits for it instead of
		// reading it at once.
		assertTrue(idleUntil(textIs(detail, R.id.fast_detail_comment_up_view, "13")));

		// no phone number came with the home list's shop; its address opens the map
		click(detail, R.id.fast_detail_call_btn);
		assertTrue(toastShown("暂时没有电话号码!"));
		click(detail, R.id.fast_detail_desc);
		Intent map = nextStarted(detail);
		assertEquals(WelfareLocatiionActivity.class.getName(), map.getComponent().getClassName());
		// The shop's coordinates reach the map screen as strings with six decimals, longitude in
		// cordincaX and latitude in cordincaY.
		assertEquals("120.077100", map.getStringExtra("cordincaX"));
		assertEquals("30.320300", map.getStringExtra("cordincaY"));

		type(detail, R.id.fast_detail_comment_edit, "汤很鲜，下次还来");
		click(detail, R.id.fast_detail_comment_submit_btn);
		assertTrue(toastShown("评论成功"));
		// The comment is kept under the "zbyh" channel object, the same channel dealIntent passes;
		// lastRow takes the newest entry, and its shop_id 21 is the deal shop opened from the
		// list.
		JsonObject comment = lastRow(server.store().object("zbyh").getAsJsonArray("comments"));
		assertEquals("21", Store.text(comment, "shop_id"));
		assertEquals("汤很鲜，下次还来", Store.text(comment, "content"));

		click(detail, R.id.fast_detail_comment_all);
		Intent all = nextStarted(detail);
		assertEquals("21", all.getStringExtra("shopId"));
		// The comment list is opened with the shopId from the "all comments" intent, and it must
		// show the new comment next to the older one.
		RoundCommentListActivity comments = launch(RoundCommentListActivity.class, all);
		assertTrue(rowsShow(comments, R.id.convenient_list_listview, "汤很鲜，下次还来"));
		assertTrue(rows(comments, R.id.convenient_list_listview).contains("面很筋道"));
	}

	@Test
	public void dealShopDescriptionPictureLoadsOffTheUiThread() throws Exception {
		// the server holds the description's picture back until the test lets it go (at most 5 s)
		final CountDownLatch release = new CountDownLatch(1);
		// A one-element array lets the anonymous handler report back to the test; it becomes true
		// if the wait times out after five seconds or is interrupted.
		final boolean[] late = new boolean[1];
		server.routeFile("/img/held.png", new StoreServer.FileHandler() {
			public byte[] handle(StoreServer.Request request) {
				try {
					// The server thread blocks here until the test counts the latch down, so the
					// picture cannot arrive before the shop name has been checked.
					late[0] = !release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					late[0] = true;
				}
				return null;
			}
		});
		// Shop 21's description gets HTML whose image points at the held route, so rendering the
		// description needs that picture.
		server.store().find("shops", "id", "21").addProperty("content",
				"<p>手工现做</p><img src=\"" + server.image("/img/held.png") + "\">");
		final RoundDetailActivity detail = launch(RoundDetailActivity.class, dealIntent("21"));
		// The shop name has to appear while the picture is still held. If the picture were loaded
		// on the UI thread, this check would wait out the five seconds and late would become true.
		assertTrue(shows(detail, "三墩手擀面"));
		// Releasing only after the name has shown means the description can finish rendering; the
		// final check confirms the release came before the timeout.
		release.countDown();
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return textOf(detail, R.id.fast_detail_description).startsWith("手工现做");
			}
		}));
		assertFalse(late[0]);
	}

	@Test
	public void welfareCouponClaimedAndShown() throws Exception {
		login("test", "123456");
		RoundDetailActivity detail = launch(RoundDetailActivity.class, dealIntent("21"));
		assertTrue(rowsShow(detail, R.id.round_list, "店内 9 折"));
		claimFirstOffer(detail);
		assertTrue(toastShown("领取成功"));
		Intent intent = nextStarted(detail);
		assertEquals(WelfareDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail screen's proId extra is the id of the welfare row the claim created, so that
		// row can be looked up directly.
		JsonObject weal = server.store().find("welfare", "id", intent.getStringExtra("proId"));
		// User 1 is the logged-in user "test", and 301 is the first offer's product id.
		assertEquals("1", Store.text(weal, "user_id"));
		assertEquals("301", Store.text(weal, "pro_id"));

		WelfareDetailActivity welfare = launch(WelfareDetailActivity.class, intent);
		assertTrue(shows(welfare, Store.text(weal, "wealNum")));
		assertEquals("三墩手擀面", textOf(welfare, R.id.wealdetail_title));
		assertEquals("店内 9 折", textOf(welfare, R.id.welfaredetail_context));
		// the address opens the shop on the map
		click(welfare, R.id.wealdetail_address);
		Intent map = nextStarted(welfare);
		assertEquals(WelfareLocatiionActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("120.077100", map.getStringExtra("cordincaX"));
		assertEquals("30.320300", map.getStringExtra("cordincaY"));
		// Launching the map screen with the intent checks that it starts from these extras.
		launch(WelfareLocatiionActivity.class, map);

		// a second claim of the same coupon is refused by the server
		claimFirstOffer(detail);
		assertTrue(toastShown("您已经领取过该优惠券"));
		// Only the first claim was stored; the refused second claim added no row.
		assertEquals(1, server.store().table("welfare").size());
	}

	@Test
	public void nearbyDealChannelListsItsShops() {
		RoundMainActivity main = launch(RoundMainActivity.class);
		assertTrue(shows(main, "美食餐饮"));
		assertTrue(texts(screen(main)).contains("生活便利"));
		// The travel tab has to be opened before its grid shows "生活服务", which maps to classId "3".
		click(main, R.id.round_travel_layout);
		clickText(main.findViewById(R.id.round_second_gridview), "生活服务");
		Intent intent = nextStarted(main);
		assertEquals("3", intent.getStringExtra("classId"));
		RoundListActivity list = launch(RoundListActivity.class, intent);
		assertTrue(rowsShow(list, R.id.convenient_list_listview, "洁净洗衣坊"));
		assertTrue(rows(list, R.id.convenient_list_listview).contains("便民修车铺"));

		// Tapping the first shop of the channel list passes on both its id (23) and its phone
		// number.
		Intent next = clickFirstRow(list, R.id.convenient_list_listview);
		assertEquals(RoundDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("23", next.getStringExtra("shopId"));
		assertEquals("0571-88002023", next.getStringExtra("mobile"));
	}

	// ------------------------------------------------------------------ place search

	@Test
	public void placeFromTheCityListChoosesItsShop() {
		Activity around = launch(POIAroundSearchActivity.class);
		click(around, R.id.poi_around_list_btn);
		Intent intent = nextStarted(around);
		POILactionActivity places = launch(POILactionActivity.class, intent);

		// the open cities of the server, by pinyin, under their letters
		ListView cities = (ListView) places.findViewById(R.id.list_view);
		// Waits until the city list has 5 rows; position 3 holds the letter H with 杭州市 and
		// position 4 holds S with 上海市.
		assertTrue(idleUntil(count(cities, 5)));
		View hangzhou = cities.getAdapter().getView(3, null, cities);
		assertTrue(texts(hangzhou).contains("H|杭州市"));
		assertTrue(texts(cities.getAdapter().getView(4, null, cities)).contains("S|上海市"));
		// the letter bar's "S" selects 上海市
		View letters = places.findViewById(R.id.location_MyLetterListView);
		// The touch goes to the centre of slot 19 of 27 equal slots in the letter bar. For a
		// height of 540 px, y = 540 × 19.5 / 27 = 390, inside the slot from 380 to 400.
		float y = letters.getHeight() * 19.5f / 27;
		// A down event and an up event at the same point make up a tap on the letter bar.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// Touching the S slot selects row 4, the 上海市 row checked above.
		assertEquals(4, cities.getSelectedItemPosition());

		// 杭州市 > 西湖区: the places found there; 紫荆花园 lies within 文鼎苑's delivery radius
		clickText(hangzhou, "杭州市");
		clickText(hangzhou, "西湖区");
		final View found = places.findViewById(R.id.location_shop_list_layout);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return texts(found).contains("紫荆花园");
			}
		}));
		clickText(found, "紫荆花园");
		PopupWindow popup = popup();
		assertTrue(texts(popup.getContentView()).contains("文鼎苑"));
		popup.getContentView().findViewById(R.id.change_btnchange).performClick();
		// Confirming the switch sets shop 12 globally and closes both the place screen and the
		// nearby-search screen that opened it.
		assertEquals("12", MyApplication.shopId);
		assertEquals("文鼎苑", MyApplication.appCache.getShopName());
		assertTrue(places.isFinishing());
		assertTrue(around.isFinishing());
	}

	@Test
	public void placeWithoutShopOffersToApplyForOne() {
		// The place screen is opened directly, with only a cityName extra, instead of from the
		// nearby-search screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), POILactionActivity.class);
		intent.putExtra("cityName", "杭州市");
		POILactionActivity places = launch(POILactionActivity.class, intent);
		ListView cities = (ListView) places.findViewById(R.id.list_view);
		assertTrue(idleUntil(count(cities, 5)));
		View hangzhou = cities.getAdapter().getView(3, null, cities);
		clickText(hangzhou, "杭州市");
		clickText(hangzhou, "余杭区");
		final View found = places.findViewById(R.id.location_shop_list_layout);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return texts(found).contains("良渚家园");
			}
		}));
		clickText(found, "良渚家园");
		PopupWindow popup = popup();
		// 良渚家园 has no shop, so the same confirm button starts the application screen and leaves
		// shopId empty.
		assertTrue(texts(popup.getContentView()).contains("您当前选择小区尚未入驻门店"));
		popup.getContentView().findViewById(R.id.change_btnchange).performClick();
		Intent apply = nextStarted(places);
		assertEquals(ApplyShopActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("", MyApplication.shopId);

		ApplyShopActivity page = launch(ApplyShopActivity.class, apply);
		// The application screen shows the join page in its WebView; the shadow reports the last
		// URL it loaded.
		WebView web = (WebView) page.findViewById(R.id.shop_web);
		assertEquals("http://shop.example/shop/index.php?act=show_joinin&op=mobile",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void communitySearchedByName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), POISearchActivity.class);
		intent.putExtra("cityName", "杭州市");
		POISearchActivity search = launch(POISearchActivity.class, intent);
		// Typing alone starts the search; the rows show matching communities together with their
		// street addresses.
		type(search, R.id.et_search, "翠苑");
		assertTrue(rowsShow(search, R.id.lv_position_list, "翠苑四区"));
		String rows = rows(search, R.id.lv_position_list);
		assertTrue(rows.contains("翠苑五区"));
		assertTrue(rows.contains("杭州市西湖区翠苑街道学院路 66 号"));
	}

	@Test
	public void cityAndDistrictScreensLeadToTheShopList() {
		LocationMainActivity main = launch(LocationMainActivity.class);
		click(main, R.id.location_qiehuan_layout);
		Intent intent = nextStarted(main);
		assertEquals(ChooseCityActivity.class.getName(), intent.getComponent().getClassName());
		ChooseCityActivity choose = launch(ChooseCityActivity.class, intent);
		assertTrue(rowsShow(choose, R.id.choose_city_listview, "上海市"));
		// 杭州市 must be the first row, which the next step relies on when it clicks position 0.
		assertTrue(rows(choose, R.id.choose_city_listview).startsWith("杭州市|"));

		listView(choose, R.id.choose_city_listview).performItemClick(null, 0, 0);
		Intent city = nextStarted(choose);
		// The district screen receives the city without 市 in Citys, yet its title shows the full
		// name.
		assertEquals("杭州", city.getStringExtra("Citys"));
		XuZCityActivity districts = launch(XuZCityActivity.class, city);
		assertEquals("杭州市", textOf(districts, R.id.xuzecity_location_title));
		click(districts, R.id.location_qiehuan_layout);
		assertEquals(ChooseShopsActivity.class.getName(),
				nextStarted(districts).getComponent().getClassName());
	}

	// ------------------------------------------------------------------ addresses

	@Test
	public void addressAddedFromThePersonalScreen() throws Exception {
		login("test", "123456");
		// Seeds one address so the list is not empty and the footer position below is worked out
		// past a real row.
		address("李四", "1001");
		Activity main = personalScreen();
		click(main, R.id.fragment_personal_adress_layout);
		MyAddressListActivity list = launch(MyAddressListActivity.class, nextStarted(main));
		assertTrue(rowsShow(list, R.id.address_list_listview, "李四"));

		// the row after the addresses, "add an address"
		ListView rows = listView(list, R.id.address_list_listview);
		// The footer comes after the headers and the wrapped rows. With one header and one seeded
		// address, that is 1 + 1 = 2, the "add an address" row.
		int footer = rows.getHeaderViewsCount()
				+ ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
		rows.getAdapter().getView(footer, null, rows).performClick();
		Intent adding = nextStarted(list);
		AddAddressActivity add = launch(AddAddressActivity.class, adding);
		type(add, R.id.add_address_name_edit, "张三");
		type(add, R.id.add_address_mobile_edit, "13812345678");
		type(add, R.id.add_address_zipcode_edit, "310030");
		type(add, R.id.add_address_detail_edit, "长达路 10 号 3 幢 201");

		// 浙江省 杭州市 西湖区, then its store and the store's community
		click(add, R.id.add_address_city_view);
		Intent pick = nextStarted(add);
		SelectCityActivity select = launch(SelectCityActivity.class, pick);
		pickGrid(select, R.id.classfilcation_to_gridview, "浙江省");
		pickGrid(select, R.id.classfilcation_to_gridview2, "杭州市");
		pickGrid(select, R.id.classfilcation_to_gridview3, "西湖区");
		click(select, R.id.select_city_btn_confirm);
		// The city picker returns 1001, and its result is handed back to the editor by hand.
		assertEquals(1001, shadowOf(select).getResultCode());
		shadowOf(add).receiveResult(pick, 1001, shadowOf(select).getResultIntent());
		// The editor joins province, city and district into one text without separators.
		assertEquals("浙江省杭州市西湖区", textOf(add, R.id.add_address_city_view));

		click(add, R.id.add_address_shop_view);
		// The store choice 长达佳苑 is saved as shop_id 10, and the community 三墩新苑 as villageId 1002;
		// 西湖区 is saved as area 330106.
		chooseInDialog("长达佳苑");
		click(add, R.id.add_address_community_view);
		chooseInDialog("三墩新苑");
		shadowOf(add).clickMenuItem(R.id.add_address_menu_save);

		assertTrue(toastShown("新建成功"));
		// Saving a new address finishes with 1003, and the new row is not the default.
		assertEquals(1003, shadowOf(add).getResultCode());
		JsonObject kept = server.store().find("addresses", "accept_name", "张三");
		assertEquals("1", Store.text(kept, "user_id"));
		assertEquals("330106", Store.text(kept, "area"));
		assertEquals("10", Store.text(kept, "shop_id"));
		assertEquals("1002", Store.text(kept, "villageId"));
		assertEquals("0", Store.text(kept, "default"));

		// Handing 1003 back with no data makes the list reload, so the new address appears with
		// its full joined text.
		shadowOf(list).receiveResult(adding, 1003, null);
		assertTrue(rowsShow(list, R.id.address_list_listview, "张三"));
		assertTrue(rows(list, R.id.address_list_listview)
				.contains("浙江省杭州市西湖区三墩新苑长达路 10 号 3 幢 201"));
	}

	@Test
	public void addressEditedMadeDefaultAndDeleted() throws Exception {
		login("test", "123456");
		address("张三", "1001");
		address("李四", "1002");
		// The extras open the list as the bill flow does with "billNo". Position 0 is the header,
		// so position 2 is the second seeded address.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressListActivity.class)
				.putExtra("billConfigding", "billNo").putExtra("numberflag", "1");
		MyAddressListActivity list = launch(MyAddressListActivity.class, intent);
		assertTrue(rowsShow(list, R.id.address_list_listview, "李四"));

		// edit the second address, then make it the default from the editor
		ListView rows = listView(list, R.id.address_list_listview);
		rows.performItemClick(null, 2, 0);
		Intent edit = nextStarted(list);
		AddAddressActivity editor = launch(AddAddressActivity.class, edit);
		assertEquals("李四", textOf(editor, R.id.add_address_name_edit));
		type(editor, R.id.add_address_name_edit, "李四四");
		shadowOf(editor).clickMenuItem(R.id.add_address_menu_save);
		assertTrue(toastShown("修改成功"));
		assertEquals("李四四", Store.text(server.store().find("addresses", "id", "2"), "accept_name"));
		shadowOf(list).receiveResult(edit, 1003, null);
		assertTrue(rowsShow(list, R.id.address_list_listview, "李四四"));

		rows.performItemClick(null, 2, 0);
		edit = nextStarted(list);
		editor = launch(AddAddressActivity.class, edit);
		click(editor, R.id.address_moren);
		// The editor's own result code and intent are forwarded to the list, which then sets the
		// default on the server asynchronously.
		shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return "1".equals(Store.text(server.store().find("addresses", "id", "2"), "default"));
			}
		}));
		// Making address 2 the default clears the flag on address 1, so only one address stays
		// default.
		assertEquals("0", Store.text(server.store().find("addresses", "id", "1"), "default"));

		// a long press deletes, after confirming
		assertTrue(rowsShow(list, R.id.address_list_listview, "张三"));
		// The long-press listener is called directly for position 2, the second address, and its
		// confirmation dialog is accepted.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
		confirm();
		assertTrue(toastShown("删除成功"));
		assertEquals(1, server.store().table("addresses").size());
	}

	@Test
	public void addressPickedForTheOrder() throws Exception {
		login("test", "123456");
		address("张三", "1001");
		address("李四", "1002");
		// as the order confirmation opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				ManagementAddressListActivity.class);
		// These extras open the list as the order confirmation does, so tapping a row picks an
		// address for the order instead of editing it.
		intent.putExtra("fromBill", true);
		intent.putExtra("flag", true);
		intent.putExtra("billConfigding", "billOk");
		intent.putExtra("numberflag", "1");
		final ManagementAddressListActivity list = launch(ManagementAddressListActivity.class, intent);
		assertTrue(rowsShow(list, R.id.address_list_listview, "李四"));
		listView(list, R.id.address_list_listview).performItemClick(null, 2, 0);

		// Picking returns 2002 at once with the chosen Address serialized under "address",
		// including its shop name.
		assertEquals(2002, shadowOf(list).getResultCode());
		Address picked = (Address) shadowOf(list).getResultIntent().getSerializableExtra("address");
		assertEquals("李四", picked.accept_name);
		assertEquals("长达佳苑", picked.shop_name);
		// the screen closes once the default is set, its progress dialog gone
		assertFalse(list.isFinishing());
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return list.isFinishing();
			}
		}));
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", Store.text(server.store().find("addresses", "id", "2"), "default"));
	}

	@Test
	public void addressWithoutNameOrPhoneOrDetailIsRefused() throws Exception {
		login("test", "123456");
		// Saving checks the fields in a fixed order: name, then mobile present, then mobile
		// format, then detail; each step below fills just enough to reach the next message.
		AddAddressActivity add = launch(AddAddressActivity.class);
		shadowOf(add).clickMenuItem(R.id.add_address_menu_save);
		assertTrue(toastShown("收货人姓名不能为空"));

		type(add, R.id.add_address_name_edit, "张三");
		shadowOf(add).clickMenuItem(R.id.add_address_menu_save);
		assertTrue(toastShown("手机号不能为空"));

		type(add, R.id.add_address_mobile_edit, "12345678901");
		shadowOf(add).clickMenuItem(R.id.add_address_menu_save);
		assertTrue(toastShown("手机号输入不正确"));
		// An invalid mobile number is cleared from its field as well as refused.
		assertEquals("", textOf(add, R.id.add_address_mobile_edit));

		type(add, R.id.add_address_mobile_edit, "13812345678");
		type(add, R.id.add_address_zipcode_edit, "310030");
		click(add, R.id.add_address_city_view);
		Intent pick = nextStarted(add);
		// The city picker's result is built by hand with names and codes instead of going through
		// SelectCityActivity.
		Intent chosen = new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市")
				.putExtra("district", "西湖区").putExtra("province_code", "330000")
				.putExtra("city_code", "330100").putExtra("area_code", "330106");
		shadowOf(add).receiveResult(pick, 1001, chosen);
		shadowOf(add).clickMenuItem(R.id.add_address_menu_save);
		assertTrue(toastShown("详细地址不能为空"));
		// No refused save reached the server: the address table stays empty.
		assertEquals(0, server.store().table("addresses").size());
	}

	// ------------------------------------------------------------------ helpers

	/** The nearby-deal shop's detail as the home list opens it. */
	private static Intent dealIntent(String shopId) {
		// Opens the detail of a nearby-deal shop under the "zbyh" channel, the same key the
		// comment test reads stored comments from.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoundDetailActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("channel", "zbyh");
		return intent;
	}

	/** Taps the first offer and, in its dialog, "receive". */
	private static void claimFirstOffer(RoundDetailActivity detail) {
		// Taps offer 0 and then presses "receive" in the newest dialog; it fails if no dialog
		// opened.
		ListView offers = (ListView) detail.findViewById(R.id.round_list);
		offers.performItemClick(null, 0, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.round_btn_receive).performClick();
	}

	/** Picks the grid cell that shows the text. */
	private static void pickGrid(Activity activity, int id, String text) {
		// Builds each cell from the adapter and checks its texts; it clicks the first match,
		// passing its position as the id, and throws an AssertionError if no cell shows the text.
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(id);
		Adapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (texts(adapter.getView(i, null, grid)).contains(text)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the grid");
	}

	/** Taps the item of the list dialog that shows. */
	private static void chooseInDialog(String text) {
		// Matches the item text exactly against the current dialog's list items, clicks the first
		// hit and throws if there is none.
		AlertDialog dialog = dialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (text.equals(items[i].toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the dialog");
	}

	/** The position of the home list's shop of that name, -1 while it is not there. */
	private static int rowOf(ListView list, String name) {
		// Returns -1 while the list has no adapter or the shop has not loaded; items that are not
		// ShoplistByPosition are skipped.
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ShoplistByPosition && name.equals(((ShoplistByPosition) item).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the newest element of a JSON array; it throws when the array is empty.
	 */
	private static JsonObject lastRow(com.google.gson.JsonArray rows) {
		return rows.get(rows.size() - 1).getAsJsonObject();
	}
}
