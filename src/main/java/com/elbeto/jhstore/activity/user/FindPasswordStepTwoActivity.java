/*
 * Second step of password recovery. It requests an SMS code for the phone from step one and
 * compares the typed code with the code the request returned. A code is requested only when the
 * resend button is tapped. A successful request starts a 60-second countdown that keeps the button
 * disabled. When the typed code matches, the phone and code go to step three and this screen
 * closes.
 */
package com.elbeto.jhstore.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserCheckcodeTask;

public class FindPasswordStepTwoActivity extends BaseActivity {

	static final String TAG = "FindPasswordStepTwoActivity";

	private String phone;
	private String code;

	private TextView resendBtn;
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_1);
		init();
	}
	
	private void init() {
		initActionBar("找回密码", true);
		// The phone comes from step one. getCode does nothing when it is empty.
		phone = getIntent().getStringExtra("phone");
		codeEdit = (EditText) findViewById(R.id.find_password_1_code_edit);
		resendBtn = (TextView) findViewById(R.id.find_password_1_resend);
		TextView nextBtn = (TextView) findViewById(R.id.find_password_1_next);

		resendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.isEmpty(codeEdit.getText().toString())) {
					AppUtil.showShortMessage(mContext, "验证码不能为空");
				} else if (!codeEdit.getText().toString().equals(code)) {
					AppUtil.showShortMessage(mContext, "验证码不一致");
				} else {
					Intent intent = new Intent(mContext, FindPasswordStepThreeActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", code);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private BaseTask.UiChange codeUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			// The result is stored even when empty, so a failed resend makes an earlier code stop
			// matching. No countdown starts in that case.
			code = (String) result;
			if (AppUtil.isNotEmpty(code)) {
				AppUtil.showShortMessage(mContext, "发送成功，请查收短信验证码");
				startTimerTask();
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (AppUtil.isNotEmpty(phone)) {
			// The task receives the phone and the fixed value "2".
			new GetUserCheckcodeTask(codeUiChange, new UserApi(mContext)).execute(new String[] { phone, "2" });
		}		
	}

	/**
	 * 倒计时控件
	 */
	private MyCount mCount;

	// 需要倒计时时启动该任务
	protected void startTimerTask() {
		// A restart cancels the running timer and calls onFinish to reset the button before the
		// new run.
		if (mCount != null) {
			mCount.cancel();
			mCount.onFinish();
		}
		// The timer runs 60000 ms with 1000 ms ticks. Each tick shows the whole seconds left, for
		// example 59999 / 1000 = 59.
		mCount = new MyCount(60000, 1000);
		mCount.start();
	}

	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendBtn.setEnabled(true);
			resendBtn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendBtn.setEnabled(false);
			resendBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "FindPasswordStepTwoActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "FindPasswordStepTwoActivity");
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from changing the button after the activity is destroyed.
		if (mCount != null) {
			mCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
