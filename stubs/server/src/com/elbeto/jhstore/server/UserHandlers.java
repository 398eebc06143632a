/*
 * Stand-in of the shop's server: the account endpoints of UserApi (login, register, SMS check
 * code, find password, change login / pay password, bind phone, user info).
 *
 * Users live in the table "users" (seed: data/users.json). Passwords are kept only as the MD5
 * hex the app posts (fields password and pay_password).
 */
package com.elbeto.jhstore.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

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
		JsonObject data = new JsonObject();
		for (String field : LOGIN_FIELDS) {
			data.addProperty(field, Store.text(user, field));
		}
		return data;
	}

}
