/*
 * Runs a three-wheel slot-machine screen where the user pulls a lever or presses a button to draw,
 * then sees a win or no-win dialog. A background TigerTask refresh fills in the gold balance, the
 * free-draw counter and the jackpot total, and clickChou uses these to choose between a free draw,
 * a gold prompt or the out-of-gold dialog. A draw asks TigerChouTask for the result and turns the
 * three target positions into scroll distances. All three wheels then spin, and the third finished
 * scroll shows the outcome. The numb field is a busy flag shared by the click handlers, the
 * dialogs and the result callback. slot1Index to slot3Index carry each wheel's resting item from
 * one spin to the next.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.SwipeListView;
import com.elbeto.jhstore.activity.user.BindPhoneActivity;
import com.elbeto.jhstore.adapter.TigerRecordAdapter;
import com.elbeto.jhstore.adapter.TigerSlotRecordAdapter;
import com.elbeto.jhstore.adapter.tiger.AbstractWheelAdapter;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerInfo;
import com.elbeto.jhstore.model.TigerRecord;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.TigerChouTask;
import com.elbeto.jhstore.task.TigerReceivedTask;
import com.elbeto.jhstore.task.TigerSoltMachTask;
import com.elbeto.jhstore.task.TigerTask;
import com.elbeto.jhstore.tiger.util.MyService;
import com.elbeto.jhstore.tiger.util.OnWheelChangedListener;
import com.elbeto.jhstore.tiger.util.OnWheelScrollListener;
import com.elbeto.jhstore.tiger.util.TigerUtils;
import com.elbeto.jhstore.tiger.util.WheelView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotMachineActivity extends Activity{
	static final String TAG = "SlotMachineActivity";
	private Context mContext;
	private TextView tigerback;
	private TextView tigerlock;
	private TextView resultTipstv;
	private SwipeListView tiger_listview;
	//中奖后显示的对话框
	TextView round_distance;
	SmartImageView round_img;
	TextView roundshop_Exit;
	TextView xiangq;
	TextView  round_btn_receive;
	private TextView text_res_zh;
	private TextView text_exit_zh;

	/**
	 * Set to 1 when "play again" is tapped in the no-win dialog, so the next gold prompt shows
	 * gold minus 5; cleared once that prompt is built.
	 */
	private int cnum=0;
	/**
	 * Draw counter copied from TigerInfo.rock_num on each refresh; once it exceeds 2, draws go
	 * through the gold prompts instead of straight to luckDraw.
	 */
	private int inum =0;
	/**
	 * Counts finished wheel scrolls in the current spin: 0 and 1 are incremented, and the third
	 * finish (value 2) shows the result and resets it to 0.
	 */
	private int icuont =0;
	/**
	 * Busy flag: 1 while a draw or gold prompt is in progress, 0 when a new click may start one; a
	 * click while it is 1 disables both the lever and the button.
	 */
	private int numb=0;
    /**
     * Gold balance parsed from TigerInfo.point by tigerUiChange; each gold draw needs at least 5.
     */
    private int gold=0;
    /**
     * True until the user first accepts the gold-draw prompt; after that clickChou uses the second
     * prompt, which states the 5-gold cost.
     */
    private boolean yngold=true;
	/**
	 * Time of the last handled back press, starting at 0, so the first press is always more than
	 * 2000 ms later.
	 */
	private long exitTime = 0;

	private AnimationDrawable  animaition;
	private AnimationDrawable  animaition2;
	private AnimationDrawable  animaition3;
	private AnimationDrawable  animaition4;
	
	private Button tiger_btn_choujiang;
	private View vnzj;
	private TextView text_res_nozj;
	private TextView text_go_nozj;
	private TextView text_no_zj_msg;
	private TextView text_exit;
	private View zhongjiangView;
	private TextView  text_share_nogold;
	private TextView text_tomorrow_play;
	private View view_nogold;
	private boolean chouflag=true;
	private int chouid =0;
	private int begin=0;
	private TextView  tiger_activity_rule;
	private TextView  tiger_jc_count;
	private ImageView yaogan;
	private Vibrator vibrator = null;
	private ImageView topdeng;
	private ImageView bottomdeng;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Last draw result from tigetchouUiChange; the win dialog and onScrollingFinished read its img
	 * and id after the wheels stop.
	 */
	private TigerInfo tinfo = null;

	/**
	 * Read once when the activity is constructed; the tiger_look click passes it to
	 * TigerLookActivity.
	 */
	private String uId =  MyApplication.user.userId;
	/**
	 * Record id of the current win, copied from tinfo.id when the wheels stop, and sent with the
	 * user id when the prize is received.
	 */
	private String tigetRecId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiger_slotmachine_layout);
		mContext =this;
		// initialize sounds
		initSounds();

		init();
		animationBottomDeng();
		animationTopDeng();

		// initialize wheels
		initWheel(R.id.slot_1);
		initWheel(R.id.slot_2);
		initWheel(R.id.slot_3);

		startTigerRecord();
		// Both branches below refresh state and attach the lever and button listeners; only a
		// non-empty "ikey" also sets Record to 1.
		SharedPreferences settings1 = getSharedPreferences("test", 0);
		String ikey=settings1.getString("ikey", "");
		//判断是否为空
		if(ikey==null||"".equals(ikey)){
			startTigerTask();
			btnClick();
			ClickByButton();
		}else{
			startTigerTask();
			Record=1;
			btnClick();
			ClickByButton();
		}

		// 注册广播
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
		tigerback.setOnClickListener(myonclick);
		tigerlock.setOnClickListener(myonclick);
		tiger_activity_rule.setOnClickListener(myonclick);
	}

	/**
	 * Runs the TigerTask refresh from a new thread; its result reaches tigerUiChange, which
	 * updates gold, inum and the jackpot text. Draw decisions use whatever values the last
	 * completed refresh left.
	 */
	private void startTigerTask() {
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				new TigerTask(tigerUiChange,new TigerApi(SlotMachineActivity.this)).execute(new String[]{MyApplication.user.userId});
			}
		}).start();
	}

	private void btnClick() {
		// The lever has no bound-phone check, unlike the button below. It plays sound 1 with loop
		// 1, so the pull sound plays twice.
		yaogan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startTigerTask();
				playSound(1,1);
				clickChou();
			}
			
		});
	}

	private void ClickByButton() {
		tiger_btn_choujiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Draws are allowed when phone_status is "1" or empty; any other value shows a
				// dialog that can open BindPhoneActivity.
				if ("1".equals(MyApplication.user.phone_status) || (!AppUtil.isNotEmpty(MyApplication.user.phone_status))) {
					startTigerTask();
					clickChou();
				} else {
					AlertDialog.Builder diaNogold=TigerUtils.dialogMsg(SlotMachineActivity.this, "您没有绑定手机，不能抽奖");
					diaNogold.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							startActivity(new Intent(SlotMachineActivity.this, BindPhoneActivity.class));
						}
					});
					diaNogold.setNegativeButton("取消", null);
					diaNogold.show();
				}

			}
		});
	}
	/**
	 * Result is delivered to tigetchouUiChange, which computes stop offsets and starts the spin.
	 */
	private void startTigerChou() {
		new TigerChouTask(tigetchouUiChange, new TigerApi(this)).execute(new String[]{MyApplication.user.userId});
	}

	/**
	 * Requests the draw result and plays the one-shot lever animation at the same moment.
	 */
	private void luckDraw(){
		startTigerChou();
		yaoganImage();
	}
	
	//点击抽奖逻辑
	private void clickChou(){
		startTigerTask();
		// A second click while a draw is running disables both controls; onScrollingFinished and
		// the win dialog enable them again.
		if(numb==1){
			yaogan.setClickable(false);
			tiger_btn_choujiang.setClickable(false);
			return;
		}else {
			numb = 1;
			// Example: inum 3, yngold true, gold 12 shows the gold prompt with 12; confirming with
			// gold 12 (at least 5) draws, while gold 3 opens the out-of-gold dialog and clears
			// numb.
			if (inum > 2) {
				numb = 0;
				startTigerTask();
				// numb is reset just above, so cancelling this first prompt leaves no busy state
				// behind.
				if (yngold) {
					if (gold <= 0) {
						nogold();
					}else{
						AlertDialog.Builder dialog2=TigerUtils.dialogMsg(SlotMachineActivity.this, "你的免费抽奖次数用完了！还有"+gold+"金币是否使用金币抽奖");
						dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Confirming marks the draw busy and switches to the second prompt
								// style for every later draw.
								begin=1;
								numb=1;
								yngold=false;
								arg0.dismiss();
								if(gold>=5){
									//抽奖
									luckDraw();
								}else{
									nogold();
									numb=0;
									yngold=false;
								}
							}
						});
						dialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						dialog2.show();

					}
				}else{
					// From here numb stays 1 until the user confirms a draw, or until cancel or
					// dismiss resets it.
					numb=1;
					startTigerTask();
					if(gold>=0){
						AlertDialog.Builder dialog3;
						// After "play again" the shown balance is gold minus 5, e.g. gold 20 shows
						// 15.
						if(cnum==1){
							dialog3=TigerUtils.dialogMsg(SlotMachineActivity.this, "你还有"+(gold-5)+"金币,每次需要消耗5金币,是否使用金币抽奖?");
							cnum=0;
						}else{
							dialog3=TigerUtils.dialogMsg(SlotMachineActivity.this, "你还有"+gold+"金币,每次需要消耗5金币,是否使用金币抽奖?");
						}
						dialog3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(gold>=5){//抽奖
									luckDraw();
								}else{
									nogold();
									numb=0;
								}
							}
						});
						dialog3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								numb=0;
								arg0.dismiss();
							}
						});
						// Dismissing with the back key also clears the busy flag, so the lever
						// works again.
						dialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								numb=0;
							}
						});
						dialog3.show();

					}else{
						// Reached only when gold is negative.
						nogold();
						numb=0;
					}
				}
			} else {
				// inum of 2 or less draws directly with no gold prompt.
				luckDraw();
			}
		}
	}
	
	/**
	 * Builds a new out-of-gold dialog on every call; its txt_tomorrow_play view closes the whole
	 * activity.
	 */
	private void nogold(){
		view_nogold=LayoutInflater.from(this).inflate(R.layout.tiger_no_gold, null);
		view_nogold.setBackgroundColor(Color.WHITE);
		text_share_nogold=(TextView) view_nogold.findViewById(R.id.txt_share_nogold);
		text_tomorrow_play=(TextView) view_nogold.findViewById(R.id.txt_tomorrow_play);
		// Alpha 0 makes the white background set above fully transparent, so only the layout's own
		// content shows on the dialog.
		view_nogold.getBackground().setAlpha(0);
		final Dialog  dialoggold=new Dialog(this, R.style.tigerDialog);
		dialoggold.setCanceledOnTouchOutside(true);
		dialoggold.setContentView(view_nogold);
		dialoggold.getWindow().setWindowAnimations(R.style.tigerDialogWindowA);
		dialoggold.show();
		text_tomorrow_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Picks the dialog from the text that onScrollingFinished has just set on resultTipstv, so it
	 * must run after that text is set.
	 */
	private void dialogMsg(){
		if("中奖了".equals(resultTipstv.getText().toString())){ //中奖了
			// Clearing the busy flag first allows a new draw once the dialog closes.
			numb=0;
			zhongjiangView=LayoutInflater.from(mContext).inflate(R.layout.round_shopconpous_item, null);
			zhongjiangView.getBackground().setAlpha(0);
			round_img=(SmartImageView) zhongjiangView.findViewById(R.id.shopConpous_img_item);
			round_distance=(TextView) zhongjiangView.findViewById(R.id.round_distance);
			roundshop_Exit=(TextView) zhongjiangView.findViewById(R.id.roundshop_Exit);
			round_btn_receive=(TextView) zhongjiangView.findViewById(R.id.round_btn_receive);
			xiangq=(TextView) zhongjiangView.findViewById(R.id.xiangq);
			// Shows the prize image from the latest draw result, with loading2 as the placeholder.
			round_img.setImageUrl(tinfo.img, R.drawable.loading2);
			xiangq.setText("恭喜中奖");
			xiangq.setTextColor(mContext.getResources().getColor(R.color.color_text_normal3));
			round_distance.setText("");
			final  Dialog dialog = new Dialog(this, R.style.tigerDialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(zhongjiangView);
			dialog.getWindow().setWindowAnimations(R.style.tigerDialogWindowA);
			// Not cancelable by the back key, so the dialog closes only through its exit or
			// receive views.
			dialog.setCancelable(false);
			dialog.show();
			yaogan.setClickable(true);
			roundshop_Exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					numb=0;
					dialog.dismiss();
				}
			});
			round_btn_receive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Sends the user id and the win record id; MyTigerRecoed opens
					// TigerLookActivity when the task returns 200.
					new TigerReceivedTask(MyTigerRecoed, new TigerApi(SlotMachineActivity.this)).execute(new String[]{MyApplication.user.userId, tigetRecId});
				}
			});
		}else if("谢谢参与".equals(resultTipstv.getText().toString())){  //谢谢参与
			numb=0;
			vnzj=LayoutInflater.from(this).inflate(R.layout.tiger_no_winning, null);
			vnzj.setBackgroundColor(Color.WHITE);
			text_res_nozj=(TextView) vnzj.findViewById(R.id.txt_res_nozhongjiang);
			text_go_nozj=(TextView) vnzj.findViewById(R.id.txt_go_nozhongjiang);
			text_exit=(TextView) vnzj.findViewById(R.id.text_Exit);
			text_res_nozj.setBackgroundResource(R.drawable.lingqu_fuli_diku);
			text_go_nozj.setBackgroundResource(R.drawable.tiger_theed_no_gold_01);

		    vnzj.getBackground().setAlpha(0);
			final Dialog dialog=new Dialog(this, R.style.tigerDialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(vnzj);
			dialog.getWindow().setWindowAnimations(R.style.tigerDialogWindowA);
			dialog.setCancelable(false);
			dialog.show();
			// No repeat (-1): waits 1000 ms, vibrates 50 ms, pauses 100 ms, vibrates 100 ms,
			// pauses 50 ms.
			vibrator.vibrate(new long[]{1000, 50, 100, 100, 50}, -1);
			text_res_nozj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startTigerTask();
					dialog.dismiss();
					// "Play again": sets cnum so the next gold prompt subtracts 5 from the shown
					// balance, then re-enters clickChou.
					cnum=1;
					clickChou();				
				}
			});
			text_go_nozj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					text_go_nozj.setBackgroundResource(R.drawable.tiger_theed_no_gold_02);
					dialog.dismiss();
				}
			});
			text_exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startTigerTask();
					numb=0;
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * The top and bottom light frame animations loop for the life of the screen.
	 */
	private void animationTopDeng(){
		topdeng.setBackgroundResource(R.anim.tiger_topdeng);
		animaition3 = (AnimationDrawable) topdeng.getBackground();
		animaition3.setOneShot(false);
		animaition3.start();
	}

	private void animationBottomDeng(){
		bottomdeng.setBackgroundResource(R.anim.tiger_bottomdeng);
		animaition2 = (AnimationDrawable) bottomdeng.getBackground();
		animaition2.setOneShot(false);
		animaition2.start();
	}

	/**
	 * One-shot lever animation; it is stopped first because start() on a running AnimationDrawable
	 * does not restart it, so a quick second pull would show no motion.
	 */
	private void yaoganImage(){
		yaogan.setBackgroundResource(R.anim.tiger_yaogan);
		animaition = (AnimationDrawable) yaogan.getBackground();
		animaition.setOneShot(true);
		if (animaition.isRunning()) {
			animaition.stop();
		}
		animaition.start();
	}

	/**
	 * Looks up views and the vibrator; it must run before the animations and listeners in
	 * onCreate, which use these fields.
	 */
	private void init(){
		tiger_activity_rule=(TextView) findViewById(R.id.tiger_activity_rule);
		tiger_jc_count=(TextView) findViewById(R.id.tiger_jiangchi_count);
		yaogan=(ImageView) findViewById(R.id.img_yaogan2);
		topdeng=(ImageView) findViewById(R.id.topdeng2);
		bottomdeng=(ImageView)findViewById(R.id.bottomdeng2);
		resultTipstv=(TextView) findViewById(R.id.pwd_status2);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		tigerlock=(TextView) findViewById(R.id.tiger_look);
		tiger_listview=(SwipeListView) findViewById(R.id.tiger_listview_count);
		tiger_listview.setFocusable(false);
		// Same view id as tiger_listview, so both fields point at one list; the record code uses
		// tiger_shop.
		tiger_shop=(SwipeListView) findViewById(R.id.tiger_listview_count);
		tigerback=(TextView) findViewById(R.id.tiger_back);
		tiger_btn_choujiang = (Button) findViewById(R.id.tiger_btn_choujiang);
	}

	/**
	 * Callback for TigerReceivedTask: stops MyService before the request, then opens
	 * TigerLookActivity when the Integer result is 200.
	 */
	private BaseTask.UiChange MyTigerRecoed = new BaseTask.UiChange() {
		@Override
		public void preUiChange()
		{
			try {
				Intent intentSV = new Intent(SlotMachineActivity.this, MyService.class);
				stopService(intentSV);
			} catch(IllegalStateException e){
				e.printStackTrace();
			}
		}

		@Override
		public void lateUiChange(Object result)
		{
			try {
				if (result != null) {
					// A result that is not an Integer throws ClassCastException, which is caught
					// and printed.
					if (((Integer) result).intValue() == 200) {
						Intent inten = new Intent(SlotMachineActivity.this, TigerLookActivity.class);
						startActivity(inten);
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Callback for TigerChouTask: turns the three target positions into scroll distances and
	 * starts the staggered spin.
	 */
	private BaseTask.UiChange tigetchouUiChange = new BaseTask.UiChange()
	{
		@Override
		public void preUiChange()
		{
		}

		@Override
		public void lateUiChange(Object result)
		{
			List<TigerInfo> infos = (List<TigerInfo>) result;

			if (result != null) {
				// Keeps only the last element of the list. Unlike tigerUiChange, an empty list
				// leaves tinfo unchanged, or null on the first draw.
				for (int i = 0; i < infos.size(); i++) {
					tinfo = infos.get(i);
				}

				// is_award is kept in tigetId until the wheels stop, where 1 selects the win
				// branch.
				tigetId = tinfo.is_award;
				int remain1;
				int remain2;
				int remain3;

				// With an empty target the wheels never spin, so clearing numb here is what frees
				// the lever for the next click.
				if (TextUtils.isEmpty(tinfo.rock_num1) || TextUtils.isEmpty(tinfo.rock_num2) || TextUtils.isEmpty(tinfo.rock_num3)) {
					numb = 0;
					return;
				}

				// Only rock_num1 chooses the branch: when it is 0, all three targets skip the
				// minus 1 used in the other branch.
				if (Integer.parseInt(tinfo.rock_num1) == 0) {
					remain1 = Integer.parseInt(tinfo.rock_num1) - slot1Index;
					remain2 = Integer.parseInt(tinfo.rock_num2) - slot2Index;
					remain3 = Integer.parseInt(tinfo.rock_num3) - slot3Index;
				} else {
					// The targets are treated as 1-based here. Example: slot1Index 2 and rock_num1
					// "5" give remain1 = 5 - 1 - 2 = 2.
					remain1 = Integer.parseInt(tinfo.rock_num1) - 1 - slot1Index;
					remain2 = Integer.parseInt(tinfo.rock_num2) - 1 - slot2Index;
					remain3 = Integer.parseInt(tinfo.rock_num3) - 1 - slot3Index;
				}

				// Continuing the example, remain1 2 gives stop1 = 8 - 2 = 6, so the wheel scrolls
				// 56 items.
				if (remain1 >= 0) {
					stop1 = 8 - remain1;
				} else {
					// Example: slot1Index 6 and rock_num1 "3" give remain1 -4, so stop1 = 6 - (3 -
					// 1) = 4.
					stop1 = slot1Index - (Integer.parseInt(tinfo.rock_num1) - 1);
				}
				if (remain2 >= 0) {
					stop2 = 8 - remain2;
				} else {
					stop2 = slot2Index - (Integer.parseInt(tinfo.rock_num2) - 1);
				}
				if (remain3 >= 0) {
					stop3 = 8 - remain3;
				} else {
					stop3 = slot3Index - (Integer.parseInt(tinfo.rock_num3) - 1);
				}

				// The spin starts 700 ms after the result arrives; the empty check above has
				// already returned when a rock_num string is empty.
				new Thread() {
					public void run() {
						try {
							sleep(700);
							// Each wheel scrolls its stop value plus 50 items. Durations rise by
							// 1000 ms per wheel, so the wheels stop left to right and slot 3
							// finishes last.
							mixWheel(R.id.slot_1, stop1 + 50, 7800, stop1);
							mixWheel(R.id.slot_2, stop2 + 50, 8800, stop2);
							mixWheel(R.id.slot_3, stop3 + 50, 9800, stop3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};

	/**
	 * Callback for TigerTask refreshes. The local tinfo hides the field of the same name, so a
	 * refresh never replaces the draw result used by the dialogs.
	 */
	private BaseTask.UiChange tigerUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result) {
			List<TigerInfo> infos = (List<TigerInfo>) result;
			TigerInfo tinfo = null;
			if (infos != null) {
				if (infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						tinfo = infos.get(i);
					}
					// Uses the last list element; a null or empty list leaves gold, inum and the
					// jackpot text unchanged.
					gold=Integer.parseInt(tinfo.point);
					inum=tinfo.rock_num;
					tiger_jc_count.setText("奖池总额: ¥"+tinfo.total_amount);
				}
			}
		}
	};
	
	//记录
	private TigerSlotRecordAdapter shopAdater;
	private TigerRecordAdapter tRecorfAdapter;
	/**
	 * Same list view as tiger_listview (see init); it shows the records.
	 */
	private SwipeListView tiger_shop;
	private int k1 = 0;
	private int k2 = 0;
	private int k3 =0;
    private List<Map<String,Object>>  hasslist=new ArrayList<Map<String,Object>>();
	private List<TigerRecord>  tilist= new ArrayList<TigerRecord>();
	private int Record =0;
	private int tigetId =0;

	/**
	 * Callback for TigerSoltMachTask: a null or empty record list leaves the list as it was;
	 * otherwise it builds a new adapter and resizes the list.
	 */
	private BaseTask.UiChange RecordUichang = new BaseTask.UiChange()
	{
		@Override
		public void preUiChange()
		{
		}

		@Override
		public void lateUiChange(Object result) {
			List<TigerRecord> records = (List<TigerRecord>) result;

			if (records == null || records.size() <= 0) {
				return;
			}

			// The adapter is given the list's right view width as well as the records.
			shopAdater = new TigerSlotRecordAdapter(SlotMachineActivity.this, tiger_shop.getRightViewWidth(), records);
			tiger_shop.setAdapter(shopAdater);
			setHeight();
		}
		};

	/**
	 * Runs once from onCreate, so the record list is not refreshed after later draws.
	 */
	private void startTigerRecord() {
		new TigerSoltMachTask(RecordUichang, new TigerApi(this)).execute(new String[]{MyApplication.user.userId});
	}

	/**
	 * Sets the list height to the sum of its rows' measured heights, e.g. three rows of 120 px
	 * give 360 px. The adapter must already be set, since it reads shopAdater.
	 */
	public void setHeight() {
		// 为了能完整显示     
		int totalHeight = 0;
		int adaptCount = shopAdater.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View temp = shopAdater.getView(i, null, tiger_shop);
			// measure(0, 0) measures with UNSPECIFIED specs in both directions, so each row
			// reports its natural size.
			temp.measure(0, 0);// 计算子项View 的宽高     
			totalHeight += temp.getMeasuredHeight();// 统计所有子项的总高度     
		}

		ViewGroup.LayoutParams layoutParams = tiger_shop.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = totalHeight;
		tiger_shop.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 距上次按返回键超过两秒时退出
			if (System.currentTimeMillis() - exitTime > 2000) {
				// Returns true whether or not it finishes, so the system never handles this back
				// press itself.
				exitTime = System.currentTimeMillis();
				finish();
			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	//声音
	public void initSounds() {
		// Allows up to 4 streams on the music stream. Key 1 is the lever sound and key 2 the
		// spinning sound.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, soundPool.load(this, R.raw.tiger_yaogan_sound, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.tiger_zhuandong_sound, 1));
	}

	/**
	 * The loop value is the SoundPool repeat count: 1 plays twice, 2 plays three times.
	 */
	public void playSound(int sound, int loop) {
		AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Plays at the music stream's current level, e.g. level 7 of 15 gives a volume of about
		// 0.47.
		float volume = streamVolumeCurrent / streamVolumeMax;
		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);
	}

	private void updateStatus() {
		test();
	}

	/**
	 * The wheel starts at item 0, matching the initial slotNIndex values. It is disabled so it
	 * moves only through scroll calls, and cyclic so long scrolls wrap around the 8 images.
	 */
	private void initWheel(int id) {
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new SlotMachineAdapter(this));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(false);

		// All three fields receive the same wheel's item, which is 0 just after setCurrentItem(0).
		k1 = wheel.getCurrentItem();
		k2 = wheel.getCurrentItem();
		k3 = wheel.getCurrentItem();
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/**
	 * True when slot_2 and slot_3 show the same item as slot_1.
	 */
	private boolean test() {
		boolean flag = false;
		int value = getWheel(R.id.slot_1).getCurrentItem();
		if (testWheelValue(R.id.slot_2, value) && testWheelValue(R.id.slot_3, value)) {
			flag = true;
		}
		return  flag;
	}

	private boolean testWheelValue(int id, int value) {
		WheelView wheel = getWheel(id);
		return wheel.getCurrentItem() == value;
	}

	/**
	 * Passes the item count, duration in ms and the stop value to WheelView.scroll.
	 */
	private void mixWheel(int id,int round,int time,int rum) {
		WheelView wheel = getWheel(id);
		wheel.scroll(round,time, rum);
	}

	private boolean wheelScrolled = false;
	/**
	 * Shared by all three wheels, so onScrollingFinished runs once per wheel in each spin.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		// Plays sound 2 with loop 2, so the spinning sound plays three times for each wheel that
		// starts.
		public void onScrollingStarted(WheelView wheel) {
			playSound(2, 2);
			wheelScrolled = true;
		}
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// The first two finishes only count; on the third, all wheels are at rest.
			if (icuont >= 2) {
				// Saves each wheel's resting item for the next stop calculation in
				// tigetchouUiChange.
				slot1Index = getWheel(R.id.slot_1).getCurrentItem();
				slot2Index = getWheel(R.id.slot_2).getCurrentItem();
				slot3Index = getWheel(R.id.slot_3).getCurrentItem();
				if (tigetId == 1) {
					icuont = 0;
					resultTipstv.setText("中奖了");
					// The win record id must be copied here, because the receive view in the win
					// dialog sends tigetRecId.
					tigetRecId = tinfo.id;
					yaogan.setClickable(true);
					tiger_btn_choujiang.setClickable(true);
					dialogMsg();
				} else {
					icuont = 0;
					resultTipstv.setText("谢谢参与");
					yaogan.setClickable(true);
					tiger_btn_choujiang.setClickable(true);
					dialogMsg();
				}
			} else {
				icuont++;
			}
		}
	};

	/**
	 * Attached to every wheel; item changes need no handling.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	/**
	 * Offsets computed in tigetchouUiChange and read by the spin thread; each wheel scrolls its
	 * value plus 50.
	 */
	private int stop1 = 0;
	private int stop2 = 0;
	private int stop3 = 0;
	/**
	 * Item each wheel rested on after the last spin; 0 before the first spin.
	 */
	private int slot1Index = 0;
	private int slot2Index = 0;
	private int slot3Index = 0;


	//	实现虚拟图片专用适配器
	private class SlotMachineAdapter extends AbstractWheelAdapter {
		/**
		 * Every image is scaled to 189 by 339 pixels, whatever the screen density.
		 */
		final int IMAGE_WIDTH = 189;
		final int IMAGE_HEIGHT = 339;
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		/**
		 * Wheel order is pic1 followed by pic8 down to pic2; item indexes and draw targets refer
		 * to this order.
		 */
		private final int items[] = new int[]{R.drawable.tiger_pic1,R.drawable.tiger_pic8, R.drawable.tiger_pic7, R.drawable.tiger_pic6,
				R.drawable.tiger_pic5, R.drawable.tiger_pic4, R.drawable.tiger_pic3, R.drawable.tiger_pic2};

		private Context context;
		/**
		 * Soft references let the garbage collector free a scaled image under memory pressure;
		 * getItem reloads it when it has been freed.
		 */
		private List<SoftReference<Bitmap>> images;

		//构造
		public SlotMachineAdapter(Context context) {
			super();
			this.context = context;
			this.images = new ArrayList<SoftReference<Bitmap>>(items.length);
			// Decodes and scales all 8 images up front, when the adapter is built.
			for(int id : items) {
				images.add(new SoftReference<Bitmap>(loadImage(id)));
			}
		}

		/**
		 * 根据屏幕密度来指定像素大小
		 * @param context
		 * @param pxValue
		 * @return
		 */
		public int px2dip(Context context, float pxValue) {
			// Divides by the density and rounds, e.g. 300 px at density 2.0 gives 150.5, then 150.
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		}

		/**
		 * 将给出的Id图片转化为一个平滑预期的Bitmap
		 * @param id
		 * @return
		 */
		private Bitmap loadImage(int id) {
			// Decodes the full resource, makes a filtered scaled copy and recycles the full-size
			// original.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, IMAGE_WIDTH, IMAGE_HEIGHT, true);
			bitmap.recycle();
			return scaled;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		/**
		 * Reuses the cached view when given one, else makes a new ImageView; in both cases it sets
		 * fill-parent layout params and the bitmap for the index.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			if(cachedView != null) {
				img = (ImageView) cachedView;
			} else {
				img = new ImageView(context);
			}
			img.setLayoutParams(params);
			
			SoftReference<Bitmap> bitmapRef = images.get(index);
			Bitmap bitmap = bitmapRef.get();
			// Reloads and stores a new soft reference when the bitmap has been freed.
			if(bitmap == null) {
				bitmap = loadImage(items[index]);
				images.set(index, new SoftReference<Bitmap>(bitmap));
			}
			
			img.setImageBitmap(bitmap);
			return img;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops MyService (started in onStart), stops any vibration, unregisters the receiver from
		// onCreate and releases the sound pool.
		Intent intentSV = new Intent(this, MyService.class);
		stopService(intentSV);
		vibrator.cancel();
		unregisterReceiver(mHomeKeyEventReceiver);
		soundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Starts MyService each time the screen becomes visible; the home key and the prize task
		// stop it.
		Intent intentSV = new Intent(this, MyService.class);
		startService(intentSV);
		super.onStart();
	}

	/**
	 * 监听Home键的广播事件
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Keys and values read from the extras of the system's close-dialogs broadcast.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Registered only for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// The home key stops MyService; the recent-apps reason is matched but does
				// nothing.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					Intent intentSV = new Intent(SlotMachineActivity.this, MyService.class);
					stopService(intentSV);
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {  //按了最近出现的键
				}
			}
		}
	};

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the StatService page record for this screen; onResume starts it under the same
		// name.
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "SlotMachineActivity");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "SlotMachineActivity");
	}

	/**
	 * Shared by the back, rule and record views, told apart by view id.
	 */
	OnClickListener myonclick = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tiger_back:
					finish();
					break;

				case R.id.tiger_activity_rule:
					startActivity(new Intent(SlotMachineActivity.this,TigerRuleActivity.class));
					break;

				case R.id.tiger_look:
					Intent intent=new Intent(SlotMachineActivity.this,TigerLookActivity.class);
					// Passes the user id read when the activity was constructed as the "myid"
					// extra.
					intent.putExtra("myid",uId);
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	};
}
