/*
 * Changes the logged-in user's password. onCreate wires the save button and the picture-code image
 * to one listener and loads the first picture code. Save checks the old, new and confirm passwords
 * and the code, in that order, then runs UpdateLoginPassowordTask with the current user's ID. On a
 * true result the in-memory user and the cached login are cleared and the success screen replaces
 * this one, so the user has to log in again.
 */
package com.elbeto.jhstore.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.WebImage;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.UpdateLoginPassowordTask;

/**
 * 修改登陆密码
 */
public class UpdatePasswardActivity extends BaseActivity {
	static final String TAG = "UpdatePasswardActivity";
	/**
	 * Set to this activity in onCreate and used for messages, the API and stats.
	 */
	private Context mContext;
	private Button update_password_btn_save;
	private ImageView modify_codeImageView;
	private EditText modify_password_current,modify_password_new,modify_password_confirm,modify_password_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		mContext = this;
		update_password_btn_save = (Button) findViewById(R.id.update_password_btn_save);
		modify_codeImageView = (ImageView) findViewById(R.id.modify_codeImageView);
		modify_password_current = (EditText) findViewById(R.id.modify_password_current);
		modify_password_new = (EditText) findViewById(R.id.modify_password_new);
		modify_password_confirm = (EditText) findViewById(R.id.modify_password_confirm);
		modify_password_code = (EditText) findViewById(R.id.modify_password_code);
		update_password_btn_save.setOnClickListener(actionbarclickListener);		
		modify_codeImageView.setOnClickListener(actionbarclickListener);
 		initActionBar("修改密码", true);
		// The first picture code is loaded as soon as the screen opens.
		getViewInfo();
	}

	private void upatepassword() {
		String passwordj = modify_password_current.getText().toString();
		String passwordnew = modify_password_new.getText().toString();
		String passwordconfirm = modify_password_confirm.getText().toString();
		String passwordcode = modify_password_code.getText().toString();
		// The first failing check shows its message and nothing is sent. The code is only required
		// to be non-empty; the server judges it.
		if (!AppUtil.isNotEmpty(passwordj)) {
			AppUtil.showLongMessage(mContext, "旧密码不能为空");
		} else if (!AppUtil.isNotEmpty(passwordnew)) {
			AppUtil.showLongMessage(mContext, "新密码不能为空");
		} else if (!AppUtil.isNotEmpty(passwordconfirm)) {
			AppUtil.showLongMessage(mContext, "确认密码不能为空");
		} else if (!passwordnew.equals(passwordconfirm)) {
			AppUtil.showLongMessage(mContext, "两次输入的新密码不一致");
		} else if (!AppUtil.isNotEmpty(passwordcode)) {
			AppUtil.showLongMessage(mContext, "验证码不能为空");
		} else {
			// Reads MyApplication.user.userId, so a logged-in user is required. The confirm
			// password is sent along with the new one.
			new UpdateLoginPassowordTask(updatepuiChange, new UserApi(
					mContext)).execute(MyApplication.user.userId, passwordj, passwordnew, passwordconfirm, passwordcode);
		}
	}
	BaseTask.UiChange updatepuiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {

			// A null or false result leaves the form as it is. A failed cast is caught and its
			// stack trace printed.
			if (result != null) {
				try {
					//修改成功后，清空用户登录的信息
					Boolean success = (Boolean) result;
					if (success) {
						// Both the session user and the cached credentials are cleared, so the old
						// login cannot be reused automatically.
						MyApplication.user = null;
						MyApplication.userCache.clear();
						startActivity(new Intent(mContext,
								UpdatePasswardSuccessActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	View.OnClickListener actionbarclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back closes the screen with a slide-right animation; save submits the form and the
			// picture loads a new code.
			if (v.getId() == R.id.actionbar_car_back) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else if(v.getId() == R.id.update_password_btn_save){
				upatepassword();
			}else if(v.getId() == R.id.modify_codeImageView){
				getViewInfo();
			}
		}
	};

	private void getViewInfo() {
		
		new ImageTask(modify_codeImageView).execute(getCodeUrl());
	}
	
	private String getCodeUrl() {
		String url = "http://app.shop.example/index.php?Controller=member&Action=Verif";
		url = url + "&key=" + MyApplication.getDeviceID();
		// Uses the same device-ID key as registration, with a larger image size.
		url = url + "&num=4&size=38&width=168&height=70";
		return url;
	}
	/**
	 * 异步加载图片
	 */
	private class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;
		public ImageTask(ImageView imageview){
			this.imageView = imageview;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread; onPostExecute sets the bitmap on the main thread.
			WebImage webImage = new WebImage(params[0]);
			return webImage.getBitmapFromUrl();
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is reported to StatService under TAG while the screen is in the foreground.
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
