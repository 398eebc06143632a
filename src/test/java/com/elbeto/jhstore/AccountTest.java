/*
 * Robolectric tests that drive the account screens through their views, then check what the user
 * sees (toasts, dialogs, finishing activities, started intents) and what landed in server.store().
 * Screens are not chained automatically: a test takes the intent an activity started with
 * nextStarted and launches the next activity from it. Results go back to the caller with
 * receiveResult. SMS codes are read from the store with sms(), and every test begins logged out
 * because of noUser().
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeto.common.util.Md5Util;
import com.elbeto.jhstore.activity.InfoActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.message.ChatMessageActivity;
import com.elbeto.jhstore.activity.message.MessageAdminActivity;
import com.elbeto.jhstore.activity.message.SystemMessageActivity;
import com.elbeto.jhstore.activity.setting.FeedbackActivity;
import com.elbeto.jhstore.activity.setting.SettingAboutActivity;
import com.elbeto.jhstore.activity.setting.SettingActivity;
import com.elbeto.jhstore.activity.setting.SettingContentActivity;
import com.elbeto.jhstore.activity.setting.SettingHelpActivity;
import com.elbeto.jhstore.activity.sign.SignMainActivity;
import com.elbeto.jhstore.activity.user.BindPhoneActivity;
import com.elbeto.jhstore.activity.user.FindPasswordStepOneActivity;
import com.elbeto.jhstore.activity.user.FindPasswordStepThreeActivity;
import com.elbeto.jhstore.activity.user.FindPasswordStepTwoActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.activity.user.ModifyPasswordActivity;
import com.elbeto.jhstore.activity.user.RegisterActivity;
import com.elbeto.jhstore.activity.user.UpdatePasswardActivity;
import com.elbeto.jhstore.activity.user.UpdatePasswardSuccessActivity;
import com.elbeto.jhstore.activity.user.personal.MyMessageListActivity;
import com.elbeto.jhstore.activity.user.personal.PersonalActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.MyMessage;
import com.elbeto.jhstore.server.CardHandlers;
import com.elbeto.jhstore.server.Store;
import com.elbeto.jhstore.server.StoreServer;
import com.elbeto.jhstore.service.UpdateService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The account jobs: log in, register, find and change passwords, bind a phone, personal info, sign-in, messages, settings and sharing. */
public class AccountTest extends AppTestCase {

	@Before
	public void noUser() {
		// MyApplication.user is static and outlives a test; clearing it keeps one test's login
		// from leaking into the next, and the logged-out redirect test depends on this.
		MyApplication.user = null;
	}

	@Test
	public void loginKeepsUserAndTellsHome() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_username, "test");
		type(login, R.id.login_password_edit, "123456");
		((CheckBox) login.findViewById(R.id.login_auto_view)).setChecked(true);
		login.findViewById(R.id.login_login_btn).performClick();

		assertTrue(toastShown("登录成功"));
		assertEquals("1", MyApplication.user.userId);
		assertEquals("13800138000", MyApplication.user.phone);
		assertTrue(MyApplication.userCache.isAutoLogin());
		assertEquals("test", MyApplication.userCache.getUserName());
		assertEquals("1", MyApplication.userCache.getUserInfo().userId);
		assertTrue(broadcastSent("action.task.my"));
		assertTrue(login.isFinishing());
		assertFalse(Store.text(server.store().find("users", "id", "1"), "last_login").isEmpty());
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// Refusals come in field order: an empty user name is reported before the password is
		// checked, so each assertion needs only the fields filled in so far.
		login.findViewById(R.id.login_login_btn).performClick();
		assertTrue(toastShown("用户名不能为空"));
		type(login, R.id.login_username, "test");
		login.findViewById(R.id.login_login_btn).performClick();
		assertTrue(toastShown("密码不能为空"));

		// the task's errorType carries the server's message, which the task shows
		type(login, R.id.login_password_edit, "wrong");
		login.findViewById(R.id.login_login_btn).performClick();
		assertTrue(toastShown("用户名或密码错误"));
		assertNull(MyApplication.user);

		// a server that cannot be reached: an errorType, no crash
		int port = server.port();
		server.stop();
		type(login, R.id.login_password_edit, "123456");
		login.findViewById(R.id.login_login_btn).performClick();
		assertTrue(toastShown("网络连接失败，请稍后再试"));
		assertNull(MyApplication.user);
		// A failed login leaves the screen open with no user set, so the user can try again.
		assertFalse(login.isFinishing());
		server = StoreServer.start(port);
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = launch(LoginActivity.class);
		// The register screen is launched from the exact intent that login started, so the result
		// can later be delivered back against that same request.
		shadowOf(login).clickMenuItem(R.id.login_menu_register);
		Intent toRegister = nextStarted(login);
		RegisterActivity register = launch(RegisterActivity.class, toRegister);
		type(register, R.id.register_phone_edit, "13912345678");
		register.findViewById(R.id.register_code_btn).performClick();
		assertTrue(toastShown("发送成功，请查收短信验证码"));

		// Prefixing x makes the code one character longer than the real one, so it can never
		// match.
		type(register, R.id.register_code_edit, "x" + sms("13912345678"));
		type(register, R.id.register_password_edit, "pass99");
		type(register, R.id.register_password_confirm_edit, "pass99");
		((CheckBox) register.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		register.findViewById(R.id.register_register_btn).performClick();
		assertTrue(toastShown("验证码错误"));

		type(register, R.id.register_code_edit, sms("13912345678"));
		register.findViewById(R.id.register_register_btn).performClick();
		assertTrue(toastShown("注册成功！"));
		// Result code 1002 is what the login screen reacts to below by filling in the user name;
		// the store keeps the MD5 of the password, not the text.
		assertEquals(1002, shadowOf(register).getResultCode());
		JsonObject user = server.store().find("users", "phone", "13912345678");
		assertEquals(Md5Util.md5_encrypt("pass99"), Store.text(user, "password"));

		shadowOf(login).receiveResult(toRegister, 1002, null);
		assertEquals("13912345678", textOf(login, R.id.login_username));
		// Nothing more is typed before this click, yet the login succeeds as the newly stored
		// user.
		login.findViewById(R.id.login_login_btn).performClick();
		assertTrue(toastShown("登录成功"));
		assertEquals(Store.text(user, "id"), MyApplication.user.userId);
	}

	@Test
	public void phoneRegisterAfterTypingAnEmailSavesThePhoneAsUserName() {
		LoginActivity login = launch(LoginActivity.class);
		shadowOf(login).clickMenuItem(R.id.login_menu_register);
		Intent toRegister = nextStarted(login);
		RegisterActivity register = launch(RegisterActivity.class, toRegister);
		// Typing an email and then switching to the phone tab checks that the tab in use when the
		// form is submitted, not the earlier email text, decides the name handed back to login.
		click(register, R.id.register_tab_email);
		type(register, R.id.register_email_edit, "new@mail.example");
		click(register, R.id.register_tab_phone);
		type(register, R.id.register_phone_edit, "13912345678");
		click(register, R.id.register_code_btn);
		assertTrue(toastShown("发送成功，请查收短信验证码"));
		type(register, R.id.register_code_edit, sms("13912345678"));
		type(register, R.id.register_password_edit, "pass99");
		type(register, R.id.register_password_confirm_edit, "pass99");
		((CheckBox) register.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		click(register, R.id.register_register_btn);
		assertTrue(toastShown("注册成功！"));

		shadowOf(login).receiveResult(toRegister, 1002, null);
		assertEquals("13912345678", textOf(login, R.id.login_username));
	}

	@Test
	public void findPasswordInThreeSteps() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.login_forget_view).performClick();
		FindPasswordStepOneActivity one = launch(FindPasswordStepOneActivity.class, nextStarted(login));
		// Step two sends its code to the phone typed here, as sms("13800138000") below shows, so
		// this must be user 1's phone.
		type(one, R.id.find_password_2_phone_edit, "13800138000");
		type(one, R.id.find_password_2_code_edit, "ab12");
		one.findViewById(R.id.find_password_2_next).performClick();

		FindPasswordStepTwoActivity two = launch(FindPasswordStepTwoActivity.class, nextStarted(one));
		// The code is read from the store only after resend has sent one.
		two.findViewById(R.id.find_password_1_resend).performClick();
		assertTrue(toastShown("发送成功，请查收短信验证码"));
		type(two, R.id.find_password_1_code_edit, "x" + sms("13800138000"));
		two.findViewById(R.id.find_password_1_next).performClick();
		assertTrue(toastShown("验证码不一致"));
		type(two, R.id.find_password_1_code_edit, sms("13800138000"));
		two.findViewById(R.id.find_password_1_next).performClick();

		FindPasswordStepThreeActivity three = launch(FindPasswordStepThreeActivity.class, nextStarted(two));
		type(three, R.id.find_password_3_new_edit, "newpass");
		type(three, R.id.find_password_3_confirm_edit, "newpass");
		three.findViewById(R.id.find_password_3_next).performClick();
		assertTrue(toastShown("重置密码成功"));

		// Logging in with the new password proves the reset changed user 1's stored password.
		login("13800138000", "newpass");
		assertEquals("1", MyApplication.user.userId);
	}

	@Test
	public void changeLoginPasswordChecksTheOldOne() throws Exception {
		login("test", "123456");
		UpdatePasswardActivity screen = launch(UpdatePasswardActivity.class);
		// A wrong current password with otherwise valid fields isolates the old-password check.
		type(screen, R.id.modify_password_current, "654321");
		type(screen, R.id.modify_password_new, "abcdef");
		type(screen, R.id.modify_password_confirm, "abcdef");
		type(screen, R.id.modify_password_code, "ab12");
		screen.findViewById(R.id.update_password_btn_save).performClick();
		assertTrue(toastShown("当前密码错误"));

		type(screen, R.id.modify_password_current, "123456");
		screen.findViewById(R.id.update_password_btn_save).performClick();
		Intent next = nextStarted(screen);
		assertEquals(UpdatePasswardSuccessActivity.class.getName(), next.getComponent().getClassName());
		// A successful change logs the user out and opens the success screen, and the store keeps
		// the MD5 of the new password.
		assertNull(MyApplication.user);
		assertEquals(Md5Util.md5_encrypt("abcdef"),
				Store.text(server.store().find("users", "id", "1"), "password"));
		// Launching the success screen from the started intent checks that it opens with those
		// extras.
		launch(UpdatePasswardSuccessActivity.class, next);
	}

	@Test
	public void changePayPasswordChecksTheOldOne() throws Exception {
		login("test", "123456");
		ModifyPasswordActivity screen = launch(ModifyPasswordActivity.class);
		type(screen, R.id.modify_password_current, "000000");
		type(screen, R.id.modify_password_new, "888888");
		type(screen, R.id.modify_password_confirm, "888888");
		// This screen saves from a menu item, not from a button.
		shadowOf(screen).clickMenuItem(R.id.modify_pwd_menu_register);
		assertTrue(toastShown("当前密码错误"));

		// 123456 is accepted as the current password where 000000 was refused, and the new
		// password lands in pay_password as its MD5.
		type(screen, R.id.modify_password_current, "123456");
		shadowOf(screen).clickMenuItem(R.id.modify_pwd_menu_register);
		assertTrue(toastShown("修改成功"));
		assertEquals(Md5Util.md5_encrypt("888888"),
				Store.text(server.store().find("users", "id", "1"), "pay_password"));
	}

	@Test
	public void bindPhoneKeepsItOnTheUser() throws Exception {
		// The binding is made for user 2, who signs in by email.
		login("demo@example.com", "abc123");
		BindPhoneActivity bind = launch(BindPhoneActivity.class);
		type(bind, R.id.bind_phone_mobile_edit, "13712345678");
		bind.findViewById(R.id.bind_phone_code_btn).performClick();
		assertTrue(toastShown("获取验证码成功，请查收短信"));
		type(bind, R.id.bind_phone_code_edit, "x");
		bind.findViewById(R.id.bind_phone_bind_btn).performClick();
		assertTrue(toastShown("验证码错误"));

		type(bind, R.id.bind_phone_code_edit, sms("13712345678"));
		bind.findViewById(R.id.bind_phone_bind_btn).performClick();
		assertTrue(toastShown("绑定成功"));
		assertEquals("13712345678", Store.text(server.store().find("users", "id", "2"), "phone"));
		// UserApi reads user 2 back outside the UI; phone_status 1 shows that the bind also
		// flagged the phone on the account.
		assertEquals("1", new UserApi(RuntimeEnvironment.getApplication())
				.getUserInfo("2").phone_status);
	}

	@Test
	public void personalInfoAndAvatarShowInPersonalCentre() throws Exception {
		// head_ico is pointed at this server's avatar endpoint before login, so the personal
		// centre loads an image it can fetch.
		server.store().find("users", "id", "1").addProperty("head_ico", host() + "/user/avatar?id=0");
		login("test", "123456");
		MainActivity main = personalScreen();
		assertEquals("test", textOf(main, R.id.fragment_personal_username));
		main.findViewById(R.id.fragment_personal_header).performClick();
		Intent toPersonal = nextStarted(main);
		PersonalActivity personal = launch(PersonalActivity.class, toPersonal);

		personal.findViewById(R.id.personal_info_head).performClick();
		Intent pick = nextStarted(personal);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A blank 60×60 PNG is written to the cache dir and its file URI is returned as the
		// picker's RESULT_OK data, so the upload reads a real file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(toastShown("上传成功"));
		String avatar = Store.text(server.store().find("users", "id", "1"), "head_ico");
		// The upload stores a new avatar URL of the same form on user 1.
		assertTrue(avatar.contains("/user/avatar?id="));

		personal.findViewById(R.id.personal_info_sex_female).performClick();
		type(personal, R.id.personal_info_age, "28");
		type(personal, R.id.personal_info_address, "西湖区文三路 8 号");
		personal.findViewById(R.id.personal_info_save).performClick();
		assertTrue(toastShown("修改成功"));
		JsonObject user = server.store().find("users", "id", "1");
		assertEquals("女", Store.text(user, "sex"));
		assertEquals("28", Store.text(user, "age"));
		assertEquals("西湖区文三路 8 号", Store.text(user, "address"));
		// Saving the profile must leave the uploaded avatar untouched.
		assertEquals(avatar, avatarUrl());

		// RESULT_CHANGED makes the main screen reload the user; the reload finishes later, so
		// idleUntil waits until head_icon matches the store.
		shadowOf(main).receiveResult(toPersonal, PersonalActivity.RESULT_CHANGED, null);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return avatarUrl().equals(MyApplication.user.head_icon);
			}
		}));
		assertEquals("28", MyApplication.user.age);
	}

	@Test
	public void signInOncePerDay() throws Exception {
		login("test", "123456");
		// A row for yesterday with a streak of 6 makes today the seventh day in a row.
		JsonObject yesterday = new JsonObject();
		yesterday.addProperty("user_id", "1");
		yesterday.addProperty("date", day(-1));
		yesterday.addProperty("continue_nums", 6);
		yesterday.addProperty("point", 20);
		server.store().insert("signs", yesterday);

		// Points are read before signing so that the award can be checked as a difference.
		int points = CardHandlers.pointsRow(server.store(), "1").get("point").getAsInt();
		final SignMainActivity sign = launch(SignMainActivity.class);
		assertTrue(idleUntil(textIs(sign, R.id.sign_day_view, "6")));
		assertEquals("签到", textOf(sign, R.id.sign_sign_btn));
		sign.findViewById(R.id.sign_sign_btn).performClick();
		assertTrue(toastShown("签到成功"));
		assertTrue(idleUntil(textIs(sign, R.id.sign_sign_btn, "已签到")));
		// The streak goes from 6 to 7, and day seven is worth 30 points, both on today's row and
		// added to user 1's total.
		assertEquals("7", textOf(sign, R.id.sign_day_view));
		JsonObject today = null;
		// Today's row is found by its date text, so day(0) must format dates the way the server
		// stores them.
		for (JsonElement row : server.store().table("signs")) {
			if (day(0).equals(Store.text(row.getAsJsonObject(), "date"))) {
				today = row.getAsJsonObject();
			}
		}
		assertEquals("7", Store.text(today, "continue_nums"));
		assertEquals("30", Store.text(today, "point"));
		assertEquals(points + 30, CardHandlers.pointsRow(server.store(), "1").get("point").getAsInt());

		// the signed button sends no second sign-in the same day
		assertFalse(sign.findViewById(R.id.sign_sign_btn).hasOnClickListeners());
		assertEquals(2, server.store().table("signs").size());
	}

	@Test
	public void messagesListAndMessageCentre() throws Exception {
		login("test", "123456");
		MyMessageListActivity list = launch(MyMessageListActivity.class);
		assertTrue(rowsShow(list, R.id.my_message_list_listview, "您的订单 202401050001 已发货"));
		// newest first, behind the list's header row
		ListView rows = listView(list, R.id.my_message_list_listview);
		// Position 1 is the first message because position 0 is the header; clicking it expands
		// the adapter's item 0.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(((MyMessage) items(rows.getAdapter()).getItem(0)).isExpand);

		MessageAdminActivity admin = launch(MessageAdminActivity.class);
		ListView centre = (ListView) admin.findViewById(R.id.message_list);
		// The message centre has two rows: position 1 opens system messages and position 0 opens
		// chat.
		assertTrue(idleUntil(count(centre, 2)));
		assertTrue(texts(centre).contains("系统消息"));
		centre.performItemClick(centre.getChildAt(1), 1, 1);
		Intent system = nextStarted(admin);
		assertEquals(SystemMessageActivity.class.getName(), system.getComponent().getClassName());
		launch(SystemMessageActivity.class, system);
		centre.performItemClick(centre.getChildAt(0), 0, 0);
		Intent chat = nextStarted(admin);
		assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
		launch(ChatMessageActivity.class, chat);
	}

	@Test
	public void settingsFeedbackPagesAndLogout() throws Exception {
		login("test", "123456");
		MainActivity main = personalScreen();
		SettingActivity settings = openSettings(main);

		settings.findViewById(R.id.setting_feedback).performClick();
		FeedbackActivity feedback = launch(FeedbackActivity.class, nextStarted(settings));
		feedback.findViewById(R.id.feedback_submit_view).performClick();
		// An empty submit is refused with a toast, and a filled one is stored with user_id 1.
		assertTrue(toastShown("内容不能为空"));
		type(feedback, R.id.feedback_input, "希望增加夜间配送");
		feedback.findViewById(R.id.feedback_submit_view).performClick();
		assertTrue(toastShown("提交成功"));
		assertEquals("希望增加夜间配送", Store.text(server.store().find("feedback", "user_id", "1"), "content"));

		settings.findViewById(R.id.setting_call).performClick();
		Intent page = nextStarted(settings);
		InfoActivity info = launch(InfoActivity.class, page);
		// The info page loads exactly the url extra that the settings screen put in its intent.
		assertEquals(page.getStringExtra("url"),
				shadowOf((WebView) info.findViewById(R.id.setting_content_textview)).getLastLoadedUrl());

		SettingHelpActivity help = launch(SettingHelpActivity.class);
		ListView faqs = (ListView) help.findViewById(R.id.setting_help_listview);
		// The help list fills after a load, so the test waits for three rows before clicking the
		// second.
		assertTrue(idleUntil(count(faqs, 3)));
		assertTrue(texts(faqs).contains("签到积分有什么用？"));
		faqs.performItemClick(faqs.getChildAt(1), 1, 1);
		SettingContentActivity answer = launch(SettingContentActivity.class, nextStarted(help));
		assertTrue(loaded(answer).contains("连续签到满 7 天"));
		// The about page opens from a hand-built intent with TYPE_ABOUT; its text arrives later,
		// so the check waits for it.
		Intent about = new Intent(RuntimeEnvironment.getApplication(), SettingContentActivity.class)
				.putExtra("title", "关于我们").putExtra("type", SettingContentActivity.TYPE_ABOUT);
		final SettingContentActivity aboutPage = launch(SettingContentActivity.class, about);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return loaded(aboutPage).contains("社区便民购物平台");
			}
		}));

		settings.findViewById(R.id.setting_logout_btn).performClick();
		// Logout asks for confirmation first. After confirming, idling the main looper runs the
		// posted work, and then the user and cache must be cleared and both screens finishing.
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyApplication.user);
		assertNull(MyApplication.userCache.getUserInfo());
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void loggedOutPersonalRowAndFeedbackOpenLogin() {
		// the personal tab opens login; the user backs out of it and taps the prepaid row
		MainActivity main = personalScreen();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.fragment_personal_yufuk_layout);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		SettingActivity settings = openSettings(main);
		settings.findViewById(R.id.setting_feedback).performClick();
		FeedbackActivity feedback = launch(FeedbackActivity.class, nextStarted(settings));
		type(feedback, R.id.feedback_input, "希望增加夜间配送");
		feedback.findViewById(R.id.feedback_submit_view).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(feedback).getComponent().getClassName());
		// While logged out, submitting feedback sends the user to login and stores no row.
		assertNull(server.store().find("feedback", "content", "希望增加夜间配送"));
	}

	@Test
	public void updateCheckOffersNewerVersionAndDownloadsIt() throws Exception {
		login("test", "123456");
		SettingActivity settings = openSettings(personalScreen());
		settings.findViewById(R.id.setting_update).performClick();
		// With the installed version unchanged, the server offers nothing newer.
		assertTrue(toastShown("已经是最新版本"));

		// an older app: the server's 1.0 is offered and downloaded from the stand-in
		PackageInfo installed = shadowOf(settings.getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName());
		// Lowering versionName to 0.9 makes the server's 1.0 newer, and each version row's
		// update_url is pointed at this server so the download comes from host().
		installed.versionName = "0.9";
		for (JsonElement row : server.store().table("versions")) {
			JsonObject version = row.getAsJsonObject();
			version.addProperty("update_url", host() + "/download/app-" + Store.text(version, "app_version") + ".apk");
		}
		settings.findViewById(R.id.setting_update).performClick();
		AlertDialog dialog = dialog();
		assertEquals("附近店铺、定制店铺", ((TextView) dialog.findViewById(R.id.version_upp_text)).getText().toString());
		// Accepting the dialog starts UpdateService with the chosen row's url; idling first runs
		// the click's posted work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(host() + "/download/app-1.0.apk", start.getStringExtra("url"));

		// External storage is marked mounted before the service runs because the file is expected
		// under it at App/juhui.apk; the wait ends when that file equals the served bytes in
		// length and content.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		final File apk = new File(Environment.getExternalStorageDirectory(), "App/juhui.apk");
		final byte[] served = Files.readAllBytes(new File(server.store().dataDir(), "download/app-1.0.apk").toPath());
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				try {
					return apk.length() == served.length && new String(Files.readAllBytes(apk.toPath()), "UTF-8")
							.equals(new String(served, "UTF-8"));
				} catch (Exception e) {
					return false;
				}
			}
		}));
	}

	@Test
	public void shareAppToWeChat() throws Exception {
		login("test", "123456");
		SettingActivity settings = openSettings(personalScreen());
		settings.findViewById(R.id.setting_about).performClick();
		SettingAboutActivity about = launch(SettingAboutActivity.class, nextStarted(settings));

		shadowOf(about).clickMenuItem(R.id.share_tv);
		// Without the app installed, sharing is refused with a toast.
		shareTo(R.id.share_wx);
		assertTrue(toastShown("您还未安装微信客户端"));

		installWeChat();
		shadowOf(about).clickMenuItem(R.id.share_tv);
		// After installWeChat, the app share sends a request with scene 0 and the title 乐购商城.
		shareTo(R.id.share_appwx);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReqForTest();
		assertEquals(0, req.scene);
		assertEquals("乐购商城", req.message.title);
	}

	// ------------------------------------------------------------------ helpers

	/** Settings, opened from the personal centre's action bar icon. */
	private SettingActivity openSettings(MainActivity main) {
		// The settings button sits in the action bar's custom view, not in the activity layout, so
		// it is looked up there.
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right_car_btn).performClick();
		return launch(SettingActivity.class, nextStarted(main));
	}

	private static void shareTo(int id) {
		// Share targets are clicked inside the popup window that the share menu item opened.
		popup().getContentView().findViewById(id).performClick();
	}

	private String avatarUrl() {
		return Store.text(server.store().find("users", "id", "1"), "head_ico");
	}

	private String sms(String phone) {
		// Reads the code the server stored for that phone, so no real SMS is needed.
		return server.store().smsCode(phone);
	}

	private String host() {
		return "http://127.0.0.1:" + server.port();
	}

	private static String loaded(SettingContentActivity page) {
		WebView web = (WebView) page.findViewById(R.id.setting_content_textview);
		// Returns an empty string until data is loaded, so contains() checks inside idleUntil
		// don't fail on null.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static boolean broadcastSent(String action) {
		// Scans every broadcast the application has sent during the test.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries across month and year ends, so −1 on a month's first day gives the
		// previous month's last day; the yyyy-MM-dd text must match the store's date column.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
