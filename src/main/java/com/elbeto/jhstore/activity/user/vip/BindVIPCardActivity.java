/*
 * Lets a logged-in user bind an existing prepaid card. The action-bar bind item reads the card
 * number and password and rejects either one when it is empty. Otherwise it runs VIPBindCardTask
 * with the user id, the number and the password. The uiChange callback shows a progress dialog
 * while the task runs and dismisses it afterwards. On a true result it opens VIPCardInfoActivity
 * and closes this screen. Page visits are reported to Baidu statistics in onResume and onPause.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.VIPBindCardTask;

public class BindVIPCardActivity extends BaseActivity {

	static final String TAG = "BindVIPCardActivity";

	private EditText numEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vipcard_bind);
		init();
	}

	private void init() {
		initActionBar("我的预付卡", true);

		numEdit = (EditText) findViewById(R.id.vipcard_bind_cardnum);
		passwordEdit = (EditText) findViewById(R.id.vipcard_bind_password);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.vipcard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A validation failure returns false without calling super. A valid submit starts the task
		// and then still falls through to super.
		if (item.getItemId() == R.id.vipcard_menu_bind) {
			String num = numEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			if (AppUtil.isEmpty(num)) {
				AppUtil.showShortMessage(mContext, "卡号不能为空");
				return false;
			}
			if (AppUtil.isEmpty(password)) {
				AppUtil.showShortMessage(mContext, "密码不能为空");
				return false;
			}
			// MyApplication.user must already be set, because its userId is read directly. The
			// task receives the array in this order: user id, card number, password.
			new VIPBindCardTask(uiChange, new VIPApi(mContext))
					.execute(new String[] { MyApplication.user.userId, num,
							password });
		}
		return super.onOptionsItemSelected(item);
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
			// A null result is treated like false. On either one the user stays on this screen
			// with the fields intact, so they can correct them and resubmit.
			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "绑定成功");
				Intent intent = new Intent(mContext, VIPCardInfoActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "BindVIPCardActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "BindVIPCardActivity");
	}
}
