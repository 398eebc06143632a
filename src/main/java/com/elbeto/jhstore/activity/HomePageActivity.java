/*
 * Tabbed landing screen. onCreate drops the window title, then init reads type, is_type_tq and
 * channel from the launching intent, places a HomePageFragment, and binds five tab RadioButtons,
 * checking the one that matches type. Tab taps start other activities rather than swapping
 * fragments here. The sign-in, slot machine and personal tabs require a logged-in
 * MyApplication.user and open LoginActivity otherwise. Every onResume checks connectivity and,
 * when it is off, offers to open the Wi-Fi settings screen.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.sign.SignMainActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.fragment.HomePageFragment;

/**
 * 首页
 */
@SuppressLint({ "Recycle", "NewApi" })
public class HomePageActivity extends BaseActivity {

	static final String TAG = "HomePageActivity";

	// HomePage, Category, Coupon, Cart, Personal
	public static final int TYPE_HOME = 1;
	public static final int TYPE_CATE = 2;
	public static final int TYPE_COUPON = 3;
	public static final int TYPE_CAR = 4;
	public static final int TYPE_PERSONAL = 5;

	public RadioButton homeBtn;
	public RadioButton cateBtn;
	public RadioButton carBtn;
	public RadioButton personalBtn;
	public RadioButton couponBtn;

	private FrameLayout homepage_main, homepage_main_fragment;

	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	private HomePageFragment homepageFragment;

	private int type = TYPE_HOME;
	public boolean is_type_tq = false;
	private String channel = "jhsc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homepage);
		init();
	}

	/**
	 * 判断网络是否打开
	 */
	private void isNetwork() {
		// When the network is available, nothing is shown.
		if (!AppUtil.isNetwork(this)) {
			AlertDialog.Builder builDia = new AlertDialog.Builder(this);
			builDia.setTitle("信息");
			builDia.setMessage("没有打开网络连接，是否打开？");
			builDia.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Standard Android action string that opens the Wi-Fi settings screen.
					Intent wifiSettingsIntent = new Intent(
							"android.settings.WIFI_SETTINGS");
					startActivity(wifiSettingsIntent);
				}
			});
			builDia.setNegativeButton("否", null);
			builDia.create().show();
		}
	}

	private void init() {
		// A missing "type" extra defaults to 1, TYPE_HOME; a missing channel leaves the field
		// null.
		type = getIntent().getIntExtra("type", 1);
		is_type_tq = getIntent().getBooleanExtra("is_type_tq", false);
		channel = getIntent().getStringExtra("channel");
		fragmentManager = getSupportFragmentManager();
		showHomePageFragment();
		initTabbar();
	}

	/**
	 * 选项卡
	 */
	private void initTabbar() {
		homeBtn = (RadioButton) findViewById(R.id.main_tabbar_homepage);
		cateBtn = (RadioButton) findViewById(R.id.main_tabbar_category);
		carBtn = (RadioButton) findViewById(R.id.main_tabbar_car);
		personalBtn = (RadioButton) findViewById(R.id.main_tabbar_personal);

		couponBtn = (RadioButton) findViewById(R.id.main_tabbar_coupon);
		couponBtn.setVisibility(View.VISIBLE);

		homeBtn.setOnClickListener(clickListener);
		cateBtn.setOnClickListener(clickListener);
		carBtn.setOnClickListener(clickListener);
		personalBtn.setOnClickListener(clickListener);
		couponBtn.setOnClickListener(clickListener);

		// TYPE_HOME and any unknown value fall to default, so the code checks no button for them.
		switch (type) {
		case TYPE_CATE:
			cateBtn.setChecked(true);
			break;
		case TYPE_CAR:
			carBtn.setChecked(true);
			break;
		case TYPE_PERSONAL:
			personalBtn.setChecked(true);
			break;
		case TYPE_COUPON:
			couponBtn.setChecked(true);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_tabbar_homepage:
				if (MyApplication.user == null) {
					startActivity(new Intent(HomePageActivity.this,
							LoginActivity.class));
				} else {
					startActivity(new Intent(HomePageActivity.this,
							SignMainActivity.class));
				}
				break;
			case R.id.main_tabbar_category:
				// The slot machine tab additionally requires a non-empty userId, not just a
				// non-null user.
				if (MyApplication.user != null && !"".equals(MyApplication.user.userId)) {
					startActivity(new Intent(HomePageActivity.this,
							SlotMachineActivity.class));
				} else {
					AppUtil.showLongMessage(HomePageActivity.this ,"请先登陆");
					startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
				}
				break;
			case R.id.main_tabbar_coupon:
				// The coupon and car tabs need no login; each passes only a deName extra to its
				// activity.
				startActivity(new Intent(getApplicationContext(),DevelopmentLLHDActivity.class).putExtra("deName", "邻里活动"));
				break;
			case R.id.main_tabbar_car:
				startActivity(new Intent(getApplicationContext(),DevelopmentActivity.class).putExtra("deName", "社区公益"));
				break;
			case R.id.main_tabbar_personal:
				if (MyApplication.user == null) {
					startActivity(new Intent(HomePageActivity.this,
							LoginActivity.class));
				} else {
					Intent intent = new Intent(HomePageActivity.this,
							MainActivity.class);
					intent.putExtra("channel", "jhsc");
					intent.putExtra("type", TYPE_PERSONAL);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * homepage
	 */
	private void showHomePageFragment() {
		// After the first call, currentFragment is already the home fragment, so repeated calls do
		// nothing; the fragment instance is reused rather than rebuilt.
		if (!(currentFragment instanceof HomePageFragment)) {
			 try {
			 // Exceptions from refreshing the options menu are printed and do not stop the
			 // fragment from being placed.
			 invalidateOptionsMenu();
			 } catch (Exception e) {
			 e.printStackTrace();
			 }

			if (homepageFragment == null) {
				homepageFragment = new HomePageFragment();
			}
			currentFragment = homepageFragment;
			fragmentManager.beginTransaction()
					.replace(R.id.homepage_main_fragment, homepageFragment)
					.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on every resume, the dialog reappears after returning from settings if
		// the network is still off.
		isNetwork();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

}
