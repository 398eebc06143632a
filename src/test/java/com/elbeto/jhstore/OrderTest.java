/*
 * Drives the order screens in Robolectric against server.store(). Each test builds the orders it
 * needs, either through the screens or directly through BillApi (order, paidOrder), then walks the
 * screens by launching each started intent. Answers from sub-screens (delivery type, gift cards,
 * points goods, gallery, crop) are passed back to the caller with receiveResult. Lists that load
 * asynchronously are waited for with idleUntil. States such as a cancelled order or the shop's
 * answer to a refund are set by writing into stored rows in place.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elbeto.jhstore.activity.CommentListActivity;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.user.CarActivity;
import com.elbeto.jhstore.activity.user.address.ManagementAddressListActivity;
import com.elbeto.jhstore.activity.user.bill.ApplyRefundActivity;
import com.elbeto.jhstore.activity.user.bill.BillCommentActivity;
import com.elbeto.jhstore.activity.user.bill.BillConfirmActivity;
import com.elbeto.jhstore.activity.user.bill.BillDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillExpressActivity;
import com.elbeto.jhstore.activity.user.bill.BillListActivity;
import com.elbeto.jhstore.activity.user.bill.BillRebackDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillRebackLogisticsDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillRebackSuccessDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillRebackWaitDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillRebackwaitActivity;
import com.elbeto.jhstore.activity.user.bill.DispatchingTypeActivity;
import com.elbeto.jhstore.activity.user.bill.PayTypeListActivity;
import com.elbeto.jhstore.activity.user.bill.RefundBillDetailActivity;
import com.elbeto.jhstore.activity.user.bill.WriteLogisticsActivity;
import com.elbeto.jhstore.activity.user.gift.GiftCardListActivity;
import com.elbeto.jhstore.activity.user.personal.CarInfoActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreGoodsListActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.server.Store;
import com.elbeto.jhstore.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The order jobs (confirm, pay, list and detail, cancel, delete, confirm receipt, refund and
 * return, logistics, comment), each through its screens against the stand-in server, as user
 * "test" (id 1). The seed holds two orders of the user: 1 shipped, 2 received.
 */
public class OrderTest extends AppTestCase {

	/**
	 * Every test here needs a signed-in user, so the login runs before each one.
	 */
	@Before
	public void logIn() throws Exception {
		login("test", "123456");
	}

	// ------------------------------------------------------------------ confirm an order

	@Test
	public void cartOrderWithCourier() {
		// The delivery address must exist before the confirm screen loads; otherwise it asks for
		// one, as confirmWithoutAddressOrWithAWrongOne shows.
		address("测试用户", "1001");
		// cartLine adds the product to the cart with a spec and a count and returns the cart row
		// id. That id is checked gone after the order.
		String rice = cartLine("3", "10kg", 2);
		String sauce = cartLine("6", "", 1);
		CarActivity cart = launch(CarActivity.class);
		// The cart list loads asynchronously. Select-all is ticked only once its rows are there.
		assertTrue(idleUntil(filled(cart, R.id.car_list_listview)));
		((CheckBox) cart.findViewById(R.id.car_list_selectAll)).setChecked(true);
		cart.findViewById(R.id.car_list_pay_btn).performClick();
		BillConfirmActivity confirm = launch(BillConfirmActivity.class, nextStarted(cart));
		assertTrue(shows(confirm, "东北大米 5kg"));
		// ￥159.90 is the goods total of the two cart lines, before delivery.
		assertTrue(shows(confirm, "￥159.90"));

		// Picks row 0 of the courier list, priced at 12.00.
		chooseDelivery(confirm, R.id.dispatching_type_kd_lv, R.id.express_item_linlayout, 0);
		assertTrue(shows(confirm, "顺丰速运 ￥12.00"));
		// Worked number: 159.90 for the goods plus 12.00 for the courier gives the ￥171.90 due.
		assertTrue(shows(confirm, "￥171.90"));
		confirm.findViewById(R.id.bill_confirm_pay_btn).performClick();

		assertTrue(toastShown("提交订单成功"));
		// The pay screen receives the total with freight as price. The stored order keeps amount
		// and real_freight apart: 159.90 and 12.00.
		Intent pay = nextStarted(confirm);
		assertEquals(PayTypeListActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("171.90", pay.getStringExtra("price"));
		JsonObject order = server.store().find("orders", "id", pay.getStringExtra("order_id"));
		// State "10" is what a freshly submitted, unpaid order has in these tests; the WeChat and
		// wrong-password tests find it too.
		assertEquals("10", Store.text(order, "order_state"));
		assertEquals("159.90", Store.text(order, "amount"));
		assertEquals("12.00", Store.text(order, "real_freight"));
		// The ordered cart rows are deleted, and product 3's stock drops by its 2 units to 98.
		assertNull(server.store().find("cart", "id", rice));
		assertNull(server.store().find("cart", "id", sauce));
		assertEquals("98", Store.text(server.store().find("products", "id", "3"), "store_nums"));
	}

	@Test
	public void buyNowWithVoucherAndGiftCardNeedsNoPayment() {
		address("测试用户", "1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		// Product 5 is bought directly from its detail page rather than from the cart.
		intent.putExtra("proId", "5");
		intent.putExtra("channel", "sqcs");
		GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent);
		assertTrue(shows(detail, "花生油 5L"));
		detail.findViewById(R.id.goods_detail_buy_btn).performClick();
		BillConfirmActivity confirm = launch(BillConfirmActivity.class, nextStarted(detail));
		assertTrue(shows(confirm, "花生油 5L"));

		// Picks row 0 of the pickup list, a pickup point instead of a courier.
		chooseDelivery(confirm, R.id.dispatching_type_zt_lv, R.id.dispaching_item_linlayout, 0);
		assertTrue(shows(confirm, "自提(长达佳苑)"));
		// the 5 yuan voucher of the seed is user 2's: the user has the 10 yuan one
		confirm.findViewById(R.id.bill_confirm_bag_relative).performClick();
		// Choosing item 0 applies that voucher to the order.
		dialog().getListView().performItemClick(null, 0, 0);
		confirm.findViewById(R.id.bill_confirm_card_view).performClick();
		Intent cards = nextStarted(confirm);
		GiftCardListActivity list = launch(GiftCardListActivity.class, cards);
		// The gift card rows arrive asynchronously. Ticking the first row's checkbox sets the
		// screen's result.
		assertTrue(idleUntil(filled(list, R.id.present_card_list_listview)));
		((CheckBox) row(list, R.id.present_card_list_listview, 0)
				.findViewById(R.id.present_card_list_item_checkbox)).setChecked(true);
		list.finish();
		// The card list's result goes back to the confirm screen under request code 2001. The
		// points list below uses 2003.
		shadowOf(confirm).receiveResult(cards, 2001, shadowOf(list).getResultIntent());
		// The voucher and the card together bring the amount due to ￥0.00.
		assertTrue(shows(confirm, "￥0.00"));
		// the points goods the user exchanged go with the order
		confirm.findViewById(R.id.bill_confirm_exchange_view).performClick();
		Intent points = nextStarted(confirm);
		MyScoreGoodsListActivity exchanged = launch(MyScoreGoodsListActivity.class, points);
		((CheckBox) row(exchanged, R.id.my_score_goods_list_listview, 0)
				.findViewById(R.id.my_score_goods_list_item_checkbox)).setChecked(true);
		exchanged.finish();
		shadowOf(confirm).receiveResult(points, 2003, shadowOf(exchanged).getResultIntent());
		// With nothing due, submitting skips the pay screen.
		confirm.findViewById(R.id.bill_confirm_pay_btn).performClick();

		// nothing left to pay: the order opens as paid
		Intent next = nextStarted(confirm);
		assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
		JsonObject order = server.store().find("orders", "id", next.getStringExtra("order_id"));
		assertEquals("20", Store.text(order, "order_state"));
		// The voucher is marked used, and so is the exchanged points good.
		assertEquals("1", Store.text(server.store().find("coupons", "bonus_id", "201"), "usestat"));
		assertEquals("1", Store.text(server.store().find("points", "user_id", "1")
				.getAsJsonArray("exchanges").get(0).getAsJsonObject(), "used"));
		// 89.00 - 10 by the voucher, the rest by the gift card
		assertEquals("1.00", Store.text(server.store().find("giftcards", "id", "1"), "available_value"));
		BillDetailActivity shown = launch(BillDetailActivity.class, next);
		assertTrue(shows(shown, Store.text(order, "order_no")));
		// The detail names the gift card among the means of payment.
		assertTrue(shows(shown, "礼品卡"));
	}

	@Test
	public void confirmWithoutAddressOrWithAWrongOne() {
		// No address exists yet in this test, so the confirm screen opens a dialog asking the user
		// to set one.
		BillConfirmActivity confirm = launch(BillConfirmActivity.class, buyNow("6"));
		assertEquals("您还没有设置收货地址，请点击这里设置！", shadowOf(dialog()).getMessage().toString());

		// the address is gone by the time the order is sent: 517 opens the addresses
		String addressId = address("测试用户", "1001");
		confirm = launch(BillConfirmActivity.class, buyNow("6"));
		assertTrue(shows(confirm, "长达路 10 号"));
		// Courier row 1 is picked here; any delivery choice is enough to reach the submit.
		chooseDelivery(confirm, R.id.dispatching_type_kd_lv, R.id.express_item_linlayout, 1);
		// The row is removed from the store after the screen has shown it, so the server refuses
		// the address at submit time.
		server.store().table("addresses").remove(server.store().find("addresses", "id", addressId));
		confirm.findViewById(R.id.bill_confirm_pay_btn).performClick();
		assertTrue(toastShown("您还没有收货地址，请先添加收货地址"));
		assertEquals(ManagementAddressListActivity.class.getName(),
				nextStarted(confirm).getComponent().getClassName());
		assertEquals(3, server.store().table("orders").size());
	}

	// ------------------------------------------------------------------ pay

	@Test
	public void payAgainFromDetailByPrepaidCard() throws Exception {
		// order() makes an unpaid order of one unit of product 5, at 89.00, through BillApi rather
		// than the screens.
		String orderId = order("5", 1);
		// bindCard gives the user a prepaid card. Its balance, 180.00 before paying, is checked
		// afterwards.
		bindCard();
		BillDetailActivity detail = launch(BillDetailActivity.class, detailOf(orderId));
		assertTrue(shows(detail, "￥89.00"));
		detail.findViewById(R.id.bill_detail_pay_btn).performClick();
		PayTypeListActivity pay = launch(PayTypeListActivity.class, nextStarted(detail));
		assertTrue(shows(pay, "应付金额：￥89.00"));
		// The account balance of 100.00 is a separate fund from the prepaid card's 180.00.
		assertTrue(shows(pay, "账户余额(￥100.00)"));

		choosePayType(pay, "预付卡");
		pay.findViewById(R.id.pay_type_pay_btn).performClick();
		// The card asks for its password in a dialog, and typeInDialog enters it.
		typeInDialog("123456");

		assertTrue(toastShown("支付成功"));
		assertEquals(BillDetailActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		JsonObject card = server.store().find("vipcards", "card_no", "880000000001");
		// Worked number: 180.00 - 89.00 = 91.00 is left on the card, and an expense entry for this
		// order is added last.
		assertEquals("91.00", Store.text(card, "balance"));
		JsonArray expenses = card.getAsJsonArray("expenses");
		assertEquals(orderId, Store.text(expenses.get(expenses.size() - 1).getAsJsonObject(), "order_id"));
		// Once paid, the state moves from "10" to "20".
		assertEquals("20", Store.text(server.store().find("orders", "id", orderId), "order_state"));
	}

	@Test
	public void weChatPayAnswersUnpaid() throws Exception {
		String orderId = order("6", 1);
		installWeChat();

		PayTypeListActivity pay = launch(PayTypeListActivity.class, payOf(orderId, "9.90"));
		choosePayType(pay, "微信支付");
		pay.findViewById(R.id.pay_type_pay_btn).performClick();

		// The WeChat answer comes back as a start of WXPayEntryActivity, which shows the failure
		// text. The order stays at "10".
		Intent answer = nextStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXPayEntryActivity result = launch(WXPayEntryActivity.class, answer);
		assertEquals("支付结果：支付失败", textOf(result, R.id.payresult_text));
		assertEquals("10", Store.text(server.store().find("orders", "id", orderId), "order_state"));
	}

	@Test
	public void payWithoutTypeOrWithAWrongCardPassword() throws Exception {
		String orderId = order("6", 1);
		bindCard();
		PayTypeListActivity pay = launch(PayTypeListActivity.class, payOf(orderId, "9.90"));
		assertTrue(shows(pay, "预付卡"));
		// Paying before choosing a type is refused with a toast.
		pay.findViewById(R.id.pay_type_pay_btn).performClick();
		assertTrue(toastShown("请选择支付方式"));

		choosePayType(pay, "预付卡");
		pay.findViewById(R.id.pay_type_pay_btn).performClick();
		typeInDialog("000000");
		assertTrue(toastShown("预付卡密码错误"));
		assertEquals("180.00", Store.text(server.store().find("vipcards", "card_no", "880000000001"), "balance"));
		assertEquals("10", Store.text(server.store().find("orders", "id", orderId), "order_state"));
	}

	// ------------------------------------------------------------------ list, detail, states

	@Test
	public void orderListFromPersonalScreenAndDetail() throws Exception {
		// An order of two units of product 6. The list shows it awaiting payment, and the detail
		// shows it as x2.
		String orderId = order("6", 2);
		MainActivity main = personalScreen();
		// The order list is opened from the personal screen's orders entry, as a user would open
		// it.
		main.findViewById(R.id.fragment_personal_dingdan_layout).performClick();
		BillListActivity list = launch(BillListActivity.class, nextStarted(main));
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));

		String rows = rows(list, R.id.all_bill_listview);
		// Passing rows as the message prints the whole list text if the check fails. The second
		// check covers the seeded received order, which has no refund.
		assertTrue(rows, rows.contains("等待付款|") && rows.contains("生抽酱油 500ml|"));
		assertTrue(rows, rows.contains("无退款|") && rows.contains("已收货|"));
		// billRow finds the row by order id, because the list also holds the seeded orders.
		billRow(list, orderId).performClick();
		BillDetailActivity detail = launch(BillDetailActivity.class, nextStarted(list));
		JsonObject order = server.store().find("orders", "id", orderId);
		assertTrue(shows(detail, Store.text(order, "order_no")));
		assertTrue(shows(detail, "中通快递"));
		assertTrue(shows(detail, "x2"));
	}

	@Test
	public void cancelOrderWithReason() throws Exception {
		String orderId = order("5", 2);
		// Worked number: product 5 stands at 28 after the order of 2, and cancelling puts the 2
		// back for 30.
		assertEquals("28", Store.text(server.store().find("products", "id", "5"), "store_nums"));
		BillDetailActivity detail = launch(BillDetailActivity.class, detailOf(orderId));
		// Two units at 89.00 each give ￥178.00.
		assertTrue(shows(detail, "￥178.00"));
		detail.findViewById(R.id.bill_detail_cancel_btn).performClick();
		AlertDialog dialog = dialog();
		((RadioGroup) shadowOf(dialog).getView().findViewById(R.id.calcel_bill_radiogroup))
				.check(R.id.calcel_bill_experince);
		// The reason radio buttons sit in the dialog's custom view. The checked one decides the
		// stored cancel_reason.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(toastShown("取消订单成功"));
		JsonObject order = server.store().find("orders", "id", orderId);
		assertEquals("0", Store.text(order, "order_state"));
		assertEquals("信息核对错误", Store.text(order, "cancel_reason"));
		assertEquals("30", Store.text(server.store().find("products", "id", "5"), "store_nums"));
	}

	@Test
	public void deleteCancelledOrder() throws Exception {
		String orderId = order("6", 1);
		// The order is made cancelled by writing state 0 straight into its stored row, the state
		// the cancel test ends with.
		server.store().find("orders", "id", orderId).addProperty("order_state", 0);
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		View row = billRow(list, orderId);
		assertTrue(texts(row).contains("已取消|"));
		// In a cancelled row the pay button deletes the order once the confirming dialog is
		// accepted.
		row.findViewById(R.id.bill_list_item_pay_btn).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(toastShown("删除订单成功"));
		assertNull(server.store().find("orders", "id", orderId));
	}

	@Test
	public void confirmReceipt() {
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		// Seeded order 1 is shipped, so its row's pay button confirms receipt instead of paying.
		billRow(list, "1").findViewById(R.id.bill_list_item_pay_btn).performClick();

		assertTrue(toastShown("确认收货成功"));
		assertEquals("40", Store.text(server.store().find("orders", "id", "1"), "order_state"));
	}

	// ------------------------------------------------------------------ refund and return

	@Test
	public void applyForRefundAndSeeIt() throws Exception {
		// paidOrder pays from the account balance, which makes the order refundable.
		String orderId = paidOrder("5", 1);
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		// On a paid order the accept button opens the refund request.
		billRow(list, orderId).findViewById(R.id.bill_list_item_accept_btn).performClick();
		ApplyRefundActivity apply = launch(ApplyRefundActivity.class, nextStarted(list));
		// The most that can be refunded is the paid amount, 89.00 for one unit.
		assertTrue(shows(apply, "最多可退￥89.00"));
		// clickForDialog keeps tapping until the reasons have loaded and their dialog shows.
		AlertDialog reasons = clickForDialog(apply.findViewById(R.id.apply_refund_reason));
		assertEquals("商品质量问题", reasons.getListView().getAdapter().getItem(1).toString());
		// Item 1 is the quality reason read just above.
		reasons.getListView().performItemClick(null, 1, 1);
		((EditText) apply.findViewById(R.id.apply_refund_money)).setText("50");
		((EditText) apply.findViewById(R.id.apply_refund_explain)).setText("瓶身破损");
		// The typed "50" is stored as "50.00" with status "0", not the agreed "1".
		apply.findViewById(R.id.apply_refund_submit).performClick();

		assertTrue(toastShown("申请成功"));
		JsonObject refund = server.store().find("refunds", "order_id", orderId);
		assertEquals("50.00", Store.text(refund, "amount"));
		assertEquals("0", Store.text(refund, "status"));

		list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		// With a request on file, the same button opens the refund detail instead of a new
		// request.
		billRow(list, orderId).findViewById(R.id.bill_list_item_accept_btn).performClick();
		Intent next = nextStarted(list);
		assertEquals(BillRebackDetailActivity.class.getName(), next.getComponent().getClassName());
		BillRebackDetailActivity shown = launch(BillRebackDetailActivity.class, next);
		assertTrue(shows(shown, "商品质量问题"));
		assertTrue(shows(shown, "瓶身破损"));
		assertTrue(shows(shown, "50.00元"));
	}

	@Test
	public void returnGoodsWithLogistics() throws Exception {
		String orderId = paidOrder("5", 1);
		// refund() writes a request the shop has agreed to and returns the stored row itself.
		// Later reads of it therefore see what the app writes.
		JsonObject refund = refund(orderId, "1");
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		billRow(list, orderId).findViewById(R.id.bill_list_item_accept_btn).performClick();
		BillRebackLogisticsDetailActivity agreed = launch(BillRebackLogisticsDetailActivity.class,
				nextStarted(list));
		// The agreed return shows the address to send the goods to.
		assertTrue(shows(agreed, "西湖区三墩镇长达路 10 号"));

		agreed.findViewById(R.id.reback_detail_change_btn).performClick();
		WriteLogisticsActivity write = launch(WriteLogisticsActivity.class, nextStarted(agreed));
		write.findViewById(R.id.logistics_tv).performClick();
		// Choosing express company item 1 stores express_name 中通快递.
		dialog().getListView().performItemClick(null, 1, 1);
		((EditText) write.findViewById(R.id.wirtelogistics_expresson)).setText("ZT123456789");
		// The submit is a menu item, so it is clicked through the shadow's clickMenuItem.
		shadowOf(write).clickMenuItem(R.id.write_menu_submit);
		assertTrue(toastShown("提交成功!"));
		assertEquals("ZT123456789", Store.text(refund, "express_no"));
		assertEquals("中通快递", Store.text(refund, "express_name"));

		list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		billRow(list, orderId).findViewById(R.id.bill_list_item_accept_btn).performClick();
		// Once the tracking number is in, the row opens the waiting screen for the returned goods.
		BillRebackWaitDetailActivity sent = launch(BillRebackWaitDetailActivity.class, nextStarted(list));
		assertTrue(shows(sent, "商品质量问题"));

		// the shop pays the money back
		refund.addProperty("success_amount", "89.00");
		// Writing success_amount and success_time into the live row is enough for the list to show
		// the full refund.
		refund.addProperty("success_time", "2026-01-02 10:00:00");
		list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		assertTrue(texts(billRow(list, orderId)).contains("全部退款|"));
		// The success screen is opened by hand, with only the order id.
		Intent success = new Intent(RuntimeEnvironment.getApplication(), BillRebackSuccessDetailActivity.class);
		success.putExtra("order_id", orderId);
		BillRebackSuccessDetailActivity done = launch(BillRebackSuccessDetailActivity.class, success);
		assertTrue(shows(done, "89.00元"));
		assertTrue(shows(done, "2026-01-02 10:00:00"));
	}

	@Test
	public void refusedReturnLogisticsReportsFailureAndStaysOpen() throws Exception {
		String orderId = paidOrder("5", 1);
		// Status "2" is not the agreed "1", so the logistics submit is refused.
		refund(orderId, "2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteLogisticsActivity.class);
		intent.putExtra("order_id", orderId);
		WriteLogisticsActivity write = launch(WriteLogisticsActivity.class, intent);
		write.findViewById(R.id.logistics_tv).performClick();
		dialog().getListView().performItemClick(null, 1, 1);
		((EditText) write.findViewById(R.id.wirtelogistics_expresson)).setText("ZT123456789");
		shadowOf(write).clickMenuItem(R.id.write_menu_submit);
		assertTrue(toastShown("提交失败!"));
		// Two toasts appear: the screen's own failure message and the server's reason.
		assertTrue(toastShown("商家还没有同意退货"));
		// After the refusal the screen stays open for another try.
		assertFalse(write.isFinishing());
	}

	@Test
	public void pickupReturnAndRefundChoiceByIntent() throws Exception {
		String orderId = paidOrder("6", 2);
		// distribution_type "1" is written into the order. Its agreed return then opens
		// BillRebackwaitActivity, which shows the shop's phone.
		server.store().find("orders", "id", orderId).addProperty("distribution_type", "1");
		refund(orderId, "1");
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		billRow(list, orderId).findViewById(R.id.bill_list_item_accept_btn).performClick();
		BillRebackwaitActivity bring = launch(BillRebackwaitActivity.class, nextStarted(list));
		assertTrue(shows(bring, "0571-88001010"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundBillDetailActivity.class);
		// The Bill passed is the list's own model object for the order, taken from its adapter.
		intent.putExtra("Bill", billOf(list, orderId));
		intent.putExtra("order_id", orderId);
		intent.putExtra("status", "2");
		RefundBillDetailActivity choose = launch(RefundBillDetailActivity.class, intent);
		assertTrue(shows(choose, "待发货"));
		((CheckBox) choose.findViewById(R.id.bill_list_item_checkbox)).setChecked(true);
		choose.findViewById(R.id.bill_list_item_pay_btn).performClick();
		Intent apply = nextStarted(choose);
		assertEquals(ApplyRefundActivity.class.getName(), apply.getComponent().getClassName());
		// Worked number: two units at 9.90 give 19.8, written without a trailing zero.
		assertEquals("19.8", apply.getStringExtra("price"));
	}

	// ------------------------------------------------------------------ logistics

	@Test
	public void logisticsOfTheOrders() throws Exception {
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		// For seeded order 1, the row's cancel button is the tracking link.
		billRow(list, "1").findViewById(R.id.bill_list_item_cancel_btn).performClick();
		CarInfoActivity tracking = launch(CarInfoActivity.class, nextStarted(list));
		assertTrue(shows(tracking, "【杭州市】快件已到达 三墩营业部，正在派送"));
		assertTrue(shows(tracking, "东北大米 5kg"));

		// a paid order not yet shipped: the express list has it, its tracking says so
		String orderId = paidOrder("6", 1);
		BillExpressActivity express = launch(BillExpressActivity.class);
		assertTrue(idleUntil(filled(express, R.id.convenient_list_listview)));
		// The express list labels the fresh paid order as waiting for shipment.
		assertTrue(rows(express, R.id.convenient_list_listview).contains("等待发货|"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoActivity.class);
		intent.putExtra("order_id", orderId);
		// Its tracking page states that there is no logistics information yet.
		tracking = launch(CarInfoActivity.class, intent);
		assertTrue(shows(tracking, "该订单还没有发货，暂无物流信息"));
	}

	// ------------------------------------------------------------------ comment

	@Test
	public void commentWithPictureShowsOnProduct() {
		// commentScreen opens order 2's comment screen from its list row and waits for its goods.
		BillCommentActivity comment = commentScreen();
		final ListView goods = (ListView) comment.findViewById(R.id.bill_comment_item_listview);
		// Slots 1 and 4 each get a picture. The wait below checks that the fourth shows the
		// 8-pixel bitmap the crop handed back.
		addPicture(comment, R.id.bill_comment_imageview1);
		// the fourth slot takes its own picture
		addPicture(comment, R.id.bill_comment_imageview4);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				Drawable shown = ((ImageView) goods.getChildAt(0).findViewById(R.id.bill_comment_imageview4))
						.getDrawable();
				// Width 8 marks the bitmap carried by the crop result in addPicture, which tells
				// it apart from any other image in the slot.
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 8;
			}
		}));

		// rate sets the three order-level bars. The product's own bar and text are set next, on
		// the first list row.
		rate(comment);
		((RatingBar) goods.getChildAt(0).findViewById(R.id.bill_comment_ratebar)).setRating(4);
		((EditText) goods.getChildAt(0).findViewById(R.id.bill_comment_edit)).setText("版型很好，洗后不变形");
		comment.findViewById(R.id.bill_comment_submit).performClick();

		assertTrue(toastShown("评价成功"));
		assertEquals("1", Store.text(server.store().find("orders", "id", "2"), "comment_status"));
		JsonObject saved = server.store().find("comments", "content", "版型很好，洗后不变形");
		assertEquals("15", Store.text(saved, "goods_id"));
		assertEquals("4", Store.text(saved, "rank"));
		// The two slots are stored as img1 and img2, both http links, and an upload row with id 1
		// is created.
		assertTrue(Store.text(saved, "img1").startsWith("http://"));
		assertTrue(Store.text(saved, "img2").startsWith("http://"));
		assertNotNull(server.store().find("uploads", "id", "1"));

		// The comment is then read on product 15's comment list, in the jhsc channel.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
		intent.putExtra("proId", "15");
		intent.putExtra("channel", "jhsc");
		CommentListActivity onProduct = launch(CommentListActivity.class, intent);
		assertTrue(shows(onProduct, "版型很好，洗后不变形"));
	}

	/** Picks a picture from the gallery for a slot of the first product, cropped as the crop screen answers. */
	private static void addPicture(BillCommentActivity comment, int slot) {
		((ListView) comment.findViewById(R.id.bill_comment_item_listview)).getChildAt(0).findViewById(slot).performClick();
		// The picture dialog offers sources. The album view is chosen and confirmed with the
		// positive button.
		AlertDialog source = dialog();
		shadowOf(source).getView().findViewById(R.id.upload_shop_layout_xiangce).performClick();
		source.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Choosing the album starts a picker. Its result carries the content URI of an image.
		Intent pick = nextStarted(comment);
		shadowOf(comment).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked image then goes to a crop screen. Its result carries the cropped Bitmap as
		// the "data" extra, here an 8 x 8 one.
		Intent crop = nextStarted(comment);
		shadowOf(comment).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void emptyCommentIsNotSaved() {
		// The comment count is taken first, so the check after the refused submit does not depend
		// on the seed.
		int comments = server.store().table("comments").size();
		BillCommentActivity comment = commentScreen();
		rate(comment);
		// Only the order-level bars are set and the product's text is left empty, so the submit is
		// refused.
		comment.findViewById(R.id.bill_comment_submit).performClick();

		assertTrue(toastShown("请填写你对本商品的感受"));
		assertFalse(comment.isFinishing());
		assertEquals("0", Store.text(server.store().find("orders", "id", "2"), "comment_status"));
		assertEquals(comments, server.store().table("comments").size());
	}

	// ------------------------------------------------------------------ helpers

	/** The comment screen of the received order 2, as its list row opens it, with its goods shown. */
	private BillCommentActivity commentScreen() {
		BillListActivity list = launch(BillListActivity.class);
		assertTrue(idleUntil(filled(list, R.id.all_bill_listview)));
		View row = billRow(list, "2");
		// The row must offer the comment action before its pay button is used to open the screen.
		assertTrue(texts(row).contains("去评价|"));
		row.findViewById(R.id.bill_list_item_pay_btn).performClick();
		final BillCommentActivity comment = launch(BillCommentActivity.class, nextStarted(list));
		// The goods list fills asynchronously. The helper returns only once the list has at least
		// one child.
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return ((ListView) comment.findViewById(R.id.bill_comment_item_listview))
						.getChildCount() > 0;
			}
		}));
		return comment;
	}

	/**
	 * Sets the three bars that sit on the screen itself rather than on a product row, to 5, 4 and
	 * 5.
	 */
	private static void rate(Activity comment) {
		((RatingBar) comment.findViewById(R.id.bill_comment_ratebar_xiangfu)).setRating(5);
		((RatingBar) comment.findViewById(R.id.bill_comment_ratebar_wuliu)).setRating(4);
		((RatingBar) comment.findViewById(R.id.bill_comment_ratebar_taidu)).setRating(5);
	}

	/** An unpaid order of the product, sent to the free courier, made through the app's BillApi. */
	private String order(String proId, int nums) throws Exception {
		// Each call adds a new address row for the order to use.
		String addressId = address("测试用户", "1001");
		// The channel is read from the product's own row. User "1" is the logged-in user.
		String[] answer = new BillApi(RuntimeEnvironment.getApplication()).order(
				Store.text(server.store().find("products", "id", proId), "channel"), "1", proId,
				String.valueOf(nums), "", addressId, "", "", "", "", "2", "0", "");
		// answer[2] is the status, "200" on success, and answer[0] is the new order's id.
		assertEquals("200", answer[2]);
		return answer[0];
	}

	/** An order paid from the account balance through the app's BillApi. */
	private String paidOrder(String proId, int nums) throws Exception {
		String orderId = order(proId, nums);
		// pay returns true on success, and the test fails here if the payment is refused.
		assertTrue(new BillApi(RuntimeEnvironment.getApplication()).pay("1", orderId, "1", "",
				"123456", "1"));
		return orderId;
	}

	/** The refund request of the order, with the shop's answer as status ("1" agreed). */
	private JsonObject refund(String orderId, String status) {
		JsonObject refund = new JsonObject();
		refund.addProperty("order_id", orderId);
		refund.addProperty("user_id", "1");
		refund.addProperty("reason_id", "2");
		refund.addProperty("reason", "商品质量问题");
		// The refund amount is the order's pay_amount, so the whole payment is asked back.
		refund.addProperty("amount", Store.text(server.store().find("orders", "id", orderId), "pay_amount"));
		refund.addProperty("content", "");
		refund.addProperty("time", "2026-01-01 12:00:00");
		refund.addProperty("status", status);
		// insert returns the row object. Tests change it in place to play the shop's later
		// answers.
		return server.store().insert("refunds", refund);
	}

	private static Intent buyNow(String proId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillConfirmActivity.class);
		intent.putExtra("channel", "sqcs");
		// The extras take the shape the confirm screen reads: parallel one-element arrays of
		// product ids, specs and counts.
		intent.putExtra("proIdArray", new String[] { proId });
		intent.putExtra("shop_id", "10");
		intent.putExtra("goods_id", proId);
		intent.putExtra("goods_paramsArray", new String[] { "" });
		intent.putExtra("nums", new int[] { 1 });
		return intent;
	}

	private static Intent detailOf(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
		intent.putExtra("order_id", orderId);
		return intent;
	}

	private static Intent payOf(String orderId, String price) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTypeListActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("price", price);
		return intent;
	}

	/**
	 * Opens the delivery screen from the confirmation once the couriers have come, picks a row of
	 * the courier list (dispatching_type_kd_lv) or the pickup list (dispatching_type_zt_lv) and
	 * hands its answer back.
	 */
	private static void chooseDelivery(final Activity confirm, int listId, int rowId, int position) {
		// A one-element array lets the anonymous Condition pass the found intent out.
		final Intent[] next = new Intent[1];
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				// Each poll taps the delivery row again and takes the next started intent. Intents
				// from before the couriers loaded lack expressGoodlist and are dropped.
				confirm.findViewById(R.id.bill_confirm_fast_type).performClick();
				next[0] = shadowOf(confirm).getNextStartedActivity();
				return next[0] != null && next[0].getSerializableExtra("expressGoodlist") != null;
			}
		}));
		DispatchingTypeActivity dispatch = launch(DispatchingTypeActivity.class, next[0]);
		ListView list = (ListView) dispatch.findViewById(listId);
		// The row is built with getView, outside the list. Tapping it sets the dispatch screen's
		// result.
		list.getAdapter().getView(position, null, list).findViewById(rowId).performClick();
		// The result code and data go back to the confirm screen under the intent that started the
		// dispatch screen.
		shadowOf(confirm).receiveResult(next[0], shadowOf(dispatch).getResultCode(),
				shadowOf(dispatch).getResultIntent());
	}

	/** Taps the pay type's radio button once the types have come. */
	private static void choosePayType(final Activity pay, final String name) {
		final RadioGroup group = (RadioGroup) pay.findViewById(R.id.pay_type_radiogroup);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				// The '|' after the name is the same separator the other text checks in this class
				// match on, so a longer label starting with the name is not taken.
				return texts(group).contains(name + "|");
			}
		}));
		for (int i = 0; i < group.getChildCount(); i++) {
			// Each child whose text equals the name exactly is tapped.
			if (name.equals(((TextView) group.getChildAt(i)).getText().toString())) {
				group.getChildAt(i).performClick();
			}
		}
	}

	/** Taps the view until it shows a dialog (it shows one once its list has come). */
	private static AlertDialog clickForDialog(final View view) {
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				// A showing dialog ends the wait. Otherwise the view is tapped again and the check
				// repeats.
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != null && dialog.isShowing()) {
					return true;
				}
				view.performClick();
				return false;
			}
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The order list's row of the order. */
	private static View billRow(Activity list, String orderId) {
		ListView view = listView(list, R.id.all_bill_listview);
		// The search goes through the adapter rather than the visible children, so off-screen rows
		// are found too. The row view is built fresh with getView.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (orderId.equals(((Bill) view.getAdapter().getItem(i)).order_id)) {
				return view.getAdapter().getView(i, null, view);
			}
		}
		// An order with no row fails the test, naming its id.
		throw new AssertionError("no row of order " + orderId);
	}

	/**
	 * Same search as billRow, but it returns the Bill model, which RefundBillDetailActivity takes
	 * as its "Bill" extra.
	 */
	private static Bill billOf(Activity list, String orderId) {
		ListView view = listView(list, R.id.all_bill_listview);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (orderId.equals(((Bill) view.getAdapter().getItem(i)).order_id)) {
				return (Bill) view.getAdapter().getItem(i);
			}
		}
		throw new AssertionError("no row of order " + orderId);
	}
}
