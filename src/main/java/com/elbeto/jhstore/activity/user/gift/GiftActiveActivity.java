/*
 * Lets the signed-in user activate a gift card by entering its number and password. A button click
 * checks that both fields are filled, then runs GiftActiveCardTask with the user's id, the card
 * number and the password. The task reports back through uiChange, which shows a progress dialog
 * before the call and dismisses it afterwards. On success the activity sets result code 1011 and
 * closes, which is the code GiftCardListActivity waits for before reloading its list.
 */
package com.elbeto.jhstore.activity.user.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GiftActiveCardTask;

public class GiftActiveActivity extends BaseActivity {
	/**
	 * Also used as the page name for the Baidu page statistics.
	 */
	static final String TAG = "GiftActiveActivity";
	private EditText numEdit;
	private EditText passwordEdit;
	private TextView activeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.present_card_active);
		init();
	}

	private void init() {
		initActionBar("我的礼品卡", true);

		numEdit = (EditText) findViewById(R.id.present_card_bind_cardnum);
		passwordEdit = (EditText) findViewById(R.id.present_card_bind_password);
		activeBtn = (TextView) findViewById(R.id.present_card_active_btn);

		activeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cardNum = numEdit.getText().toString();
				String cardPassword = passwordEdit.getText().toString();
				// The number is checked first, so when both fields are empty only the number
				// message is shown.
				if (AppUtil.isEmpty(cardNum)) {
					AppUtil.showShortMessage(mContext, "卡号不能为空");
				} else if (AppUtil.isEmpty(cardPassword)) {
					AppUtil.showShortMessage(mContext, "卡密码不能为空");
				} else {
					new GiftActiveCardTask(uiChange, new GiftApi(mContext))
							.execute(MyApplication.user.userId, cardNum,
									cardPassword);
				}
			}
		});
	}

	/**
	 * Callback given to the task: preUiChange runs before the request, and lateUiChange receives
	 * its result.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// progress is an inherited field, so lateUiChange can dismiss the same dialog.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// The result is cast to Boolean, and null is handled the same way as false.
			Boolean flag = (Boolean) result;
			if (flag != null) {
				if (flag) {
					AppUtil.showShortMessage(mContext, "激活成功");
					// 1011 is the result code that GiftCardListActivity.onActivityResult checks
					// before refreshing.
					setResult(1011);
					finish();
				} else {
					AppUtil.showShortMessage(mContext, "激活失败");
				}
			} else {
				AppUtil.showShortMessage(mContext, "激活失败");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
}
