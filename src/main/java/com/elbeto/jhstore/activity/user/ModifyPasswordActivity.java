/*
 * Validates the current, new and confirmation password fields when the modify_pwd_menu_register
 * item is chosen. It then runs UserModifypasswordTask with the logged-in user's id, the current
 * password and the new password. The task's UiChange shows a progress dialog first and, on a true
 * result, shows a success toast and closes the screen.
 */
package com.elbeto.jhstore.activity.user;

import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.UserModifypasswordTask;

/**
 * 修改密码页面
 */
public class ModifyPasswordActivity extends BaseActivity {
	static final String TAG = "ModifyPasswordActivity";
	
	private EditText currentEdit; //当前密码
	private EditText newPwdEdit; //新密码
	private EditText confirmPwdEdit; //确认密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		
		init();
	}

	private void init() {
		initActionBar("修改密码", true);
		
		currentEdit = (EditText)findViewById(R.id.modify_password_current);
		newPwdEdit = (EditText)findViewById(R.id.modify_password_new);
		confirmPwdEdit = (EditText)findViewById(R.id.modify_password_confirm);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.modify_pwd_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Checks run in order and stop at the first failure, returning false without reaching
		// super, so only one toast appears.
		if(item.getItemId() == R.id.modify_pwd_menu_register){
			String current = currentEdit.getText().toString();
			String newpwd = newPwdEdit.getText().toString();
			String confirmpwd = confirmPwdEdit.getText().toString();
			
			if(AppUtil.isEmpty(current)){
				AppUtil.showShortMessage(mContext, "当前密码不能为空");
				return false;
			}
			
			if(AppUtil.isEmpty(newpwd)){
				AppUtil.showShortMessage(mContext, "新密码不能为空");
				return false;
			}
			
			if(AppUtil.isEmpty(confirmpwd)){
				AppUtil.showShortMessage(mContext, "确认密码不能为空");
				return false;
			}
			
			// Exact, case-sensitive comparison of the two new entries; the current password is not
			// compared with the new one.
			if(!newpwd.equals(confirmpwd)){
				AppUtil.showShortMessage(mContext, "两次输入的新密码不一致");
				return false;
			}
			
			// MyApplication.user must be non-null here, as a successful login sets it, because its
			// userId is read directly.
			new UserModifypasswordTask(uiChange, new UserApi(mContext)).execute(MyApplication.user.userId,current,newpwd);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object data) {
			//关闭进度条
			if(progress != null){
				// Dismissed before the result is checked, so the dialog also closes when the
				// change fails.
				progress.dismiss();
			}
			
			Boolean flag = (Boolean)data;
			
			// A null or false result keeps the screen open with the entered text so the user can
			// try again.
			if(flag != null && flag){
				AppUtil.showShortMessage(mContext, "修改成功");
				ModifyPasswordActivity.this.finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this.mContext);
		StatService.onPageStart(this.mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this.mContext);
		StatService.onPageEnd(this.mContext, TAG);
	}
	
}
