/*
 * Drives the card, gift card, coupon, points and welfare screens end to end. Each test seeds or
 * edits the server's store rows directly, launches a screen with Robolectric, types and clicks
 * through it, and waits with the base class's idle helpers for a toast, a list row or a started
 * intent. The intent captured from one screen is passed to launch to open the next, so a flow
 * crosses screens with the extras the app itself sets. Checks cover both what the screens show and
 * what the store holds afterwards, and they rely on each test's starting balances, points and
 * stock.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elbeto.jhstore.activity.scoreshop.ScoreShopDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillDetailActivity;
import com.elbeto.jhstore.activity.user.bill.PayVipCardListActivity;
import com.elbeto.jhstore.activity.user.coupon.CouponActiveActivity;
import com.elbeto.jhstore.activity.user.coupon.CouponTabActivity;
import com.elbeto.jhstore.activity.user.gift.GiftActiveActivity;
import com.elbeto.jhstore.activity.user.gift.GiftCardListActivity;
import com.elbeto.jhstore.activity.user.gift.GiftDetailActivity;
import com.elbeto.jhstore.activity.user.gift.GiftHistoryInfoActivity;
import com.elbeto.jhstore.activity.user.personal.IntegralDetailActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreGoodsListActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreListActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreShopChangeActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareDetailActivity;
import com.elbeto.jhstore.activity.user.vip.BindVIPCardActivity;
import com.elbeto.jhstore.activity.user.vip.CreateVIPCardActivity;
import com.elbeto.jhstore.activity.user.vip.LostVIPCardActivity;
import com.elbeto.jhstore.activity.user.vip.RechargeVIPCardActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardApplyInfoActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardInfoActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardRechageListActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardRecordsListActivity;
import com.elbeto.jhstore.activity.user.vip.VipCardSuccessActivity;
import com.elbeto.jhstore.server.CardHandlers;
import com.elbeto.jhstore.server.Store;
import com.elbeto.jhstore.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The VIP card, gift card, coupon, points and welfare jobs, each through its screen against the
 * stand-in server (user "test", id 1).
 */
public class CardTest extends AppTestCase {

	@Before
	public void logIn() throws Exception {
		login("test", "123456");
	}

	// ------------------------------------------------------------------ the personal screen

	@Test
	public void personalScreenOpensCardScreens() {
		Activity main = personalScreen();
		// The tiles and screens arrays are parallel: the i-th tile must start the i-th screen.
		int[] tiles = { R.id.fragment_personal_fuli_layout, R.id.fragment_personal_youhjuan_layout,
				R.id.fragment_personal_lipka_layout, R.id.fragment_personal_jifen_layout,
				R.id.fragment_personal_dhsp_layout };
		Class<?>[] screens = { WelfareActivity.class, CouponTabActivity.class,
				GiftCardListActivity.class, MyScoreListActivity.class, MyScoreGoodsListActivity.class };
		// nextStarted takes each intent off Robolectric's queue of started activities, so each
		// loop step sees only the activity its own click started.
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	/**
	 * The same tile is clicked twice on one personal screen while the store changes in between, so
	 * each click must ask the server again instead of reusing the earlier answer.
	 */
	@Test
	public void prepaidCardEntryFollowsTheServer() {
		// no application yet: the server answers non-200 and the form opens
		Activity main = personalScreenWithCard();
		click(main, R.id.fragment_personal_yufuk_layout);
		assertEquals(CreateVIPCardActivity.class.getName(),
				nextStarted(main).getComponent().getClassName());

		applicationUnderReview();
		// Setting precard_bd on the stored application is what turns the second answer into the
		// success screen, with the flag passed on as extra precardbd "1".
		server.store().find("vip_applies", "user_id", "1").addProperty("precard_bd", "1");
		click(main, R.id.fragment_personal_yufuk_layout);
		Intent next = nextStarted(main);
		assertEquals(VipCardSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("precardbd"));
		// The captured intent is launched to check the success screen's text for the approved
		// case; its info button must then start the card info screen.
		VipCardSuccessActivity success = launch(VipCardSuccessActivity.class, next);
		assertTrue(texts(screen(success)).contains("已通过, 请尽快前往门店领取您的实体预付卡."));
		click(success, R.id.vipcard_success_info_btn);
		assertEquals(VIPCardInfoActivity.class.getName(),
				nextStarted(success).getComponent().getClassName());

		// a bound card: the personal screen learns cardOn from the server and opens the card
		bindCard();
		// A new personal screen is needed here, because personalScreenWithCard waits until the
		// app's cardOn matches the server's, which now holds the bound card number; the tile then
		// goes straight to the card info screen.
		main = personalScreenWithCard();
		click(main, R.id.fragment_personal_yufuk_layout);
		assertEquals(VIPCardInfoActivity.class.getName(),
				nextStarted(main).getComponent().getClassName());
	}

	// ------------------------------------------------------------------ VIP card

	@Test
	public void applyForVipCard() {
		CreateVIPCardActivity create = launch(CreateVIPCardActivity.class);
		type(create, R.id.vipcard_create_card_mobile, "13800138000");
		// The send-code click must come before the code field is filled: the code typed below is
		// read from the store for this mobile after the send request.
		click(create, R.id.vipcard_create_card_getCode_btn);
		assertTrue(toastShown("发送成功，请查收短信验证码"));
		type(create, R.id.vipcard_create_card_name, "张三");
		type(create, R.id.vipcard_create_card_code, server.store().smsCode("13800138000"));
		type(create, R.id.vipcard_create_card_id, "330106199001011234");
		type(create, R.id.vipcard_create_card_address, "文一西路 1 号");
		type(create, R.id.vipcard_create_card_community, "西溪花园");
		click(create, R.id.vipcard_create_card_btn);

		assertTrue(toastShown("申请成功"));
		assertEquals(VipCardSuccessActivity.class.getName(),
				nextStarted(create).getComponent().getClassName());
		// The submitted form lands in a vip_applies row for user 1, with the community field
		// stored under dot.
		JsonObject apply = server.store().find("vip_applies", "user_id", "1");
		assertEquals("张三", Store.text(apply, "username"));
		assertEquals("西溪花园", Store.text(apply, "dot"));
	}

	@Test
	public void applicationShownAndCancelled() {
		applicationUnderReview();
		// The seeded row has audit_status 1, which the info screen is expected to show as under
		// review.
		VIPCardApplyInfoActivity info = launch(VIPCardApplyInfoActivity.class);
		assertTrue(shows(info, "张三"));
		assertTrue(texts(screen(info)).contains("审核中"));

		click(info, R.id.vipcard_apply_cancel_btn);
		// Cancelling asks for confirmation first; confirm waits for the dialog and presses its
		// positive button.
		confirm();
		assertTrue(toastShown("取消成功"));
		// with no application left the server answers non-200 and the screen opens the form
		assertEquals(CreateVIPCardActivity.class.getName(),
				nextStarted(info).getComponent().getClassName());
		// Cancelling flags the row with del "1" instead of removing it, which is why find still
		// returns it.
		assertEquals("1", Store.text(server.store().find("vip_applies", "user_id", "1"), "del"));
	}

	@Test
	public void bindCardThenShowIt() {
		BindVIPCardActivity bind = launch(BindVIPCardActivity.class);
		type(bind, R.id.vipcard_bind_cardnum, "880000000001");
		type(bind, R.id.vipcard_bind_password, "123456");
		// Bind is an options menu item, not a button, so it is pressed through the shadow's
		// clickMenuItem.
		shadowOf(bind).clickMenuItem(R.id.vipcard_menu_bind);

		assertTrue(toastShown("绑定成功"));
		// The started intent is taken before the store checks, so it can be launched below as the
		// card screen that follows binding.
		Intent next = nextStarted(bind);
		assertEquals("1", Store.text(server.store().find("vipcards", "card_no", "880000000001"), "user_id"));
		assertEquals("880000000001", Store.text(server.store().find("users", "id", "1"), "cardOn"));

		VIPCardInfoActivity card = launch(VIPCardInfoActivity.class, next);
		assertTrue(shows(card, "880000000001"));
		String shown = texts(screen(card));
		// Both the card's balance 180.00 with the currency sign and 120 must be on the screen; the
		// collected text serves as the failure message.
		assertTrue(shown, shown.contains("￥180.00") && shown.contains("120"));
	}

	@Test
	public void rechargeAndUseRecords() {
		// bindCard edits the store directly, so the card screen finds a card without going through
		// the bind flow.
		bindCard();
		VIPCardInfoActivity card = launch(VIPCardInfoActivity.class);
		assertTrue(shows(card, "880000000001"));

		click(card, R.id.vipcard_cardinfo_recharge);
		// Each record list is launched from the intent the card screen starts, so it gets the
		// extras the card screen adds; both record screens use the same list view id.
		VIPCardRechageListActivity recharges = launch(VIPCardRechageListActivity.class, nextStarted(card));
		assertTrue(rowsShow(recharges, R.id.vipcard_recharge_list_listview, "门店充值"));
		assertTrue(rows(recharges, R.id.vipcard_recharge_list_listview).contains("￥200.00"));

		click(card, R.id.vipcard_cardinfo_pay);
		VIPCardRecordsListActivity expenses = launch(VIPCardRecordsListActivity.class, nextStarted(card));
		assertTrue(rowsShow(expenses, R.id.vipcard_recharge_list_listview, "订单号：MD202403080012"));
		assertTrue(rows(expenses, R.id.vipcard_recharge_list_listview).contains("￥20.00"));
		// the expense opens its order
		BillDetailActivity order = launch(BillDetailActivity.class,
				clickFirstRow(expenses, R.id.vipcard_recharge_list_listview));
		// The bill detail must load the order's goods, so the expense row has to pass a usable
		// order reference on.
		assertTrue(shows(order, "鲜榨橙汁 1L"));
	}

	@Test
	public void pullToRefreshRecordsShowsEachBillOnceAndStops() throws Exception {
		bindCard();
		VIPCardRecordsListActivity expenses = launch(VIPCardRecordsListActivity.class);
		assertTrue(rowsShow(expenses, R.id.vipcard_recharge_list_listview, "订单号：MD202403080012"));
		// a new bill paid with the card meanwhile
		JsonObject bill = new JsonObject();
		bill.addProperty("datatime", "2024-03-09 09:00:00");
		bill.addProperty("amount", "15.00");
		bill.addProperty("order_on", "MD202403090001");
		bill.addProperty("order_id", "2");
		// Store.array returns the card's expenses array, and the bill added to it is what the
		// refresh must pick up.
		Store.array(server.store().find("vipcards", "card_no", "880000000001"), "expenses").add(bill);

		PullToRefreshListView list = (PullToRefreshListView) expenses.findViewById(R.id.vipcard_recharge_list_listview);
		// setRefreshing(false) puts the list into its refreshing state without scrolling, as a
		// real pull would; pull then calls the refresh listener the screen registered.
		list.setRefreshing(false);
		pull(list);
		assertTrue(rowsShow(expenses, R.id.vipcard_recharge_list_listview, "订单号：MD202403090001"));
		String rows = rows(expenses, R.id.vipcard_recharge_list_listview);
		// Counts bills by splitting on the order-number label: two rows give text like
		// "..订单号：A..\n..订单号：B..\n", which splits into three pieces, so length - 1 is 2; a refresh
		// that appended the first page again would give 3.
		assertEquals(rows, 2, rows.split("订单号：").length - 1);
		// isRefreshing being false shows the screen ended the refresh after loading.
		assertFalse(list.isRefreshing());
	}

	@Test
	public void rechargeGetsAnOrderNumberThenPays() {
		// recharge binds the card first, so the 50 goes onto card 880000000001.
		Intent next = recharge("50");
		assertEquals(PayVipCardListActivity.class.getName(), next.getComponent().getClassName());
		// The request leaves exactly one recharge order on the card, with status "0", and its
		// order_no is what the pay screen receives as extra order_id.
		JsonArray orders = server.store().find("vipcards", "card_no", "880000000001")
				.getAsJsonArray("recharge_orders");
		assertEquals(1, orders.size());
		String orderNo = Store.text(orders.get(0).getAsJsonObject(), "order_no");
		assertEquals(orderNo, next.getStringExtra("order_id"));
		assertEquals("0", Store.text(orders.get(0).getAsJsonObject(), "status"));

		PayVipCardListActivity pay = launch(PayVipCardListActivity.class, next);
		assertTrue(texts(screen(pay)).contains("充值单号：" + orderNo));
		choosePayType(pay, "微信支付");
		click(pay, R.id.pay_vipcard_pay_btn);
		// Without a WeChat package on the device the pay button toasts instead of paying.
		assertTrue(toastShown("您还未安装微信客户端"));

		// installWeChat registers the package with the shadow package manager, so the same click
		// now goes on to the payment result screen.
		installWeChat();
		click(pay, R.id.pay_vipcard_pay_btn);
		Intent answer = nextStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXPayEntryActivity result = launch(WXPayEntryActivity.class, answer);
		// The result screen reports failure for this answer.
		assertEquals("支付结果：支付失败", textOf(result, R.id.payresult_text));
		// WeChat answered unpaid: the order stays unpaid and the balance as it was
		assertEquals("0", Store.text(orders.get(0).getAsJsonObject(), "status"));
		assertEquals("180.00", Store.text(server.store().find("vipcards", "card_no", "880000000001"), "balance"));
	}

	@Test
	public void rechargePaidFromTheWallet() {
		// A recharge of 66 paid from the wallet; the first attempt uses a wrong pay password,
		// which is refused without touching the card's balance.
		PayVipCardListActivity pay = launch(PayVipCardListActivity.class, recharge("66"));
		choosePayType(pay, "账户余额");
		click(pay, R.id.pay_vipcard_pay_btn);
		typeInDialog("654321");
		assertTrue(toastShown("支付密码错误"));
		assertEquals("180.00", Store.text(server.store().find("vipcards", "card_no", "880000000001"), "balance"));

		click(pay, R.id.pay_vipcard_pay_btn);
		// With the right password the card goes from 180.00 to 246.00 (180 + 66), and the wallet's
		// amount is expected to be 34.00 afterwards.
		typeInDialog("123456");
		assertTrue(toastShown("充值成功"));
		VIPCardInfoActivity card = launch(VIPCardInfoActivity.class, nextStarted(pay));
		assertTrue(shows(card, "￥246.00"));
		assertEquals("34.00", Store.text(server.store().find("wallets", "user_id", "1"), "amount"));
	}

	@Test
	public void reportCardLost() {
		bindCard();
		VIPCardInfoActivity card = launch(VIPCardInfoActivity.class);
		// Reporting a loss starts from the info screen's menu and passes a confirmation dialog
		// before the loss form opens.
		shadowOf(card).clickMenuItem(R.id.vipcard_lost_menu_lost);
		confirm();
		LostVIPCardActivity lost = launch(LostVIPCardActivity.class, nextStarted(card));

		click(lost, R.id.vipcard_lost_lost_btn);
		// The form's checks come in order: an empty number, then a number other than the bound
		// card, then the bound card, which succeeds and sets the card's state to "2".
		assertTrue(toastShown("卡号不能为空"));
		type(lost, R.id.vipcard_lost_cardnum, "880000000002");
		click(lost, R.id.vipcard_lost_lost_btn);
		assertTrue(toastShown("卡号不正确"));
		type(lost, R.id.vipcard_lost_cardnum, "880000000001");
		click(lost, R.id.vipcard_lost_lost_btn);
		assertTrue(toastShown("挂失成功"));
		assertEquals("2", Store.text(server.store().find("vipcards", "card_no", "880000000001"), "state"));
	}

	@Test
	public void vipErrorPaths() {
		// the application form: the checks the screen makes, then the code it compares
		CreateVIPCardActivity create = launch(CreateVIPCardActivity.class);
		click(create, R.id.vipcard_create_card_btn);
		assertTrue(toastShown("姓名不能为空"));
		type(create, R.id.vipcard_create_card_name, "张三");
		type(create, R.id.vipcard_create_card_mobile, "13800138000");
		// No code was requested for this mobile in this test, so 000000 is expected to be rejected
		// as a wrong code.
		type(create, R.id.vipcard_create_card_code, "000000");
		click(create, R.id.vipcard_create_card_btn);
		assertTrue(toastShown("验证码不正确"));

		// binding: empty fields, then a wrong password refused by the server
		BindVIPCardActivity bind = launch(BindVIPCardActivity.class);
		shadowOf(bind).clickMenuItem(R.id.vipcard_menu_bind);
		assertTrue(toastShown("卡号不能为空"));
		type(bind, R.id.vipcard_bind_cardnum, "880000000001");
		shadowOf(bind).clickMenuItem(R.id.vipcard_menu_bind);
		assertTrue(toastShown("密码不能为空"));
		type(bind, R.id.vipcard_bind_password, "000000");
		shadowOf(bind).clickMenuItem(R.id.vipcard_menu_bind);
		assertTrue(toastShown("卡号或密码错误"));
		// The refused bind leaves the card's user_id empty.
		assertEquals("", Store.text(server.store().find("vipcards", "card_no", "880000000001"), "user_id"));

		// no card yet: the card screen sends the user to the application form
		VIPCardInfoActivity card = launch(VIPCardInfoActivity.class);
		// With no bound card the card screen starts the application form.
		assertEquals(CreateVIPCardActivity.class.getName(),
				nextStarted(card).getComponent().getClassName());
	}

	// ------------------------------------------------------------------ gift cards

	@Test
	public void giftCardListAndDetail() {
		GiftCardListActivity list = launch(GiftCardListActivity.class);
		// rowsShow waits for the list to load before rows builds every row through the adapter,
		// headers included.
		assertTrue(rowsShow(list, R.id.present_card_list_listview, "￥100.00"));
		assertTrue(rows(list, R.id.present_card_list_listview).contains("2030-12-31 23:59:59"));

		// The click goes to the inner layout of a row freshly made by the adapter, not through the
		// list's item click, so that inner view's own click handler opens the detail.
		row(list, R.id.present_card_list_listview, 0).findViewById(R.id.gift_card_list_item_linelayout)
				.performClick();
		assertEquals(GiftDetailActivity.class.getName(),
				nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void activateGiftCard() {
		GiftActiveActivity active = launch(GiftActiveActivity.class);
		type(active, R.id.present_card_bind_cardnum, "GC1000000002");
		type(active, R.id.present_card_bind_password, "222222");
		click(active, R.id.present_card_active_btn);

		assertTrue(toastShown("激活成功"));
		// On success the screen sets result code 1011 and finishes itself.
		assertEquals(1011, shadowOf(active).getResultCode());
		assertTrue(active.isFinishing());
		assertEquals("1", Store.text(server.store().find("giftcards", "card_on", "GC1000000002"), "user_id"));
	}

	@Test
	public void giftCardHistory() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftHistoryInfoActivity.class);
		// The history screen takes the card's id as extra "id".
		intent.putExtra("id", "1");
		GiftHistoryInfoActivity history = launch(GiftHistoryInfoActivity.class, intent);
		assertTrue(rowsShow(history, R.id.gift_records_list_listview, "订单号：MD202405010001"));
		// A spend shows as a negative amount, "￥-20.00".
		assertTrue(rows(history, R.id.gift_records_list_listview).contains("￥-20.00"));
	}

	@Test
	public void giftErrorPaths() {
		GiftActiveActivity active = launch(GiftActiveActivity.class);
		click(active, R.id.present_card_active_btn);
		assertTrue(toastShown("卡号不能为空"));
		type(active, R.id.present_card_bind_cardnum, "GC1000000002");
		click(active, R.id.present_card_active_btn);
		assertTrue(toastShown("卡密码不能为空"));
		type(active, R.id.present_card_bind_password, "000000");
		click(active, R.id.present_card_active_btn);
		// After the two empty-field checks the server refuses a wrong password, and then a card
		// already activated by user 2, whose owner stays 2.
		assertTrue(toastShown("卡号或卡密码错误"));
		type(active, R.id.present_card_bind_cardnum, "GC1000000003");
		type(active, R.id.present_card_bind_password, "333333");
		click(active, R.id.present_card_active_btn);
		assertTrue(toastShown("该礼品卡已被激活"));
		assertEquals("2", Store.text(server.store().find("giftcards", "card_on", "GC1000000003"), "user_id"));

		// a user without gift cards
		server.store().find("giftcards", "card_on", "GC1000000001").addProperty("user_id", "2");
		launch(GiftCardListActivity.class);
		assertTrue(toastShown("暂无礼品卡"));
	}

	// ------------------------------------------------------------------ coupons and vouchers

	@Test
	public void couponsVouchersAndActivation() {
		CouponTabActivity tab = launch(CouponTabActivity.class);
		assertTrue(rowsShow(tab, R.id.coupon_tab_coupon_list, "有效期至：2030-12-31 23:59:59"));
		assertTrue(rows(tab, R.id.coupon_tab_coupon_list).contains("100"));
		// The bag tab shows a second list with its own list view id.
		click(tab, R.id.coupon_tab_bag);
		assertTrue(rowsShow(tab, R.id.coupon_tab_bag_list, "已激活"));

		// The captured intent is kept because the result below must be delivered for that same
		// intent.
		shadowOf(tab).clickMenuItem(R.id.coupon_menu_active);
		Intent next = nextStarted(tab);
		CouponActiveActivity active = launch(CouponActiveActivity.class, next);
		type(active, R.id.coupon_active_edit, "MJ2024000002");
		click(active, R.id.coupon_active_sure_btn);
		assertTrue(toastShown("激活成功"));
		assertEquals(1021, shadowOf(active).getResultCode());
		assertEquals("1", Store.text(server.store().find("coupons", "bonus_no", "MJ2024000002"), "user_id"));

		// back on the list the new coupon shows
		shadowOf(tab).receiveResult(next, 1021, null);
		// receiveResult hands the tab screen result code 1021 for the intent it started, as
		// returning from activation would, and the coupon list must reload to show the new coupon.
		assertTrue(rowsShow(tab, R.id.coupon_tab_coupon_list, "50"));
	}

	@Test
	public void couponErrorPaths() {
		CouponActiveActivity active = launch(CouponActiveActivity.class);
		click(active, R.id.coupon_active_sure_btn);
		assertTrue(toastShown("激活码不能为空"));
		type(active, R.id.coupon_active_edit, "NOSUCHCODE");
		click(active, R.id.coupon_active_sure_btn);
		assertTrue(toastShown("激活码不存在"));
		// DJ2024000003 already belongs to user 2, so activation is refused and its owner stays 2.
		type(active, R.id.coupon_active_edit, "DJ2024000003");
		click(active, R.id.coupon_active_sure_btn);
		assertTrue(toastShown("该激活码已被使用"));
		assertEquals("2", Store.text(server.store().find("coupons", "bonus_no", "DJ2024000003"), "user_id"));
	}

	// ------------------------------------------------------------------ points and points shop

	@Test
	public void pointsAndTheShopGoods() {
		MyScoreListActivity score = launch(MyScoreListActivity.class);
		assertTrue(shows(score, "我的积分：120"));
		String shown = texts(screen(score));
		// The other figures are only checked with contains, so any text that holds 140 and 20
		// passes.
		assertTrue(shown, shown.contains("140") && shown.contains("20"));
		assertTrue(rowsShow(score, R.id.sign_list_listview, "环保购物袋"));
		assertTrue(rows(score, R.id.sign_list_listview).contains("电饭煲"));
	}

	@Test
	public void exchangeGoodsForPoints() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreShopDetailActivity.class);
		// The detail screen reads the product id from extra proId.
		intent.putExtra("proId", "1");
		ScoreShopDetailActivity detail = launch(ScoreShopDetailActivity.class, intent);
		assertTrue(shows(detail, "库存：20"));
		assertTrue(texts(screen(detail)).contains("环保购物袋"));

		click(detail, R.id.scoreshop_goods_detail_change_btn);
		confirm();
		assertTrue(toastShown("兑换成功"));
		JsonObject points = server.store().find("points", "user_id", "1");
		// The exchange takes 120 - 70 = 50 points and one item of stock, 20 to 19.
		assertEquals("70", Store.text(points, "point"));
		assertEquals("19", Store.text(server.store().find("scoregoods", "id", "1"), "store_nums"));

		// After success the detail screen starts the user's exchanged goods list, which must list
		// the new item next to the other one.
		MyScoreGoodsListActivity mine = launch(MyScoreGoodsListActivity.class, nextStarted(detail));
		// filled waits until the adapter has more rows than headers and footers before rows is
		// read.
		assertTrue(idleUntil(filled(mine, R.id.my_score_goods_list_listview)));
		String rows = rows(mine, R.id.my_score_goods_list_listview);
		assertTrue(rows, rows.contains("环保购物袋") && rows.contains("保鲜盒三件套"));
	}

	@Test
	public void goodsDetailScreens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class);
		intent.putExtra("proId", "2");
		IntegralDetailActivity integral = launch(IntegralDetailActivity.class, intent);
		assertTrue(shows(integral, "电饭煲"));
		assertTrue(texts(screen(integral)).contains("500"));

		intent = new Intent(RuntimeEnvironment.getApplication(), MyScoreShopChangeActivity.class);
		intent.putExtra("proId", "3");
		MyScoreShopChangeActivity change = launch(MyScoreShopChangeActivity.class, intent);
		assertTrue(shows(change, "保鲜盒三件套"));
	}

	@Test
	public void tooFewPointsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreShopDetailActivity.class);
		intent.putExtra("proId", "2");
		ScoreShopDetailActivity detail = launch(ScoreShopDetailActivity.class, intent);
		assertTrue(shows(detail, "库存：5"));
		click(detail, R.id.scoreshop_goods_detail_change_btn);
		confirm();
		// With 120 points the exchange of goods 2 is refused after confirmation, and neither the
		// points nor the stock of 5 change.
		assertTrue(toastShown("积分不足"));
		assertEquals("120", Store.text(server.store().find("points", "user_id", "1"), "point"));
		assertEquals("5", Store.text(server.store().find("scoregoods", "id", "2"), "store_nums"));
	}

	// ------------------------------------------------------------------ welfare

	@Test
	public void welfareListAndDetail() {
		WelfareActivity empty = launch(WelfareActivity.class);
		assertTrue(toastShown("暂无优惠福利"));
		// The empty screen is finished before the second launch, so the checks below run on a new
		// screen that loads after the row exists.
		empty.finish();

		JsonObject weal = new JsonObject();
		weal.addProperty("user_id", "1");
		weal.addProperty("wealNum", "8812345678");
		weal.addProperty("proname", "到店消费满50减10");
		weal.addProperty("img", "");
		weal.addProperty("description", "");
		weal.addProperty("end_time", "2030-12-31");
		weal.addProperty("address", "文一西路 1 号");
		weal.addProperty("shop_id", "1");
		weal.addProperty("shop_name", "巨惠社区店");
		weal.addProperty("telphone", "0571-88888888");
		weal.addProperty("status", 0);
		// Inserted through the table name CardHandlers exposes, so the welfare requests read the
		// same table.
		server.store().insert(CardHandlers.WELFARE_TABLE, weal);

		WelfareActivity list = launch(WelfareActivity.class);
		assertTrue(rowsShow(list, R.id.convenient_list_listview, "到店消费满50减10"));
		assertTrue(rows(list, R.id.convenient_list_listview).contains("巨惠社区店"));
		Intent next = clickFirstRow(list, R.id.convenient_list_listview);
		assertEquals(WelfareDetailActivity.class.getName(), next.getComponent().getClassName());
		// The row's id, read back from the same object after insert, must reach the detail screen
		// as extra proId.
		assertEquals(Store.text(weal, "id"), next.getStringExtra("proId"));
		assertTrue(shows(launch(WelfareDetailActivity.class, next), "8812345678"));
	}

	// ------------------------------------------------------------------ helpers

	/** The personal screen once it has learnt the user's card (cardOn) from the server. */
	/** Asks for a recharge of the bound card from its info screen; the pay screen it starts. */
	private Intent recharge(String amount) {
		// Binds the card itself, so callers start from a bound card with its seeded balance.
		bindCard();
		VIPCardInfoActivity card = launch(VIPCardInfoActivity.class);
		// The info screen's recharge button opens the amount form; the recharge records item used
		// elsewhere is a different view.
		click(card, R.id.vipcard_cardinfo_recharge_btn);
		RechargeVIPCardActivity recharge = launch(RechargeVIPCardActivity.class, nextStarted(card));
		type(recharge, R.id.recharge_vipcard_amount, amount);
		click(recharge, R.id.recharge_vipcard_btn);
		// Returns whatever the amount screen starts, unchecked; callers assert on it or launch it.
		return nextStarted(recharge);
	}

	/** Taps the pay type's row once the list shows it. */
	private static void choosePayType(PayVipCardListActivity pay, String name) {
		// Waits for the pay types to load, then makes each adapter row and clicks every row whose
		// text contains the name, on the row view itself rather than through the list's item
		// click.
		assertTrue(rowsShow(pay, R.id.pay_vipcard_listview, name));
		ListView types = listView(pay, R.id.pay_vipcard_listview);
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			View row = types.getAdapter().getView(i, null, types);
			if (texts(row).contains(name)) {
				row.performClick();
			}
		}
	}

	private Activity personalScreenWithCard() {
		// Clearing cardOn first makes the wait below hold only once the screen has set the app
		// user's cardOn from the server; when the server's cardOn is empty too, the wait holds at
		// once.
		MyApplication.user.cardOn = "";
		Activity main = personalScreen();
		final String cardOn = Store.text(server.store().find("users", "id", "1"), "cardOn");
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return cardOn.equals(MyApplication.user.cardOn);
			}
		}));
		return main;
	}

	/** An application of the user under review, as the application form leaves it. */
	private void applicationUnderReview() {
		// Goes straight into the store, giving user 1 an application with audit_status 1 and del
		// "0" with the same fields the application test finds stored.
		JsonObject apply = new JsonObject();
		apply.addProperty("user_id", "1");
		apply.addProperty("username", "张三");
		apply.addProperty("phoneno", "13800138000");
		apply.addProperty("id_card", "330106199001011234");
		apply.addProperty("address", "文一西路 1 号");
		apply.addProperty("dot", "西溪花园");
		apply.addProperty("audit_status", 1);
		apply.addProperty("del", "0");
		server.store().insert("vip_applies", apply);
	}
}
