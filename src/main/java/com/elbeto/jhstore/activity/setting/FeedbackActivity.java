/*
 * Collects free-text feedback and submits it with the logged-in user's id through
 * BillFeedbackTask. The submit button checks the input, then either sends the user to
 * LoginActivity or starts the task, whose shared callback closes this screen on success.
 */
package com.elbeto.jhstore.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillFeedbackTask;

public class FeedbackActivity extends BaseActivity {
	static final String TAG = "FeedbackActivity";
	/**
	 * preUiChange opens the progress dialog into the inherited progress field, and lateUiChange
	 * dismisses it before acting on the result.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress!=null) {
				progress.dismiss();
			}
			// Only a non-null true result reports success and finishes the activity; null or false
			// keeps the screen open with the typed text still in the input.
			Boolean success = (Boolean) result;
			if (success!=null&&success) {
				AppUtil.showShortMessage(mContext, "提交成功");
				finish();
			}
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        init();
    }
    
	private void init() {
		initActionBar("意见反馈", true);
		final EditText editText = (EditText) findViewById(R.id.feedback_input);
		TextView submitBtn = (TextView) findViewById(R.id.feedback_submit_view);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String content = editText.getText().toString();
				// Emptiness is checked before login, so an empty submission never leaves the
				// screen; a non-empty one by a logged-out user opens LoginActivity without
				// sending, and the user must tap submit again afterwards.
				if (AppUtil.isEmpty(content)) {
					AppUtil.showShortMessage(mContext, "内容不能为空");
				} else if (MyApplication.user == null) {
					startActivity(new Intent(mContext, LoginActivity.class));
				}else {
					new BillFeedbackTask(uiChange, new BillApi(mContext)).execute(MyApplication.user.userId,content);
				}
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under TAG here and in onPause, so the two calls stay
		// paired for each visit.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
