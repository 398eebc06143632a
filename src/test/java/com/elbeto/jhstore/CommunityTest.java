/*
 * Drives the community screens in Robolectric, one job per test. Each test launches an activity,
 * acts on its views, then checks toasts, the intent the activity started and the rows in
 * server.store(). Screens are chained by launching the target with the intent taken by
 * nextStarted, which is called once after each tap, in tap order. Tests that post data log in
 * first as user id 1. The listing and reading tests run logged out. A @Before hook sets the static
 * shop id that every test reads.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elbeto.jhstore.activity.AppraiseActivity;
import com.elbeto.jhstore.activity.HomeActivity;
import com.elbeto.jhstore.activity.HousekeeperCommentsActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.appraise.ComplaintsActivity;
import com.elbeto.jhstore.activity.bmfw.BMFWCommentListActivity;
import com.elbeto.jhstore.activity.bmfw.BMFWDetailActivity;
import com.elbeto.jhstore.activity.bmfw.BMFWListActivity;
import com.elbeto.jhstore.activity.bmfw.BMFWMainActivity;
import com.elbeto.jhstore.activity.fastfood.FastfoodCommentListActivity;
import com.elbeto.jhstore.activity.llhd.LLHDCommentListActivity;
import com.elbeto.jhstore.activity.llhd.LLHDDetailActivity;
import com.elbeto.jhstore.activity.llhd.LLHDListActivity;
import com.elbeto.jhstore.activity.llhd.LLHDMainActivity;
import com.elbeto.jhstore.activity.llhd.LLHDParticipateInActivity;
import com.elbeto.jhstore.activity.sqgy.SQGYParticipateInActivity;
import com.elbeto.jhstore.activity.sqgy.SqgyMainActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Complaints, rating the housekeepers, neighbourhood activities, convenience services, community
 * welfare, takeaway comments and the old tile home, each through its screen against the stand-in
 * server (user "test", id 1; shop 10).
 */
public class CommunityTest extends AppTestCase {

	/**
	 * Runs before every test. MyApplication.shopId is static, so a value left by one test would
	 * otherwise carry into the next.
	 */
	@Before
	public void inShop10() {
		MyApplication.shopId = "10";
	}

	// ------------------------------------------------------------------ complaints

	@Test
	public void complaintSentAndKept() throws Exception {
		// Feedback needs a signed-in user. The stored row is later looked up by user_id "1", the
		// id of "test".
		login("test", "123456");
		ComplaintsActivity complaints = launch(ComplaintsActivity.class);
		type(complaints, R.id.complanints_feedback_input, "楼下超市晚上九点就关门了");
		click(complaints, R.id.complanints_feedok);

		assertTrue(toastShown("提交成功"));
		// A successful submit both toasts and closes the screen. isFinishing is true as soon as
		// finish() has been called.
		assertTrue(complaints.isFinishing());
		// The row is found by the poster's id, not by its text, so the check covers both the
		// stored user and the stored content.
		JsonObject kept = server.store().find("feedback", "user_id", "1");
		assertEquals("楼下超市晚上九点就关门了", Store.text(kept, "content"));
	}

	@Test
	public void complaintsCallTheShopAndOpenTheRatings() throws Exception {
		login("test", "123456");
		ComplaintsActivity complaints = launch(ComplaintsActivity.class);
		click(complaints, R.id.complanints_tel_button);
		// The phone button opens a dialog showing the shop's number. dialog() hands that dialog
		// back so its views can be read and clicked.
		AlertDialog dialog = dialog();
		assertEquals("400-000-0000",
				((TextView) dialog.findViewById(R.id.call_phone_num)).getText().toString());
		dialog.findViewById(R.id.call_phone_btnchange).performClick();
		// The dialog's button starts a dial intent: ACTION_CALL with a tel: URI built from the
		// number shown.
		Intent call = nextStarted(complaints);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		// The screen also links to the housekeeper ratings. This is its second started intent,
		// taken after the call intent.
		click(complaints, R.id.complanints_gj_pingj);
		assertEquals(HousekeeperCommentsActivity.class.getName(),
				nextStarted(complaints).getComponent().getClassName());
	}

	@Test
	public void emptyComplaintRefused() throws Exception {
		login("test", "123456");
		ComplaintsActivity complaints = launch(ComplaintsActivity.class);
		// Nothing is typed, so the input is empty. The zero-row check shows that no feedback
		// reached the server.
		click(complaints, R.id.complanints_feedok);
		assertTrue(toastShown("内容不能为空"));
		assertEquals(0, server.store().table("feedback").size());
	}

	// ------------------------------------------------------------------ housekeepers

	@Test
	public void rateTheShopOwner() throws Exception {
		login("test", "123456");
		// from the community supermarket's channel home, as the home screen opens it
		MainActivity sqcs = openMain(1, "sqcs");
		shown(sqcs, R.id.reply_on_btn).performClick();
		// The ratings screen gets the exact intent the channel home started, so its extras are the
		// ones the app builds.
		HousekeeperCommentsActivity keepers = launch(HousekeeperCommentsActivity.class, nextStarted(sqcs));
		// the owner's seeded rating, the two clerks not rated yet
		assertTrue(shows(keepers, "(4.0分)"));
		// shows checks one score. texts(screen(keepers)) reads every text in the view tree, for
		// the second score.
		assertTrue(texts(screen(keepers)).contains("(4.5分)"));
		assertEquals(2, listView(keepers, R.id.houserkeepcom_clerk_listview_count).getCount());
		assertTrue(rows(keepers, R.id.houserkeepcom_clerk_listview_count).contains("李店员"));

		click(keepers, R.id.shopwner_count_go_comment);
		Intent intent = nextStarted(keepers);
		// The owner's comment button passes the owner's housekeeper id, 101, as clerkid. The
		// replies are later read from the housekeepers row with user_id 101.
		assertEquals("101", intent.getStringExtra("clerkid"));
		AppraiseActivity appraise = launch(AppraiseActivity.class, intent);
		// Before any new rating, the appraise screen lists the replies already stored for that id,
		// here the single seeded one.
		assertTrue(rowsShow(appraise, R.id.appraise_listview, "送货很及时"));
		assertTrue(texts(screen(appraise)).contains("王店长"));

		((RatingBar) appraise.findViewById(R.id.shopowner_or_clerk_rating)).setRating(3);
		((RatingBar) appraise.findViewById(R.id.shopowner_or_clerk_behavior)).setRating(4);
		((RatingBar) appraise.findViewById(R.id.shopowner_or_clerk_Speed)).setRating(5);
		// The bars are set to service 3, behaviour 4 and speed 5. The text carries an '&' that
		// must come back unchanged in the reply list.
		type(appraise, R.id.appraise_edit_context, "店长很热情 & 周到");
		click(appraise, R.id.appraise_butn_submit);

		// After a successful add the reply list shows the new text without relaunching the screen.
		assertTrue(toastShown("添加成功！"));
		assertTrue(rowsShow(appraise, R.id.appraise_listview, "店长很热情 & 周到"));
		// The new reply is appended after the seeded one, so it sits at index 1 of the two. Its
		// reviewers_id is the signed-in user's id.
		JsonArray replies = server.store().find("housekeepers", "user_id", "101")
				.getAsJsonArray("replies");
		assertEquals(2, replies.size());
		JsonObject added = replies.get(1).getAsJsonObject();
		assertEquals("1", Store.text(added, "reviewers_id"));
		// The service bar's 3 is stored as servers_num and the speed bar's 5 as speed_num. The
		// behaviour score is not checked.
		assertEquals(3.0, added.get("servers_num").getAsDouble(), 0.01);
		assertEquals(5.0, added.get("speed_num").getAsDouble(), 0.01);

		// the owner's mean service score now counts the new rating
		HousekeeperCommentsActivity again = launch(HousekeeperCommentsActivity.class);
		// Worked number: the seeded owner reply scored 4.0 for service and the new one 3, so the
		// mean is (4.0 + 3.0) / 2 = 3.5.
		assertTrue(shows(again, "(3.5分)"));
	}

	@Test
	public void emptyRatingRefused() throws Exception {
		login("test", "123456");
		// The intent is built by hand with the extras the ratings screen passes: a clerk id, a
		// name and the kind "clerk".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseActivity.class);
		intent.putExtra("clerkid", "102");
		intent.putExtra("clerkname", "李店员");
		intent.putExtra("whatclerk", "clerk");
		AppraiseActivity appraise = launch(AppraiseActivity.class, intent);
		// Text made only of spaces is refused as empty, and nothing reaches the server.
		type(appraise, R.id.appraise_edit_context, "   ");
		click(appraise, R.id.appraise_butn_submit);
		assertTrue(toastShown("评价不能为空！"));
		// Clerk 102 has no replies before the refused submit and still has none after it.
		assertEquals(0, server.store().find("housekeepers", "user_id", "102")
				.getAsJsonArray("replies").size());
	}

	@Test
	public void ratingRefusedByTheServerKeepsTheDraft() throws Exception {
		login("test", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseActivity.class);
		// Id 199 matches no housekeeper, so the refusal comes from the server, not from the
		// screen's own empty check.
		intent.putExtra("clerkid", "199");
		intent.putExtra("whatclerk", "clerk");
		AppraiseActivity appraise = launch(AppraiseActivity.class, intent);
		type(appraise, R.id.appraise_edit_context, "很好");
		// Clearing the recorded toasts makes the showedToast check below look only at toasts
		// raised by this submit.
		ShadowToast.reset();
		click(appraise, R.id.appraise_butn_submit);
		assertTrue(toastShown("管家不存在"));
		assertFalse(ShadowToast.showedToast("添加成功！"));
		// When the server refuses, the typed text stays in the box.
		assertEquals("很好", textOf(appraise, R.id.appraise_edit_context));
	}

	@Test
	public void oldAppraiseScreenSendsTheRatingItHas() throws Exception {
		login("test", "123456");
		com.elbeto.jhstore.activity.appraise.AppraiseActivity appraise =
				launch(com.elbeto.jhstore.activity.appraise.AppraiseActivity.class);
		// it asks for the ratings of housekeeper "" and sends its rating to the same one
		assertTrue(toastShown("管家不存在"));
		// The reset keeps the toast raised while loading from meeting the next toast check.
		ShadowToast.reset();
		type(appraise, R.id.appraise_edit_context, "不错");
		// getAddAppraise is called directly to send the rating. The server refuses it the same way
		// it refused the load.
		appraise.getAddAppraise();
		assertTrue(toastShown("管家不存在"));
		// The seeded owner's single reply is unchanged, so the rating was stored nowhere.
		assertEquals(1, server.store().find("housekeepers", "user_id", "101")
				.getAsJsonArray("replies").size());
	}

	// ------------------------------------------------------------------ neighbourhood activities

	@Test
	public void activitiesListAndDetail() {
		// Runs logged out: listing and reading activities need no user.
		LLHDMainActivity main = launch(LLHDMainActivity.class);
		assertTrue(shows(main, "亲子活动"));
		// neighbor_view holds one TextView per activity class. Its first child is the class
		// checked by name above.
		ViewGroup classes = (ViewGroup) main.findViewById(R.id.neighbor_view);
		assertEquals("亲子活动", ((TextView) classes.getChildAt(0)).getText().toString());
		classes.getChildAt(0).performClick();
		Intent listIntent = nextStarted(main);
		// The class id "11" travels to the list screen, which then shows only that class's
		// activities.
		assertEquals("11", listIntent.getStringExtra("classId"));

		LLHDListActivity list = launch(LLHDListActivity.class, listIntent);
		assertTrue(rowsShow(list, R.id.convenient_list_listview, "亲子读书会"));
		assertTrue(!rows(list, R.id.convenient_list_listview).contains("广场舞比赛"));
		// clickFirstRow taps the first list row and returns the intent it started. The detail is
		// addressed by the extra shopId, even for activities.
		Intent detailIntent = clickFirstRow(list, R.id.convenient_list_listview);
		assertEquals(LLHDDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		assertEquals("1", detailIntent.getStringExtra("shopId"));

		LLHDDetailActivity detail = launch(LLHDDetailActivity.class, detailIntent);
		assertTrue(shows(detail, "亲子读书会"));
		// Besides the title, the detail shows the sign-up state and the seeded comment.
		String shown = texts(screen(detail));
		assertTrue(shown.contains("报名中"));
		assertTrue(shown.contains("孩子很喜欢"));
	}

	@Test
	public void commentOnAndLikeAnActivity() throws Exception {
		login("test", "123456");
		// detailIntent builds what the list would send for the first shop of the llhd channel.
		LLHDDetailActivity detail = launch(LLHDDetailActivity.class, detailIntent(LLHDDetailActivity.class, "llhd"));
		assertTrue(shows(detail, "孩子很喜欢"));

		// Worked number: the like count starts at 12. One tap raises both the shown count and the
		// stored hand_on to 13.
		click(detail, R.id.fast_detail_comment_up);
		assertTrue(toastShown("操作成功"));
		assertEquals("13", textOf(detail, R.id.fast_detail_comment_up_view));
		// The count is read back from the first shop of the llhd object, so the like reached the
		// server and not only the view.
		JsonObject shop = server.store().object("llhd").getAsJsonArray("shops").get(0).getAsJsonObject();
		assertEquals("13", Store.text(shop, "hand_on"));

		type(detail, R.id.fast_detail_comment_edit, "周六带孩子去");
		click(detail, R.id.fast_detail_comment_submit_btn);
		assertTrue(toastShown("评论成功"));

		// The all-comments link opens the comment list. It shows the new comment along with the
		// poster's name, "test".
		click(detail, R.id.fast_detail_comment_all);
		LLHDCommentListActivity comments = launch(LLHDCommentListActivity.class, nextStarted(detail));
		assertTrue(rowsShow(comments, R.id.convenient_list_listview, "周六带孩子去"));
		assertTrue(rows(comments, R.id.convenient_list_listview).contains("test"));
	}

	@Test
	public void takePartInAnActivity() {
		LLHDMainActivity main = launch(LLHDMainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.llhd_listview);
		// getView(0, null, list) builds a fresh first row from the adapter. Its sign-up button
		// carries the listener the adapter set, so a click starts the participate screen even
		// though the row is not on screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.llhd_main_listcanybtn).performClick();
		Intent intent = nextStarted(main);
		assertEquals(LLHDParticipateInActivity.class.getName(), intent.getComponent().getClassName());

		LLHDParticipateInActivity takePart = launch(LLHDParticipateInActivity.class, intent);
		// The participate screen's back button only closes it.
		click(takePart, R.id.llhd_participatin_back);
		assertTrue(takePart.isFinishing());
	}

	// ------------------------------------------------------------------ convenience services

	@Test
	public void servicesListAndDetail() {
		BMFWMainActivity main = launch(BMFWMainActivity.class);
		assertTrue(shows(main, "保洁"));
		// Each grid cell is a ViewGroup whose first child is the TextView with the class name. The
		// click goes to that TextView.
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.convenient_first_gridview);
		TextView cleaning = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
		assertEquals("保洁", cleaning.getText().toString());
		cleaning.performClick();
		Intent listIntent = nextStarted(main);
		// As with activities, the first class has id "11", and it is passed on to the list.
		assertEquals("11", listIntent.getStringExtra("classId"));

		BMFWListActivity list = launch(BMFWListActivity.class, listIntent);
		assertTrue(rowsShow(list, R.id.convenient_list_listview, "邻家保洁"));
		assertTrue(rows(list, R.id.convenient_list_listview).contains("洁美保洁"));
		// The row intent also carries the shop's phone as the extra mobile.
		Intent detailIntent = clickFirstRow(list, R.id.convenient_list_listview);
		assertEquals("1", detailIntent.getStringExtra("shopId"));
		assertEquals("0571-88100001", detailIntent.getStringExtra("mobile"));

		BMFWDetailActivity detail = launch(BMFWDetailActivity.class, detailIntent);
		assertTrue(shows(detail, "洁美保洁"));
		assertTrue(texts(screen(detail)).contains("打扫得很干净"));
	}

	@Test
	public void commentOnAndLikeAService() throws Exception {
		login("test", "123456");
		BMFWDetailActivity detail = launch(BMFWDetailActivity.class, detailIntent(BMFWDetailActivity.class, "bmfw"));
		assertTrue(shows(detail, "打扫得很干净"));

		// Worked number: the service's like count goes from 20 to 21, both in the view and in the
		// stored hand_on.
		click(detail, R.id.fast_detail_comment_up);
		assertTrue(toastShown("操作成功"));
		assertEquals("21", textOf(detail, R.id.fast_detail_comment_up_view));

		type(detail, R.id.fast_detail_comment_edit, "阿姨很仔细");
		click(detail, R.id.fast_detail_comment_submit_btn);
		assertTrue(toastShown("评论成功"));
		// A successful comment empties the edit box.
		assertEquals("", textOf(detail, R.id.fast_detail_comment_edit));

		click(detail, R.id.fast_detail_comment_all);
		BMFWCommentListActivity comments = launch(BMFWCommentListActivity.class, nextStarted(detail));
		assertTrue(rowsShow(comments, R.id.convenient_list_listview, "阿姨很仔细"));
		JsonObject shop = server.store().object("bmfw").getAsJsonArray("shops").get(0).getAsJsonObject();
		assertEquals("21", Store.text(shop, "hand_on"));
	}

	@Test
	public void downVoteOnAServiceRaisesTheShownCount() throws Exception {
		login("test", "123456");
		BMFWDetailActivity detail = launch(BMFWDetailActivity.class, detailIntent(BMFWDetailActivity.class, "bmfw"));
		assertTrue(shows(detail, "洁美保洁"));
		// The dislike count has its own view and starts at 3. One tap raises it to 4.
		assertEquals("3", textOf(detail, R.id.fast_detail_comment_down_view));

		click(detail, R.id.fast_detail_comment_down);
		assertTrue(toastShown("操作成功"));
		assertEquals("4", textOf(detail, R.id.fast_detail_comment_down_view));
	}

	// ------------------------------------------------------------------ welfare and takeaway

	@Test
	public void communityWelfare() {
		SqgyMainActivity main = launch(SqgyMainActivity.class);
		// Final so that the anonymous Condition can read it.
		final ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_focus_indicator_container);
		// one dot per banner of the activities channel
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return dots.getChildCount() == 2;
			}
		}));
		ListView list = (ListView) main.findViewById(R.id.sqgy_listview);
		// performItemClick with a row built by getView fires the list's item listener directly for
		// row 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = nextStarted(main);
		assertEquals(SQGYParticipateInActivity.class.getName(), intent.getComponent().getClassName());
		// Launching with this intent only checks that the participate screen opens.
		launch(SQGYParticipateInActivity.class, intent);
	}

	@Test
	public void takeawayComments() {
		// The takeaway comment list needs the channel and shop id as extras. Reading comments
		// needs no login.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastfoodCommentListActivity.class);
		intent.putExtra("channel", "wmsc");
		intent.putExtra("shopId", "1");
		FastfoodCommentListActivity comments = launch(FastfoodCommentListActivity.class, intent);
		assertTrue(rowsShow(comments, R.id.convenient_list_listview, "分量足，送得快"));
		String rows = rows(comments, R.id.convenient_list_listview);
		// newest first, only this shop's
		assertTrue(rows.indexOf("红烧肉不错") < rows.indexOf("分量足，送得快"));
		assertTrue(!rows.contains("面很筋道"));
	}

	// ------------------------------------------------------------------ old tile home

	@Test
	public void oldTileHomeOpensItsScreens() {
		// Runs logged out. The first three tiles open their screens anyway; only the logistics
		// tile needs a user.
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.home_sqcs_view);
		Intent sqcs = nextStarted(home);
		assertEquals(MainActivity.class.getName(), sqcs.getComponent().getClassName());
		// The supermarket tile opens MainActivity with channel "sqcs" and type 1, the same pair
		// rateTheShopOwner passes to openMain.
		assertEquals("sqcs", sqcs.getStringExtra("channel"));
		assertEquals(1, sqcs.getIntExtra("type", 0));
		click(home, R.id.home_llhd_view);
		// nextStarted is called once after each tap, so the intents are checked in tap order.
		assertEquals(LLHDMainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		click(home, R.id.home_bmfw_view);
		assertEquals(BMFWMainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// logged out, the logistics tile asks to log in
		click(home, R.id.home_wlcx_view);
		assertTrue(toastShown("请先登录"));
		// Along with the toast, the logistics tile starts the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	/** The intent the list screens make for the first shop of a channel. */
	private static Intent detailIntent(Class<?> screen, String channel) {
		// Only channel and shopId are set. The list tests show the list rows sending shopId "1"
		// for their first row as well.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("channel", channel);
		intent.putExtra("shopId", "1");
		return intent;
	}
}
