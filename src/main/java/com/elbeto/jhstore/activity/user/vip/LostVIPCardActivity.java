/*
 * Reports a prepaid card as lost. The button reads the card number and shows a short message if it
 * is empty. Otherwise it runs VIPLostCardTask with the logged-in user's id and the number.
 * uiChange opens a progress dialog and later dismisses it. It shows a success message only on a
 * true result, and the screen stays open either way. Page visits go to Baidu statistics in
 * onResume and onPause.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.VIPLostCardTask;

public class LostVIPCardActivity extends BaseActivity {
	static final String TAG = "LostVIPCardActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vipcard_lost);
		init();
	}

	private void init() {
		initActionBar("我的预付卡", true);

		// Declared final so the anonymous click listener can read it; it is not kept as a field.
		final EditText numEdit = (EditText) findViewById(R.id.vipcard_lost_cardnum);
		TextView lostBtn = (TextView) findViewById(R.id.vipcard_lost_lost_btn);

		lostBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = numEdit.getText().toString();
				if (AppUtil.isEmpty(num)) {
					AppUtil.showShortMessage(mContext, "卡号不能为空");
					return;
				}
				new VIPLostCardTask(uiChange, new VIPApi(mContext)).execute(new String[] {
						MyApplication.user.userId, num });
			}
		});
	}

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
			// A null result is treated like false: there is no message and no navigation, so the
			// user can retry.
			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "挂失成功");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "LostVIPCardActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "LostVIPCardActivity");
	}
}
