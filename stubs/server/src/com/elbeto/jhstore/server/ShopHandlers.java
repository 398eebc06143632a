/*
 * Stand-in of the shop's server: the catalogue and cart endpoints (JHApi's channel, class,
 * product, search, deal, detail, comment, question, favourite and shop-page calls and the event
 * page; CarApi; MoreClassApi).
 *
 * Tables (seeds in data/, read by other parts too):
 *   products   - one row a product: id (= goods_id, the id every screen posts), goods_id, goods_no,
 *                name, channel, class_id (a leaf of classes), shop_id (a row of shops),
 *                module ("mall" / "privilege": the two deal lists of a channel), sell_price,
 *                market_price, cost_price, store_nums (stock), sale, grade (rating, 1-5), sort,
 *                visit, img, imgs, unit, keywords, search_words, description, content,
 *                good_parameter, specs [{id, name, type, value, spec_str}] (value: the options,
 *                spec_str: each option's price, both comma-separated; an empty price keeps
 *                sell_price; priceOf gives the price of a chosen spec text).
 *   classes    - id, channel, name, img, parent_id ("0" at the top), sort: three levels.
 *   channels   - channel, name, banner [{id, img, alt, url}].
 *   comments   - id, goods_id, user_id, user_name, rank (1-5), content, comment_time, img1..img3.
 *   enquiries  - id, goods_id, user_id, username, question, answer, creat_time.
 *   favorites  - id, user_id, goods_id, fav_time.
 *   cart       - id (the cart id the app posts), user_id, goods_id, shop_id, channel,
 *                goods_num (int), spec_value (the chosen options, "红色,XL"), create_time,
 *                modify_time. The line's price is priceOf(product, spec_value).
 *   more_classes - id, className, class_id (the shop categories of the "more" screen).
 * It reads shops (id, name, logo, address) and the event rows of banners (show "active" /
 * "interval", active_id = the event channel).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers the channel, class, search, product-detail, comment, question, favourite, shop-page,
 * cart and more-categories routes on a StoreServer, each as an anonymous Handler that reads
 * request fields, looks up rows in the shared Store tables and answers through StoreServer.ok,
 * fail or page. The handlers share the static helpers below, which pick and order product rows,
 * turn a row into the JSON the app reads, and work out spec prices and text from a product's specs
 * array. Some handlers change rows in place (visit count, cart quantities) or add and remove rows
 * in favorites, enquiries and cart.
 */
public class ShopHandlers {

	/** How many comments the product detail carries (the rest are on the comment list). */
	private static final int DETAIL_COMMENTS = 3;

	/** The Product fields the app reads that are passed on from the product row as they are. */
	private static final String[] PRODUCT_FIELDS = { "id", "name", "goods_no", "goods_id",
			"channel", "sell_price", "market_price", "cost_price", "up_time", "down_time",
			"create_time", "store_nums", "img", "content", "keywords", "description",
			"search_words", "weight", "ingot", "point", "unit", "brand_id", "visit", "sort",
			"sale", "grade", "start_time", "end_time" };

	public static void register(final StoreServer server) {
		final Store store = server.store();

		// ------------------------------------------------------------ channel homes

		server.route("/jh/get_channel_allinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String channel = req.get("channel");
				JsonObject info = store.find("channels", "channel", channel);
				if (info == null) {
					return StoreServer.fail(404, "频道不存在");
				}
				List<JsonObject> products = channelProducts(store, channel);
				JsonObject data = new JsonObject();
				data.add("banner", banners(info));
				data.add("module", modules(store, products));
				data.add("class", topClasses(store, channel));
				data.add("products", StoreServer.pageOf(listJson(store, products), 1));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/jh/get_index_prolist", channelPage(store));

		server.route("/jh/get_indexActive", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String channel = req.get("channel");
				JsonObject info = store.find("channels", "channel", channel);
				if (info == null) {
					return StoreServer.fail(404, "活动不存在");
				}
				List<JsonObject> products = channelProducts(store, channel);
				int page = req.page();
				JsonObject data = new JsonObject();
				String activeName = Store.text(info, "name");
				JsonArray banner = new JsonArray();
				JsonObject interval = new JsonObject();
				for (JsonObject row : Store.sorted(rows(store, "banners"), "sort", false)) {
					if (!channel.equals(Store.text(row, "active_id"))) {
						continue;
					}
					if ("active".equals(Store.text(row, "show"))) {
						banner.add(Store.copy(row, "id", "img", "alt", "url"));
					} else if ("interval".equals(Store.text(row, "show"))
							&& interval.size() == 0) {
						interval = Store.copy(row, "id", "img", "alt", "url", "goods_id", "channel");
						if (Store.text(row, "active_name").length() > 0) {
							activeName = Store.text(row, "active_name");
						}
					}
				}
				data.addProperty("active_name", activeName);
				data.add("banner", banner);
				data.add("ActiveInterval", interval);
				JsonObject module = new JsonObject();
				module.add("privilege", StoreServer.pageOf(
						listJson(store, inModule(products, "privilege")), page));
				module.add("mall", StoreServer.pageOf(
						listJson(store, inModule(products, "mall")), page));
				data.add("module", module);
				data.add("class", topClasses(store, channel));
				data.add("products", StoreServer.pageOf(listJson(store, products), page));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/jh/get_coupon_prolist", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				// the two deal lists of the daily-deal channel: type 1 the "mall" module, 2 "privilege"
				String type = req.get("type");
				String module = "1".equals(type) ? "mall" : "2".equals(type) ? "privilege" : null;
				if (module == null) {
					return StoreServer.fail(400, "类型不正确");
				}
				List<JsonObject> products = inModule(channelProducts(store, "ttth"), module);
				return StoreServer.page("获取成功", listJson(store, products), req.page());
			}
		});

		// ------------------------------------------------------------ classes and lists

		server.route("/jh/get_channel_class_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String channel = req.get("channel");
				JsonArray tree = new JsonArray();
				for (JsonObject top : children(store, channel, "0")) {
					tree.add(classTree(store, channel, top, 1));
				}
				return StoreServer.ok("获取成功", tree);
			}
		});

		server.route("/jh/get_product_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String channel = req.get("channel");
				String classId = req.get("classid", "classId");
				List<JsonObject> products = new ArrayList<JsonObject>();
				for (JsonObject product : channelProducts(store, channel)) {
					if (classId.length() == 0
							|| inClass(store, Store.text(product, "class_id"), classId)) {
						products.add(product);
					}
				}
				// type: 1 overall (the catalogue's sort weight), 4 sales, 2 rating, 3 price;
				// order: 1 ascending, otherwise descending
				String key = sortKey(req.get("type"));
				if (key == null) {
					return StoreServer.fail(400, "排序方式不正确");
				}
				products = Store.sorted(products, key, !"1".equals(req.get("order")));
				return StoreServer.page("获取成功", listJson(store, products), req.page());
			}
		});

		server.route("/jh/get_search_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
				if (keyword.length() == 0) {
					return StoreServer.fail(400, "请输入搜索内容");
				}
				String channel = req.get("channel");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject product : rows(store, "products")) {
					if (channel.length() > 0 && !channel.equals(Store.text(product, "channel"))) {
						continue;
					}
					String text = (Store.text(product, "name") + " " + Store.text(product, "keywords")
							+ " " + Store.text(product, "search_words")).toLowerCase(Locale.ROOT);
					if (text.contains(keyword)) {
						found.add(product);
					}
				}
				found = Store.sorted(found, "sale", true);
				return StoreServer.page("获取成功", listJson(store, found), req.page());
			}
		});

		// ------------------------------------------------------------ product detail

		server.route("/jh/get_product_detail", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject product = store.find("products", "id", req.get("proId"));
				if (product == null) {
					return StoreServer.fail(404, "商品不存在或已下架");
				}
				product.addProperty("visit", Store.number(product, "visit") + 1);
				return StoreServer.ok("获取成功", detailJson(store, product, req.userId()));
			}
		});

		server.route("/jh/get_product_comment", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject product = store.find("products", "id", req.get("proId"));
				if (product == null) {
					return StoreServer.fail(404, "商品不存在或已下架");
				}
				List<JsonObject> comments = commentsOf(store, Store.text(product, "id"));
				JsonArray items = new JsonArray();
				int sum = 0;
				for (JsonObject comment : comments) {
					items.add(commentJson(comment));
					sum += Store.number(comment, "rank");
				}
				JsonObject answer = StoreServer.page("获取成功", items, req.page());
				answer.getAsJsonObject("pageinfo").addProperty("scores",
						scores(sum, comments.size()));
				return answer;
			}
		});

		server.route("/jh/get_product_enquire", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(401, "请先登录");
				}
				JsonObject product = store.find("products", "id", req.get("proId"));
				if (product == null) {
					return StoreServer.fail(404, "商品不存在或已下架");
				}
				String question = req.get("question").trim();
				if (question.length() == 0) {
					return StoreServer.fail(400, "问题不能为空");
				}
				JsonObject row = new JsonObject();
				row.addProperty("goods_id", Store.text(product, "id"));
				row.addProperty("user_id", Store.text(user, "id"));
				row.addProperty("username", Store.text(user, "username"));
				row.addProperty("question", question);
				row.addProperty("answer", "");
				row.addProperty("creat_time", Store.now());
				store.insert("enquiries", row);
				return StoreServer.ok("提问成功");
			}
		});

		// ------------------------------------------------------------ favourites

		server.route("/jh/favorite_product", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(401, "请先登录");
				}
				JsonObject product = store.find("products", "id", req.get("proId"));
				if (product == null) {
					return StoreServer.fail(404, "商品不存在或已下架");
				}
				// a toggle: a favourite that exists is removed, otherwise it is added
				JsonObject favorite = favoriteOf(store, Store.text(user, "id"),
						Store.text(product, "id"));
				if (favorite != null) {
					store.table("favorites").remove(favorite);
					return StoreServer.ok("取消收藏成功");
				}
				favorite = new JsonObject();
				favorite.addProperty("user_id", Store.text(user, "id"));
				favorite.addProperty("goods_id", Store.text(product, "id"));
				favorite.addProperty("fav_time", Store.now());
				store.insert("favorites", favorite);
				return StoreServer.ok("收藏成功");
			}
		});

		server.route("/jh/get_favorite_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				List<JsonObject> favorites = new ArrayList<JsonObject>();
				for (JsonObject row : rows(store, "favorites")) {
					if (userId.equals(Store.text(row, "user_id"))
							&& store.find("products", "id", Store.text(row, "goods_id")) != null) {
						favorites.add(row);
					}
				}
				// the latest first
				favorites = Store.sorted(favorites, "id", true);
				JsonArray goods = new JsonArray();
				for (JsonObject row : favorites) {
					JsonObject item = productJson(store,
							store.find("products", "id", Store.text(row, "goods_id")));
					item.addProperty("fav_time", Store.text(row, "fav_time"));
					goods.add(item);
				}
				int page = req.page();
				JsonObject data = new JsonObject();
				data.addProperty("countNum", favorites.size());
				data.add("goods", StoreServer.pageOf(goods, page));
				JsonObject answer = StoreServer.ok("获取成功", data);
				answer.add("pageinfo", StoreServer.pageinfo(page, favorites.size()));
				return answer;
			}
		});

		// ------------------------------------------------------------ shop page

		server.route("/jh/get_shopinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject shop = store.find("shops", "id", req.get("shopId"));
				if (shop == null) {
					return StoreServer.fail(404, "店铺不存在");
				}
				List<JsonObject> products = shopProducts(store, Store.text(shop, "id"),
						req.get("channel"));
				JsonObject data = new JsonObject();
				data.addProperty("shopId", Store.text(shop, "id"));
				data.addProperty("shopName", Store.text(shop, "name"));
				data.addProperty("logo", Store.text(shop, "logo"));
				data.addProperty("content", Store.text(shop, "content"));
				data.addProperty("good_nums", String.valueOf(products.size()));
				data.add("products", StoreServer.pageOf(listJson(store, products), 1));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/jh/get_shoplist", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject shop = store.find("shops", "id", req.get("shopId"));
				if (shop == null) {
					return StoreServer.fail(404, "店铺不存在");
				}
				List<JsonObject> products = shopProducts(store, Store.text(shop, "id"),
						req.get("channel"));
				return StoreServer.page("获取成功", listJson(store, products), req.page());
			}
		});

		// ------------------------------------------------------------ cart

		server.route("/car/join_car", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(401, "请先登录");
				}
				JsonObject product = store.find("products", "id", req.get("proId"));
				if (product == null) {
					return StoreServer.fail(404, "商品不存在或已下架");
				}
				int nums = Store.parseInt(req.get("nums"));
				if (nums < 1) {
					return StoreServer.fail(400, "购买数量不能小于1");
				}
				// the app URL-encodes the spec text once more before posting it
				String spec = StoreServer.decode(req.get("type"));
				JsonObject line = null;
				for (JsonObject row : rows(store, "cart")) {
					if (Store.text(user, "id").equals(Store.text(row, "user_id"))
							&& Store.text(product, "id").equals(Store.text(row, "goods_id"))
							&& spec.equals(Store.text(row, "spec_value"))) {
						line = row;
					}
				}
				int total = nums + (line == null ? 0 : Store.number(line, "goods_num"));
				if (total > Store.number(product, "store_nums")) {
					return StoreServer.fail(400, "库存不足");
				}
				if (line == null) {
					line = new JsonObject();
					line.addProperty("user_id", Store.text(user, "id"));
					line.addProperty("goods_id", Store.text(product, "id"));
					// the line belongs to the shop that sells the product
					line.addProperty("shop_id", Store.text(product, "shop_id"));
					line.addProperty("channel", Store.text(product, "channel"));
					line.addProperty("spec_value", spec);
					line.addProperty("create_time", Store.now());
					store.insert("cart", line);
				}
				line.addProperty("goods_num", total);
				line.addProperty("modify_time", Store.now());
				return StoreServer.ok("添加购物车成功");
			}
		});

		server.route("/car/get_car_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				// one group a shop, in the order the shops first appear in the cart
				List<String> shopIds = new ArrayList<String>();
				List<JsonArray> goods = new ArrayList<JsonArray>();
				List<String> channels = new ArrayList<String>();
				for (JsonObject line : rows(store, "cart")) {
					JsonObject product = store.find("products", "id", Store.text(line, "goods_id"));
					if (!userId.equals(Store.text(line, "user_id")) || product == null) {
						continue;
					}
					String shopId = Store.text(line, "shop_id");
					int index = shopIds.indexOf(shopId);
					if (index < 0) {
						shopIds.add(shopId);
						goods.add(new JsonArray());
						channels.add(Store.text(line, "channel"));
						index = shopIds.size() - 1;
					}
					goods.get(index).add(cartItemJson(store, line, product));
				}
				JsonArray groups = new JsonArray();
				for (int i = 0; i < shopIds.size(); i++) {
					JsonObject group = new JsonObject();
					group.addProperty("shop_id", shopIds.get(i));
					group.addProperty("shop_name", shopName(store, shopIds.get(i)));
					group.addProperty("channel_name", channelName(store, channels.get(i)));
					group.add("goods", goods.get(i));
					groups.add(group);
				}
				return StoreServer.page("获取成功", groups, req.page());
			}
		});

		server.route("/car/change_car_num", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				JsonObject change;
				try {
					change = new JsonParser().parse(req.get("Array")).getAsJsonObject();
				} catch (JsonSyntaxException e) {
					return StoreServer.fail(400, "参数不正确");
				} catch (IllegalStateException e) {
					return StoreServer.fail(400, "参数不正确");
				}
				JsonObject line = store.owned("cart", Store.text(change, "id"), userId);
				if (line == null) {
					return StoreServer.fail(404, "购物车中没有该商品");
				}
				int num = Store.number(change, "num");
				if (num < 1) {
					return StoreServer.fail(400, "购买数量不能小于1");
				}
				JsonObject product = store.find("products", "id", Store.text(line, "goods_id"));
				if (product == null || num > Store.number(product, "store_nums")) {
					return StoreServer.fail(400, "库存不足");
				}
				line.addProperty("goods_num", num);
				line.addProperty("modify_time", Store.now());
				return StoreServer.ok("修改成功");
			}
		});

		server.route("/car/delete_car_goods", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(401, "请先登录");
				}
				JsonObject line = store.owned("cart", req.get("carId"), userId);
				if (line == null) {
					return StoreServer.fail(404, "购物车中没有该商品");
				}
				store.table("cart").remove(line);
				return StoreServer.ok("删除成功");
			}
		});

		// ------------------------------------------------------------ "more" shop categories

		server.route("/more/moreshop_classification", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功",
						store.copyAll("more_classes", "id", "className", "class_id"));
			}
		});
	}

	/** A channel's products a page at a time (fields channel, page). */
	private static StoreServer.Handler channelPage(final Store store) {
		return new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String channel = req.get("channel");
				if (store.find("channels", "channel", channel) == null) {
					return StoreServer.fail(404, "频道不存在");
				}
				return StoreServer.page("获取成功", listJson(store, channelProducts(store, channel)),
						req.page());
			}
		};
	}

	// ---------------------------------------------------------------- catalogue

	/** The price of a product with the options chosen (comma-separated, in spec order). */
	public static String priceOf(JsonObject product, String specValue) {
		String price = Store.text(product, "sell_price");
		String[] chosen = specValue == null ? new String[0] : specValue.split(",");
		JsonArray specs = product.getAsJsonArray("specs");
		for (int i = 0; specs != null && i < specs.size() && i < chosen.length; i++) {
			JsonObject spec = specs.get(i).getAsJsonObject();
			String[] values = Store.text(spec, "value").split(",");
			String[] prices = Store.text(spec, "spec_str").split(",");
			for (int j = 0; j < values.length && j < prices.length; j++) {
				if (values[j].equals(chosen[i]) && prices[j].trim().length() > 0) {
					price = prices[j].trim();
				}
			}
		}
		return price;
	}

	/** The channel's products in catalogue order (sort weight, highest first). */
	private static List<JsonObject> channelProducts(Store store, String channel) {
		return Store.sorted(store.rows("products", "channel", channel), "sort", true);
	}

	private static List<JsonObject> shopProducts(Store store, String shopId, String channel) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject product : rows(store, "products")) {
			if (shopId.equals(Store.text(product, "shop_id")) && (channel.length() == 0
					|| channel.equals(Store.text(product, "channel")))) {
				list.add(product);
			}
		}
		return Store.sorted(list, "sort", true);
	}

	private static List<JsonObject> inModule(List<JsonObject> products, String module) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject product : products) {
			if (module.equals(Store.text(product, "module"))) {
				list.add(product);
			}
		}
		return list;
	}

	private static JsonObject modules(Store store, List<JsonObject> products) {
		JsonObject module = new JsonObject();
		module.add("privilege", listJson(store, inModule(products, "privilege")));
		module.add("mall", listJson(store, inModule(products, "mall")));
		return module;
	}

	private static String sortKey(String type) {
		if ("1".equals(type)) {
			return "sort";
		} else if ("4".equals(type)) {
			return "sale";
		} else if ("2".equals(type)) {
			return "grade";
		} else if ("3".equals(type)) {
			return "sell_price";
		}
		return null;
	}

	/** A product as the app's lists read it (Product.parseItem). */
	static JsonObject productJson(Store store, JsonObject product) {
		JsonObject item = Store.copy(product, PRODUCT_FIELDS);
		String id = Store.text(product, "id");
		item.addProperty("goods_commonid", id);
		item.addProperty("cart_id", id);
		item.addProperty("model_id", "0");
		item.addProperty("is_del", "0");
		item.addProperty("exp", "0");
		item.addProperty("fav_time", "");
		item.addProperty("favorite", String.valueOf(favoriteCount(store, id)));
		item.addProperty("comments", String.valueOf(commentsOf(store, id).size()));
		item.add("specific", specJson(specs(product)));
		return item;
	}

	private static JsonArray listJson(Store store, List<JsonObject> products) {
		JsonArray items = new JsonArray();
		for (JsonObject product : products) {
			items.add(productJson(store, product));
		}
		return items;
	}

	/** The product detail as ProductDetail.parseItem reads it. */
	private static JsonObject detailJson(Store store, JsonObject product, String userId) {
		JsonObject item = productJson(store, product);
		String id = Store.text(product, "id");
		item.remove("specific");
		item.addProperty("good_parameter", Store.text(product, "good_parameter"));
		item.addProperty("share_url", Store.text(product, "img").replaceFirst("/img/.*$", "")
				+ "/goods/" + id);
		item.addProperty("goods_array", "");
		item.addProperty("is_favorite", favoriteOf(store, userId, id) != null ? 1 : 0);

		// how many of it the user has in the cart
		int inCart = 0;
		for (JsonObject line : rows(store, "cart")) {
			if (userId.length() > 0 && userId.equals(Store.text(line, "user_id"))
					&& id.equals(Store.text(line, "goods_id"))) {
				inCart += Store.number(line, "goods_num");
			}
		}
		item.addProperty("num", String.valueOf(inCart));

		List<JsonObject> comments = commentsOf(store, id);
		JsonArray eval = new JsonArray();
		for (int i = 0; i < comments.size() && i < DETAIL_COMMENTS; i++) {
			eval.add(commentJson(comments.get(i)));
		}
		item.addProperty("Eval_num", comments.size());
		item.add("Eval", eval);

		item.add("Enquire", enquiries(store, id));

		JsonArray imgs = new JsonArray();
		JsonArray paths = product.getAsJsonArray("imgs");
		if (paths == null || paths.size() == 0) {
			paths = new JsonArray();
			paths.add(Store.text(product, "img"));
		}
		for (JsonElement path : paths) {
			JsonObject img = new JsonObject();
			img.addProperty("path", path.getAsString());
			imgs.add(img);
		}
		item.add("imgarray", imgs);

		List<JsonObject> specs = specs(product);
		item.add("spec_array", specJson(specs));
		item.addProperty("have_spec", specs.isEmpty() ? "0" : "1");
		item.add("specific", combinations(product, specs));

		String shopId = Store.text(product, "shop_id");
		JsonObject shop = store.find("shops", "id", shopId);
		JsonObject shopInfo = new JsonObject();
		shopInfo.addProperty("shopId", shopId);
		shopInfo.addProperty("shopName", Store.text(shop, "name"));
		shopInfo.addProperty("logo", Store.text(shop, "logo"));
		item.add("shop_info", shopInfo);
		item.addProperty("shop_name", Store.text(shop, "name"));

		JsonObject storeInfo = new JsonObject();
		if (shop != null) {
			String channel = Store.text(product, "channel");
			List<JsonObject> shopGoods = shopProducts(store, shopId, channel);
			int collect = 0;
			for (JsonObject goods : shopGoods) {
				collect += favoriteCount(store, Store.text(goods, "id"));
			}
			storeInfo.addProperty("store_id", shopId);
			storeInfo.addProperty("store_name", Store.text(shop, "name"));
			storeInfo.addProperty("store_logo", Store.text(shop, "logo"));
			storeInfo.addProperty("store_address", Store.text(shop, "address"));
			storeInfo.addProperty("store_collect", String.valueOf(collect));
			storeInfo.addProperty("store_goodsNum", String.valueOf(shopGoods.size()));
		}
		item.add("store_info", storeInfo);
		return item;
	}

	/** Every choice of one option a spec, with its price (the "specific" list of the detail). */
	private static JsonArray combinations(JsonObject product, List<JsonObject> specs) {
		List<List<String>> choices = new ArrayList<List<String>>();
		choices.add(new ArrayList<String>());
		for (JsonObject spec : specs) {
			List<List<String>> next = new ArrayList<List<String>>();
			for (List<String> choice : choices) {
				for (String value : Store.text(spec, "value").split(",")) {
					List<String> longer = new ArrayList<String>(choice);
					longer.add(value);
					next.add(longer);
				}
			}
			choices = next;
		}
		JsonArray list = new JsonArray();
		if (specs.isEmpty()) {
			return list;
		}
		String id = Store.text(product, "id");
		for (int i = 0; i < choices.size(); i++) {
			List<String> choice = choices.get(i);
			JsonObject item = new JsonObject();
			item.addProperty("id", id + "-" + (i + 1));
			item.addProperty("products_no", Store.text(product, "goods_no") + "-" + (i + 1));
			item.addProperty("goods_id", id);
			item.addProperty("sell_price", priceOf(product, Store.join(choice)));
			item.addProperty("market_price", Store.text(product, "market_price"));
			item.addProperty("cost_price", Store.text(product, "cost_price"));
			item.addProperty("weight", Store.text(product, "weight"));
			item.addProperty("store_nums", Store.text(product, "store_nums"));
			JsonArray specArray = new JsonArray();
			for (int j = 0; j < specs.size(); j++) {
				JsonObject spec = Store.copy(specs.get(j), "id", "name", "type");
				spec.addProperty("value", choice.get(j));
				specArray.add(spec);
			}
			item.add("spec_array", specArray);
			list.add(item);
		}
		return list;
	}

	private static List<JsonObject> specs(JsonObject product) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray specs = product.getAsJsonArray("specs");
		if (specs != null) {
			for (JsonElement spec : specs) {
				list.add(spec.getAsJsonObject());
			}
		}
		return list;
	}

	/** The specs as the app reads them. */
	private static JsonArray specJson(List<JsonObject> specs) {
		JsonArray list = new JsonArray();
		for (JsonObject spec : specs) {
			list.add(Store.copy(spec, "id", "name", "type", "value", "spec_str"));
		}
		return list;
	}

	// ---------------------------------------------------------------- classes

	private static JsonArray topClasses(Store store, String channel) {
		JsonArray list = new JsonArray();
		for (JsonObject row : children(store, channel, "0")) {
			list.add(Store.copy(row, "id", "img", "name"));
		}
		return list;
	}

	private static List<JsonObject> children(Store store, String channel, String parentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject row : rows(store, "classes")) {
			if (channel.equals(Store.text(row, "channel"))
					&& parentId.equals(Store.text(row, "parent_id"))) {
				list.add(row);
			}
		}
		return Store.sorted(list, "sort", false);
	}

	/** A class with its sub-classes as "two" (level 1) or "three" (level 2). */
	private static JsonObject classTree(Store store, String channel, JsonObject row, int level) {
		JsonObject node = Store.copy(row, "id", "img", "name", "parent_id");
		if (level < 3) {
			JsonArray sub = new JsonArray();
			for (JsonObject child : children(store, channel, Store.text(row, "id"))) {
				sub.add(classTree(store, channel, child, level + 1));
			}
			node.add(level == 1 ? "two" : "three", sub);
		}
		return node;
	}

	/** Whether the class is the given class or one below it. */
	private static boolean inClass(Store store, String classId, String ancestorId) {
		String id = classId;
		for (int depth = 0; depth < 10 && id.length() > 0 && !"0".equals(id); depth++) {
			if (id.equals(ancestorId)) {
				return true;
			}
			id = Store.text(store.find("classes", "id", id), "parent_id");
		}
		return false;
	}

	// ---------------------------------------------------------------- comments, questions, favourites

	/** The product's comments, the latest first. */
	private static List<JsonObject> commentsOf(Store store, String goodsId) {
		return Store.sorted(store.rows("comments", "goods_id", goodsId), "comment_time", true);
	}

	private static JsonObject commentJson(JsonObject row) {
		JsonObject item = Store.copy(row, "id", "user_id", "user_name", "comment_time", "content",
				"img1", "img2", "img3");
		item.addProperty("rank", Store.number(row, "rank"));
		return item;
	}

	/** The average rank with one decimal, "4" when whole (the app adds ".0"); "0" for none. */
	private static String scores(int sum, int count) {
		if (count == 0) {
			return "0";
		}
		double average = Math.round(sum * 10.0 / count) / 10.0;
		return average == Math.floor(average) ? String.valueOf((int) average)
				: String.valueOf(average);
	}

	/** The product's questions, the latest first, as the app reads them. */
	private static JsonArray enquiries(Store store, String goodsId) {
		JsonArray items = new JsonArray();
		List<JsonObject> rows = Store.sorted(store.rows("enquiries", "goods_id", goodsId), "id", true);
		for (JsonObject row : rows) {
			items.add(Store.copy(row, "answer", "username", "question", "creat_time", "user_id"));
		}
		return items;
	}

	private static JsonObject favoriteOf(Store store, String userId, String goodsId) {
		if (userId.length() == 0) {
			return null;
		}
		for (JsonObject row : rows(store, "favorites")) {
			if (userId.equals(Store.text(row, "user_id"))
					&& goodsId.equals(Store.text(row, "goods_id"))) {
				return row;
			}
		}
		return null;
	}

	private static int favoriteCount(Store store, String goodsId) {
		return store.rows("favorites", "goods_id", goodsId).size();
	}

	// ---------------------------------------------------------------- cart

	private static JsonObject cartItemJson(Store store, JsonObject line, JsonObject product) {
		JsonObject item = new JsonObject();
		String spec = Store.text(line, "spec_value");
		item.addProperty("id", Store.text(line, "id"));
		item.addProperty("shop_id", Store.text(line, "shop_id"));
		item.addProperty("shop_name", shopName(store, Store.text(line, "shop_id")));
		item.addProperty("goods_id", Store.text(product, "id"));
		item.addProperty("goods_num", Store.number(line, "goods_num"));
		item.addProperty("goods_no", Store.text(product, "goods_no"));
		item.addProperty("store_nums", Store.text(product, "store_nums"));
		item.addProperty("img", Store.text(product, "img"));
		item.addProperty("goods_name", Store.text(product, "name"));
		item.addProperty("sell_price", priceOf(product, spec));
		item.addProperty("channel", Store.text(line, "channel"));
		item.addProperty("modify_time", Store.text(line, "modify_time"));
		item.addProperty("create_time", Store.text(line, "create_time"));
		item.addProperty("spec_array", specText(product, spec));
		item.addProperty("spec_value", spec);
		return item;
	}

	/** The chosen options with their spec names, e.g. "颜色:白色 尺码:XL". */
	private static String specText(JsonObject product, String specValue) {
		if (specValue.length() == 0) {
			return "";
		}
		List<JsonObject> specs = specs(product);
		String[] chosen = specValue.split(",");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < chosen.length; i++) {
			if (text.length() > 0) {
				text.append(' ');
			}
			if (i < specs.size()) {
				text.append(Store.text(specs.get(i), "name")).append(':');
			}
			text.append(chosen[i]);
		}
		return text.toString();
	}

	static String shopName(Store store, String shopId) {
		return Store.text(store.find("shops", "id", shopId), "name");
	}

	static String channelName(Store store, String channel) {
		return Store.text(store.find("channels", "channel", channel), "name");
	}

	// ---------------------------------------------------------------- small helpers

	private static JsonArray banners(JsonObject channelInfo) {
		JsonArray list = new JsonArray();
		JsonArray banners = channelInfo.getAsJsonArray("banner");
		if (banners != null) {
			for (JsonElement banner : banners) {
				list.add(Store.copy(banner.getAsJsonObject(), "id", "img", "alt", "url"));
			}
		}
		return list;
	}

	private static List<JsonObject> rows(Store store, String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement row : store.table(table)) {
			list.add(row.getAsJsonObject());
		}
		return list;
	}
}
