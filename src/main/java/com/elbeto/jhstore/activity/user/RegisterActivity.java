/*
 * Registers a new user by phone number or by email. onCreate builds the form, starts periodic
 * Baidu location updates and sends every button to one click listener. In phone mode
 * GetUserCheckcodeTask requests an SMS code, which msgcodeUiChange stores in mCode before starting
 * a 60-second resend countdown; in email mode a picture code is loaded from the server, keyed by
 * the device ID. The register click checks the form field by field and runs UserRegisterTask,
 * adding "longitude,latitude" once a location fix has arrived. On success the name and password
 * are cached and the activity finishes with result 1002, and onDestroy stops the timer and the
 * location client.
 */
package com.elbeto.jhstore.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.WebImage;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.InfoActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserCheckcodeTask;
import com.elbeto.jhstore.task.UserRegisterTask;

/**
 * 用户注册（手机或邮箱）
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Also used as the page name for StatService page start and end, so it must stay unique among
	 * screens.
	 */
	static final String TAG = "RegisterActivity";

	private CheckBox checkBox;
	private TextView codeBtn;
	private ImageView codeImageView;
	private EditText emailEdit, phoneEdit, passwordEdit, pwdconfirmEdit, codeEdit;
	private ViewGroup emailLayout, phoneLayout;
	/**
	 * Decides which fields the register click reads and whether the code is matched locally
	 * against mCode.
	 */
	private boolean isPhoneMode = true;
	/**
	 * Captured at click time and read again by registerUiChange after the task returns, so the
	 * success handler caches exactly what was submitted.
	 */
	private String phone, email, password;
	/**
	 * SMS code from the last successful request. It stays null until then, so a phone registration
	 * reports "验证码错误" if no code has been requested yet.
	 */
	private String mCode;
	/**
	 * Written by MyLocationListener on each fix. longitude stays 0.0 until the first fix, and the
	 * register click relies on that to decide whether to send coordinates.
	 */
	private String address;
	private double longitude, latitude;
	/**
	 * Current resend countdown, kept so a new request can reset the button and onDestroy can
	 * cancel it.
	 */
	private MyCount mCount;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	// 定位模式
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Device_Sensors;
	// 坐标类型
	private String locationCoor = "gcj02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		
		//获取百度定位
		getBaiduLocation();
	}

	private void init() {
		initActionBar("注册", true);
		
		RadioButton phoneTab = (RadioButton) findViewById(R.id.register_tab_phone);
		RadioButton emailTab = (RadioButton) findViewById(R.id.register_tab_email);
		emailLayout = (ViewGroup) findViewById(R.id.register_email_layout);
		phoneLayout = (ViewGroup) findViewById(R.id.register_phone_layout);
		emailEdit = (EditText) findViewById(R.id.register_email_edit);
		phoneEdit = (EditText) findViewById(R.id.register_phone_edit);
		codeEdit = (EditText) findViewById(R.id.register_code_edit);
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		pwdconfirmEdit = (EditText) findViewById(R.id.register_password_confirm_edit);
		checkBox = (CheckBox) findViewById(R.id.register_agree_checkbox);
		codeBtn = (TextView) findViewById(R.id.register_code_btn);
		codeImageView = (ImageView) findViewById(R.id.register_code_image_btn);
		TextView serverView = (TextView) findViewById(R.id.register_juhui);
		TextView registerBtn = (TextView) findViewById(R.id.register_register_btn);

		// Checking the phone tab and calling showPhone makes the visible form agree with
		// isPhoneMode's default of true.
		phoneTab.setChecked(true);
		showPhone();
		phoneTab.setOnClickListener(clickListener);
		emailTab.setOnClickListener(clickListener);
		codeBtn.setOnClickListener(clickListener);
		registerBtn.setOnClickListener(clickListener);
		codeImageView.setOnClickListener(clickListener);
		serverView.setOnClickListener(clickListener);
	}
	
	/**
	 * 从百度获取当前所在位置信息
	 */
	public void getBaiduLocation(){
        // 注册监听函数
        mMyLocationListener = new MyLocationListener();
        mLocationClient = new LocationClient(mContext); // 声明LocationClient类
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        // 定位设置项
        initLocation();
	}

	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setLocationMode(locationMode); // 定位模式
		option.setCoorType(locationCoor); // 定位经纬度参数
		// Requests a new location every 3000 ms, so address and coordinates keep being overwritten
		// until onDestroy stops the client.
		option.setScanSpan(3000);
		mLocationClient.setLocOption(option);
		// The options must be set before start, because start begins delivery to
		// MyLocationListener.
		mLocationClient.start();
	}

	/**
	 * 显示手机注册模式
	 */
	private void showPhone() {
		isPhoneMode = true;
		emailLayout.setVisibility(View.GONE);
		phoneLayout.setVisibility(View.VISIBLE);
		codeImageView.setVisibility(View.GONE);
		codeBtn.setVisibility(View.VISIBLE);
		// Every entry is cleared on a tab switch so values typed for one mode are never submitted
		// in the other.
		phoneEdit.setText("");
		codeEdit.setText("");
		passwordEdit.setText("");
		pwdconfirmEdit.setText("");
		checkBox.setChecked(false);
	}

	/**
	 * 显示邮箱注册模式
	 */
	private void showEmail() {
		isPhoneMode = false;
		emailLayout.setVisibility(View.VISIBLE);
		phoneLayout.setVisibility(View.GONE);
		codeImageView.setVisibility(View.VISIBLE);
		codeBtn.setVisibility(View.GONE);
		phoneEdit.setText("");
		codeEdit.setText("");
		passwordEdit.setText("");
		pwdconfirmEdit.setText("");
		checkBox.setChecked(false);
		// Each switch to email mode fetches a fresh picture code.
		new ImageTask(codeImageView).execute(getCodeUrl());
	}

	private String getCodeUrl() {
		String url = "http://tsapp.shop.example/index.php?Controller=member&Action=Verif";
		// The device ID is the key that ties the picture to this device; the same ID is sent with
		// an email registration. The remaining parameters set the code length and image size.
		url = url + "&key=" + MyApplication.getDeviceID();
		url = url + "&num=4&size=25&width=108&height=94";
		return url;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_tab_phone:
				showPhone();
				break;
			case R.id.register_tab_email:
				showEmail();
				break;
			case R.id.register_code_btn:
				// The code button is hidden in email mode by showEmail, and this check makes it do
				// nothing there.
				if (isPhoneMode) {
					phone = phoneEdit.getText().toString();
					// The phone is validated first, so no request is made for an empty or
					// malformed number.
					if (AppUtil.isEmpty(phone))
						AppUtil.showShortMessage(mContext, "手机号不能为空");
					else if (!AppUtil.isCellphone(phone))
						AppUtil.showShortMessage(mContext, "手机号格式不正确");
					else
						new GetUserCheckcodeTask(msgcodeUiChange, new UserApi(mContext)).execute(phone, "1");
				}
				break;
			case R.id.register_code_image_btn:
				// Tapping the picture loads a new code.
				new ImageTask(codeImageView).execute(getCodeUrl());
				break;
			case R.id.register_juhui:
				Intent intent = new Intent(mContext, InfoActivity.class);
				intent.putExtra("title", "服务协议");
				intent.putExtra("url", "http://app.shop.example/serviceAgreement.html");
				startActivity(intent);
				break;
			case R.id.register_register_btn:
				// The agreement box is checked before any field is read.
				if (!checkBox.isChecked())
					AppUtil.showShortMessage(mContext, "没有勾选同意条款");
				else {
					phone = phoneEdit.getText().toString();
					// In email mode phone comes from the hidden phone field, which showEmail
					// cleared. In phone mode email is forced to "". Either way registerUiChange
					// caches only the active mode's name.
					email = isPhoneMode ? "" : emailEdit.getText().toString();
					String code = codeEdit.getText().toString();
					password = passwordEdit.getText().toString();
					String pwdconfirm = pwdconfirmEdit.getText().toString();
					if (isPhoneMode) {
						if (AppUtil.isEmpty(phone)) {
							AppUtil.showShortMessage(mContext, "手机号不能为空");
							break;
						}
						if (!AppUtil.isCellphone(phone)) {
							AppUtil.showShortMessage(mContext, "手机号格式不正确");
							break;
						}
						// Runs after isCellphone and rejects any number that is not exactly 11
						// characters long.
						if (phone.length() != 11) {
							AppUtil.showShortMessage(mContext, "手机号位数不正确");
							break;
						}
					} else {
						if (AppUtil.isEmpty(email)) {
							AppUtil.showShortMessage(mContext, "用户名不能为空");
							break;
						}
					}
					// Checks run in order and stop at the first failure. In phone mode the code
					// must equal mCode exactly. In email mode the picture code is only checked for
					// being non-empty here.
					if (AppUtil.isEmpty(code))
						AppUtil.showShortMessage(mContext, "验证码不能为空");
					else if (isPhoneMode && !code.equals(mCode))
						AppUtil.showShortMessage(mContext, "验证码错误");
					else if (AppUtil.isEmpty(password))
						AppUtil.showShortMessage(mContext, "密码不能为空");
					else if (AppUtil.isEmpty(pwdconfirm))
						AppUtil.showShortMessage(mContext, "确认密码不能为空");
					else if (!pwdconfirm.equals(password)) {
						AppUtil.showShortMessage(mContext, "密码不一致");
					} else {
						if (isPhoneMode) {
							// The six arguments are, by position: email, phone, password, code,
							// device ID (email mode only) and location. A fix at 116.4, 39.9 sends
							// "116.4,39.9", while a longitude still at 0.0 sends "".
							if(longitude != 0.0){
								new UserRegisterTask(registerUiChange, new UserApi(mContext)).execute("", phone, password, code, "", longitude+","+latitude);
							}else{
								new UserRegisterTask(registerUiChange, new UserApi(mContext)).execute("", phone, password, code, "", "");
							}
						} else {
							if(longitude != 0.0){
								new UserRegisterTask(registerUiChange, new UserApi(mContext)).execute(email, "", password, code, MyApplication.getDeviceID(), longitude+","+latitude);
							}else{
								new UserRegisterTask(registerUiChange, new UserApi(mContext)).execute(email, "", password, code, MyApplication.getDeviceID(),"");
							}
						}
					}
				}
				break;
			}
		}
	};

	private BaseTask.UiChange registerUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// The progress dialog stays up until lateUiChange dismisses it.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// A null or false result leaves the activity open with its entries intact.
			Boolean registerSuccess = (Boolean) result;
			if (registerSuccess != null && registerSuccess) {
				// Only one of phone and email is non-empty for a submitted form, so that one
				// becomes the cached user name.
				if (AppUtil.isNotEmpty(phone))
					MyApplication.userCache.setUserName(phone);
				if (AppUtil.isNotEmpty(email))
					MyApplication.userCache.setUserName(email);
				if (AppUtil.isNotEmpty(password))
					MyApplication.userCache.setUserPassword(password);
				AppUtil.showShortMessage(mContext, "注册成功！");
				// Result code 1002 lets the caller recognise a completed registration.
				setResult(1002);
				finish();
			}
		}
	};

	private BaseTask.UiChange msgcodeUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			String code = (String) result;
			// An empty or null result starts no countdown and keeps the previous mCode.
			if (AppUtil.isNotEmpty(code)) {
				mCode = code;
				AppUtil.showLongMessage(mContext, "发送成功，请查收短信验证码");
				startTimerTask();
			}
		}
	};

	protected void startTimerTask() {
		// onFinish puts the button back in its enabled look before the new countdown begins.
		if(mCount != null) mCount.onFinish();
		// Runs for 60 s with a tick each second. With 42,300 ms left, for example, the button
		// reads "42秒后可重发".
		mCount = new MyCount(60000, 1000);
		mCount.start();
	}

	/**
	 * 短信验证码重发倒计时
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeBtn.setEnabled(true);
			codeBtn.setBackgroundResource(R.drawable.bind_btn_code);
			// The text is cleared so the button shows only its background drawable.
			codeBtn.setText("");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button stays disabled through every tick, so no new request can be sent during
			// the countdown.
			codeBtn.setEnabled(false);
			codeBtn.setText((millisUntilFinished / 1000) + "秒后可重发");
			codeBtn.setBackgroundResource(R.drawable.food_price_bg);
		}
	}

	/**
	 * 异步加载图片
	 */
	private class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;

		public ImageTask(ImageView imageview) {
			this.imageView = imageview;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread. onPostExecute then sets the result on the image view on
			// the main thread.
			WebImage webImage = new WebImage(params[0]);
			return webImage.getBitmapFromUrl();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
		}
	}

	/*****
	 * 
	 * 实现定位回调监听
	 * 
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			try {
				// Any exception while reading the fix is swallowed, and the earlier address and
				// coordinates are kept.
				address = location.getAddrStr();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			} catch (Exception e) {

			}
		}
	}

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

	@Override
	public void onDestroy() {
		// The timer is cancelled so it can no longer touch codeBtn. The listener is unregistered
		// before the client is stopped, which ends the 3-second updates.
		if (mCount != null) mCount.cancel();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The shared menu is inflated, and returning true displays it.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
