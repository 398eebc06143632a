/*
 * Stand-in of the shop's server: the slot-machine endpoints of TigerApi (the draw, receiving a
 * prize, the prize list, the user's prize records, the flagship shops and obtaining a prize there).
 *
 * Prizes live in the table "prizes" (seed: data/prizes.json): each has a weight for the draw, a
 * stock, a value (yuan), a good_type (1 flagship-shop prize, 2 voucher, 3 full-reduction coupon,
 * other: ingots), the days it stays valid and the wheel position (1-8) that all three reels
 * show when it is won. The row named "0" is "no prize". Wins are kept in "tiger_records"; the
 * shops where a flagship prize is collected in "tiger_shops". A user's gold (point) and the
 * number of draws made (rock_num) are the user's row of the "points" table (CardHandlers, which
 * also answers personal_get_score with them and the jackpot): the first FREE_DRAWS draws are
 * free, each later one costs GOLD_PER_DRAW gold, written to the user's points history.
 * Position p of a wheel is its p-th picture (SlotMachineActivity: tiger_pic1, 8, 7, ..., 2).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TigerHandlers {

	/** Draws that cost nothing; the app asks for gold once rock_num is above 2. */
	static final int FREE_DRAWS = 3;

	/** Gold one draw costs once the free draws are used up. */
	static final int GOLD_PER_DRAW = 5;

	/** Pictures on each wheel (positions 1-8). */
	static final int WHEEL_ITEMS = 8;

	private static final Random RANDOM = new Random();

	public static void register(final StoreServer server) {
		final Store store = server.store();

		// a draw (TigerChou2; TigerChou posts rock_num1-3 too, the result is still the server's)
		server.route("/tiger/tiger", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject points = CardHandlers.pointsRow(store, userId);
				int rockNum = Store.number(points, "rock_num");
				if (rockNum >= FREE_DRAWS) {
					if (Store.number(points, "point") < GOLD_PER_DRAW) {
						return StoreServer.fail(400, "免费抽奖次数已用完，金币不足" + GOLD_PER_DRAW + "个");
					}
					CardHandlers.addPoints(store, userId, -GOLD_PER_DRAW, "老虎机抽奖");
				}
				rockNum++;
				points.addProperty("rock_num", rockNum);
				int gold = Store.number(points, "point");

				JsonObject prize = draw(store);
				JsonObject data = new JsonObject();
				data.addProperty("rock_num", rockNum);
				data.addProperty("point", String.valueOf(gold));
				if (prize != null) {
					prize.addProperty("stock", Store.number(prize, "stock") - 1);
					JsonObject record = new JsonObject();
					record.addProperty("user_id", userId);
					record.addProperty("prize_id", Store.text(prize, "id"));
					record.addProperty("good_name", Store.text(prize, "name"));
					record.addProperty("img", Store.text(prize, "img"));
					record.addProperty("good_type", Store.text(prize, "good_type"));
					record.addProperty("time", Store.now());
					record.addProperty("expire", daysLater(Store.number(prize, "valid_days")));
					record.addProperty("received", "0");
					record.addProperty("shop_id", "");
					store.insert("tiger_records", record);
					String position = Store.text(prize, "position");
					data.addProperty("is_award", 1);
					data.addProperty("img", Store.text(prize, "img"));
					data.addProperty("id", Store.text(record, "id"));
					data.addProperty("rock_num1", position);
					data.addProperty("rock_num2", position);
					data.addProperty("rock_num3", position);
				} else {
					// three positions that are not all the same: no prize's line
					int first = 1 + RANDOM.nextInt(WHEEL_ITEMS);
					int second = 1 + RANDOM.nextInt(WHEEL_ITEMS);
					int third = 1 + RANDOM.nextInt(WHEEL_ITEMS);
					while (third == first && second == first) {
						third = 1 + RANDOM.nextInt(WHEEL_ITEMS);
					}
					data.addProperty("is_award", 0);
					data.addProperty("img", "");
					data.addProperty("id", "");
					data.addProperty("rock_num1", String.valueOf(first));
					data.addProperty("rock_num2", String.valueOf(second));
					data.addProperty("rock_num3", String.valueOf(third));
				}
				return StoreServer.ok(prize != null ? "中奖了" : "谢谢参与", data);
			}
		});

		server.route("/tiger/get_received", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject record = store.owned("tiger_records", req.get("proId"), req.userId());
				if (record == null) {
					return StoreServer.fail(404, "奖品不存在");
				}
				if ("1".equals(Store.text(record, "received"))) {
					return StoreServer.fail(400, "该奖品已经领取过了");
				}
				if (expired(record)) {
					return StoreServer.fail(400, "此奖品已经过期了");
				}
				record.addProperty("received", "1");
				return StoreServer.ok("领取成功");
			}
		});

		// the prizes one can win, with what is left of each
		server.route("/tiger/record_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", store.copyAll("prizes", "name", "img", "discription",
						"stock", "value"));
			}
		});

		// the user's received prizes, newest first: type 0 to collect, 1 collected at a shop, 2 expired
		server.route("/tiger/pro_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				JsonArray items = new JsonArray();
				JsonArray records = store.table("tiger_records");
				for (int i = records.size() - 1; i >= 0; i--) {
					JsonObject record = records.get(i).getAsJsonObject();
					if (!userId.equals(Store.text(record, "user_id"))
							|| !"1".equals(Store.text(record, "received"))) {
						continue;
					}
					JsonObject shop = store.find("tiger_shops", "shopId", Store.text(record, "shop_id"));
					JsonObject item = new JsonObject();
					item.addProperty("good_name", Store.text(record, "good_name"));
					item.addProperty("img", Store.text(record, "img"));
					item.addProperty("type", shop != null ? "1" : expired(record) ? "2" : "0");
					item.addProperty("good_type", Store.text(record, "good_type"));
					item.addProperty("time", Store.text(record, "time"));
					item.addProperty("id", Store.text(record, "id"));
					item.addProperty("shopName", Store.text(shop, "shopName"));
					item.addProperty("address", Store.text(shop, "address"));
					item.addProperty("phone", Store.text(shop, "phone"));
					items.add(item);
				}
				return StoreServer.ok("获取成功", items);
			}
		});

		server.route("/tiger/getcount_Flagshipstore", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", store.copyAll("tiger_shops", "shopName", "shopId",
						"phone", "address"));
			}
		});

		// the flagship prize awardId is collected at shop shopId
		server.route("/tiger/obtatin_Flagshipstore", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject record = store.owned("tiger_records", req.get("awardId"), req.userId());
				if (record == null) {
					return StoreServer.fail(404, "奖品不存在");
				}
				String shopId = req.get("shopId");
				if (store.find("tiger_shops", "shopId", shopId) == null) {
					return StoreServer.fail(404, "门店不存在");
				}
				if (Store.text(record, "shop_id").length() > 0) {
					return StoreServer.fail(400, "该奖品已经领取过了");
				}
				if (expired(record)) {
					return StoreServer.fail(400, "此奖品已经过期了");
				}
				record.addProperty("shop_id", shopId);
				record.addProperty("obtain_time", Store.now());
				return StoreServer.ok("领取成功");
			}
		});
	}

	/** Jackpot: what the prizes still in stock are worth together, in yuan. */
	static int jackpot(Store store) {
		int total = 0;
		for (JsonElement element : store.table("prizes")) {
			JsonObject prize = element.getAsJsonObject();
			if (!"0".equals(Store.text(prize, "name"))) {
				total += Store.number(prize, "value") * Math.max(0, Store.number(prize, "stock"));
			}
		}
		return total;
	}

	/**
	 * Picks a row of the prize table by weight; null for "no prize" (the row named "0") or a
	 * prize whose stock is used up.
	 */
	private static JsonObject draw(Store store) {
		List<JsonObject> prizes = new ArrayList<JsonObject>();
		int total = 0;
		for (JsonElement element : store.table("prizes")) {
			JsonObject prize = element.getAsJsonObject();
			if (Store.number(prize, "weight") > 0) {
				prizes.add(prize);
				total += Store.number(prize, "weight");
			}
		}
		if (total == 0) {
			return null;
		}
		int pick = RANDOM.nextInt(total);
		for (JsonObject prize : prizes) {
			pick -= Store.number(prize, "weight");
			if (pick < 0) {
				boolean won = !"0".equals(Store.text(prize, "name")) && Store.number(prize, "stock") > 0;
				return won ? prize : null;
			}
		}
		return null;
	}

	/** Whether the record's expire time (yyyy-MM-dd HH:mm:ss) has passed. */
	private static boolean expired(JsonObject record) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.text(record, "expire"))
					.before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private static String daysLater(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}

}
