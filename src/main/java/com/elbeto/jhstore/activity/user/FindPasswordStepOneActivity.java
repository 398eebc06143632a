/*
 * First step of password recovery. It asks for a phone number and for the characters shown in an
 * image code loaded from the server, then opens step two with the phone. The image is downloaded
 * by ImageTask on a background thread when the screen is created and again on each tap of the
 * image. The next button checks only that both fields are non-empty, and only the phone is passed
 * forward.
 */
package com.elbeto.jhstore.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.WebImage;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

public class FindPasswordStepOneActivity extends BaseActivity{

	static final String TAG = "FindPasswordStepOneActivity";
	
	private ImageView codeBtn;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView nextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_2);
		init();
	}

	private void init() {
		initActionBar("找回密码", true);		
		phoneEdit = (EditText) findViewById(R.id.find_password_2_phone_edit);
		codeEdit = (EditText) findViewById(R.id.find_password_2_code_edit);
		nextBtn = (TextView) findViewById(R.id.find_password_2_next);
		codeBtn = (ImageView) findViewById(R.id.find_password_2_codeBtn);
		codeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getCheckCode();
			}			
		});
		// Loads an image at once so the screen opens with one showing.
		getCheckCode();
		nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				String code = codeEdit.getText().toString();
				if (AppUtil.isEmpty(phone)) {
					AppUtil.showShortMessage(mContext, "手机号不能为空");
				} else if (AppUtil.isEmpty(code)) {
					AppUtil.showShortMessage(mContext, "验证码不能为空");
				} else {
					Intent intent = new Intent(mContext,FindPasswordStepTwoActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					// Finishing removes this step from the back stack, so going back from step two
					// does not return here.
					finish();
				}
			}			
		});
	}
	
	private void getCheckCode(){
		// Every call fetches a new image, so each tap replaces the one shown.
		String url = "http://app.shop.example/index.php?Controller=member&Action=Verif&key=1357986420&num=4&size=20&width=90&height=90";
		new ImageTask(codeBtn).execute(new String[]{url});
	}
	
	/**
	 * doInBackground downloads the bitmap off the main thread. onPostExecute then sets it on the
	 * view on the main thread.
	 */
	private class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;

		public ImageTask(ImageView view) {
			this.imageView = view;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return new WebImage(params[0]).getBitmapFromUrl();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Statistics calls are made in pairs: onResume with onPause, and page start with page end,
		// all under this screen's name.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "FindPasswordStepOneActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "FindPasswordStepOneActivity");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
	
}
