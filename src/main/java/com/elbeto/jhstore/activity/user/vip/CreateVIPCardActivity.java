/*
 * Collects a prepaid-card application. The user first requests an SMS check code for their mobile
 * number, then fills in name, code, ID number, address and community and submits. The code
 * returned by GetUserCheckcodeTask is stored in mCode. The submit path compares the typed code
 * against it before running VIPApplyCardTask. After a code is sent, MyCount disables the code
 * button for 60 seconds and shows a countdown label. The action-bar bind item opens
 * BindVIPCardActivity, and the card image switches between two layout sections.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserCheckcodeTask;
import com.elbeto.jhstore.task.VIPApplyCardTask;

public class CreateVIPCardActivity extends BaseActivity {
	static final String TAG = "CreateVIPCardActivity";

	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText codeEdit;
	private EditText idEdit;
	private EditText addressEdit;
	private EditText communityEdit;
	private TextView codeBtn;
	/**
	 * Holds the current countdown. It is replaced on each successful code request and cancelled in
	 * onDestroy.
	 */
	private MyCount mCount;
	/**
	 * Holds the check code returned by the server. It stays null until a code request succeeds.
	 */
	private String mCode;

	private ImageView vipcard_open_card_img;

	private LinearLayout vipcard_open_card_linelayout;
	private LinearLayout vipcard_off_card_linelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcard_create_card);
		init();
	}

	private void init() {
		initActionBar("我的预付卡", true);

		vipcard_open_card_linelayout = (LinearLayout) findViewById(R.id.vipcard_open_card_linelayout);
		vipcard_off_card_linelayout = (LinearLayout) findViewById(R.id.vipcard_off_card_linelayout);
		vipcard_open_card_img = (ImageView) findViewById(R.id.vipcard_open_card_img);
		vipcard_open_card_img.setOnClickListener(clickListener);

		nameEdit = (EditText) findViewById(R.id.vipcard_create_card_name);
		mobileEdit = (EditText) findViewById(R.id.vipcard_create_card_mobile);
		codeEdit = (EditText) findViewById(R.id.vipcard_create_card_code);
		idEdit = (EditText) findViewById(R.id.vipcard_create_card_id);
		addressEdit = (EditText) findViewById(R.id.vipcard_create_card_address);
		communityEdit = (EditText) findViewById(R.id.vipcard_create_card_community);
		codeBtn = (TextView) findViewById(R.id.vipcard_create_card_getCode_btn);
		TextView createBtn = (TextView) findViewById(R.id.vipcard_create_card_btn);

		codeBtn.setOnClickListener(clickListener);
		createBtn.setOnClickListener(clickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.vipcard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.vipcard_menu_bind) {
			startActivity(new Intent(mContext, BindVIPCardActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One listener serves the code button, the submit button and the card image, and chooses its
	 * branch by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.vipcard_create_card_getCode_btn) {
				String mobile = mobileEdit.getText().toString().trim();
				if (AppUtil.isEmpty(mobile)) {
					AppUtil.showShortMessage(mContext, "手机号不能为空");
					return;
				}
				// The empty check runs first. The number must then pass AppUtil.isCellphone and
				// also be exactly 11 characters long after trimming.
				if (AppUtil.isCellphone(mobile)) {
					if (mobile.length() != 11) {
						AppUtil.showShortMessage(mContext, "手机号位数不正确");
						return;
					}
					new GetUserCheckcodeTask(codeUiChange, new UserApi(mContext)).execute(new String[] {
							mobile, "3" });
				} else {
					AppUtil.showShortMessage(mContext, "手机号格式不正确");
				}
			} else if (v.getId() == R.id.vipcard_create_card_btn) {
				String name = nameEdit.getText().toString();
				// The code request trims the mobile number, but this path does not, so surrounding
				// spaces are sent as typed.
				String mobile = mobileEdit.getText().toString();
				String code = codeEdit.getText().toString();
				String id = idEdit.getText().toString();
				String address = addressEdit.getText().toString();
				String community = communityEdit.getText().toString();

				if (AppUtil.isEmpty(name)) {
					AppUtil.showShortMessage(mContext, "姓名不能为空");
					return;
				}
				if (AppUtil.isEmpty(mobile)) {
					AppUtil.showShortMessage(mContext, "手机号不能为空");
					return;
				}
				if (AppUtil.isEmpty(code)) {
					AppUtil.showShortMessage(mContext, "验证码不能为空");
					return;
				}
				// equals returns false when mCode is null. So this check also blocks submission
				// until a code has been received.
				if (!code.equals(mCode)) {
					AppUtil.showShortMessage(mContext, "验证码不正确");
					return;
				}
				if (AppUtil.isEmpty(id)) {
					AppUtil.showShortMessage(mContext, "身份证号不能为空");
					return;
				}
				if (AppUtil.isEmpty(address)) {
					AppUtil.showShortMessage(mContext, "地址不能为空");
					return;
				}
				// The task takes eleven positional arguments: user id, name, mobile, an empty
				// string, code, three empty strings, address, community and ID number. Community
				// is not validated and may be empty.
				new VIPApplyCardTask(uiChange, new VIPApi(mContext)).execute(new String[] { MyApplication.user.userId, name, mobile,
						"", code, "", "", "", address, community, id });
			} else if (v.getId() == R.id.vipcard_open_card_img) {
				// This is a one-way switch: it shows the off section and hides the open section.
				// Nothing in this class switches them back.
				vipcard_off_card_linelayout.setVisibility(View.VISIBLE);
				vipcard_open_card_linelayout.setVisibility(View.GONE);
			}
		}
	};

	private BaseTask.UiChange codeUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			String code = (String) result;
			// A null or empty result leaves mCode unchanged and starts no countdown, so the button
			// stays usable for another try.
			if (AppUtil.isNotEmpty(code)) {
				mCode = code;
				AppUtil.showLongMessage(mContext, "发送成功，请查收短信验证码");
				startTimerTask();
			}
		}
	};

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "申请成功");
				Intent intent = new Intent(mContext, VipCardSuccessActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * 倒计时计时器
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again with its normal background and blank text.
			codeBtn.setEnabled(true);
			codeBtn.setBackgroundResource(R.drawable.bind_btn_code);
			codeBtn.setText("");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and shows the whole seconds left, found by
			// integer division. For example, 42,700 ms left shows 42.
			codeBtn.setEnabled(false);
			codeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
			codeBtn.setBackgroundResource(R.drawable.food_price_bg);
		}
	}

	protected void startTimerTask() {
		// CountDownTimer.cancel does not invoke onFinish, so it is called here to reset the button
		// before a new countdown starts.
		if (mCount != null) {
			mCount.cancel();
			mCount.onFinish();
		}
		// Runs for 60,000 ms in total, with a tick every 1,000 ms.
		mCount = new MyCount(60000, 1000);
		mCount.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "CreateVIPCardActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "CreateVIPCardActivity");
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks never touch the views of a destroyed activity.
		if (mCount != null) {
			mCount.cancel();
		}
		super.onDestroy();
	}
}
