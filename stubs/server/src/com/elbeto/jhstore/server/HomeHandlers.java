/*
 * Stand-in of the shop's server: the endpoints of the app's start path (splash, home screen):
 * banners by channel, the update check, nearby shops by position, the shop matched to a located
 * position, the user's custom shop grid, the city list and a shop's advert.
 *
 * Tables:
 *   shops     (data/shops.json)    stores (type 1, with their service radius in metres and their
 *             communities "villages") and nearby-deal shops (type 2, with a class_id); position
 *             "lng,lat", province/city/area names and ids, logo, phone, address, content.
 *   banners   (data/banners.json)  {id, show, img, alt, url, channel, goods_id, sort}; show is the
 *             set the banner belongs to: indexshow, indexActive, loadshow (channal_indexBanner),
 *             leap (a shop's advert, shop_id), active / interval (the activity channel's banners, by
 *             active_id, with active_name; read by get_indexActive in ShopHandlers).
 *   versions  (data/versions.json) the app's releases {type, app_version, app_versionCode,
 *             update_url, description, is_check}.
 *   freearea  (data/freearea.json) a user's custom shop grid {user_id, slots:[{shop_id, type}] x 8}.
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HomeHandlers {

	/** Slots of the custom shop grid on the home screen. */
	static final int GRID_SLOTS = 8;

	public static void register(final StoreServer server) {
		final Store store = server.store();

		server.route("/jh/channal_indexBanner", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String channel = req.get("channel");
				if (channel.length() == 0) {
					return StoreServer.fail(400, "频道不能为空");
				}
				JsonArray data = new JsonArray();
				for (JsonObject banner : Store.sorted(store.rows("banners", "show", channel), "sort",
						false)) {
					data.add(bannerCh(banner));
				}
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/user/personal_check_update", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// the newest release of the platform, versions compared as the app compares them:
				// the dots taken out and the digits read as one number
				JsonObject newest = null;
				for (JsonObject release : store.rows("versions", "type", req.get("type"))) {
					if (newest == null || versionNumber(release) > versionNumber(newest)) {
						newest = release;
					}
				}
				if (newest == null) {
					return StoreServer.fail(404, "没有该平台的版本信息");
				}
				return StoreServer.ok("获取成功", Store.copy(newest, "app_version", "app_versionCode",
						"update_url", "description", "is_check"));
			}
		});

		server.route("/jh/get_shoplistByPosition", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				final double[] here = position(req.get("position"));
				if (here == null) {
					return StoreServer.fail(400, "位置信息不正确");
				}
				String keyword = req.get("keyword");
				String classId = req.get("classId");
				String typeId = req.get("typeId");
				List<JsonObject> shops = new ArrayList<JsonObject>();
				for (JsonElement row : store.table("shops")) {
					JsonObject shop = row.getAsJsonObject();
					if (keyword.length() > 0 && !Store.text(shop, "name").contains(keyword)) {
						continue;
					}
					// a class of the "more" screen: 1 stores, 2 nearby-deal shops; its type id is
					// the deal shop's class
					if (classId.length() > 0 && !classId.equals(Store.text(shop, "type"))) {
						continue;
					}
					if (typeId.length() > 0 && !typeId.equals(Store.text(shop, "class_id"))) {
						continue;
					}
					shops.add(shop);
				}
				Collections.sort(shops, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Double.compare(distance(here, a), distance(here, b));
					}
				});
				JsonArray items = new JsonArray();
				for (JsonObject shop : shops) {
					JsonObject item = new JsonObject();
					item.addProperty("id", Store.text(shop, "id"));
					item.addProperty("name", Store.text(shop, "name"));
					item.addProperty("logo", Store.text(shop, "logo"));
					item.addProperty("distance", distanceText(distance(here, shop)));
					item.addProperty("content", Store.text(shop, "content"));
					item.addProperty("type", shop.get("type").getAsInt());
					item.addProperty("address", Store.text(shop, "address"));
					item.addProperty("phone", Store.text(shop, "phone"));
					items.add(item);
				}
				// this list carries its pageinfo inside data
				int page = req.page();
				JsonObject data = new JsonObject();
				data.add("pageinfo", StoreServer.pageinfo(page, items.size()));
				data.add("list", StoreServer.pageOf(items, page));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/jh/get_checkVillage_city", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				double[] here = position(req.get("position"));
				if (here == null) {
					return StoreServer.fail(400, "位置信息不正确");
				}
				// the app URL-encodes city and area once more before posting them
				String city = StoreServer.decode(req.get("city"));
				String area = StoreServer.decode(req.get("area"));
				boolean cityIsHave = false;
				boolean areaIsHave = false;
				JsonObject matched = null;
				for (JsonObject shop : store.rows("shops", "type", "1")) {
					if (city.equals(Store.text(shop, "city"))) {
						cityIsHave = true;
						if (area.equals(Store.text(shop, "area"))) {
							areaIsHave = true;
						}
					}
					// inside a store's service radius; the nearest such store serves the position
					if (distance(here, shop) <= shop.get("radius").getAsDouble()
							&& (matched == null || distance(here, shop) < distance(here, matched))) {
						matched = shop;
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("shop_id", matched == null ? "" : Store.text(matched, "id"));
				data.addProperty("shop_name", matched == null ? "" : Store.text(matched, "name"));
				data.addProperty("village", matched == null ? "" : nearestVillage(here, matched));
				data.addProperty("is_in", matched == null ? "0" : "1");
				data.addProperty("areaIsHave", areaIsHave ? "1" : "0");
				data.addProperty("cityIsHave", cityIsHave ? "1" : "0");
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/shop/freearea", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject grid = store.find("freearea", "user_id", req.userId());
				JsonArray data = new JsonArray();
				for (int i = 0; i < GRID_SLOTS; i++) {
					JsonObject slot = grid == null ? null : grid.getAsJsonArray("slots").get(i)
							.getAsJsonObject();
					JsonObject shop = slot == null ? null
							: store.shop(Store.text(slot, "shop_id"), Store.text(slot, "type"));
					JsonObject item = new JsonObject();
					item.addProperty("id", shop == null ? "" : Store.text(shop, "id"));
					item.addProperty("name", shop == null ? "" : Store.text(shop, "name"));
					item.addProperty("img", shop == null ? "" : Store.text(shop, "logo"));
					item.addProperty("number", i + 1);
					// an empty slot (type 0, ishave 0) is shown as the "more" slot
					item.addProperty("type", shop == null ? 0 : shop.get("type").getAsInt());
					item.addProperty("ishave", shop == null ? 0 : 1);
					data.add(item);
				}
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/shop/freearea_adu", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (userId.length() == 0) {
					return StoreServer.fail(401, "请先登录");
				}
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				// the whole grid: "id,type" of each of the 8 slots, "0,0" for an empty slot
				String[] numbers = req.get("parame").split(",");
				if (numbers.length != GRID_SLOTS * 2) {
					return StoreServer.fail(400, "店铺参数不正确");
				}
				JsonArray slots = new JsonArray();
				Set<String> seen = new HashSet<String>();
				for (int i = 0; i < GRID_SLOTS; i++) {
					String id = numbers[2 * i].trim();
					String type = numbers[2 * i + 1].trim();
					JsonObject slot = new JsonObject();
					if ("0".equals(id) || "0".equals(type)) {
						slot.addProperty("shop_id", "0");
						slot.addProperty("type", 0);
					} else {
						if (store.shop(id, type) == null) {
							return StoreServer.fail(404, "店铺不存在: " + id);
						}
						if (!seen.add(type + "/" + id)) {
							return StoreServer.fail(400, "您已经添加过！");
						}
						slot.addProperty("shop_id", id);
						slot.addProperty("type", Integer.parseInt(type));
					}
					slots.add(slot);
				}
				JsonObject grid = store.find("freearea", "user_id", userId);
				if (grid == null) {
					grid = new JsonObject();
					grid.addProperty("user_id", userId);
					store.table("freearea").add(grid);
				}
				grid.add("slots", slots);
				return StoreServer.ok("保存成功");
			}
		});

		server.route("/jh/get_ttthcity", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// the cities that have a store
				JsonArray data = new JsonArray();
				Set<String> cities = new HashSet<String>();
				for (JsonObject shop : store.rows("shops", "type", "1")) {
					if (cities.add(Store.text(shop, "city_id"))) {
						JsonObject city = new JsonObject();
						city.addProperty("area_id", Store.text(shop, "city_id"));
						city.addProperty("area_name", Store.text(shop, "city"));
						data.add(city);
					}
				}
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/jh/getleap_shop", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String shopId = req.get("shopId", "store");
				if (store.find("shops", "id", shopId) == null) {
					return StoreServer.fail(404, "店铺不存在");
				}
				List<JsonObject> adverts = new ArrayList<JsonObject>();
				for (JsonObject banner : store.rows("banners", "show", "leap")) {
					if (shopId.equals(Store.text(banner, "shop_id"))) {
						adverts.add(banner);
					}
				}
				if (adverts.isEmpty()) {
					return StoreServer.fail(404, "该店铺暂无广告");
				}
				return StoreServer.ok("获取成功", bannerCh(Store.sorted(adverts, "sort", false).get(0)));
			}
		});
	}

	/** {id, img, url, channel, goods_id, alt} */
	private static JsonObject bannerCh(JsonObject banner) {
		return Store.copy(banner, "id", "img", "url", "channel", "goods_id", "alt");
	}

	/** A release's version as the app compares it: "1.0.2" -> 102. */
	private static long versionNumber(JsonObject release) {
		return Long.parseLong(Store.text(release, "app_version").replace(".", ""));
	}

	/** "lng,lat" as {lng, lat}, or null when it is not two numbers. */
	static double[] position(String text) {
		String[] parts = text.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Metres from the position to the shop. */
	static double distance(double[] here, JsonObject shop) {
		return metres(here, position(Store.text(shop, "position")));
	}

	/** Great-circle distance in metres between two {lng, lat}. */
	static double metres(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[1]);
		double lat2 = Math.toRadians(b[1]);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** "350m" under a kilometre, else "2.4km". */
	static String distanceText(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format(Locale.ROOT, "%.1fkm", metres / 1000);
	}

	/** The name of the store's community nearest to the position. */
	private static String nearestVillage(double[] here, JsonObject shop) {
		String name = "";
		double best = Double.MAX_VALUE;
		for (JsonElement row : shop.getAsJsonArray("villages")) {
			JsonObject village = row.getAsJsonObject();
			double d = metres(here, position(Store.text(village, "position")));
			if (d < best) {
				best = d;
				name = Store.text(village, "village");
			}
		}
		return name;
	}

}
