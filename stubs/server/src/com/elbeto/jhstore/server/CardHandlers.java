/*
 * Stand-in of the shop's server: the card, coupon and points endpoints (VIPApi but its pay,
 * GiftApi's gift cards and welfare list, YBSCApi, UserApi's coupon, voucher (bag) and points
 * endpoints, and the points answer that TigerApi.getTigerList shares with UserApi.getScore).
 *
 * Tables (seeded from data/<table>.json):
 *  - vipcards: prepaid cards {id, card_no, password, user_id ("" while unbound), balance, state
 *    ("1" in use, "2" reported lost), validity_date, recharges:[{date,type,amount}],
 *    expenses:[{datatime,amount,order_on,order_id}], recharge_orders:[{order_no,amount,status
 *    ("0" unpaid, "1" paid, "2" credited to the card),create_time}]}. Binding a card also sets the user's cardOn.
 *  - vip_applies (no seed): card applications {id, user_id, username, phoneno, id_card, ...,
 *    audit_status 1 while under review, precard_bd "1" once approved}.
 *  - giftcards: {id, card_on, card_pwd, from, total_value, available_value, end_time,
 *    card_state (0 not activated, 1 activated), user_id, records:[{order_on,creat_time,goods_name,
 *    pay_type,reason,shopId,shopName,type (1 out, 2 in),price}]}.
 *  - coupons: kind "coupon" (满减券, fields of the app's Coupon) or "bag" (代金券, fields of Bag);
 *    bonus_no is the activation code, user_id the owner ("" until a code activates it).
 *  - points: one row a user {user_id, point (current points, number; the slot machine's gold),
 *    rock_num (slot-machine draws, counted by TigerHandlers), log:[{datetime,behavior,value}],
 *    exchanges:[{id,goods_id,goods_name,good_img,Introduction,ingot,num,parameter,datetime,used}]}.
 *  - scoregoods: points-shop goods {id, goods_name, good_img, Introduction, ingot (points needed),
 *    store_nums, parameter:{img_width,img_height,img_path}}.
 * The welfare list reads the claimed welfare that the nearby-offers handlers keep (WELFARE_TABLE).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CardHandlers {

	/** Table of the welfare (shop coupons) users have claimed, kept by the nearby-offers handlers. */
	public static final String WELFARE_TABLE = "welfare";

	public static void register(final StoreServer server) {
		final Store store = server.store();
		registerVip(server, store);
		registerGift(server, store);
		registerCoupons(server, store);
		registerPoints(server, store);
		registerScoreShop(server, store);
	}

	// ------------------------------------------------------------------ VIP card

	private static void registerVip(StoreServer server, final Store store) {

		server.route("/vip/apple_card", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				String phone = req.get("phone");
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				if (req.get("code").length() == 0 || !req.get("code").equals(store.smsCode(phone))) {
					return StoreServer.fail(400, "验证码错误");
				}
				if (cardOf(store, userId) != null) {
					return StoreServer.fail(400, "您已有预付卡");
				}
				if (applyOf(store, userId) != null) {
					return StoreServer.fail(400, "您已提交过申请");
				}
				JsonObject apply = new JsonObject();
				apply.addProperty("user_id", userId);
				apply.addProperty("username", req.get("name"));
				apply.addProperty("phoneno", phone);
				apply.addProperty("telno", req.get("telno"));
				apply.addProperty("id_card", req.get("CardId"));
				apply.addProperty("province", req.get("province"));
				apply.addProperty("city", req.get("city"));
				apply.addProperty("area", req.get("area"));
				apply.addProperty("address", req.get("address"));
				apply.addProperty("dot", req.get("village"));
				apply.addProperty("create_time", Store.now());
				apply.addProperty("status", "0");
				apply.addProperty("precard_bd", "0");
				apply.addProperty("card_no", "");
				apply.addProperty("audit_id", "");
				apply.addProperty("audit_opinion", "");
				apply.addProperty("audit_time", "");
				apply.addProperty("post_time", "");
				apply.addProperty("del", "0");
				apply.addProperty("audit_status", 1);
				apply.addProperty("post_status", 0);
				apply.addProperty("post_result", 0);
				store.insert("vip_applies", apply);
				store.clearSmsCode(phone);
				return StoreServer.ok("申请成功");
			}
		});

		server.route("/vip/applyinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject apply = applyOf(store, req.userId());
				if (apply == null) {
					// the app opens the application form on any code but 200
					return StoreServer.fail(404, "暂无申请记录");
				}
				return StoreServer.ok("获取成功", apply.deepCopy());
			}
		});

		server.route("/vip/cancel_apply", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject apply = applyOf(store, req.userId());
				if (apply == null) {
					return StoreServer.fail(404, "暂无申请记录");
				}
				apply.addProperty("del", "1");
				return StoreServer.ok("取消成功");
			}
		});

		server.route("/vip/bind_card", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				JsonObject user = store.find("users", "id", userId);
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject card = store.find("vipcards", "card_no", req.get("cardOn"));
				if (card == null || !req.get("password").equals(Store.text(card, "password"))) {
					return StoreServer.fail(400, "卡号或密码错误");
				}
				String owner = Store.text(card, "user_id");
				if (owner.length() > 0 && !owner.equals(userId)) {
					return StoreServer.fail(400, "该卡已被其他用户绑定");
				}
				JsonObject current = cardOf(store, userId);
				if (current != null && current != card) {
					return StoreServer.fail(400, "您已绑定预付卡");
				}
				card.addProperty("user_id", userId);
				user.addProperty("cardOn", Store.text(card, "card_no"));
				return StoreServer.ok("绑定成功");
			}
		});

		server.route("/vip/get_cardinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject card = cardOf(store, req.userId());
				if (card == null) {
					return StoreServer.fail(404, "您还没有预付卡");
				}
				return StoreServer.ok("获取成功", cardData(store, card));
			}
		});

		server.route("/vip/get_card_list", cardRecords(store, "recharges"));
		server.route("/vip/get_expanse_list", cardRecords(store, "expenses"));

		// VIPApi.lostCard posts the card number the user typed as "password".
		server.route("/vip/lost_card", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject card = cardOf(store, req.userId());
				if (card == null) {
					return StoreServer.fail(404, "您还没有预付卡");
				}
				if (!req.get("password").equals(Store.text(card, "card_no"))) {
					return StoreServer.fail(400, "卡号不正确");
				}
				if (isLost(card)) {
					return StoreServer.fail(400, "该卡已挂失");
				}
				card.addProperty("state", "2");
				return StoreServer.ok("挂失成功");
			}
		});

		server.route("/vip/cardrechargecreatorderno", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject card = cardOf(store, req.userId());
				if (card == null) {
					return StoreServer.fail(404, "您还没有预付卡");
				}
				if (isLost(card)) {
					return StoreServer.fail(400, "该卡已挂失");
				}
				BigDecimal amount = Store.money(req.get("amount"));
				if (amount == null || amount.signum() <= 0) {
					return StoreServer.fail(400, "充值金额不正确");
				}
				JsonArray orders = Store.array(card, "recharge_orders");
				String orderNo = "VR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
						+ Store.text(card, "id") + (orders.size() + 1);
				JsonObject order = new JsonObject();
				order.addProperty("order_no", orderNo);
				order.addProperty("amount", amount.toPlainString());
				order.addProperty("status", "0");
				order.addProperty("create_time", Store.now());
				orders.add(order);
				return StoreServer.ok("创建成功", orderNo);
			}
		});

		// Credits the card with a paid recharge order (order_id is its number), once.
		server.route("/vip/recharge_card", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject order = rechargeOrder(store, req.userId(), req.get("order_id"));
				if (order == null) {
					return StoreServer.fail(404, "充值单不存在");
				}
				if (!"1".equals(Store.text(order, "status"))) {
					return StoreServer.fail(400, "0".equals(Store.text(order, "status")) ? "充值单未支付"
							: "该充值单已到账");
				}
				JsonObject card = cardOf(store, req.userId());
				BigDecimal amount = Store.money(Store.text(order, "amount"));
				card.addProperty("balance",
						Store.money(Store.text(card, "balance")).add(amount).toPlainString());
				JsonObject recharge = new JsonObject();
				recharge.addProperty("date", Store.now());
				recharge.addProperty("type", "在线充值");
				recharge.addProperty("amount", amount.toPlainString());
				Store.array(card, "recharges").add(recharge);
				order.addProperty("status", "2");
				return StoreServer.ok("充值成功", cardData(store, card));
			}
		});
	}

	/** The recharge order of that number on the user's card, or null. */
	static JsonObject rechargeOrder(Store store, String userId, String orderNo) {
		return Store.findIn(Store.array(cardOf(store, userId), "recharge_orders"), "order_no", orderNo);
	}

	/** A page of a list kept on the user's card ("recharges", "expenses"), newest first. */
	private static StoreServer.Handler cardRecords(final Store store, final String field) {
		return new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject card = cardOf(store, req.userId());
				if (card == null) {
					return StoreServer.fail(404, "您还没有预付卡");
				}
				return StoreServer.page("获取成功", newestFirst(card, field), req.page());
			}
		};
	}

	/** The user's bound card, or null. */
	static JsonObject cardOf(Store store, String userId) {
		return store.find("vipcards", "user_id", userId);
	}

	static boolean isLost(JsonObject card) {
		return "2".equals(Store.text(card, "state"));
	}

	/** The user's application that is not cancelled, or null. */
	private static JsonObject applyOf(Store store, String userId) {
		for (JsonElement e : store.table("vip_applies")) {
			JsonObject apply = e.getAsJsonObject();
			if (userId.equals(Store.text(apply, "user_id")) && !"1".equals(Store.text(apply, "del"))) {
				return apply;
			}
		}
		return null;
	}

	/** The card as VIPCard.parse reads it; a lost card's balance cannot be used. */
	private static JsonObject cardData(Store store, JsonObject card) {
		String balance = Store.text(card, "balance");
		JsonObject data = new JsonObject();
		data.addProperty("cardId", Store.text(card, "card_no"));
		data.addProperty("balance", balance);
		data.addProperty("account_balance", balance);
		data.addProperty("valid_balance", isLost(card) ? "0.00" : balance);
		data.addProperty("Integral", Store.text(pointsOf(store, Store.text(card, "user_id")), "point"));
		data.addProperty("validity_date", Store.text(card, "validity_date"));
		return data;
	}

	// ------------------------------------------------------------------ gift cards, welfare

	private static void registerGift(StoreServer server, final Store store) {

		server.route("/gift/get_card_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonArray cards = new JsonArray();
				for (JsonElement e : store.table("giftcards")) {
					JsonObject card = e.getAsJsonObject();
					if (req.userId().equals(Store.text(card, "user_id"))) {
						JsonObject item = card.deepCopy();
						item.remove("records");
						cards.add(item);
					}
				}
				return StoreServer.page("获取成功", cards, req.page());
			}
		});

		server.route("/gift/active_card", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject card = store.find("giftcards", "card_on", req.get("cardOn"));
				if (card == null || !req.get("password").equals(Store.text(card, "card_pwd"))) {
					return StoreServer.fail(400, "卡号或卡密码错误");
				}
				if (Store.text(card, "user_id").length() > 0) {
					return StoreServer.fail(400, "该礼品卡已被激活");
				}
				if (Store.text(card, "end_time").compareTo(Store.now()) < 0) {
					return StoreServer.fail(400, "该礼品卡已过期");
				}
				card.addProperty("user_id", req.userId());
				card.addProperty("card_state", 1);
				return StoreServer.ok("激活成功");
			}
		});

		server.route("/gift/get_pay_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject card = store.owned("giftcards", req.get("giftCardId"), req.userId());
				if (card == null) {
					return StoreServer.fail(404, "礼品卡不存在");
				}
				return StoreServer.page("获取成功", newestFirst(card, "records"), req.page());
			}
		});

		server.route("/gift/get_myWeal_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonArray weals = Store.newestFirst(store.table(WELFARE_TABLE), "user_id", req.userId());
				return StoreServer.page("获取成功", weals, req.page());
			}
		});
	}

	// ------------------------------------------------------------------ coupons and vouchers

	private static void registerCoupons(StoreServer server, final Store store) {

		server.route("/user/personal_get_coupon", coupons(store, "coupon"));
		server.route("/user/personal_get_bag", coupons(store, "bag"));

		// An activation code (bonus_no) gives its coupon or voucher to the user.
		server.route("/user/personal_active_bag", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject row = store.find("coupons", "bonus_no", req.get("voucher").trim());
				if (row == null) {
					return StoreServer.fail(404, "激活码不存在");
				}
				if (Store.text(row, "user_id").length() > 0) {
					return StoreServer.fail(400, "该激活码已被使用");
				}
				if (Store.text(row, "end_time").compareTo(Store.now()) < 0) {
					return StoreServer.fail(400, "该激活码已过期");
				}
				row.addProperty("user_id", req.userId());
				if ("bag".equals(Store.text(row, "kind"))) {
					row.addProperty("status", "1");
				} else {
					row.addProperty("is_receive", 1);
				}
				return StoreServer.ok("激活成功");
			}
		});
	}

	/** A page of the user's coupons ("coupon") or vouchers ("bag"), newest first. */
	private static StoreServer.Handler coupons(final Store store, final String kind) {
		return new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.page("获取成功", couponsOf(store, req.userId(), kind), req.page());
			}
		};
	}

	/** The user's coupons ("coupon") or vouchers ("bag"), newest first. */
	private static JsonArray couponsOf(Store store, String userId, String kind) {
		JsonArray list = new JsonArray();
		JsonArray rows = store.table("coupons");
		for (int i = rows.size() - 1; i >= 0; i--) {
			JsonObject row = rows.get(i).getAsJsonObject();
			if (kind.equals(Store.text(row, "kind")) && userId.equals(Store.text(row, "user_id"))) {
				list.add(row);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ points

	private static void registerPoints(StoreServer server, final Store store) {

		// UserApi.getScore reads the top-level sum; TigerApi.getTigerList reads
		// data{rock_num, point, total_amount}.
		server.route("/user/personal_get_score", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject points = pointsOf(store, req.userId());
				JsonObject data = new JsonObject();
				data.addProperty("rock_num", points.get("rock_num").getAsInt());
				data.addProperty("point", Store.text(points, "point"));
				data.addProperty("total_amount", TigerHandlers.jackpot(store));
				JsonObject answer = StoreServer.ok("获取成功", data);
				answer.addProperty("sum", Store.text(points, "point"));
				return answer;
			}
		});

		server.route("/user/personal_get_score_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject points = pointsOf(store, req.userId());
				int earned = 0;
				for (JsonElement e : Store.array(points, "log")) {
					int value = e.getAsJsonObject().get("value").getAsInt();
					if (value > 0) {
						earned += value;
					}
				}
				int exchanged = 0;
				for (JsonElement e : Store.array(points, "exchanges")) {
					JsonObject exchange = e.getAsJsonObject();
					exchanged += exchange.get("ingot").getAsInt() * exchange.get("num").getAsInt();
				}
				JsonObject data = new JsonObject();
				data.addProperty("total_Integral", Store.text(points, "point"));
				data.addProperty("total_amount", String.valueOf(earned));
				data.addProperty("total_ingot", String.valueOf(exchanged));
				data.add("list", newestFirst(points, "log"));
				return StoreServer.ok("获取成功", data);
			}
		});
	}

	/**
	 * The user's points row; a user without one has no points and no free draws yet (the row is
	 * added to the table when it first changes, see pointsRow).
	 */
	static JsonObject pointsOf(Store store, String userId) {
		JsonObject row = store.find("points", "user_id", userId);
		return row != null ? row : newPointsRow(userId);
	}

	/** The user's points row, added to the table when the user has none yet; for changing it. */
	public static JsonObject pointsRow(Store store, String userId) {
		JsonObject row = store.find("points", "user_id", userId);
		if (row == null) {
			row = newPointsRow(userId);
			store.table("points").add(row);
		}
		return row;
	}

	/** Adds (or, negative, takes) points and writes the change to the user's points history. */
	public static void addPoints(Store store, String userId, int value, String behavior) {
		JsonObject row = pointsRow(store, userId);
		row.addProperty("point", row.get("point").getAsInt() + value);
		JsonObject entry = new JsonObject();
		entry.addProperty("datetime", Store.now());
		entry.addProperty("behavior", behavior);
		entry.addProperty("value", value);
		Store.array(row, "log").add(entry);
	}

	private static JsonObject newPointsRow(String userId) {
		JsonObject row = new JsonObject();
		row.addProperty("user_id", userId);
		row.addProperty("point", 0);
		row.addProperty("rock_num", 0);
		row.add("log", new JsonArray());
		row.add("exchanges", new JsonArray());
		return row;
	}

	// ------------------------------------------------------------------ points shop

	private static void registerScoreShop(StoreServer server, final Store store) {

		server.route("/ybsc/allinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject data = new JsonObject();
				// the points shop has no banners of its own
				data.add("banner", new JsonArray());
				data.add("goods_list", store.table("scoregoods").deepCopy());
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/ybsc/get_product_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", store.table("scoregoods").deepCopy());
			}
		});

		server.route("/ybsc/get_detail", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject goods = store.find("scoregoods", "id", req.get("proId"));
				if (goods == null) {
					return StoreServer.fail(404, "商品不存在");
				}
				return StoreServer.ok("获取成功", goods.deepCopy());
			}
		});

		server.route("/ybsc/exchange", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject goods = store.find("scoregoods", "id", req.get("proId"));
				if (goods == null) {
					return StoreServer.fail(404, "商品不存在");
				}
				int stock = goods.get("store_nums").getAsInt();
				if (stock <= 0) {
					return StoreServer.fail(400, "该商品已兑换完");
				}
				int ingot = goods.get("ingot").getAsInt();
				if (pointsOf(store, userId).get("point").getAsInt() < ingot) {
					return StoreServer.fail(400, "积分不足");
				}
				goods.addProperty("store_nums", stock - 1);
				addPoints(store, userId, -ingot, "兑换" + Store.text(goods, "goods_name"));
				JsonObject exchange = new JsonObject();
				exchange.addProperty("id", nextExchangeId(store));
				exchange.addProperty("goods_id", Store.text(goods, "id"));
				exchange.addProperty("goods_name", Store.text(goods, "goods_name"));
				exchange.addProperty("good_img", Store.text(goods, "good_img"));
				exchange.addProperty("Introduction", Store.text(goods, "Introduction"));
				exchange.addProperty("ingot", ingot);
				exchange.addProperty("num", 1);
				exchange.add("parameter", goods.get("parameter").deepCopy());
				exchange.addProperty("datetime", Store.now());
				exchange.addProperty("used", "0");
				Store.array(pointsRow(store, userId), "exchanges").add(exchange);
				return StoreServer.ok("兑换成功");
			}
		});

		server.route("/ybsc/get_exchange", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", newestFirst(pointsOf(store, req.userId()), "exchanges"));
			}
		});
	}

	/** Exchange ids are unique over all users (orders name them in their "ingot" field). */
	private static String nextExchangeId(Store store) {
		long max = 0;
		for (JsonElement row : store.table("points")) {
			for (JsonElement e : Store.array(row.getAsJsonObject(), "exchanges")) {
				max = Math.max(max, Long.parseLong(Store.text(e.getAsJsonObject(), "id")));
			}
		}
		return String.valueOf(max + 1);
	}

	// ------------------------------------------------------------------ helpers

	/** A copy of an array field, last added first. */
	private static JsonArray newestFirst(JsonObject row, String field) {
		JsonArray items = row.has(field) ? row.getAsJsonArray(field) : new JsonArray();
		JsonArray copy = new JsonArray();
		for (int i = items.size() - 1; i >= 0; i--) {
			copy.add(items.get(i).deepCopy());
		}
		return copy;
	}

}
