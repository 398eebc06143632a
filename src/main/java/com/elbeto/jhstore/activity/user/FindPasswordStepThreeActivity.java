/*
 * Final step of password recovery. It reads the phone and code passed by step two, asks for the
 * new password twice, and sends the reset through UserFindpasswordTask. On a true result it shows
 * a success message and closes. Any other result leaves the form open for another try.
 */
package com.elbeto.jhstore.activity.user;

import android.os.Bundle;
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
import com.elbeto.jhstore.task.UserFindpasswordTask;

public class FindPasswordStepThreeActivity extends BaseActivity {

	static final String TAG = "FindPasswordStepThreeActivity";

	private String phone;
	private String code;

	private EditText passwordEdit;
	private EditText pwdconfirmEdit;
	private TextView resetBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_3);
		init();
	}
	
	private void init() {
		initActionBar("找回密码", true);
		// Both values come from step two's extras and are null if the screen is opened without
		// them.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		passwordEdit = (EditText) findViewById(R.id.find_password_3_new_edit);
		pwdconfirmEdit = (EditText) findViewById(R.id.find_password_3_confirm_edit);
		resetBtn = (TextView) findViewById(R.id.find_password_3_next);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString();
				String pwdconfirm = pwdconfirmEdit.getText().toString();
				// Checks run in order: empty password, empty confirmation, then mismatch. The
				// first failure shows its message and sends nothing.
				if (AppUtil.isEmpty(password)) {
					AppUtil.showShortMessage(mContext, "密码不能为空");
				} else if (AppUtil.isEmpty(pwdconfirm)) {
					AppUtil.showShortMessage(mContext, "确认密码不能为空");
				} else if (!password.equals(pwdconfirm)) {
					AppUtil.showShortMessage(mContext, "密码不一致");
				} else {
					// The task receives the phone, code and new password in that order, with an
					// empty string as the fourth value.
					new UserFindpasswordTask(uiChange, new UserApi(mContext))
							.execute(new String[] { phone, code, password, "" });
				}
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
			if (progress != null)
				progress.dismiss();
			Boolean success = (Boolean) result;
			// A null or false result shows nothing here and keeps the screen open.
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "重置密码成功");
				finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "FindPasswordStepThreeActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "FindPasswordStepThreeActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
