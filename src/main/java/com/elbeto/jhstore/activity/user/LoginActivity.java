/*
 * Checks that a username and password are not blank, then runs UserLoginTask with a UserApi. The
 * task's UiChange callbacks show a progress dialog before the call and handle the result after it.
 * For a non-null User, the result goes into MyApplication.user and MyApplication.userCache along
 * with the typed username and password, a broadcast is sent and the screen closes. The auto-login
 * checkbox writes to userCache on every toggle and again on each login tap.
 */
package com.elbeto.jhstore.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.User;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.UserLoginTask;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Page name passed to StatService in both onResume and onPause, so page start and end events
	 * pair up.
	 */
	static final String TAG = "LoginActivity";
	
	private EditText usernameEdit; //用户名控件
	private EditText passwordEdit; //密码控件
	private CheckBox checkBox; //自动登录复选框
	
	/**
	 * Kept as fields rather than locals because lateUiChange reads them after the task finishes,
	 * to put the password on the User and the username in userCache.
	 */
	private String username; //用户名
	private String password; //密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);
		
		init();
	}

	private void init() {
		initActionBar("登录", true);
		
		usernameEdit = (EditText)findViewById(R.id.login_username);
		passwordEdit = (EditText)findViewById(R.id.login_password_edit);
		checkBox = (CheckBox)findViewById(R.id.login_auto_view);
		
		TextView forgetView = (TextView)findViewById(R.id.login_forget_view);
		TextView loginBtn = (TextView)findViewById(R.id.login_login_btn);
		
		ImageView alipayView = (ImageView)findViewById(R.id.login_thirdpart_alipay);
		ImageView weiboView = (ImageView)findViewById(R.id.login_thirdpart_weibo);
		ImageView qqView = (ImageView)findViewById(R.id.login_thirdpart_qq);
		ImageView weixinView = (ImageView)findViewById(R.id.login_thirdpart_weixin);
		
		
		forgetView.setOnClickListener(clickListener);
		loginBtn.setOnClickListener(clickListener);
		alipayView.setOnClickListener(clickListener);
		weiboView.setOnClickListener(clickListener);
		qqView.setOnClickListener(clickListener);
		weixinView.setOnClickListener(clickListener);
		// Each toggle is stored at once, whether or not a login is ever attempted.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//设置是否自动登录
				MyApplication.userCache.setAutoLogin(isChecked);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.login_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Request code 1001 is matched again in onActivityResult; the menu event still goes on to
		// super either way.
		if(item.getItemId() == R.id.login_menu_register){
			Intent intent = new Intent(mContext,RegisterActivity.class);
			startActivityForResult(intent,1001);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 刷新界面
	 *用户名和密码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 1002 for request 1001 refills both fields from userCache; any other
		// result leaves the typed text as it was.
		if(requestCode == 1001 && resultCode == 1002){
			usernameEdit.setText(MyApplication.userCache.getUserName());
			passwordEdit.setText(MyApplication.userCache.getUserPassword());
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_forget_view:
				startActivity(new Intent(LoginActivity.this.mContext, FindPasswordStepOneActivity.class));
				break;
			case R.id.login_login_btn:
				// Saved before validation, so the checkbox state is stored even when a blank check
				// below stops the login.
				MyApplication.userCache.setAutoLogin(checkBox.isChecked());
				username = usernameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				// Each blank check shows a toast and breaks out of the switch, so no task is
				// started.
				if(AppUtil.isEmpty(username)){
					AppUtil.showShortMessage(mContext, "用户名不能为空");
					break;
				}
				
				if(AppUtil.isEmpty(password)){
					AppUtil.showShortMessage(mContext, "密码不能为空");
					break;
				}
				
				// A new task is created on each tap; username and password were assigned above,
				// before execute, because lateUiChange reads them.
				new UserLoginTask(loginUiChange, new UserApi(mContext)).execute(username, password);
				break;
			// Ids without a case end here with no action, including the four image views wired up
			// in init.
			default:
				break;
			}
		}
	};
	
	/**
	 * 用户登录UI改变事件
	 */
	private BaseTask.UiChange loginUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			//显示进度条
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object data) {
			//关闭进度条
			if(progress != null){
				progress.dismiss();
			}
			
			// A null result leaves the screen open with the fields intact for a retry, and nothing
			// is cached.
			User user = (User)data;
			//如果用户信息为空，表示登录时出错
			if(user != null){
				//将密码写入用户实体中
				user.password = password;
				
				//将用户保存到内存中
				MyApplication.user = user;
				
				//将用户保存到本地中
				MyApplication.userCache.setUserInfo(user);
				// 保存登陆信息到本地
				MyApplication.userCache.setUserName(username);
				//设置手机状态
				MyApplication.userCache.setUserPhoneStatus(user.phone_status);
				
				AppUtil.showShortMessage(mContext, "登录成功");
				
				// 发送广播
				Intent intent = new Intent();
				// Sent before finish; receivers of this action are told that a login succeeded.
				intent.setAction("action.task.my");
				mContext.sendBroadcast(intent);
				
				//登录成功，结束当前界面
				finish();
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
