/*
 * Stand-in of the shop's server: places, nearby-deal shops and addresses —
 * JHApi.getGPSList (hot cities, one city's districts and stores), ZBYHApi (周边优惠: modules,
 * shop list, shop detail with its offers, comments, thumbs), GiftApi's welfare claim and detail,
 * UserApi's address book (list, add / update, default, delete, the stores of a district) and its
 * area endpoints (all open areas, the open-city string, place search, communities by name or
 * district).
 *
 * Tables:
 *  - areas (seed: data/areas.json): {area_id, parent_id ("0" for a province), area_name, sort}.
 *  - shops (seed: data/shops.json, the start path's): type 1 = a store with its "villages"
 *    (communities) and district "area_id"; type 2 = a nearby-deal shop with its "class_id".
 *  - zbyh (seed: data/zbyh.json), one object: "modules" {id,name,img,class:[{id,name}]},
 *    "banners", "shops" (deal data of a type-2 shop: shop_img, hand_on, hand_down), "offers"
 *    {id,shop_id,name,img,value,description,start_time,end_time,addtime,status}, "comments"
 *    {id,shop_id,user_id,username,content,create_time}, "votes" {shop_id,user_id,dot}.
 *  - welfare (no seed): claimed offers, one row a claim, in the shape of the app's MyWeal
 *    {id,user_id,pro_id,wealNum,proname,img,description,end_time,address,shop_id,shop_name,
 *    telphone,status (0 unused),create_time}; CardHandlers lists them.
 *  - addresses (no seed): {id,user_id,accept_name,mobile,telphone,zip,province,city,area (the
 *    three area codes),address,shop_id,villageId,default (1 for the user's default),create_time}.
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlaceHandlers {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** Comments shown in a deal shop's detail (the newest ones). */
	private static final int DETAIL_COMMENTS = 3;

	public static void register(final StoreServer server) {
		final Store store = server.store();
		registerGps(server, store);
		registerZbyh(server, store);
		registerWelfare(server, store);
		registerAddresses(server, store);
		registerAreas(server, store);
	}

	// ------------------------------------------------------------------ JHApi GPS

	private static void registerGps(StoreServer server, final Store store) {

		server.route("/jh/get_gps_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (req.get("type").length() > 0) {
					// hot cities: every city with a store, in pinyin order
					JsonArray cities = new JsonArray();
					for (JsonObject city : sortedByName(openCities(store))) {
						JsonObject entry = new JsonObject();
						entry.add("city", cityTree(store, city));
						cities.add(entry);
					}
					return StoreServer.ok("获取成功", cities);
				}
				// the app URL-encodes the city name before posting it
				String name = StoreServer.decode(req.get("cityname"));
				JsonObject city = findCity(store, name);
				if (city == null) {
					return StoreServer.fail(404, "该城市暂未开通");
				}
				JsonObject data = new JsonObject();
				data.add("city", cityTree(store, city));
				return StoreServer.ok("获取成功", data);
			}
		});
	}

	/** {area_id, area_name, area:[{area_id, area_name, sort, parent_id, shop:[{id,name}]}]} */
	private static JsonObject cityTree(Store store, JsonObject city) {
		JsonObject tree = new JsonObject();
		tree.addProperty("area_id", Store.text(city, "area_id"));
		tree.addProperty("area_name", Store.text(city, "area_name"));
		JsonArray districts = new JsonArray();
		for (JsonObject district : children(store, Store.text(city, "area_id"))) {
			List<JsonObject> shops = storesIn(store, Store.text(district, "area_id"));
			if (shops.isEmpty()) {
				continue;
			}
			JsonObject item = area(district);
			JsonArray shopArray = new JsonArray();
			for (JsonObject shop : shops) {
				JsonObject s = new JsonObject();
				s.addProperty("id", Store.text(shop, "id"));
				s.addProperty("name", Store.text(shop, "name"));
				shopArray.add(s);
			}
			item.add("shop", shopArray);
			districts.add(item);
		}
		tree.add("area", districts);
		return tree;
	}

	// ------------------------------------------------------------------ ZBYHApi

	private static void registerZbyh(final StoreServer server, final Store store) {

		server.route("/zbyh/allinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject doc = store.object("zbyh");
				JsonObject data = new JsonObject();
				data.add("Modular", server.withImages(Store.array(doc, "modules"), "img"));
				data.add("banner", server.withImages(Store.array(doc, "banners"), "img", "url"));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/zbyh/get_product_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String classId = req.get("classId");
				final String position = req.get("position");
				List<JsonObject> shops = new ArrayList<JsonObject>();
				for (JsonObject shop : store.rows("shops", "type", "2")) {
					if (classId.length() == 0 || classId.equals(Store.text(shop, "class_id"))) {
						shops.add(shop);
					}
				}
				if (position.length() > 0) {
					Collections.sort(shops, new Comparator<JsonObject>() {
						@Override
						public int compare(JsonObject a, JsonObject b) {
							return Double.compare(Store.km(Store.text(a, "position"), position),
									Store.km(Store.text(b, "position"), position));
						}
					});
				}
				JsonArray list = new JsonArray();
				for (JsonObject shop : shops) {
					list.add(dealShopView(server, store, shop, position));
				}
				return StoreServer.page("获取成功", list, req.page());
			}
		});

		// Serves ZBYHApi.getShopInfo and getShopOrCoupons (same URL): the shop, its newest
		// comments, the current user's thumb and the offers that can be claimed today.
		server.route("/zbyh/get_shopinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject shop = store.shop(req.get("shopId"), "2");
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				String shopId = Store.text(shop, "id");
				JsonObject doc = store.object("zbyh");
				JsonObject data = dealShopView(server, store, shop, "");
				data.addProperty("position", Store.text(shop, "position"));
				JsonObject vote = Store.vote(doc, shopId, req.userId());
				data.addProperty("type", vote == null ? "" : Store.text(vote, "dot"));
				JsonArray comments = new JsonArray();
				for (JsonElement comment : Store.newestFirst(Store.array(doc, "comments"), "shop_id",
						shopId)) {
					if (comments.size() < DETAIL_COMMENTS) {
						comments.add(comment);
					}
				}
				data.add("comment", comments);
				JsonArray offers = new JsonArray();
				for (JsonElement element : Store.array(doc, "offers")) {
					JsonObject offer = element.getAsJsonObject();
					if (shopId.equals(Store.text(offer, "shop_id")) && isCurrent(offer)) {
						JsonObject view = offer.deepCopy();
						view.addProperty("img", server.image(Store.text(offer, "img")));
						offers.add(view);
					}
				}
				data.add("proList", offers);
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/zbyh/get_comment_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject shop = store.shop(req.get("shopId"), "2");
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				return StoreServer.page("获取成功", Store.newestFirst(Store.array(store.object("zbyh"),
						"comments"), "shop_id", Store.text(shop, "id")), req.page());
			}
		});

		server.route("/zbyh/recommend", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject shop = store.shop(req.get("shopId"), "2");
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				String dot = req.get("dot");
				if (!"1".equals(dot) && !"2".equals(dot)) {
					return StoreServer.fail(400, "参数错误");
				}
				String shopId = Store.text(shop, "id");
				JsonObject doc = store.object("zbyh");
				JsonObject counts = dealData(doc, shopId);
				if (!Store.thumb(doc, shopId, req.userId(), dot, counts)) {
					return StoreServer.fail(400, "您已经评价过了");
				}
				return StoreServer.ok("操作成功");
			}
		});

		server.route("/zbyh/comment", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject shop = store.shop(req.get("shopId"), "2");
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				String message = req.get("message");
				if (message.trim().length() == 0) {
					return StoreServer.fail(400, "评论内容不能为空");
				}
				Store.addComment(store.object("zbyh"), Store.text(shop, "id"), user, message);
				return StoreServer.ok("评论成功");
			}
		});
	}

	/** A deal shop as ZBYHProduct / ZBYHShopInfo read it. */
	private static JsonObject dealShopView(StoreServer server, Store store, JsonObject shop,
			String position) {
		String id = Store.text(shop, "id");
		JsonObject deal = dealData(store.object("zbyh"), id);
		JsonObject view = new JsonObject();
		view.addProperty("id", id);
		view.addProperty("shop_id", id);
		view.addProperty("shopName", Store.text(shop, "name"));
		view.addProperty("img", server.image(Store.text(shop, "logo")));
		JsonArray images = new JsonArray();
		for (JsonElement img : Store.array(deal, "shop_img")) {
			images.add(server.image(img.getAsString()));
		}
		view.add("shop_img", images);
		view.addProperty("address", Store.text(shop, "address"));
		view.addProperty("tel", Store.text(shop, "phone"));
		view.addProperty("description", Store.text(shop, "content"));
		view.addProperty("distance", Store.distance(Store.text(shop, "position"), position));
		view.addProperty("hand_on", Store.number(deal, "hand_on"));
		view.addProperty("hand_down", Store.number(deal, "hand_down"));
		return view;
	}

	/** The deal data row of a shop in zbyh.json ("shops"), made when the shop has none yet. */
	private static JsonObject dealData(JsonObject doc, String shopId) {
		JsonArray rows = Store.array(doc, "shops");
		JsonObject row = Store.findIn(rows, "id", shopId);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("id", shopId);
			row.add("shop_img", new JsonArray());
			row.addProperty("hand_on", 0);
			row.addProperty("hand_down", 0);
			rows.add(row);
		}
		return row;
	}

	/** Whether today lies within the offer's start_time and end_time (yyyy-MM-dd). */
	private static boolean isCurrent(JsonObject offer) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return today.compareTo(Store.text(offer, "start_time")) >= 0
				&& today.compareTo(Store.text(offer, "end_time")) <= 0;
	}

	// ------------------------------------------------------------------ GiftApi welfare

	private static void registerWelfare(final StoreServer server, final Store store) {

		// Claims an offer of a nearby-deal shop; data = the id of the claimed welfare.
		server.route("/gift/get_getWeal_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject shop = store.shop(req.get("shopId"), "2");
				JsonObject offer = Store.findIn(Store.array(store.object("zbyh"), "offers"), "id",
						req.get("proId"));
				if (shop == null || offer == null
						|| !Store.text(shop, "id").equals(Store.text(offer, "shop_id"))) {
					return StoreServer.fail(404, "优惠券不存在");
				}
				if (!isCurrent(offer)) {
					return StoreServer.fail(400, "优惠券不在有效期内");
				}
				for (JsonElement element : store.table("welfare")) {
					JsonObject weal = element.getAsJsonObject();
					if (req.userId().equals(Store.text(weal, "user_id"))
							&& Store.text(offer, "id").equals(Store.text(weal, "pro_id"))) {
						return StoreServer.fail(400, "您已经领取过该优惠券");
					}
				}
				JsonObject weal = new JsonObject();
				weal.addProperty("user_id", req.userId());
				weal.addProperty("pro_id", Store.text(offer, "id"));
				weal.addProperty("wealNum", newWealNum(store));
				weal.addProperty("proname", Store.text(offer, "name"));
				weal.addProperty("img", server.image(Store.text(offer, "img")));
				weal.addProperty("description", Store.text(offer, "description"));
				weal.addProperty("end_time", Store.text(offer, "end_time"));
				weal.addProperty("address", Store.text(shop, "address"));
				weal.addProperty("shop_id", Store.text(shop, "id"));
				weal.addProperty("shop_name", Store.text(shop, "name"));
				weal.addProperty("telphone", Store.text(shop, "phone"));
				weal.addProperty("status", 0);
				weal.addProperty("create_time", Store.now());
				store.insert("welfare", weal);
				return StoreServer.ok("领取成功", Store.text(weal, "id"));
			}
		});

		// One claimed welfare; its "distance" carries the shop's position (lng,lat), which the
		// detail screen hands to the map.
		server.route("/gift/get_myWealinfobyid_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject weal = store.find("welfare", "id", req.get("wealId"));
				if (weal == null) {
					return StoreServer.fail(404, "福利不存在");
				}
				JsonObject data = weal.deepCopy();
				JsonObject shop = store.find("shops", "id", Store.text(weal, "shop_id"));
				data.addProperty("distance", Store.text(shop, "position"));
				return StoreServer.ok("获取成功", data);
			}
		});
	}

	/** An unused eight-digit consumption code. */
	private static String newWealNum(Store store) {
		while (true) {
			String code = String.format("%08d", RANDOM.nextInt(100000000));
			if (store.find("welfare", "wealNum", code) == null) {
				return code;
			}
		}
	}

	// ------------------------------------------------------------------ UserApi addresses

	private static void registerAddresses(StoreServer server, final Store store) {

		server.route("/user/personal_get_address_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				// the default address first, then in the order they were made
				JsonArray list = new JsonArray();
				for (JsonObject row : store.rows("addresses", "user_id", req.userId())) {
					if (isDefault(row)) {
						list.add(addressView(store, row));
					}
				}
				for (JsonObject row : store.rows("addresses", "user_id", req.userId())) {
					if (!isDefault(row)) {
						list.add(addressView(store, row));
					}
				}
				return StoreServer.page("获取成功", list, req.page());
			}
		});

		// Adds an address, or updates the user's address addressId when it is given.
		server.route("/user/personal_add_address", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				if (req.get("name").trim().length() == 0) {
					return StoreServer.fail(400, "收货人姓名不能为空");
				}
				if (req.get("mobile").trim().length() == 0) {
					return StoreServer.fail(400, "手机号不能为空");
				}
				if (req.get("address").trim().length() == 0) {
					return StoreServer.fail(400, "详细地址不能为空");
				}
				JsonObject province = store.find("areas", "area_id", req.get("province"));
				JsonObject city = store.find("areas", "area_id", req.get("city"));
				JsonObject area = store.find("areas", "area_id", req.get("area"));
				if (province == null || city == null || area == null
						|| !"0".equals(Store.text(province, "parent_id"))
						|| !Store.text(province, "area_id").equals(Store.text(city, "parent_id"))
						|| !Store.text(city, "area_id").equals(Store.text(area, "parent_id"))) {
					return StoreServer.fail(400, "省市区不正确");
				}
				JsonObject shop = store.shop(req.get("shopId"), "1");
				if (shop == null
						|| !Store.text(area, "area_id").equals(Store.text(shop, "area_id"))) {
					return StoreServer.fail(400, "请选择所在区域的门店");
				}
				if (Store.findIn(Store.array(shop, "villages"), "id", req.get("villageId")) == null) {
					return StoreServer.fail(400, "请选择门店所属的小区");
				}
				JsonObject row;
				String addressId = req.get("addressId");
				if (addressId.length() > 0) {
					row = store.owned("addresses", addressId, userId);
					if (row == null) {
						return StoreServer.fail(404, "收货地址不存在");
					}
				} else {
					row = new JsonObject();
					row.addProperty("user_id", userId);
					// a user's first address is his default one
					row.addProperty("default",
							store.rows("addresses", "user_id", userId).isEmpty() ? 1 : 0);
					row.addProperty("create_time", Store.now());
				}
				row.addProperty("accept_name", req.get("name"));
				row.addProperty("mobile", req.get("mobile"));
				row.addProperty("telphone", req.get("telphone"));
				row.addProperty("zip", req.get("zip"));
				row.addProperty("province", Store.text(province, "area_id"));
				row.addProperty("city", Store.text(city, "area_id"));
				row.addProperty("area", Store.text(area, "area_id"));
				row.addProperty("address", req.get("address"));
				row.addProperty("shop_id", Store.text(shop, "id"));
				row.addProperty("villageId", req.get("villageId"));
				if (addressId.length() == 0) {
					store.insert("addresses", row);
				}
				if ("1".equals(req.get("default"))) {
					makeDefault(store, row);
				}
				return StoreServer.ok(addressId.length() > 0 ? "修改成功" : "新建成功",
						addressView(store, row));
			}
		});

		server.route("/user/set_defaultAddress", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject row = store.owned("addresses", req.get("id"), req.userId());
				if (row == null) {
					return StoreServer.fail(404, "收货地址不存在");
				}
				makeDefault(store, row);
				return StoreServer.ok("设置成功");
			}
		});

		server.route("/user/personal_delete_address", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject row = store.owned("addresses", req.get("addressId"), req.userId());
				if (row == null) {
					return StoreServer.fail(404, "收货地址不存在");
				}
				store.table("addresses").remove(row);
				return StoreServer.ok("删除成功");
			}
		});

		// The stores of a district, each with its communities.
		server.route("/user/personal_get_address_shop", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonArray list = new JsonArray();
				for (JsonObject shop : storesIn(store, req.get("areaId"))) {
					JsonObject item = new JsonObject();
					item.addProperty("id", Store.text(shop, "id"));
					item.addProperty("shop_name", Store.text(shop, "name"));
					JsonArray villages = new JsonArray();
					for (JsonElement element : Store.array(shop, "villages")) {
						JsonObject village = element.getAsJsonObject();
						JsonObject v = new JsonObject();
						v.addProperty("id", Store.text(village, "id"));
						v.addProperty("shop_id", Store.text(shop, "id"));
						v.addProperty("village", Store.text(village, "village"));
						villages.add(v);
					}
					item.add("village", villages);
					list.add(item);
				}
				return StoreServer.ok("获取成功", list);
			}
		});
	}

	private static boolean isDefault(JsonObject address) {
		return "1".equals(Store.text(address, "default"));
	}

	private static void makeDefault(Store store, JsonObject address) {
		String userId = Store.text(address, "user_id");
		for (JsonObject row : store.rows("addresses", "user_id", userId)) {
			row.addProperty("default", row == address ? 1 : 0);
		}
	}

	/** The user's default address (as stored), or null when he has none. */
	public static JsonObject defaultAddress(Store store, String userId) {
		for (JsonObject row : store.rows("addresses", "user_id", userId)) {
			if (isDefault(row)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * An address row as the app's Address.parseItem reads it: the area names, their codes, the
	 * store's and the community's names.
	 */
	public static JsonObject addressView(Store store, JsonObject row) {
		JsonObject view = new JsonObject();
		view.addProperty("id", Store.text(row, "id"));
		view.addProperty("user_id", Store.text(row, "user_id"));
		view.addProperty("accept_name", Store.text(row, "accept_name"));
		view.addProperty("mobile", Store.text(row, "mobile"));
		view.addProperty("telphone", Store.text(row, "telphone"));
		view.addProperty("zip", Store.text(row, "zip"));
		for (String level : new String[] { "province", "city", "area" }) {
			String code = Store.text(row, level);
			view.addProperty(level, Store.text(store.find("areas", "area_id", code), "area_name"));
			view.addProperty(level + "_code", code);
		}
		view.addProperty("country", "");
		view.addProperty("address", Store.text(row, "address"));
		JsonObject shop = store.find("shops", "id", Store.text(row, "shop_id"));
		view.addProperty("shop_id", Store.text(row, "shop_id"));
		view.addProperty("shop_name", Store.text(shop, "name"));
		view.addProperty("default_shop", "");
		view.addProperty("villageId", Store.text(row, "villageId"));
		view.addProperty("village_name", Store.text(Store.findIn(Store.array(shop, "villages"), "id",
				Store.text(row, "villageId")), "village"));
		view.addProperty("default", isDefault(row) ? 1 : 0);
		return view;
	}

	// ------------------------------------------------------------------ UserApi areas

	private static void registerAreas(StoreServer server, final Store store) {

		// All open areas: province > city > district, only those with a store.
		server.route("/user/get_all_area", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				List<JsonObject> cities = openCities(store);
				JsonArray provinces = new JsonArray();
				for (JsonObject province : children(store, "0")) {
					JsonArray cityArray = new JsonArray();
					for (JsonObject city : cities) {
						if (!Store.text(province, "area_id").equals(Store.text(city, "parent_id"))) {
							continue;
						}
						JsonObject cityItem = area(city);
						JsonArray districts = new JsonArray();
						for (JsonObject district : children(store, Store.text(city, "area_id"))) {
							if (!storesIn(store, Store.text(district, "area_id")).isEmpty()) {
								districts.add(area(district));
							}
						}
						cityItem.add("area", districts);
						cityArray.add(cityItem);
					}
					if (cityArray.size() > 0) {
						JsonObject item = area(province);
						item.add("city", cityArray);
						provinces.add(item);
					}
				}
				return StoreServer.ok("获取成功", provinces);
			}
		});

		// The open cities as a comma list of ids; status "1" tells the app to show only these.
		server.route("/user/get_show_area_string", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				StringBuilder ids = new StringBuilder();
				for (JsonObject city : openCities(store)) {
					if (ids.length() > 0) {
						ids.append(',');
					}
					ids.append(Store.text(city, "area_id"));
				}
				JsonObject data = new JsonObject();
				data.addProperty("status", ids.length() > 0 ? "1" : "0");
				data.addProperty("areastr", ids.toString());
				return StoreServer.ok("获取成功", data);
			}
		});

		// The store a chosen place belongs to: the store of the community of that name, else the
		// nearest store whose delivery radius covers the place (location "lat,lng").
		server.route("/user/get_search_poi", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String village = req.get("village");
				String city = req.get("city");
				JsonObject found = null;
				for (JsonObject shop : store.rows("shops", "type", "1")) {
					if (city.length() > 0 && !sameCity(Store.text(shop, "city"), city)) {
						continue;
					}
					if (village.length() > 0
							&& Store.findIn(Store.array(shop, "villages"), "village", village) != null) {
						found = shop;
						break;
					}
				}
				if (found == null) {
					String[] latLng = req.get("location").split(",");
					if (latLng.length == 2) {
						String place = latLng[1].trim() + "," + latLng[0].trim();
						double best = Double.MAX_VALUE;
						for (JsonObject shop : store.rows("shops", "type", "1")) {
							double km = Store.km(Store.text(shop, "position"), place);
							if (km * 1000 <= Store.number(shop, "radius") && km < best) {
								best = km;
								found = shop;
							}
						}
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("is_have", found == null ? "0" : "1");
				data.addProperty("store_id", Store.text(found, "id"));
				data.addProperty("store_name", Store.text(found, "name"));
				return StoreServer.ok("获取成功", data);
			}
		});

		// Communities whose name contains the text.
		server.route("/user/get_search_poi_name", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String name = req.get("name");
				JsonArray list = new JsonArray();
				if (name.length() == 0) {
					return StoreServer.ok("获取成功", list);
				}
				for (JsonObject shop : store.rows("shops", "type", "1")) {
					for (JsonElement element : Store.array(shop, "villages")) {
						JsonObject village = element.getAsJsonObject();
						if (!Store.text(village, "village").contains(name)) {
							continue;
						}
						JsonObject item = new JsonObject();
						item.addProperty("id", Store.text(village, "id"));
						item.addProperty("village", Store.text(village, "village"));
						item.addProperty("location", Store.text(village, "position"));
						item.addProperty("address", Store.text(shop, "address"));
						item.addProperty("area", Store.text(shop, "area"));
						item.addProperty("street_id", "");
						item.addProperty("uid", Store.text(village, "id"));
						item.addProperty("city", Store.text(shop, "city"));
						list.add(item);
					}
				}
				return StoreServer.ok("获取成功", list);
			}
		});

		// The communities of a district (of one store when shopId is given).
		server.route("/user/get_village_by_area_id", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String shopId = req.get("shopId");
				JsonArray list = new JsonArray();
				for (JsonObject shop : storesIn(store, req.get("areaId"))) {
					if (shopId.length() > 0 && !shopId.equals(Store.text(shop, "id"))) {
						continue;
					}
					for (JsonElement element : Store.array(shop, "villages")) {
						JsonObject village = element.getAsJsonObject();
						JsonObject item = new JsonObject();
						item.addProperty("id", Store.text(village, "id"));
						item.addProperty("village", Store.text(village, "village"));
						list.add(item);
					}
				}
				return StoreServer.ok("获取成功", list);
			}
		});
	}

	// ------------------------------------------------------------------ areas and shops

	/** The stores of a district. */
	private static List<JsonObject> storesIn(Store store, String areaId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject shop : store.rows("shops", "type", "1")) {
			if (areaId.length() > 0 && areaId.equals(Store.text(shop, "area_id"))) {
				list.add(shop);
			}
		}
		return list;
	}

	/** The areas whose parent is the given one, by their sort number. */
	private static List<JsonObject> children(Store store, String parentId) {
		return Store.sorted(store.rows("areas", "parent_id", parentId), "sort", false);
	}

	/** The cities that have a store in one of their districts. */
	private static List<JsonObject> openCities(Store store) {
		List<JsonObject> cities = new ArrayList<JsonObject>();
		for (JsonObject province : children(store, "0")) {
			for (JsonObject city : children(store, Store.text(province, "area_id"))) {
				for (JsonObject district : children(store, Store.text(city, "area_id"))) {
					if (!storesIn(store, Store.text(district, "area_id")).isEmpty()) {
						cities.add(city);
						break;
					}
				}
			}
		}
		return cities;
	}

	/** A city (not a province) of the given name; "杭州" finds 杭州市. */
	private static JsonObject findCity(Store store, String name) {
		for (JsonObject province : children(store, "0")) {
			for (JsonObject city : children(store, Store.text(province, "area_id"))) {
				if (sameCity(Store.text(city, "area_name"), name)) {
					return city;
				}
			}
		}
		return null;
	}

	private static boolean sameCity(String cityName, String name) {
		return name.length() > 0 && (cityName.equals(name) || cityName.equals(name + "市"));
	}

	/** Areas ordered by their names' pinyin (the Chinese collator's order). */
	private static List<JsonObject> sortedByName(List<JsonObject> areas) {
		final Collator collator = Collator.getInstance(Locale.CHINA);
		List<JsonObject> sorted = new ArrayList<JsonObject>(areas);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return collator.compare(Store.text(a, "area_name"), Store.text(b, "area_name"));
			}
		});
		return sorted;
	}

	/** {area_id, parent_id, area_name, sort} */
	private static JsonObject area(JsonObject row) {
		JsonObject item = new JsonObject();
		item.addProperty("area_id", Store.text(row, "area_id"));
		item.addProperty("parent_id", Store.text(row, "parent_id"));
		item.addProperty("area_name", Store.text(row, "area_name"));
		item.addProperty("sort", Store.text(row, "sort"));
		return item;
	}

}
