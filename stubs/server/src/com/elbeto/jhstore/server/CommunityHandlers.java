/*
 * Stand-in of the shop's server: the community endpoints — complaints / feedback (BillApi.feedback),
 * the shop's housekeepers and their ratings (ReplyApi), and the three local-service channels
 * 邻里活动 (LLHDApi), 便民服务 (BMFWApi) and 外卖 (WMSCApi) with their comments and thumbs.
 *
 * Tables: "feedback" (complaints and feedback texts, starts empty); "housekeepers" (seed:
 * data/housekeepers.json; each row keeps its ratings in "replies"); one object document per
 * channel (seed: data/llhd.json, bmfw.json, wmsc.json) holding "modules", "banners", "shops",
 * "comments", "votes" (one thumb per user and shop) and, for wmsc, "classes".
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class CommunityHandlers {

	/** Image of a reviewer who has no head picture of his own (path on this server). */
	private static final String DEFAULT_AVATAR = "/img/avatar.png";

	public static void register(final StoreServer server) {
		final Store store = server.store();

		// ------------------------------------------------------------ complaints / feedback

		server.route("/bill/feedback", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				String content = req.get("content");
				if (content.trim().length() == 0) {
					return StoreServer.fail(400, "内容不能为空");
				}
				JsonObject row = new JsonObject();
				row.addProperty("user_id", req.userId());
				row.addProperty("content", content);
				row.addProperty("create_time", Store.now());
				store.insert("feedback", row);
				return StoreServer.ok("提交成功");
			}
		});

		// ------------------------------------------------------------ housekeepers (ReplyApi)

		server.route("/reply/housekeeperCount", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String shopId = req.get("shop_id");
				if (store.find("shops", "id", shopId) == null) {
					return StoreServer.fail(404, "店铺不存在");
				}
				// the owner (role 7) first, then the clerks
				JsonArray owners = new JsonArray();
				JsonArray clerks = new JsonArray();
				for (JsonElement element : store.table("housekeepers")) {
					JsonObject keeper = element.getAsJsonObject();
					if (!shopId.equals(Store.text(keeper, "shop_id"))) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("name", Store.text(keeper, "name"));
					item.addProperty("user_id", Store.text(keeper, "user_id"));
					item.addProperty("head_img", image(server, Store.text(keeper, "head_img")));
					item.addProperty("role_id", Store.text(keeper, "role_id"));
					item.addProperty("servers_num", average(keeper, "servers_num"));
					item.addProperty("act_num", average(keeper, "act_num"));
					item.addProperty("speed_num", average(keeper, "speed_num"));
					("7".equals(Store.text(keeper, "role_id")) ? owners : clerks).add(item);
				}
				owners.addAll(clerks);
				JsonObject data = new JsonObject();
				data.add("list", owners);
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/reply/getreply_userid", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject keeper = store.find("housekeepers", "user_id", req.get("user_id"));
				if (keeper == null) {
					return StoreServer.fail(404, "管家不存在");
				}
				JsonArray replies = replies(keeper);
				JsonArray newestFirst = new JsonArray();
				for (int i = replies.size() - 1; i >= 0; i--) {
					newestFirst.add(replyView(server, replies.get(i).getAsJsonObject()));
				}
				JsonObject data = new JsonObject();
				data.addProperty("user_id", Store.text(keeper, "user_id"));
				data.addProperty("reply_name", Store.text(keeper, "name"));
				data.addProperty("head_img", image(server, Store.text(keeper, "head_img")));
				data.addProperty("servers_num", Math.round(mean(keeper, "servers_num")));
				data.addProperty("act_num", Math.round(mean(keeper, "act_num")));
				data.addProperty("speed_num", Math.round(mean(keeper, "speed_num")));
				data.add("list", StoreServer.pageOf(newestFirst, req.page()));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/reply/addreply_reply_userid", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject keeper = store.find("housekeepers", "user_id", req.get("replyers_id"));
				if (keeper == null || !req.get("shop_id").equals(Store.text(keeper, "shop_id"))) {
					return StoreServer.fail(404, "管家不存在");
				}
				JsonObject user = store.find("users", "id", req.get("reviewers_id"));
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				// the app URL-encodes the text itself and decodes it again when showing it
				String content = req.get("content");
				if (StoreServer.decode(content).trim().length() == 0) {
					return StoreServer.fail(400, "评价不能为空");
				}
				JsonObject reply = new JsonObject();
				String[] scores = { "servers_num", "act_num", "speed_num" };
				for (String score : scores) {
					float value;
					try {
						value = Float.parseFloat(req.get(score));
					} catch (NumberFormatException e) {
						return StoreServer.fail(400, "评分无效");
					}
					if (value < 0 || value > 5) {
						return StoreServer.fail(400, "评分无效");
					}
					reply.addProperty(score, value);
				}
				reply.addProperty("reviewers_id", Store.text(user, "id"));
				reply.addProperty("review_name", req.get("review_name"));
				reply.addProperty("img", Store.text(user, "head_ico"));
				reply.addProperty("content", content);
				reply.addProperty("createtime", Store.now());
				reply.addProperty("recontent", "");
				reply.addProperty("retime", "");
				replies(keeper).add(reply);
				JsonArray data = new JsonArray();
				data.add(replyView(server, reply));
				return StoreServer.ok("添加成功", data);
			}
		});

		// ------------------------------------------------------------ local-service channels

		registerChannel(server, "llhd");
		registerChannel(server, "bmfw");
		registerChannel(server, "wmsc");
	}

	/** allinfo, get_product_list, get_shopinfo, get_comment_list, recommend, comment of a channel. */
	private static void registerChannel(final StoreServer server, final String channel) {
		final Store store = server.store();
		final String base = "/" + channel + "/";

		server.route(base + "allinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject doc = store.object(channel);
				JsonObject data = new JsonObject();
				if ("wmsc".equals(channel)) {
					// the takeaway channel lists its shops where the others list their modules
					data.add("Modular", shopList(server, doc, "", ""));
				} else {
					data.add("Modular", server.withImages(Store.array(doc, "modules"), "img"));
				}
				data.add("banner", server.withImages(Store.array(doc, "banners"), "img"));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route(base + "get_product_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonArray shops = shopList(server, store.object(channel), req.get("classId"),
						req.get("position"));
				return StoreServer.page("获取成功", shops, req.page());
			}
		});

		server.route(base + "get_shopinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject doc = store.object(channel);
				JsonObject shop = Store.findIn(Store.array(doc, "shops"), "id", req.get("shopId"));
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				JsonObject data = shopView(server, shop, "");
				data.add("comment", StoreServer.pageOf(Store.newestFirst(Store.array(doc, "comments"),
						"shop_id", Store.text(shop, "id")), 1));
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route(base + "get_comment_list", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject doc = store.object(channel);
				if (Store.findIn(Store.array(doc, "shops"), "id", req.get("shopId")) == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				return StoreServer.page("获取成功", Store.newestFirst(Store.array(doc, "comments"),
						"shop_id", req.get("shopId")), req.page());
			}
		});

		server.route(base + "comment", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject doc = store.object(channel);
				JsonObject shop = Store.findIn(Store.array(doc, "shops"), "id", req.get("shopId"));
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				String message = req.get("message");
				if (message.trim().length() == 0) {
					return StoreServer.fail(400, "评论内容不能为空");
				}
				Store.addComment(doc, Store.text(shop, "id"), user, message);
				return StoreServer.ok("评论成功");
			}
		});

		server.route(base + "recommend", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject doc = store.object(channel);
				JsonObject shop = Store.findIn(Store.array(doc, "shops"), "id", req.get("shopId"));
				if (shop == null) {
					return StoreServer.fail(404, "商家不存在");
				}
				String userId = req.userId();
				if (store.find("users", "id", userId) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				String dot = req.get("dot");
				if (!"1".equals(dot) && !"2".equals(dot)) {
					return StoreServer.fail(400, "操作无效");
				}
				// one thumb per user and shop: the same one again is refused, the other one moves it
				if (!Store.thumb(doc, Store.text(shop, "id"), userId, dot, shop)) {
					return StoreServer.fail(400, "1".equals(dot) ? "您已经赞过了" : "您已经踩过了");
				}
				return StoreServer.ok("操作成功");
			}
		});

		if ("wmsc".equals(channel)) {
			server.route(base + "get_class_list", new StoreServer.Handler() {
				@Override
				public JsonObject handle(StoreServer.Request req) {
					return StoreServer.ok("获取成功", Store.array(store.object(channel), "classes"));
				}
			});
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The channel's shops (of one class when classId is given), as the lists show them. */
	private static JsonArray shopList(StoreServer server, JsonObject doc, String classId,
			String position) {
		JsonArray list = new JsonArray();
		for (JsonElement element : Store.array(doc, "shops")) {
			JsonObject shop = element.getAsJsonObject();
			if (classId.length() == 0 || classId.equals(Store.text(shop, "class_id"))) {
				list.add(shopView(server, shop, position));
			}
		}
		return list;
	}

	/** A copy of a shop row with absolute image URLs and its distance from the position. */
	private static JsonObject shopView(StoreServer server, JsonObject shop, String position) {
		JsonObject view = shop.deepCopy();
		view.remove("position");
		view.addProperty("img", image(server, Store.text(shop, "img")));
		JsonArray images = new JsonArray();
		for (JsonElement img : Store.array(shop, "shop_img")) {
			images.add(image(server, img.getAsString()));
		}
		view.add("shop_img", images);
		// the activities (llhd) name their fields after the activity
		view.add("activity_img", images);
		view.addProperty("activityName", Store.text(shop, "shopName"));
		view.addProperty("shop_id", Store.text(shop, "id"));
		view.addProperty("hand_on", Store.number(shop, "hand_on"));
		view.addProperty("hand_down", Store.number(shop, "hand_down"));
		view.addProperty("distance", Store.distance(Store.text(shop, "position"), position));
		return view;
	}

	/** The ratings a housekeeper has received (kept in the housekeeper's row). */
	private static JsonArray replies(JsonObject keeper) {
		return Store.array(keeper, "replies");
	}

	/** A rating as the app reads it: the reviewer's picture as an absolute URL. */
	private static JsonObject replyView(StoreServer server, JsonObject reply) {
		JsonObject view = reply.deepCopy();
		view.addProperty("img", image(server, Store.text(reply, "img")));
		return view;
	}

	/** Mean of one score over a housekeeper's ratings, 0 when there are none. */
	private static double mean(JsonObject keeper, String score) {
		JsonArray replies = replies(keeper);
		if (replies.size() == 0) {
			return 0;
		}
		double sum = 0;
		for (JsonElement reply : replies) {
			sum += reply.getAsJsonObject().get(score).getAsDouble();
		}
		return sum / replies.size();
	}

	/** The mean score as text with one decimal ("4.5"), "0" when nobody rated yet. */
	private static String average(JsonObject keeper, String score) {
		if (replies(keeper).size() == 0) {
			return "0";
		}
		return String.format(Locale.US, "%.1f", mean(keeper, score));
	}

	/** An image path of this server ("/img/x.png") as an absolute URL; other values unchanged. */
	private static String image(StoreServer server, String path) {
		return server.image(path.length() == 0 ? DEFAULT_AVATAR : path);
	}

}
