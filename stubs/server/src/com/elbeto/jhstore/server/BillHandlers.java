/*
 * Stand-in of the shop's server: the order ("bill") endpoints of BillApi that the app's screens
 * reach (not the feedback) and VIPApi.pay, the prepaid-card payment.
 *
 * Tables (seeded from data/<table>.json):
 *  - orders: {id (the order_id the app posts), order_no, user_id, channel, channel_name, shop_id,
 *    shop_name, goods:[{rec_id, goods_id, name, img, spec, goods_nums (int), goods_price (unit),
 *    goods_fee_price (line)}], amount (goods), real_freight, bonus_amount (coupon or voucher),
 *    gift_amount (paid by gift cards), pay_amount (still to pay, or paid), address_id, address
 *    (the address as it was, in the app's Address shape), distribution (courier id or pickup
 *    store id), distribution_type ("0" courier, "1" pickup), distribution_name, message,
 *    bonus_type, bonus_id, gift_uses:[{id, amount}], ingot (points-goods exchange ids),
 *    order_state (10 to pay, 20 paid, 30 shipped, 40 received, 0 cancelled), pay_status (0/1),
 *    pay_type, pay_name, pay_time, distribution_status (0/1), comment_status (0/1),
 *    evaluation_state, create_time, express {com, name, nu, logo, events:[{time, context}]} once
 *    shipped}.
 *  - refunds: {id, order_id, user_id, reason_id, reason, amount, content, img, time, status
 *    (0 asked, 1 agreed, 2 refused), dispose_time, dispose_idea, admin_id, express_id,
 *    express_name, express_no, express_content, express_time, success_amount, success_time}.
 *    The shop's side (agree, refuse, refund) has no app screen; its fields are set on the row.
 *  - paytypes: {id, name, kind ("wallet" is the account balance, id "1")}; wallets: {user_id,
 *    amount}; expresses: couriers at checkout {id, name, price, ...}; logistics: couriers for a
 *    return {id, name}; refund_reasons: {id, name}; uploads: uploaded pictures {id, photo}.
 * It reads and changes the catalogue (products: stock and sales; cart; comments), the addresses,
 * and the user's coupons, vouchers (coupons), gift cards (giftcards), points goods (points) and
 * prepaid card (vipcards).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers the shop's order, payment, order-list and refund routes on one StoreServer. Every
 * handler works on the JSON rows of the same Store and changes them in place. An order moves
 * through order_state 10 (to pay), 20 (paid), then 30 or 40 (received), or to 0 (cancelled).
 * Refund rows sit in their own table and are tied to an order by order_id.
 */
public class BillHandlers {

	/** Pay type ids the app knows: the account balance, the prepaid card, WeChat. */
	private static final String PAY_WALLET = "1";
	/**
	 * The prepaid card's pay type id. /bill/pay and payByCard use it as pay_type, and the pay type
	 * list shows the user's card balance on this row.
	 */
	private static final String PAY_CARD = "15";
	/**
	 * Used only to choose the failure message of /bill/pay; no WeChat payment is made here.
	 */
	private static final String PAY_WECHAT = "17";

	/**
	 * Takes the store once and hands the same instance to each group, so all routes read and write
	 * the same tables.
	 */
	public static void register(final StoreServer server) {
		final Store store = server.store();
		registerConfirm(server, store);
		registerPay(server, store);
		registerOrders(server, store);
		registerRefunds(server, store);
	}

	// ------------------------------------------------------------------ confirm and order

	private static void registerConfirm(StoreServer server, final Store store) {

		// The order as it would be made: the goods with their prices, the user's address, the
		// couriers, the coupons, vouchers and points goods the user can use, the balance.
		server.route("/bill/get_bill_confirm", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// Only a user id that has a row in users passes; every other id, the empty one
				// included, gets 401.
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				// parseItems gives null when param is not a JSON object with an items array, so
				// missing or malformed input and an empty list both end here.
				JsonArray items = parseItems(req.get("param"));
				if (items == null || items.size() == 0) {
					return StoreServer.fail(400, "请选择商品");
				}
				JsonArray goods = new JsonArray();
				// The scale of 2 makes the sum print with two decimals, for example "37.50" rather
				// than "37.5".
				BigDecimal total = BigDecimal.ZERO.setScale(2);
				String shopId = "";
				for (JsonElement e : items) {
					JsonObject item = e.getAsJsonObject();
					// The items are checked one by one, and the first unknown product or bad
					// quantity ends the whole confirmation.
					JsonObject product = store.find("products", "id", Store.text(item, "goods_id"));
					if (product == null) {
						return StoreServer.fail(404, "商品不存在或已下架");
					}
					int num = Store.number(item, "num");
					if (num < 1) {
						return StoreServer.fail(400, "购买数量不能小于1");
					}
					String spec = Store.text(item, "spec");
					// The unit price comes from the catalogue row through priceOf for the chosen
					// spec; no price posted by the app is read.
					String price = ShopHandlers.priceOf(product, spec);
					// The line total is added to the running sum: a unit price of 12.50 with num 3
					// adds 37.50.
					total = total.add(Store.money(price).multiply(new BigDecimal(num)));
					// The shop is overwritten on each pass, so the shop of the last item is the
					// one shown. That all goods share one shop is checked only in createOrder.
					shopId = Store.text(product, "shop_id");
					goods.add(confirmGoods(store, product, spec, price, num));
				}
				String channel = req.get("channel");
				JsonObject channelData = new JsonObject();
				JsonObject shop = new JsonObject();
				shop.addProperty("shop_id", shopId);
				shop.addProperty("shop_name", ShopHandlers.shopName(store, shopId));
				shop.add("goods", goods);
				channelData.add("shop", shop);
				JsonObject goodsList = new JsonObject();
				goodsList.addProperty("channel", channel);
				goodsList.addProperty("channel_name", ShopHandlers.channelName(store, channel));
				goodsList.add("channel_data", channelData);

				JsonObject securities = new JsonObject();
				// Passing the total filters by threshold: a coupon with full_amount 50.00 is left
				// out when the goods come to 37.50.
				securities.add("coupon", usableBonus(store, userId, "coupon", total));
				securities.add("bag", usableBonus(store, userId, "bag", total));

				JsonObject data = new JsonObject();
				// Gives the default address, else the user's last one; with none, the app gets an
				// empty object.
				JsonObject address = addressOf(store, userId);
				data.add("address", address == null ? new JsonObject()
						: PlaceHandlers.addressView(store, address));
				// Discount is always the text "0" here.
				data.addProperty("discount", "0");
				data.add("delivery", deliveries(store));
				data.add("goods_list", goodsList);
				data.add("ingot", usableExchanges(store, userId));
				data.add("securities", securities);
				data.add("wallet", walletJson(store, userId));
				return StoreServer.ok("获取成功", data);
			}
		});

		// The couriers, and the stores that sell the goods as pickup points.
		server.route("/bill/express_type_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// A malformed json_data becomes an empty object, so the since list comes back
				// empty while the couriers are still listed.
				JsonObject param = parseObject(req.get("json_data"));
				JsonArray since = new JsonArray();
				List<String> shopIds = new ArrayList<String>();
				// Each entry's goods_id leads to its product's shop. The same store.shop(id, "1")
				// lookup is what createOrder uses to accept a pickup store.
				for (JsonElement e : array(param, "since")) {
					JsonObject product = store.find("products", "id",
							Store.text(e.getAsJsonObject(), "goods_id"));
					JsonObject shop = product == null ? null
							: store.shop(Store.text(product, "shop_id"), "1");
					// Unknown products and shops are skipped, and a shop already listed is skipped
					// too, so each pickup store appears once however many goods it sells.
					if (shop == null || shopIds.contains(Store.text(shop, "id"))) {
						continue;
					}
					shopIds.add(Store.text(shop, "id"));
					JsonObject point = new JsonObject();
					point.addProperty("store_id", Store.text(shop, "id"));
					point.addProperty("store_name", Store.text(shop, "name"));
					point.addProperty("store_address", Store.text(shop, "address"));
					point.addProperty("store_phone", Store.text(shop, "phone"));
					since.add(point);
				}
				JsonArray express = new JsonArray();
				// Every courier row is listed, whatever the goods.
				for (JsonElement e : store.table("expresses")) {
					JsonObject row = e.getAsJsonObject();
					JsonObject item = Store.copy(row, "id", "name", "price");
					item.addProperty("if_delivery", Store.number(row, "if_delivery"));
					express.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("express", express);
				data.add("since", since);
				return StoreServer.ok("获取成功", data);
			}
		});

		// Buy now: one product (proId) with its spec and quantity.
		server.route("/bill/order_confirm", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject product = store.find("products", "id", req.get("proId"));
				if (product == null) {
					return StoreServer.fail(404, "商品不存在或已下架");
				}
				List<Line> lines = new ArrayList<Line>();
				// nums is read through Store.parseInt; createOrder turns away any quantity below
				// 1.
				lines.add(new Line(product, req.get("spec"), Store.parseInt(req.get("nums"))));
				// Buy now passes an empty cart list, so nothing is removed from the cart. Both
				// spellings of the coupon parameter name go to req.get.
				return createOrder(store, req, lines, new ArrayList<JsonObject>(),
						req.get("bounsId", "bonusId"));
			}
		});

		// From the cart: the cart lines of cart_param.
		server.route("/bill/car_order_confirm", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				List<Line> lines = new ArrayList<Line>();
				List<JsonObject> cartLines = new ArrayList<JsonObject>();
				// cart_param is a comma-separated list of cart row ids; blank pieces such as a
				// trailing comma are skipped.
				for (String cartId : req.get("cart_param").split(",")) {
					if (cartId.trim().length() == 0) {
						continue;
					}
					// A cart id for which owned gives no row fails the whole request before any
					// order is made.
					JsonObject line = store.owned("cart", cartId.trim(), userId);
					if (line == null) {
						return StoreServer.fail(404, "购物车中没有该商品");
					}
					JsonObject product = store.find("products", "id", Store.text(line, "goods_id"));
					if (product == null) {
						return StoreServer.fail(404, "商品不存在或已下架");
					}
					// The cart rows are kept so that createOrder can remove them once the order is
					// stored.
					cartLines.add(line);
					// The spec and the quantity come from the cart row (spec_value, goods_num),
					// not from the request.
					lines.add(new Line(product, Store.text(line, "spec_value"),
							Store.number(line, "goods_num")));
				}
				// The two spellings of the coupon parameter name are passed in the reverse order
				// of the buy-now route.
				return createOrder(store, req, lines, cartLines, req.get("bonusId", "bounsId"));
			}
		});
	}

	/** One line of a new order. */
	private static class Line {
		/**
		 * The live catalogue row, so createOrder's changes to stock and sales write straight into
		 * the products table.
		 */
		final JsonObject product;
		final String spec;
		final int num;

		Line(JsonObject product, String spec, int num) {
			this.product = product;
			this.spec = spec;
			this.num = num;
		}
	}

	/**
	 * Makes the order of the lines: checks the user, goods, address (517 when it is not one of the
	 * user's), delivery, stock, coupon or voucher, gift cards and points goods; prices it from the
	 * catalogue; takes the stock, the coupon, the gift cards' value and the points goods; answers
	 * data{id, pay_amount} ("0" when nothing is left to pay, and the order is then paid).
	 */
	private static JsonObject createOrder(Store store, StoreServer.Request req, List<Line> lines,
			List<JsonObject> cartLines, String bonusId) {
		// All checks up to the order's creation only read the store. A failure returns before any
		// row is changed.
		String userId = req.userId();
		if (store.find("users", "id", userId) == null) {
			return StoreServer.fail(401, "请先登录");
		}
		if (lines.isEmpty()) {
			return StoreServer.fail(400, "请选择商品");
		}
		// The shop of the first line is the order's shop, and every other line must match it.
		String shopId = Store.text(lines.get(0).product, "shop_id");
		for (Line line : lines) {
			if (line.num < 1) {
				return StoreServer.fail(400, "购买数量不能小于1");
			}
			if (!shopId.equals(Store.text(line.product, "shop_id"))) {
				return StoreServer.fail(400, "不同店铺的商品无法同时提交");
			}
		}
		// The address must exist and belong to the user. Otherwise the answer is 517, whose
		// message depends on whether the user has any address at all.
		JsonObject address = store.find("addresses", "id", req.get("addressId"));
		if (address == null || !userId.equals(Store.text(address, "user_id"))) {
			return StoreServer.fail(517, addressOf(store, userId) == null
					? "您还没有收货地址，请先添加收货地址" : "收货地址不正确，请重新选择收货地址");
		}
		String distribution = req.get("distribution");
		String distributionType = req.get("distributionType");
		BigDecimal freight;
		String distributionName;
		// distributionType "1" means pickup: distribution is then a store id and the freight is
		// zero. Any other value is treated as a courier id and stored as type "0".
		if ("1".equals(distributionType)) {
			JsonObject pickup = store.shop(distribution, "1");
			if (pickup == null) {
				return StoreServer.fail(400, "请选择配送方式");
			}
			freight = BigDecimal.ZERO.setScale(2);
			distributionName = "自提(" + Store.text(pickup, "name") + ")";
		} else {
			JsonObject courier = store.find("expresses", "id", distribution);
			if (courier == null) {
				return StoreServer.fail(400, "请选择配送方式");
			}
			distributionType = "0";
			// The freight is the courier row's price, so a courier priced 10.00 adds 10.00 to what
			// is due.
			freight = Store.money(Store.text(courier, "price"));
			distributionName = Store.text(courier, "name");
		}
		BigDecimal amount = BigDecimal.ZERO.setScale(2);
		for (Line line : lines) {
			// Stock is checked for every line before anything is taken. A line asking for more
			// than store_nums fails with the product's name in the message.
			if (line.num > Store.number(line.product, "store_nums")) {
				return StoreServer.fail(400, Store.text(line.product, "name") + "库存不足");
			}
			amount = amount.add(Store.money(ShopHandlers.priceOf(line.product, line.spec))
					.multiply(new BigDecimal(line.num)));
		}

		// a coupon ("1") or a voucher ("2")
		String bonusType = req.get("bounstype");
		JsonObject bonus = null;
		BigDecimal bonusAmount = BigDecimal.ZERO.setScale(2);
		if ("1".equals(bonusType) || "2".equals(bonusType)) {
			String kind = "1".equals(bonusType) ? "coupon" : "bag";
			// The list is asked for without an amount, so the threshold is checked separately
			// below and gets its own message.
			for (JsonElement e : usableBonus(store, userId, kind, null)) {
				// The posted id is matched against bonus_id, and the stored row is then fetched by
				// its id. usableBonus returns deep copies, and useBonus has to mark the stored
				// row. If several rows match, the last one wins.
				if (bonusId.equals(Store.text(e.getAsJsonObject(), "bonus_id"))) {
					bonus = store.find("coupons", "id", Store.text(e.getAsJsonObject(), "id"));
				}
			}
			if (bonus == null) {
				return StoreServer.fail(400, "该优惠券不可用");
			}
			// A threshold above the goods amount fails; the freight does not count toward it.
			if (Store.money(Store.text(bonus, "full_amount")).compareTo(amount) > 0) {
				return StoreServer.fail(400, "未满足优惠券的使用条件");
			}
			// The bonus is capped at goods plus freight: a 30.00 coupon on 20.00 goods with 5.00
			// freight takes off 25.00.
			bonusAmount = Store.money(Store.text(bonus, "amount")).min(amount.add(freight));
		}

		List<JsonObject> giftCards = new ArrayList<JsonObject>();
		// giftId is a comma-separated list. Each card must be the user's, have card_state "1", an
		// end_time not before Store.now() (compared as text) and a positive available_value.
		for (String giftId : ids(req.get("giftId"))) {
			JsonObject card = store.find("giftcards", "id", giftId);
			if (card == null || !userId.equals(Store.text(card, "user_id"))
					|| !"1".equals(Store.text(card, "card_state"))
					|| Store.text(card, "end_time").compareTo(Store.now()) < 0
					|| Store.money(Store.text(card, "available_value")).signum() <= 0) {
				return StoreServer.fail(400, "礼品卡不可用");
			}
			giftCards.add(card);
		}
		List<JsonObject> exchanges = new ArrayList<JsonObject>();
		// Each ingot id must be one of the user's unused exchanges, and exchangeRow gives the
		// stored row so it can be marked used.
		for (String exchangeId : ids(req.get("ingot"))) {
			JsonObject exchange = null;
			for (JsonElement e : usableExchanges(store, userId)) {
				if (exchangeId.equals(Store.text(e.getAsJsonObject(), "id"))) {
					exchange = exchangeRow(store, userId, exchangeId);
				}
			}
			if (exchange == null) {
				return StoreServer.fail(400, "积分商品不可用");
			}
			exchanges.add(exchange);
		}

		// every check passed: make the order
		JsonObject order = new JsonObject();
		// From here on the store changes: the order gets its id, and the stock, coupon, gift cards
		// and exchanges are taken.
		String orderId = store.nextId("orders");
		order.addProperty("id", orderId);
		// The order number is "JH", the local time as 14 digits (yyyyMMddHHmmss), then the order
		// id.
		order.addProperty("order_no", "JH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ orderId);
		order.addProperty("user_id", userId);
		String channel = Store.text(lines.get(0).product, "channel");
		order.addProperty("channel", channel);
		order.addProperty("channel_name", ShopHandlers.channelName(store, channel));
		order.addProperty("shop_id", shopId);
		order.addProperty("shop_name", ShopHandlers.shopName(store, shopId));
		JsonArray goods = new JsonArray();
		// rec_id continues from the largest rec_id in all orders and counts up once per line.
		int recId = nextRecId(store);
		for (Line line : lines) {
			BigDecimal price = Store.money(ShopHandlers.priceOf(line.product, line.spec));
			JsonObject item = new JsonObject();
			item.addProperty("rec_id", String.valueOf(recId++));
			item.addProperty("goods_id", Store.text(line.product, "id"));
			item.addProperty("name", Store.text(line.product, "name"));
			item.addProperty("img", Store.text(line.product, "img"));
			item.addProperty("spec", line.spec);
			item.addProperty("goods_nums", line.num);
			item.addProperty("goods_price", price.toPlainString());
			item.addProperty("goods_fee_price", price.multiply(new BigDecimal(line.num)).toPlainString());
			goods.add(item);
			// Stock goes down and sales go up by the quantity on the live product row; cancel_bill
			// reverses both.
			line.product.addProperty("store_nums", Store.number(line.product, "store_nums") - line.num);
			line.product.addProperty("sale", Store.number(line.product, "sale") + line.num);
		}
		order.add("goods", goods);
		order.addProperty("address_id", Store.text(address, "id"));
		order.add("address", PlaceHandlers.addressView(store, address));
		order.addProperty("distribution", distribution);
		order.addProperty("distribution_type", distributionType);
		order.addProperty("distribution_name", distributionName);
		order.addProperty("message", req.get("message"));
		order.addProperty("version", req.get("version"));
		// When no bonus applied, both fields stay empty, and cancel_bill then finds no coupon to
		// free.
		order.addProperty("bonus_type", bonus == null ? "" : bonusType);
		order.addProperty("bonus_id", bonus == null ? "" : Store.text(bonus, "id"));
		if (bonus != null) {
			useBonus(bonus, true);
		}
		// What is due is goods plus freight minus the bonus, never below zero: 37.50 + 10.00 −
		// 5.00 gives 42.50.
		BigDecimal due = amount.add(freight).subtract(bonusAmount).max(BigDecimal.ZERO.setScale(2));
		order.addProperty("amount", amount.toPlainString());
		order.addProperty("real_freight", freight.toPlainString());
		order.addProperty("bonus_amount", bonusAmount.toPlainString());

		// the gift cards pay what they can, in the order chosen
		JsonArray giftUses = new JsonArray();
		BigDecimal giftAmount = BigDecimal.ZERO.setScale(2);
		for (JsonObject card : giftCards) {
			// Each card pays the smaller of its value and what is still open. With 42.50 due and
			// cards of 30.00 and 20.00, the first pays 30.00 and the second 12.50. A card that
			// would pay 0 is skipped and gets no record. A card listed twice is the same row, so
			// its second pass sees the reduced value.
			BigDecimal use = Store.money(Store.text(card, "available_value")).min(due.subtract(giftAmount));
			if (use.signum() <= 0) {
				continue;
			}
			giftAmount = giftAmount.add(use);
			card.addProperty("available_value",
					Store.money(Store.text(card, "available_value")).subtract(use).toPlainString());
			// The card's history gets the amount with a minus sign and type 1; cancel_bill later
			// adds a type 2 record with the plain amount.
			giftRecord(card, order, "购物抵扣", 1, "-" + use.toPlainString());
			JsonObject giftUse = new JsonObject();
			giftUse.addProperty("id", Store.text(card, "id"));
			giftUse.addProperty("amount", use.toPlainString());
			giftUses.add(giftUse);
		}
		order.add("gift_uses", giftUses);
		order.addProperty("gift_amount", giftAmount.toPlainString());
		// No card pays more than what remains, so this never goes below zero.
		BigDecimal payAmount = due.subtract(giftAmount);
		order.addProperty("pay_amount", payAmount.toPlainString());

		List<String> exchangeIds = new ArrayList<String>();
		for (JsonObject exchange : exchanges) {
			// The exchange row is marked used in the points table; cancel_bill sets it back to
			// "0".
			exchange.addProperty("used", "1");
			exchangeIds.add(Store.text(exchange, "id"));
		}
		order.addProperty("ingot", Store.join(exchangeIds));
		// Every new order starts unpaid, unshipped and uncommented.
		order.addProperty("order_state", 10);
		order.addProperty("pay_status", 0);
		order.addProperty("pay_type", "");
		order.addProperty("pay_name", "");
		order.addProperty("distribution_status", 0);
		order.addProperty("comment_status", 0);
		order.addProperty("evaluation_state", 0);
		order.addProperty("create_time", Store.now());
		// When gift cards and bonus cover everything, the order is paid at once with an empty
		// pay_type. The pay name tells whether gift cards paid or only the discount did.
		if (payAmount.signum() == 0) {
			markPaid(order, "", giftAmount.signum() > 0 ? "礼品卡" : "优惠抵扣");
		}
		// The order is inserted only after all its fields are set, and the cart rows are removed
		// only after that.
		store.insert("orders", order);
		for (JsonObject line : cartLines) {
			store.table("cart").remove(line);
		}

		JsonObject data = new JsonObject();
		data.addProperty("id", orderId);
		// A fully covered order answers "0" rather than "0.00".
		data.addProperty("pay_amount", payAmount.signum() == 0 ? "0" : payAmount.toPlainString());
		return StoreServer.ok("提交订单成功", data);
	}

	/** A product of the confirmation as ProductDetail.parseItem reads it. */
	private static JsonObject confirmGoods(Store store, JsonObject product, String spec,
			String price, int num) {
		// Starts from the catalogue view of the product, then replaces the spec list with the
		// chosen spec, the price of that spec, the quantity as text and a single image.
		JsonObject item = ShopHandlers.productJson(store, product);
		item.remove("specific");
		item.addProperty("sell_price", price);
		item.addProperty("num", String.valueOf(num));
		item.addProperty("goods_array", spec);
		item.addProperty("shop_name", ShopHandlers.shopName(store, Store.text(product, "shop_id")));
		JsonArray imgs = new JsonArray();
		JsonObject img = new JsonObject();
		img.addProperty("path", Store.text(product, "img"));
		imgs.add(img);
		item.add("imgarray", imgs);
		item.add("spec_array", new JsonArray());
		item.addProperty("Eval_num", 0);
		return item;
	}

	// ------------------------------------------------------------------ pay

	private static void registerPay(StoreServer server, final Store store) {

		server.route("/bill/get_paytype", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				JsonArray payment = new JsonArray();
				// Rows of kind "wallet" are left out of the list because the balance goes
				// separately under wallet.
				for (JsonElement e : store.table("paytypes")) {
					JsonObject row = e.getAsJsonObject();
					if ("wallet".equals(Store.text(row, "kind"))) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("id", Store.text(row, "id"));
					item.addProperty("name", Store.text(row, "name"));
					// the prepaid card shows its balance
					JsonObject card = PAY_CARD.equals(Store.text(row, "id"))
							? CardHandlers.cardOf(store, userId) : null;
					// Only the prepaid-card row looks up the user's card, so only that entry shows
					// a balance.
					item.addProperty("amount", Store.text(card, "balance"));
					payment.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("payment", payment);
				data.add("wallet", walletJson(store, userId));
				return StoreServer.ok("获取成功", data);
			}
		});

		// The account balance (payment "1" or userWallet "1", with the pay password as MD5) or
		// the prepaid card cardOn (its password as MD5). WeChat pays through WeChat. orderId is
		// an order's id or the number of a prepaid-card recharge order, which the wallet pays.
		server.route("/bill/pay", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				JsonObject user = store.find("users", "id", userId);
				// orderId is tried both as the user's order and as a recharge order of the prepaid
				// card. The check below needs a user and at least one of the two.
				JsonObject order = store.owned("orders", req.get("orderId"), userId);
				JsonObject recharge = CardHandlers.rechargeOrder(store, userId, req.get("orderId"));
				if (user == null || order == null && recharge == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				// An order must still be in state 10, and a recharge must have status "0".
				// Anything else was already paid or cancelled.
				if (order != null ? Store.number(order, "order_state") != 10
						: !"0".equals(Store.text(recharge, "status"))) {
					return StoreServer.fail(400, "该订单已支付或已取消");
				}
				// An order owes its pay_amount, which is what is left after bonus and gift cards;
				// a recharge owes its amount.
				BigDecimal due = order != null ? Store.money(Store.text(order, "pay_amount"))
						: Store.money(Store.text(recharge, "amount"));
				String payment = req.get("payment");
				String password = req.get("password");
				// The balance pays when payment is "1" or when userWallet is "1", so userWallet
				// "1" wins over any other payment value.
				if (PAY_WALLET.equals(payment) || "1".equals(req.get("userWallet"))) {
					// The stored pay_password is compared as it is with the posted text, ignoring
					// letter case, so it must hold the same hex digest the app posts.
					if (!password.equalsIgnoreCase(Store.text(user, "pay_password"))) {
						return StoreServer.fail(400, "支付密码错误");
					}
					JsonObject wallet = walletRow(store, userId);
					// A user with no wallet row counts as having too little, as does a balance
					// below what is due.
					if (wallet == null || Store.money(Store.text(wallet, "amount")).compareTo(due) < 0) {
						return StoreServer.fail(400, "账户余额不足");
					}
					wallet.addProperty("amount",
							Store.money(Store.text(wallet, "amount")).subtract(due).toPlainString());
					// After the wallet is debited, an order becomes paid with pay type "1", while
					// a recharge only has its status set to "1".
					if (order != null) {
						markPaid(order, PAY_WALLET, payName(store, PAY_WALLET));
					} else {
						recharge.addProperty("status", "1");
					}
					return StoreServer.ok("支付成功");
				}
				// The prepaid card pays only orders, so a recharge order posted with payment "15"
				// falls through to the unsupported message.
				if (PAY_CARD.equals(payment) && order != null) {
					JsonObject card = store.find("vipcards", "card_no", req.get("cardOn"));
					if (card == null || !userId.equals(Store.text(card, "user_id"))) {
						return StoreServer.fail(404, "您还没有预付卡");
					}
					// The card row holds the plain password. Its MD5 hex is compared with the
					// posted text, ignoring case.
					if (!password.equalsIgnoreCase(md5(Store.text(card, "password")))) {
						return StoreServer.fail(400, "预付卡密码错误");
					}
					return payByCard(store, order, card);
				}
				// WeChat gets its own message; every other payment id gets the generic one.
				return StoreServer.fail(400, PAY_WECHAT.equals(payment) ? "请通过微信完成支付"
						: "不支持该支付方式");
			}
		});

		// VIPApi.pay posts userId, order_id and the card password (plain)
		server.route("/vip/pay", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				// The card is the user's own card from cardOf, not a posted card number, and its
				// plain password must match the posted one exactly.
				JsonObject card = CardHandlers.cardOf(store, userId);
				if (card == null) {
					return StoreServer.fail(404, "您还没有预付卡");
				}
				if (!req.get("password").equals(Store.text(card, "password"))) {
					return StoreServer.fail(400, "预付卡密码错误");
				}
				JsonObject order = store.owned("orders", req.get("order_id"), userId);
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				if (Store.number(order, "order_state") != 10) {
					return StoreServer.fail(400, "该订单已支付或已取消");
				}
				JsonObject answer = payByCard(store, order, card);
				// Only a successful answer (code 200) also carries the card number.
				if (answer.get("code").getAsInt() == 200) {
					answer.addProperty("card_id", Store.text(card, "card_no"));
				}
				return answer;
			}
		});
	}

	/** Pays the order from the prepaid card and records the expense on the card. */
	private static JsonObject payByCard(Store store, JsonObject order, JsonObject card) {
		// A lost card is refused before its balance is looked at.
		if (CardHandlers.isLost(card)) {
			return StoreServer.fail(400, "该卡已挂失");
		}
		BigDecimal due = Store.money(Store.text(order, "pay_amount"));
		BigDecimal balance = Store.money(Store.text(card, "balance"));
		// The card has to cover the whole amount due; there is no part payment.
		if (balance.compareTo(due) < 0) {
			return StoreServer.fail(400, "预付卡余额不足");
		}
		card.addProperty("balance", balance.subtract(due).toPlainString());
		JsonObject expense = new JsonObject();
		expense.addProperty("datatime", Store.now());
		expense.addProperty("amount", due.toPlainString());
		expense.addProperty("order_on", Store.text(order, "order_no"));
		expense.addProperty("order_id", Store.text(order, "id"));
		// The expense is added to the card's expenses array; by the note on array below,
		// Store.array adds that field when it is missing.
		Store.array(card, "expenses").add(expense);
		markPaid(order, PAY_CARD, payName(store, PAY_CARD));
		return StoreServer.ok("支付成功");
	}

	/** Marks the coupon or voucher used, or unused again. */
	private static void useBonus(JsonObject bonus, boolean used) {
		// Coupons and vouchers keep their used flag in different fields and types, matching how
		// usableBonus reads each kind.
		if ("coupon".equals(Store.text(bonus, "kind"))) {
			bonus.addProperty("is_used", used ? 1 : 0);
		} else {
			bonus.addProperty("usestat", used ? "1" : "0");
		}
	}

	/**
	 * Shared by createOrder (nothing left to pay), the wallet and the prepaid card. It sets state
	 * 20 and stamps pay_time.
	 */
	private static void markPaid(JsonObject order, String payType, String payName) {
		order.addProperty("order_state", 20);
		order.addProperty("pay_status", 1);
		order.addProperty("pay_type", payType);
		order.addProperty("pay_name", payName);
		order.addProperty("pay_time", Store.now());
	}

	// ------------------------------------------------------------------ list, detail and states

	private static void registerOrders(final StoreServer server, final Store store) {

		// status: "1" to pay, "2" paid and not shipped, "3" paid and not received, "4" received,
		// "5" with a refund, anything else ("6") all; the newest first.
		server.route("/bill/get_bill_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				String status = req.get("status");
				JsonArray list = new JsonArray();
				JsonArray orders = store.table("orders");
				// The table is walked from the end, so the orders inserted last come first.
				for (int i = orders.size() - 1; i >= 0; i--) {
					JsonObject order = orders.get(i).getAsJsonObject();
					int state = Store.number(order, "order_state");
					boolean in;
					// Status "3" takes both 20 and 30, so a paid order that has not been shipped
					// shows under "2" and under "3".
					if ("1".equals(status)) {
						in = state == 10;
					} else if ("2".equals(status)) {
						in = state == 20;
					} else if ("3".equals(status)) {
						in = state == 20 || state == 30;
					} else if ("4".equals(status)) {
						in = state == 40;
					} else if ("5".equals(status)) {
						in = refundOf(store, order) != null;
					} else {
						in = true;
					}
					// Orders of other users are dropped after the status test; the filtered list
					// goes to StoreServer.page with the request's page.
					if (in && userId.equals(Store.text(order, "user_id"))) {
						list.add(billJson(store, order));
					}
				}
				return StoreServer.page("获取成功", list, req.page());
			}
		});

		server.route("/bill/get_bill_detail", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// The order id is read under either of two names, and only the user's own order is
				// found.
				JsonObject order = store.owned("orders", req.get("order_id", "orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				int state = Store.number(order, "order_state");
				JsonObject other = new JsonObject();
				other.addProperty("order_no", Store.text(order, "order_no"));
				other.addProperty("distribution", Store.text(order, "distribution_name"));
				other.addProperty("real_amount", realAmount(order));
				other.addProperty("real_freight", Store.text(order, "real_freight"));
				other.addProperty("create_time", Store.text(order, "create_time"));
				// A cancelled order shows a fixed text in place of the pay name.
				other.addProperty("pay_name", state == 0 ? "已取消" : Store.text(order, "pay_name"));
				other.addProperty("pay_amount", Store.text(order, "pay_amount"));
				other.addProperty("pay_type", Store.number(order, "pay_type"));
				// 0 to pay, 1 paid, 2 closed (cancelled)
				other.addProperty("pay_status", state == 0 ? 2 : Store.number(order, "pay_status"));
				other.addProperty("distribution_status", Store.number(order, "distribution_status"));
				other.addProperty("nums", goodsCount(order));
				JsonArray goods = new JsonArray();
				for (JsonElement e : array(order, "goods")) {
					JsonObject line = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("goods_id", Store.text(line, "goods_id"));
					item.addProperty("name", Store.text(line, "name"));
					item.addProperty("img", Store.text(line, "img"));
					item.addProperty("goods_nums", Store.text(line, "goods_nums"));
					item.addProperty("goods_price", Store.text(line, "goods_price"));
					// real_price repeats the stored unit price.
					item.addProperty("real_price", Store.text(line, "goods_price"));
					item.addProperty("goods_array", Store.text(line, "spec"));
					item.addProperty("shop_name", Store.text(order, "shop_name"));
					goods.add(item);
				}
				JsonObject data = new JsonObject();
				// The address is the copy saved when the order was made, so later edits to the
				// address book don't show here.
				data.add("distribution", order.getAsJsonObject("address"));
				data.add("other", other);
				data.addProperty("isDiscount", "0");
				data.add("goods_list", goods);
				return StoreServer.ok("获取成功", data);
			}
		});

		// Only an order still to pay can be cancelled; what it took goes back.
		server.route("/bill/cancel_bill", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = store.owned("orders", req.get("orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				// Only state 10 can be cancelled. A paid order, including one that gift cards or
				// discount paid at once, is refused.
				if (Store.number(order, "order_state") != 10) {
					return StoreServer.fail(400, "该订单不能取消");
				}
				// A reason is required; it is stored on the order with the time of the cancel.
				if (req.get("reason").length() == 0) {
					return StoreServer.fail(400, "请选择取消原因");
				}
				// Each line's quantity goes back to stock, and sales drop by it but not below 0. A
				// product that no longer exists is skipped.
				for (JsonElement e : array(order, "goods")) {
					JsonObject line = e.getAsJsonObject();
					JsonObject product = store.find("products", "id", Store.text(line, "goods_id"));
					if (product != null) {
						int num = Store.number(line, "goods_nums");
						product.addProperty("store_nums", Store.number(product, "store_nums") + num);
						product.addProperty("sale", Math.max(0, Store.number(product, "sale") - num));
					}
				}
				// bonus_id is the coupon row id that createOrder wrote, so this row is marked
				// unused again.
				JsonObject bonus = store.find("coupons", "id", Store.text(order, "bonus_id"));
				if (bonus != null) {
					useBonus(bonus, false);
				}
				// Each gift card gets back exactly what it paid for this order, with a type 2
				// record of the plain amount.
				for (JsonElement e : array(order, "gift_uses")) {
					JsonObject use = e.getAsJsonObject();
					JsonObject card = store.find("giftcards", "id", Store.text(use, "id"));
					if (card != null) {
						card.addProperty("available_value", Store.money(Store.text(card, "available_value"))
								.add(Store.money(Store.text(use, "amount"))).toPlainString());
						giftRecord(card, order, "取消订单退回", 2, Store.text(use, "amount"));
					}
				}
				// The exchanges named in ingot are looked up in the order owner's points and set
				// unused.
				for (String exchangeId : ids(Store.text(order, "ingot"))) {
					JsonObject exchange = exchangeRow(store, Store.text(order, "user_id"), exchangeId);
					if (exchange != null) {
						exchange.addProperty("used", "0");
					}
				}
				// The order stays in the table with state 0; only delete_order removes it.
				order.addProperty("order_state", 0);
				order.addProperty("cancel_reason", req.get("reason"));
				order.addProperty("cancel_time", Store.now());
				return StoreServer.ok("取消订单成功");
			}
		});

		// A cancelled or received order can be deleted.
		server.route("/bill/delete_order", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = store.owned("orders", req.get("orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				int state = Store.number(order, "order_state");
				// Only cancelled (0) or received (40) orders can be deleted.
				if (state != 0 && state != 40) {
					return StoreServer.fail(400, "该订单不能删除");
				}
				store.table("orders").remove(order);
				return StoreServer.ok("删除订单成功");
			}
		});

		server.route("/bill/confirm_receive", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = store.owned("orders", req.get("orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				int state = Store.number(order, "order_state");
				// States 20 and 30 can be confirmed; an order already in 40 gets its own message.
				if (state != 20 && state != 30) {
					return StoreServer.fail(400, state == 40 ? "该订单已确认收货" : "该订单不能确认收货");
				}
				order.addProperty("order_state", 40);
				order.addProperty("distribution_status", 1);
				order.addProperty("receive_time", Store.now());
				return StoreServer.ok("确认收货成功");
			}
		});

		// The comment of a received order: the three shop ratings and one comment a product of the
		// order, pictures as Base64 texts ("b64,b64"); the comments show on the products.
		server.route("/bill/get_bill_comment2", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				JsonObject user = store.find("users", "id", userId);
				// Every field comes from the JSON text of param, including the order id; malformed
				// text gives an empty object and so no order.
				JsonObject param = parseObject(req.get("param"));
				JsonObject order = store.owned("orders", Store.text(param, "order_id"), userId);
				if (user == null || order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				// Only received orders (state 40) can be commented, and only once, as
				// comment_status becomes 1 below.
				if (Store.number(order, "order_state") != 40) {
					return StoreServer.fail(400, "确认收货后才能评价");
				}
				if (Store.number(order, "comment_status") == 1) {
					return StoreServer.fail(400, "该订单已评价过");
				}
				JsonArray goodList = array(param, "goodList");
				List<String> commented = new ArrayList<String>();
				// Every posted item needs text and a goods_id of the order.
				for (JsonElement e : goodList) {
					JsonObject item = e.getAsJsonObject();
					if (Store.text(item, "content").trim().length() == 0) {
						return StoreServer.fail(400, "请填写你对本商品的感受");
					}
					if (Store.findIn(array(order, "goods"), "goods_id",
							Store.text(item, "goods_id")) == null) {
						return StoreServer.fail(400, "该商品不在订单中");
					}
					commented.add(Store.text(item, "goods_id"));
				}
				// Every product of the order also needs a comment, so a partial list fails before
				// anything is stored.
				for (JsonElement e : array(order, "goods")) {
					if (!commented.contains(Store.text(e.getAsJsonObject(), "goods_id"))) {
						return StoreServer.fail(400, "请评价订单中的每件商品");
					}
				}
				// All pictures are saved before any comment is written. A picture that is not
				// Base64 ends the request with no comment stored, while the pictures saved before
				// it stay in uploads.
				List<List<String>> pictures = new ArrayList<List<String>>();
				for (JsonElement e : goodList) {
					List<String> urls = new ArrayList<String>();
					for (String photo : Store.text(e.getAsJsonObject(), "image").split(",")) {
						// The pieces of image are split on commas; empty pieces and the text
						// "null" are skipped.
						if (photo.length() == 0 || "null".equals(photo)) {
							continue;
						}
						String url = savePicture(server, store, photo);
						if (url == null) {
							return StoreServer.fail(400, "图片格式不正确");
						}
						urls.add(url);
					}
					pictures.add(urls);
				}
				for (int i = 0; i < goodList.size(); i++) {
					JsonObject item = goodList.get(i).getAsJsonObject();
					JsonObject comment = new JsonObject();
					comment.addProperty("goods_id", Store.text(item, "goods_id"));
					comment.addProperty("user_id", userId);
					comment.addProperty("user_name", Store.text(user, "username"));
					// The score is rounded and kept within 0 to 5: "4.6" gives 5, "7" gives 5, and
					// text that is not a number gives 0.
					comment.addProperty("rank", Math.max(0, Math.min(5,
							(int) Math.round(parseDouble(Store.text(item, "scores"))))));
					comment.addProperty("content", Store.text(item, "content"));
					comment.addProperty("comment_time", Store.now());
					comment.addProperty("order_id", Store.text(order, "id"));
					// At most three pictures go to img1 to img3; more are dropped, and missing
					// ones are empty.
					for (int n = 1; n <= 3; n++) {
						List<String> urls = pictures.get(i);
						comment.addProperty("img" + n, n <= urls.size() ? urls.get(n - 1) : "");
					}
					store.insert("comments", comment);
				}
				order.addProperty("comment_status", 1);
				// The three shop ratings are stored on the order as posted text.
				order.addProperty("desccredit", Store.text(param, "desccredit"));
				order.addProperty("servicecredit", Store.text(param, "servicecredit"));
				order.addProperty("deliverycredit", Store.text(param, "deliverycredit"));
				return StoreServer.ok("评价成功");
			}

		});

		// The tracking of the order; "400" in message and a text in data while it is not shipped.
		server.route("/bill/get_express", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = store.owned("orders", req.get("orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				// The express object is present only once the order is shipped.
				JsonObject express = order.getAsJsonObject("express");
				JsonArray goodsList = new JsonArray();
				for (JsonElement e : array(order, "goods")) {
					JsonObject line = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("goods_id", Store.text(line, "goods_id"));
					item.addProperty("goods_name", Store.text(line, "name"));
					item.addProperty("goods_num", Store.text(line, "goods_nums"));
					item.addProperty("goods_price", Store.text(line, "goods_price"));
					item.addProperty("goods_image", Store.text(line, "img"));
					item.addProperty("store_id", Store.text(order, "shop_id"));
					goodsList.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("goodsList", goodsList);
				data.addProperty("codenumber", Store.text(order, "order_no"));
				// Without tracking, the answer is still a success, with "400" in data's message
				// and a text that depends on pickup or courier.
				if (express == null) {
					data.addProperty("message", "400");
					data.addProperty("data", "1".equals(Store.text(order, "distribution_type"))
							? "到店自提订单，没有物流信息" : "该订单还没有发货，暂无物流信息");
					data.addProperty("nu", "");
					data.addProperty("com", "");
					data.addProperty("logo", "");
					data.addProperty("condition", "");
					data.addProperty("companytype", "");
					data.addProperty("updatetime", "");
					data.addProperty("isCheck", 0);
					data.addProperty("status", 0);
					data.addProperty("state", 0);
					return StoreServer.ok("获取成功", data);
				}
				JsonArray events = new JsonArray();
				for (JsonElement e : array(express, "events")) {
					JsonObject event = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("context", Store.text(event, "context"));
					item.addProperty("time", Store.text(event, "time"));
					item.addProperty("ftime", Store.text(event, "time"));
					events.add(item);
				}
				// Only a received order (state 40) counts as signed for.
				boolean signed = Store.number(order, "order_state") == 40;
				data.addProperty("message", "ok");
				data.addProperty("nu", Store.text(express, "nu"));
				data.addProperty("com", Store.text(express, "com"));
				data.addProperty("logo", Store.text(express, "logo"));
				// The condition is always "F00".
				data.addProperty("condition", "F00");
				data.addProperty("companytype", Store.text(express, "name"));
				// The update time is the time of the first stored event, or empty when there are
				// none.
				data.addProperty("updatetime", events.size() > 0
						? Store.text(events.get(0).getAsJsonObject(), "time") : "");
				data.addProperty("isCheck", signed ? 1 : 0);
				data.addProperty("status", 200);
				// 0 on the way, 3 signed for
				data.addProperty("state", signed ? 3 : 0);
				data.add("data", events);
				return StoreServer.ok("获取成功", data);
			}
		});
	}

	/** An order as Bill.parse reads it. */
	private static JsonObject billJson(Store store, JsonObject order) {
		// The first goods line supplies the summary fields of the list item.
		JsonArray goods = array(order, "goods");
		JsonObject first = goods.size() > 0 ? goods.get(0).getAsJsonObject() : new JsonObject();
		JsonObject refund = refundOf(store, order);
		boolean pickup = "1".equals(Store.text(order, "distribution_type"));
		int state = Store.number(order, "order_state");

		// refund / pay_status (the refund's progress, as the order lists read them): "1"/"1"
		// none asked, "1"/"2" asked, "2"/"2" agreed (send the goods back), "3"/"2" sent back,
		// "5"/"2" refunded; delivery "6" with self_send "1": agreed, bring the goods back
		String refundFlag = "1";
		String refundPay = "1";
		String delivery = pickup ? "1" : "0";
		int refundState = 0;
		// A refused refund (status "2") counts as none, so the order shows "1"/"1" as if nothing
		// was asked.
		if (refund != null && !"2".equals(Store.text(refund, "status"))) {
			refundPay = "2";
			// For an agreed refund, the furthest step shown wins: refunded, else goods sent back,
			// else agreed. Pending (status "0") leaves refundFlag "1" with pay_status "2".
			if ("1".equals(Store.text(refund, "status"))) {
				if (Store.text(refund, "success_time").length() > 0) {
					refundFlag = "5";
					// refund_state is 2 for a full refund and 1 for a part: with 42.50 paid, a
					// refund of 42.50 gives 2 and 20.00 gives 1.
					refundState = Store.money(Store.text(refund, "success_amount"))
							.compareTo(paid(order)) >= 0 ? 2 : 1;
				} else if (Store.text(refund, "express_no").length() > 0) {
					refundFlag = "3";
				} else {
					refundFlag = "2";
					if (pickup) {
						delivery = "6";
					}
				}
			}
		}

		JsonArray goodsList = new JsonArray();
		for (JsonElement e : goods) {
			JsonObject line = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("rec_id", Store.text(line, "rec_id"));
			item.addProperty("goods_array", Store.text(line, "spec"));
			item.addProperty("goods_nums", Store.text(line, "goods_nums"));
			item.addProperty("goods_price", Store.text(line, "goods_price"));
			item.addProperty("goods_fee_price", Store.text(line, "goods_fee_price"));
			item.addProperty("product_name", Store.text(line, "name"));
			item.addProperty("img", Store.text(line, "img"));
			goodsList.add(item);
		}
		JsonObject item = new JsonObject();
		item.addProperty("order_id", Store.text(order, "id"));
		item.addProperty("goods_id", Store.text(first, "goods_id"));
		item.addProperty("goods_array", Store.text(first, "spec"));
		// The total number of items over all lines, as text.
		item.addProperty("goods_nums", String.valueOf(goodsCount(order)));
		// what can be refunded: what was paid, in money and gift cards
		item.addProperty("goods_price", paid(order).toPlainString());
		item.addProperty("goods_weight", "");
		item.addProperty("product_name", Store.text(first, "name"));
		item.addProperty("img", Store.text(first, "img"));
		item.addProperty("channel", Store.text(order, "channel"));
		item.addProperty("channel_name", Store.text(order, "channel_name"));
		item.addProperty("shop_id", Store.text(order, "shop_id"));
		item.addProperty("shop_name", Store.text(order, "shop_name"));
		item.addProperty("amount", paid(order).toPlainString());
		item.addProperty("real_amount", realAmount(order));
		item.addProperty("pay_amount", Store.text(order, "pay_amount"));
		item.addProperty("refund", refundFlag);
		item.addProperty("refundment_type", refund == null ? "" : Store.text(refund, "reason"));
		item.addProperty("refundment_status", refund == null ? "" : Store.text(refund, "status"));
		item.addProperty("delivery", delivery);
		item.addProperty("pay_status", refundPay);
		item.addProperty("isDiscount", "0");
		item.addProperty("self_send", pickup ? "1" : "0");
		item.addProperty("distribution_status", String.valueOf(Store.number(order, "distribution_status")));
		// The same state goes out under both names.
		item.addProperty("order_state", state);
		item.addProperty("order_status", state);
		item.addProperty("refund_state", refundState);
		item.addProperty("evaluation_state", Store.number(order, "evaluation_state"));
		item.addProperty("comment_status", Store.number(order, "comment_status"));
		item.add("goods_list", goodsList);
		return item;
	}

	// ------------------------------------------------------------------ refund and return

	private static void registerRefunds(StoreServer server, final Store store) {

		server.route("/bill/refund_resson", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", store.copyAll("refund_reasons", "id", "name"));
			}
		});

		server.route("/bill/refundExpressType", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", store.copyAll("logistics", "id", "name"));
			}
		});

		// The request (no user id is posted): a paid order, a reason of the list, an amount up to
		// what was paid. Asking again while the first request waits changes it.
		server.route("/bill/refund", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// The order is found by id alone, not through the user.
				JsonObject order = store.find("orders", "id", req.get("orderId"));
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				int state = Store.number(order, "order_state");
				// Only paid (20) or shipped (30) orders can ask for a refund.
				if (state != 20 && state != 30) {
					return StoreServer.fail(400, "该订单不能申请退款");
				}
				JsonObject reason = store.find("refund_reasons", "id", req.get("reasonId"));
				if (reason == null) {
					return StoreServer.fail(400, "请选择退款原因");
				}
				// The amount must parse and be above 0 and at most what was paid: with 42.50 paid,
				// 42.50 passes and 42.51 fails.
				BigDecimal amount = Store.money(req.get("money"));
				if (amount == null || amount.signum() <= 0 || amount.compareTo(paid(order)) > 0) {
					return StoreServer.fail(400, "退款金额不正确，最多可退￥" + paid(order).toPlainString());
				}
				JsonObject refund = refundOf(store, order);
				// Once the shop has agreed, the request can't be changed any more.
				if (refund != null && "1".equals(Store.text(refund, "status"))) {
					return StoreServer.fail(400, "商家已处理该退款申请");
				}
				// With no request, or only a refused one, a new row is inserted; a pending request
				// (status "0") is overwritten in place.
				if (refund == null || "2".equals(Store.text(refund, "status"))) {
					refund = new JsonObject();
					refund.addProperty("order_id", Store.text(order, "id"));
					refund.addProperty("user_id", Store.text(order, "user_id"));
					store.insert("refunds", refund);
				}
				refund.addProperty("reason_id", Store.text(reason, "id"));
				refund.addProperty("reason", Store.text(reason, "name"));
				refund.addProperty("amount", amount.toPlainString());
				refund.addProperty("content", req.get("explain"));
				refund.addProperty("img", req.get("img"));
				refund.addProperty("time", Store.now());
				// Status goes back to 0 and the shop's answer fields are cleared, so a changed
				// request waits again.
				refund.addProperty("status", "0");
				refund.addProperty("dispose_time", "");
				refund.addProperty("dispose_idea", "");
				refund.addProperty("admin_id", "");
				return StoreServer.ok("申请成功");
			}
		});

		server.route("/bill/refund_info", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = store.owned("orders", req.get("orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				// refundOf gives the latest request, so after a refusal and a new request the new
				// one shows.
				JsonObject refund = refundOf(store, order);
				if (refund == null) {
					return StoreServer.fail(404, "该订单没有退款申请");
				}
				BigDecimal amount = Store.money(Store.text(refund, "amount"));
				JsonObject info = new JsonObject();
				info.addProperty("id", Store.text(refund, "id"));
				info.addProperty("shop_name", Store.text(order, "shop_name"));
				info.addProperty("order_no", Store.text(order, "order_no"));
				info.addProperty("amount", Store.text(refund, "amount"));
				info.addProperty("time", Store.text(refund, "time"));
				info.addProperty("admiin_id", Store.text(refund, "admin_id"));
				info.addProperty("reason", Store.text(refund, "reason"));
				info.addProperty("content", Store.text(refund, "content"));
				info.addProperty("dispose_time", Store.text(refund, "dispose_time"));
				info.addProperty("dispose_idea", Store.text(refund, "dispose_idea"));
				info.addProperty("status", Store.number(refund, "status"));
				// 0 all that was paid, 1 a part
				info.addProperty("refund", amount.compareTo(paid(order)) >= 0 ? 0 : 1);
				info.addProperty("pay_status", Store.number(order, "pay_status"));
				// the goods go back to the shop that sold them
				JsonObject shop = store.find("shops", "id", Store.text(order, "shop_id"));
				JsonObject shopInfo = new JsonObject();
				shopInfo.addProperty("address", Store.text(shop, "address"));
				shopInfo.addProperty("accept_name", Store.text(shop, "name"));
				shopInfo.addProperty("postcode", Store.text(shop, "zip"));
				shopInfo.addProperty("mobile", Store.text(shop, "phone"));
				JsonObject successInfo = new JsonObject();
				successInfo.addProperty("amount", Store.text(refund, "success_amount"));
				successInfo.addProperty("dispose_time", Store.text(refund, "success_time"));
				JsonObject data = new JsonObject();
				data.add("refundInfo", info);
				data.add("shopInfo", shopInfo);
				data.add("successInfo", successInfo);
				return StoreServer.ok("获取成功", data);
			}
		});

		// The courier and tracking number of the goods sent back, once the shop has agreed.
		server.route("/bill/refundgoods", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = store.owned("orders", req.get("orderId"), req.userId());
				if (order == null) {
					return StoreServer.fail(404, "订单不存在");
				}
				JsonObject refund = refundOf(store, order);
				// The return can be sent only once the shop has agreed (status "1") and before the
				// money is refunded (no success_time).
				if (refund == null || !"1".equals(Store.text(refund, "status"))
						|| Store.text(refund, "success_time").length() > 0) {
					return StoreServer.fail(400, "商家还没有同意退货");
				}
				JsonObject courier = store.find("logistics", "id", req.get("expressId"));
				if (courier == null) {
					return StoreServer.fail(400, "请选择物流!");
				}
				// The tracking number is required and stored trimmed; a later call overwrites the
				// earlier courier data.
				if (req.get("expressOn").trim().length() == 0) {
					return StoreServer.fail(400, "请填写物流单号!");
				}
				refund.addProperty("express_id", Store.text(courier, "id"));
				refund.addProperty("express_name", Store.text(courier, "name"));
				refund.addProperty("express_no", req.get("expressOn").trim());
				refund.addProperty("express_img", req.get("img"));
				refund.addProperty("express_content", req.get("content"));
				refund.addProperty("express_time", Store.now());
				return StoreServer.ok("提交成功");
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	/** The latest refund request of the order, or null. */
	private static JsonObject refundOf(Store store, JsonObject order) {
		// The table is walked to the end, so the row inserted last for this order is the one
		// returned.
		JsonObject last = null;
		for (JsonElement e : store.table("refunds")) {
			if (Store.text(order, "id").equals(Store.text(e.getAsJsonObject(), "order_id"))) {
				last = e.getAsJsonObject();
			}
		}
		return last;
	}

	/** What the order was paid with, in money and gift cards. */
	private static BigDecimal paid(JsonObject order) {
		// A missing gift_amount counts as nothing only if Store.money gives zero for it; orders
		// made by createOrder always carry both fields.
		return Store.money(Store.text(order, "pay_amount"))
				.add(Store.money(Store.text(order, "gift_amount")));
	}

	/** The goods and the freight together. */
	private static String realAmount(JsonObject order) {
		// Goods plus freight, before any bonus or gift card: 37.50 + 10.00 gives "47.50".
		return Store.money(Store.text(order, "amount"))
				.add(Store.money(Store.text(order, "real_freight"))).toPlainString();
	}

	/**
	 * The sum of goods_nums over all lines: lines of 2 and 3 give 5.
	 */
	private static int goodsCount(JsonObject order) {
		int count = 0;
		for (JsonElement e : array(order, "goods")) {
			count += Store.number(e.getAsJsonObject(), "goods_nums");
		}
		return count;
	}

	/**
	 * One more than the largest rec_id in all stored orders. Ids of deleted orders can come back.
	 */
	private static int nextRecId(Store store) {
		int max = 0;
		for (JsonElement e : store.table("orders")) {
			for (JsonElement line : array(e.getAsJsonObject(), "goods")) {
				max = Math.max(max, Store.number(line.getAsJsonObject(), "rec_id"));
			}
		}
		return max + 1;
	}

	/** The user's default address, else the last one he added, or null. */
	private static JsonObject addressOf(Store store, String userId) {
		// With no default address, the user's row that comes last in the table is used.
		JsonObject address = PlaceHandlers.defaultAddress(store, userId);
		if (address == null) {
			for (JsonElement e : store.table("addresses")) {
				if (userId.equals(Store.text(e.getAsJsonObject(), "user_id"))) {
					address = e.getAsJsonObject();
				}
			}
		}
		return address;
	}

	/** The couriers as the confirmation's delivery list. */
	private static JsonArray deliveries(Store store) {
		// Gives more courier fields than express_type_list, which copies only id, name and price.
		JsonArray list = new JsonArray();
		for (JsonElement e : store.table("expresses")) {
			JsonObject row = e.getAsJsonObject();
			JsonObject item = Store.copy(row, "id", "category", "type", "description", "price",
					"protect_price", "name");
			item.addProperty("if_delivery", Store.number(row, "if_delivery"));
			list.add(item);
		}
		return list;
	}

	/**
	 * The user's coupons (kind "coupon") or vouchers ("bag") that are not used nor expired and,
	 * when an amount is given, whose threshold it reaches.
	 */
	private static JsonArray usableBonus(Store store, String userId, String kind, BigDecimal amount) {
		JsonArray list = new JsonArray();
		for (JsonElement e : store.table("coupons")) {
			JsonObject row = e.getAsJsonObject();
			// Coupons count as unused when is_used is 0. Vouchers also need status "1" and a
			// usestat other than "1".
			boolean unused = "coupon".equals(kind) ? Store.number(row, "is_used") == 0
					: "1".equals(Store.text(row, "status")) && !"1".equals(Store.text(row, "usestat"));
			BigDecimal full = Store.money(Store.text(row, "full_amount"));
			// The row must be of the asked kind and belong to a non-empty user id, its end_time
			// must not be before Store.now() as text, and, when an amount is given, a parsed
			// full_amount must not exceed it. A full_amount that does not parse passes.
			if (kind.equals(Store.text(row, "kind")) && userId.length() > 0
					&& userId.equals(Store.text(row, "user_id")) && unused
					&& Store.text(row, "end_time").compareTo(Store.now()) >= 0
					&& (amount == null || full == null || full.compareTo(amount) <= 0)) {
				// Deep copies, so changing a returned row leaves the store as it was; that is why
				// createOrder fetches the stored coupon again.
				list.add(row.deepCopy());
			}
		}
		return list;
	}

	/** The user's exchanged points goods not yet given with an order, as YBSCGoods reads them. */
	private static JsonArray usableExchanges(Store store, String userId) {
		JsonArray list = new JsonArray();
		// A user without a points row gets an empty list, since array of null gives an empty
		// array.
		JsonObject points = store.find("points", "user_id", userId);
		for (JsonElement e : array(points, "exchanges")) {
			JsonObject row = e.getAsJsonObject();
			if ("1".equals(Store.text(row, "used"))) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", Store.text(row, "id"));
			item.addProperty("goods_id", Store.text(row, "goods_id"));
			item.addProperty("goods_name", Store.text(row, "goods_name"));
			// The image is read from good_img and sent as img.
			item.addProperty("img", Store.text(row, "good_img"));
			item.addProperty("Introduction", Store.text(row, "Introduction"));
			item.addProperty("ingot", Store.text(row, "ingot"));
			item.addProperty("num", Store.text(row, "num"));
			item.addProperty("parameter", Store.text(row, "parameter"));
			item.addProperty("datetime", Store.text(row, "datetime"));
			list.add(item);
		}
		return list;
	}

	private static JsonObject exchangeRow(Store store, String userId, String exchangeId) {
		// The stored exchange row itself, or null when the user has no points row or no such id.
		return Store.findIn(array(store.find("points", "user_id", userId), "exchanges"), "id",
				exchangeId);
	}

	/** A use of a gift card in its history (type 1 paid out, 2 paid back). */
	private static void giftRecord(JsonObject card, JsonObject order, String reason, int type,
			String price) {
		// The record names the order's first product.
		JsonArray goods = array(order, "goods");
		JsonObject record = new JsonObject();
		record.addProperty("order_on", Store.text(order, "order_no"));
		record.addProperty("creat_time", Store.now());
		record.addProperty("goods_name", goods.size() > 0
				? Store.text(goods.get(0).getAsJsonObject(), "name") : "");
		record.addProperty("pay_type", "礼品卡");
		record.addProperty("reason", reason);
		record.addProperty("shopId", Store.text(order, "shop_id"));
		record.addProperty("shopName", Store.text(order, "shop_name"));
		record.addProperty("type", type);
		record.addProperty("price", price);
		// As the note on array says, Store.array adds the records field when it is missing, so the
		// record stays on the card.
		Store.array(card, "records").add(record);
	}

	private static JsonObject walletRow(Store store, String userId) {
		return store.find("wallets", "user_id", userId);
	}

	/** The account balance as the pay type list's wallet {id, name, amount}. */
	private static JsonObject walletJson(Store store, String userId) {
		JsonObject wallet = new JsonObject();
		wallet.addProperty("id", PAY_WALLET);
		wallet.addProperty("name", payName(store, PAY_WALLET));
		JsonObject row = walletRow(store, userId);
		// A user with no wallet row is shown "0.00".
		wallet.addProperty("amount", row == null ? "0.00" : Store.text(row, "amount"));
		return wallet;
	}

	private static String payName(Store store, String payType) {
		return Store.text(store.find("paytypes", "id", payType), "name");
	}

	/**
	 * Keeps a Base64 picture in the table "uploads" and returns its address on this server, or
	 * null when the text is not Base64.
	 */
	private static String savePicture(StoreServer server, Store store, String photo) {
		// Store.base64 gives null for text that is not Base64, and that null ends the comment
		// request.
		if (Store.base64(photo.trim()) == null) {
			return null;
		}
		JsonObject row = new JsonObject();
		row.addProperty("photo", photo.trim());
		row.addProperty("create_time", Store.now());
		store.insert("uploads", row);
		// The address uses the id the row has once inserted.
		return server.image("/img/upload/" + Store.text(row, "id") + ".png");
	}

	private static JsonArray parseItems(String param) {
		JsonObject object = parseObject(param);
		// An object without an items array gives null, which get_bill_confirm answers with 400.
		return object.has("items") && object.get("items").isJsonArray()
				? object.getAsJsonArray("items") : null;
	}

	/** A JSON object text as an object; an empty object when it is not one. */
	private static JsonObject parseObject(String text) {
		try {
			// Malformed text, and any other parse failure, gives an empty object rather than an
			// exception.
			JsonElement element = new JsonParser().parse(text);
			return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** The array field of a row; an empty array when missing (unlike Store.array, the row stays as it is). */
	private static JsonArray array(JsonObject row, String field) {
		// A missing row or field gives a new empty array that is not attached to the row, so
		// adding to it changes nothing stored.
		JsonElement value = row == null ? null : row.get(field);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	/** The non-empty ids of a comma-separated list. */
	private static List<String> ids(String text) {
		List<String> ids = new ArrayList<String>();
		// Splits on commas and drops blank pieces and "null"; an empty text gives an empty list.
		for (String id : text.split(",")) {
			if (id.trim().length() > 0 && !"null".equals(id.trim())) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static double parseDouble(String text) {
		try {
			// Surrounding spaces are ignored, and text that is not a number gives 0.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String md5(String text) {
		try {
			// The digest becomes 32 lower-case hex digits, two per byte.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
