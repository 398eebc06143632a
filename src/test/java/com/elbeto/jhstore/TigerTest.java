/*
 * Tests the slot machine against the server's data: a winning draw and receiving the prize, the
 * prize records and claiming a prize at a flagship shop, the rules page, running out of free
 * draws, the bound-phone requirement and expired prizes. The helpers fix the server state before a
 * draw. points sets a user's gold and draws taken, and onlyPrize makes the draw land on one prize.
 * openSlotMachine reaches the screen through the home tab and waits for the pool total. spun
 * advances the clock until the result shows, and clickLatest checks an alert's message and presses
 * one of its buttons.
 */
package com.elbeto.jhstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.elbeto.jhstore.activity.HomePageActivity;
import com.elbeto.jhstore.activity.SlotMachineActivity;
import com.elbeto.jhstore.activity.TigerFlagShipActivity;
import com.elbeto.jhstore.activity.TigerLookActivity;
import com.elbeto.jhstore.activity.TigerRuleActivity;
import com.elbeto.jhstore.activity.user.BindPhoneActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.server.CardHandlers;
import com.elbeto.jhstore.server.Store;
import com.elbeto.jhstore.tiger.util.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The slot machine, its prize records, the flagship shops and the rules. */
public class TigerTest extends AppTestCase {

	@Test
	public void drawWinsPrizeAndReceivesIt() throws Exception {
		login("test", "123456");
		// 20 gold and rock_num 0: the draw is free, so gold stays 20 and rock_num becomes 1
		// afterwards.
		points("1", 20, 0);
		onlyPrize("2");
		final SlotMachineActivity slot = openSlotMachine();
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				// The counts list is loaded once its 4 rows are laid out; the pool total and a
				// prize row with stock 50 show alongside.
				return ((ListView) slot.findViewById(R.id.tiger_listview_count)).getChildCount() == 4;
			}
		}));
		String shown = texts(screen(slot));
		assertTrue(shown.contains("奖池总额: ¥1450") && shown.contains("10元代金券|￥10|50|"));

		slot.findViewById(R.id.tiger_btn_choujiang).performClick();
		assertTrue(spun(slot));
		assertEquals("中奖了", textOf(slot, R.id.pwd_status2));
		// prize 2 lands on position 2, the second picture of each wheel
		assertEquals(1, ((WheelView) slot.findViewById(R.id.slot_1)).getCurrentItem());
		assertEquals(1, ((WheelView) slot.findViewById(R.id.slot_3)).getCurrentItem());
		JsonObject row = server.store().find("points", "user_id", "1");
		assertEquals("1", Store.text(row, "rock_num"));
		assertEquals("20", Store.text(row, "point"));
		// Winning takes one from the prize's stock: 50 before the draw, 49 after.
		assertEquals("49", Store.text(server.store().find("prizes", "id", "2"), "stock"));

		Dialog won = ShadowDialog.getLatestDialog();
		assertTrue(texts(won.getWindow().getDecorView()).contains("恭喜中奖"));
		won.findViewById(R.id.round_btn_receive).performClick();
		Intent next = nextStarted(slot);
		assertEquals(TigerLookActivity.class.getName(), next.getComponent().getClassName());
		// The win adds record 4 after the three seeded records, and receiving it marks that record
		// received.
		JsonObject record = server.store().find("tiger_records", "id", "4");
		assertEquals("1", Store.text(record, "received"));
		TigerLookActivity look = launch(TigerLookActivity.class, next);
		// The records screen then lists 4 rows, with the new prize first.
		assertTrue(idleUntil(rowsShown(look, 4)));
		assertTrue(texts(list(look)).startsWith("10元代金券|"));
	}

	@Test
	public void recordsOpenFlagshipShopsAndObtainPrize() throws Exception {
		login("test", "123456");
		SlotMachineActivity slot = openSlotMachine();
		slot.findViewById(R.id.tiger_look).performClick();
		TigerLookActivity look = launch(TigerLookActivity.class, nextStarted(slot));
		assertTrue(idleUntil(rowsShown(look, 3)));
		// Records list newest first: row 0 holds record 3, which the flagship screen gets as
		// awardid.
		assertTrue(texts(list(look)).contains("旗舰店50元购物卡|2025-02-01 09:00:00|"));

		list(look).getChildAt(0).performClick();
		Intent next = nextStarted(look);
		assertEquals("3", next.getStringExtra("awardid"));
		TigerFlagShipActivity flagship = launch(TigerFlagShipActivity.class, next);
		final ListView shops = (ListView) flagship.findViewById(R.id.tiger_flagship_list);
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return shops.getChildCount() == 2;
			}
		}));
		assertTrue(texts(shops).contains("旗舰店（湖滨店）|杭州市湖滨路 20 号|0571-88880002|2|"));
		// The second row is shop 2; once the claim is confirmed, the toast shows, the screen
		// finishes and the record's shop_id becomes "2".
		shops.getChildAt(1).performClick();
		clickLatest(DialogInterface.BUTTON_POSITIVE, "确定到旗舰店（湖滨店）领取奖品吗？");
		assertTrue(toastShown("领取成功"));
		assertTrue(flagship.isFinishing());
		assertEquals("2", Store.text(server.store().find("tiger_records", "id", "3"), "shop_id"));
	}

	@Test
	public void rulesShowTheirWebPage() throws Exception {
		login("test", "123456");
		SlotMachineActivity slot = openSlotMachine();
		slot.findViewById(R.id.tiger_activity_rule).performClick();
		TigerRuleActivity rules = launch(TigerRuleActivity.class, nextStarted(slot));
		WebView web = (WebView) rules.findViewById(R.id.web_rule);
		// Only the end of the loaded URL is checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/doc/lotteryrules.html"));
	}

	@Test
	public void freeDrawsUsedUpTakeGoldOrEndTheGame() throws Exception {
		login("test", "123456");
		// rock_num 3 means the free draws are used up, so the draw asks to spend gold: it costs 5,
		// taking 7 down to 2 and rock_num to 4.
		points("1", 7, 3);
		onlyPrize("5");
		SlotMachineActivity slot = openSlotMachine();
		slot.findViewById(R.id.tiger_btn_choujiang).performClick();
		clickLatest(DialogInterface.BUTTON_POSITIVE, "你的免费抽奖次数用完了！还有7金币是否使用金币抽奖");
		assertTrue(spun(slot));
		assertEquals("谢谢参与", textOf(slot, R.id.pwd_status2));
		JsonObject row = server.store().find("points", "user_id", "1");
		assertEquals("2", Store.text(row, "point"));
		assertEquals("4", Store.text(row, "rock_num"));

		// with 2 gold left the next time, the screen refuses the draw and its dialog ends the game
		SlotMachineActivity again = launch(SlotMachineActivity.class);
		waitForScore(again);
		again.findViewById(R.id.tiger_btn_choujiang).performClick();
		clickLatest(DialogInterface.BUTTON_POSITIVE, "你的免费抽奖次数用完了！还有2金币是否使用金币抽奖");
		Dialog noGold = ShadowDialog.getLatestDialog();
		noGold.findViewById(R.id.txt_tomorrow_play).performClick();
		assertTrue(again.isFinishing());
		// Neither point nor rock_num changed, so the refused draw cost nothing.
		assertEquals("2", Store.text(row, "point"));
		assertEquals("4", Store.text(row, "rock_num"));
	}

	@Test
	public void userWithoutPhoneIsSentToBindIt() throws Exception {
		login("demo@example.com", "abc123");
		// Fetches this account's info from the server before the screen opens, so the draw check
		// sees that it has no phone bound.
		new UserApi(RuntimeEnvironment.getApplication()).getUserInfo(MyApplication.user.userId);
		SlotMachineActivity slot = openSlotMachine();
		slot.findViewById(R.id.tiger_btn_choujiang).performClick();
		clickLatest(DialogInterface.BUTTON_POSITIVE, "您没有绑定手机，不能抽奖");
		assertEquals(BindPhoneActivity.class.getName(), nextStarted(slot).getComponent().getClassName());
		// Still the 3 seeded records: the refused draw wrote none.
		assertEquals(3, server.store().table("tiger_records").size());
	}

	@Test
	public void expiredPrizeIsRefused() throws Exception {
		login("test", "123456");
		TigerLookActivity look = launch(TigerLookActivity.class);
		assertTrue(idleUntil(rowsShown(look, 3)));
		// The third row is record 1, which has expired; its shop_id stays empty because nothing
		// was claimed.
		list(look).getChildAt(2).performClick();
		assertEquals("此奖品已经过期了！", shadowOf(dialog()).getMessage().toString());
		assertEquals("", Store.text(server.store().find("tiger_records", "id", "1"), "shop_id"));
	}

	// ------------------------------------------------------------------ helpers

	/** The home screen's bottom-bar tab opens the slot machine; waits for its score. */
	private SlotMachineActivity openSlotMachine() {
		HomePageActivity home = launch(HomePageActivity.class);
		home.findViewById(R.id.main_tabbar_category).performClick();
		SlotMachineActivity slot = launch(SlotMachineActivity.class, nextStarted(home));
		waitForScore(slot);
		return slot;
	}

	private static void waitForScore(final SlotMachineActivity slot) {
		assertTrue(idleUntil(new Condition() {
			public boolean holds() {
				return textOf(slot, R.id.tiger_jiangchi_count).length() > 0;
			}
		}));
	}

	/** Lets the draw come back and the wheels turn to a stop (advancing the clock). */
	private static boolean spun(final SlotMachineActivity slot) {
		return idleUntil(new Condition() {
			public boolean holds() {
				// Each check advances the clock 500 ms, so the wheels' animation can run to a stop
				// while idleUntil polls.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return textOf(slot, R.id.pwd_status2).length() > 0;
			}
		});
	}

	private void points(String userId, int point, int rockNum) {
		JsonObject row = CardHandlers.pointsRow(server.store(), userId);
		row.addProperty("point", point);
		row.addProperty("rock_num", rockNum);
	}

	/** Leaves only the given prize with a chance, so the server's draw lands on it. */
	private void onlyPrize(String id) {
		for (JsonElement prize : server.store().table("prizes")) {
			JsonObject row = prize.getAsJsonObject();
			// The draw is weighted, so weight 1 for the given id and 0 for all others fixes the
			// result.
			row.addProperty("weight", id.equals(Store.text(row, "id")) ? 1 : 0);
		}
	}

	private static void clickLatest(int button, String message) {
		AlertDialog dialog = dialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling runs what the button's click posted before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(TigerLookActivity look) {
		return (ListView) look.findViewById(R.id.tiger_look_listview2);
	}

	private static Condition rowsShown(final TigerLookActivity look, final int rows) {
		return new Condition() {
			public boolean holds() {
				return list(look).getChildCount() == rows;
			}
		};
	}
}
