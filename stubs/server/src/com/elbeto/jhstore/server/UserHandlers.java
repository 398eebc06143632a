/*
 * Stand-in of the shop's server: the account endpoints of UserApi (login, register, SMS check
 * code, find password, change login / pay password, bind phone, user info, personal info and
 * avatar, daily sign-in, messages, FAQ and text pages) and the file of the app update.
 *
 * Users live in the table "users" (seed: data/users.json). Passwords are kept only as the MD5
 * hex the app posts (fields password and pay_password). Other tables of this class:
 * "avatars" {id, user_id, photo (Base64), create_time}, served at /user/avatar?id=N and named by
 * the user's head_ico; "signs" {id, user_id, date, continue_nums, point, create_time}, one row a
 * sign-in, whose points go to the user's points (CardHandlers.addPoints); "messages" {id, user_id, message, create_time, is_read, order_no, img} (data/messages.json);
 * "member_messages" {id, to_member_id, from_member_id, from_member_name, head_ico, message_title,
 * message_body, message_time, message_open, message_type} (data/member_messages.json); "faqs"
 * {id, author, question, answer, creat_time} (data/faqs.json); the object "texts" {about_us,
 * online_help, agreement, special_tell} (data/texts.json). The app's update packages are the
 * files of data/download, each served at /download/<file name> (the update_url of a version).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserHandlers {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The user fields the app's User.parse reads from a login answer. */
	private static final String[] LOGIN_FIELDS = { "id", "username", "phone", "sex",
			"birthday", "live_area", "last_login", "astro", "email", "true_name", "home_area",
			"address", "qq" };

	public static void register(final StoreServer server) {
		final Store store = server.store();

		server.route("/user/login", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String name = req.get("username");
				String password = req.get("password");
				if (name.length() == 0 || password.length() == 0) {
					return StoreServer.fail(400, "用户名和密码不能为空");
				}
				JsonObject user = findByAccount(store, name);
				if (user == null || !password.equalsIgnoreCase(Store.text(user, "password"))) {
					return StoreServer.fail(401, "用户名或密码错误");
				}
				user.addProperty("last_login", Store.now());
				return StoreServer.ok("登录成功", loginData(user));
			}
		});

		server.route("/user/get_checkcode", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String phone = req.get("phone");
				String type = req.get("type");
				if (phone.length() == 0) {
					return fail(400, "手机号不能为空");
				}
				if ("1".equals(type) && store.find("users", "phone", phone) != null) {
					return fail(400, "该手机号已注册");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				store.putSmsCode(phone, code);
				return StoreServer.ok("发送成功", code);
			}

			/** The app reads data whatever the code, so an error sends an empty data. */
			private JsonObject fail(int code, String msg) {
				JsonObject answer = StoreServer.fail(code, msg);
				answer.addProperty("data", "");
				return answer;
			}
		});

		server.route("/user/register", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String phone = req.get("phone");
				String name = req.get("name");
				String password = req.get("password");
				String code = req.get("code");
				if (phone.length() == 0 && name.length() == 0) {
					return StoreServer.fail(400, "手机号或用户名不能为空");
				}
				if (password.length() == 0) {
					return StoreServer.fail(400, "密码不能为空");
				}
				if (code.length() == 0) {
					return StoreServer.fail(400, "验证码不能为空");
				}
				JsonObject user = new JsonObject();
				if (phone.length() > 0) {
					if (store.find("users", "phone", phone) != null) {
						return StoreServer.fail(400, "该手机号已注册");
					}
					// phone mode: the code is the SMS code this server sent to the phone
					if (!code.equals(store.smsCode(phone))) {
						return StoreServer.fail(400, "验证码错误");
					}
					user.addProperty("username", phone);
					user.addProperty("phone", phone);
					user.addProperty("email", "");
				} else {
					// user name / e-mail mode: the code is the picture captcha typed by the user
					if (findByAccount(store, name) != null) {
						return StoreServer.fail(400, "该用户名已存在");
					}
					user.addProperty("username", name);
					user.addProperty("phone", "");
					user.addProperty("email", name.indexOf('@') > 0 ? name : "");
				}
				user.addProperty("password", password.toLowerCase());
				// the account's pay password starts as its login password
				user.addProperty("pay_password", password.toLowerCase());
				user.addProperty("position", req.get("position"));
				user.addProperty("create_time", Store.now());
				store.insert("users", user);
				if (phone.length() > 0) {
					store.clearSmsCode(phone);
				}
				return StoreServer.ok("注册成功");
			}
		});

		server.route("/user/find_password", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String phone = req.get("phone");
				String password = req.get("password");
				JsonObject user = store.find("users", "phone", phone);
				if (user == null) {
					return StoreServer.fail(404, "该手机号未注册");
				}
				if (!req.get("code").equals(store.smsCode(phone))) {
					return StoreServer.fail(400, "验证码错误");
				}
				if (password.length() == 0) {
					return StoreServer.fail(400, "密码不能为空");
				}
				user.addProperty("password", password.toLowerCase());
				store.clearSmsCode(phone);
				return StoreServer.ok("密码已重置");
			}
		});

		server.route("/user/personal_modify_password", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				if (!req.get("password").equalsIgnoreCase(Store.text(user, "password"))) {
					return StoreServer.fail(400, "当前密码错误");
				}
				String newPassword = req.get("newpassword");
				if (newPassword.length() == 0) {
					return StoreServer.fail(400, "新密码不能为空");
				}
				if (!newPassword.equalsIgnoreCase(req.get("confirmPwd"))) {
					return StoreServer.fail(400, "两次输入的新密码不一致");
				}
				user.addProperty("password", newPassword.toLowerCase());
				return StoreServer.ok("修改成功");
			}
		});

		server.route("/user/update_zfpassword", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				if (!req.get("paypassword").equalsIgnoreCase(Store.text(user, "pay_password"))) {
					return StoreServer.fail(400, "当前密码错误");
				}
				String newPassword = req.get("newpaypassword");
				if (newPassword.length() == 0) {
					return StoreServer.fail(400, "新密码不能为空");
				}
				user.addProperty("pay_password", newPassword.toLowerCase());
				return StoreServer.ok("修改成功");
			}
		});

		server.route("/user/personal_bind_mobile", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				String phone = req.get("phone");
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				if (!req.get("code").equals(store.smsCode(phone))) {
					return StoreServer.fail(400, "验证码错误");
				}
				JsonObject owner = store.find("users", "phone", phone);
				if (owner != null && owner != user) {
					return StoreServer.fail(400, "该手机号已被其他账号绑定");
				}
				user.addProperty("phone", phone);
				store.clearSmsCode(phone);
				return StoreServer.ok("绑定成功");
			}
		});

		server.route("/user/personal_get_userinfo", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject data = new JsonObject();
				data.addProperty("head_ico", Store.text(user, "head_ico"));
				data.addProperty("cardOn", Store.text(user, "cardOn"));
				data.addProperty("sex", Store.text(user, "sex"));
				data.addProperty("address", Store.text(user, "address"));
				data.addProperty("age", Store.text(user, "age"));
				data.addProperty("email", Store.text(user, "email"));
				// "1" once a phone is bound
				data.addProperty("phone_status", Store.text(user, "phone").length() > 0 ? "1" : "0");
				return StoreServer.ok("获取成功", data);
			}
		});

		registerPersonal(server);
	}

	/** Points a sign-in earns: SIGN_POINT a day, SIGN_WEEK_POINT from the 7th day in a row on. */
	private static final int SIGN_POINT = 20;
	private static final int SIGN_WEEK_POINT = 30;

	/** The endpoints of personal info, avatar, sign-in, messages, help texts and the update file. */
	private static void registerPersonal(final StoreServer server) {
		final Store store = server.store();

		server.route("/user/personal_modify_info", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				user.addProperty("age", req.get("age"));
				user.addProperty("sex", req.get("sex"));
				user.addProperty("address", req.get("address"));
				if (req.get("head_icon").length() > 0) {
					user.addProperty("head_ico", req.get("head_icon"));
				}
				return StoreServer.ok("修改成功");
			}
		});

		server.route("/user/personal_upload_header", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonObject user = store.find("users", "id", req.userId());
				if (user == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				String photo = req.get("photo");
				if (Store.base64(photo) == null) {
					return StoreServer.fail(400, "图片不能为空或格式不正确");
				}
				JsonObject avatar = new JsonObject();
				avatar.addProperty("user_id", Store.text(user, "id"));
				avatar.addProperty("photo", photo);
				avatar.addProperty("create_time", Store.now());
				store.insert("avatars", avatar);
				String url = server.image("/user/avatar?id=" + Store.text(avatar, "id"));
				user.addProperty("head_ico", url);
				return StoreServer.ok("上传成功", url);
			}
		});

		server.routeFile("/user/avatar", new StoreServer.FileHandler() {
			@Override
			public byte[] handle(StoreServer.Request req) {
				return Store.base64(Store.text(store.find("avatars", "id", req.get("id")), "photo"));
			}
		});

		server.route("/user/personal_sign_score", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject last = lastSign(store, req.userId());
				boolean signedToday = last != null && today().equals(Store.text(last, "date"));
				int days = continueNums(last);
				JsonObject data = new JsonObject();
				data.addProperty("continue_nums", String.valueOf(days));
				data.addProperty("title", "已连续签到" + days + "天");
				if (signedToday) {
					data.addProperty("content", "今天已签到，获得" + Store.text(last, "point") + "积分");
				} else {
					data.addProperty("content", "今天签到可得" + signPoint(days + 1) + "积分");
				}
				data.addProperty("is_qiandao", signedToday ? "1" : "0");
				data.addProperty("is_have", signedToday ? 1 : 0);
				return StoreServer.ok("获取成功", data);
			}
		});

		server.route("/user/personal_sign", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				if (store.find("users", "id", req.userId()) == null) {
					return StoreServer.fail(404, "用户不存在");
				}
				JsonObject last = lastSign(store, req.userId());
				if (last != null && today().equals(Store.text(last, "date"))) {
					return StoreServer.fail(400, "今天已经签到过了");
				}
				int days = continueNums(last) + 1;
				JsonObject sign = new JsonObject();
				sign.addProperty("user_id", req.userId());
				sign.addProperty("date", today());
				sign.addProperty("continue_nums", days);
				sign.addProperty("point", signPoint(days));
				sign.addProperty("create_time", Store.now());
				store.insert("signs", sign);
				CardHandlers.addPoints(store, req.userId(), signPoint(days), "签到");
				return StoreServer.ok("签到成功，获得" + signPoint(days) + "积分");
			}
		});

		server.route("/user/personal_get_info", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonArray items = new JsonArray();
				for (JsonObject row : newestFirst(store, "messages", "user_id", req.userId(),
						"create_time")) {
					items.add(Store.copy(row, "id", "message", "create_time", "is_read", "order_no",
							"img"));
				}
				return StoreServer.page("获取成功", items, req.page());
			}
		});

		server.route("/user/get_mymessage_info", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				JsonArray items = new JsonArray();
				for (JsonObject row : newestFirst(store, "member_messages", "to_member_id",
						req.userId(), "message_time")) {
					items.add(Store.copy(row, "id", "head_ico", "from_member_id", "from_member_name",
							"message_title", "message_body", "message_time", "message_open",
							"message_type", "to_member_id"));
				}
				return StoreServer.ok("获取成功", StoreServer.pageOf(items, req.page()));
			}
		});

		server.route("/user/personal_get_help", new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				return StoreServer.ok("获取成功", store.copyAll("faqs", "id", "author", "question",
						"answer", "creat_time"));
			}
		});

		text(server, "/user/personal_about_us", "about_us");
		text(server, "/user/personal_get_online_help", "online_help");
		text(server, "/user/personal_get_aggreement", "agreement");
		text(server, "/user/personal_get_special_tell", "special_tell");

		File[] packages = new File(store.dataDir(), "download").listFiles();
		if (packages != null) {
			for (final File file : packages) {
				server.routeFile("/download/" + file.getName(), new StoreServer.FileHandler() {
					@Override
					public byte[] handle(StoreServer.Request req) {
						try {
							return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						}
					}
				});
			}
		}
	}

	/** A text page (HTML) of the "texts" document as data; 404 when it has none. */
	private static void text(StoreServer server, String path, final String name) {
		final Store store = server.store();
		server.route(path, new StoreServer.Handler() {
			@Override
			public JsonObject handle(StoreServer.Request req) {
				String text = Store.text(store.object("texts"), name);
				if (text.length() == 0) {
					return StoreServer.fail(404, "暂无内容");
				}
				return StoreServer.ok("获取成功", text);
			}
		});
	}

	/** The rows of the table whose field is the value, newest (by the time field) first. */
	private static List<JsonObject> newestFirst(Store store, String table, String field,
			String value, String timeField) {
		if (value.length() == 0) {
			return new ArrayList<JsonObject>();
		}
		return Store.sorted(store.rows(table, field, value), timeField, true);
	}

	/** The user's latest sign-in row, or null. */
	private static JsonObject lastSign(Store store, String userId) {
		JsonObject last = null;
		for (JsonElement row : store.table("signs")) {
			JsonObject sign = row.getAsJsonObject();
			if (userId.equals(Store.text(sign, "user_id"))
					&& (last == null || Store.text(sign, "date").compareTo(Store.text(last, "date")) > 0)) {
				last = sign;
			}
		}
		return last;
	}

	/** Days signed in a row up to today: the last row's count when it is today's or yesterday's. */
	private static int continueNums(JsonObject last) {
		if (last == null) {
			return 0;
		}
		String date = Store.text(last, "date");
		if (!date.equals(today()) && !date.equals(day(-1))) {
			return 0;
		}
		return Store.number(last, "continue_nums");
	}

	private static int signPoint(int days) {
		return days >= 7 ? SIGN_WEEK_POINT : SIGN_POINT;
	}

	private static String today() {
		return day(0);
	}

	/** The date (yyyy-MM-dd) some days from today. */
	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** The user whose user name, phone or e-mail is the given account name, or null. */
	static JsonObject findByAccount(Store store, String account) {
		JsonObject user = store.find("users", "username", account);
		if (user == null) {
			user = store.find("users", "phone", account);
		}
		if (user == null) {
			user = store.find("users", "email", account);
		}
		return user;
	}

	private static JsonObject loginData(JsonObject user) {
		return Store.copy(user, LOGIN_FIELDS);
	}

}
