/*
 * Hosts the store's main tabbed screen: onCreate reads the launch extras (starting tab, channel,
 * coupon flag, change flag), sets an action bar for that tab, then fetches a city list in the
 * background. Only when that list arrives non-empty does init() obtain the fragment manager and
 * wire the tab bar, so no tab listeners or fragments exist before the fetch completes. Each
 * show*Fragment method swaps one fragment into home_main_fragment, records it in currentFragment
 * and rebuilds the action bar. The listeners, menu callbacks, onResume and onActivityResult all
 * branch on the type of currentFragment, and the chosen city id and name are shared state handed
 * to every coupon fragment.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.setting.SettingActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.fragment.CarFragment;
import com.elbeto.jhstore.fragment.CategoryFragment;
import com.elbeto.jhstore.fragment.CouponFragment;
import com.elbeto.jhstore.fragment.HomeFragment;
import com.elbeto.jhstore.fragment.PersonalFragment;
import com.elbeto.jhstore.model.getTTHTHCityMoudel;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetTTTHCityTask;

import java.util.List;

@SuppressLint({ "Recycle", "NewApi" })
public class MainActivity extends BaseActivity {

	static final String TAG = "MainActivity";

	// Tab codes read from the "type" extra; initTabbar maps each one to its fragment, and onCreate
	// uses them to choose the first action bar.
	public static final int TYPE_HOME = 1;
	public static final int TYPE_CATE = 2;
	public static final int TYPE_COUPON = 3;
	public static final int TYPE_CAR = 4;
	public static final int TYPE_PERSONAL = 5;
	// Static handles on the running instance; onResume sets them again and onDestroy clears them
	// only while they still point at this instance.
	public static MainActivity mainactivity;
	public static Activity activity = null;

	// Starting tab, TYPE_HOME unless the launching intent supplies "type".
	private int type = TYPE_HOME;

	private FragmentManager fragmentManager;
	public RadioButton homeBtn, cateBtn, couponBtn, carBtn, personalBtn;
	public HomeFragment homeFragment;
	private CategoryFragment categoryFragment;
	private CouponFragment couponFragment;
	public CarFragment carFragment;
	private PersonalFragment personalFragment;
	// The fragment now in home_main_fragment; instanceof checks on it decide the action bar, menu,
	// search channel and login redirects, and null means no fragment has been shown yet.
	private Fragment currentFragment;

	// Parallel arrays filled by the city task: index i of cityid belongs to index i of cityname,
	// and the city dialog uses the same position for both.
	private String[] cityid;
	private String[] cityname;
	ImageView backView, searchView;
	TextView titleView, actionbar_city;
	// Header layout inflated once in onCreate; titleView, backView, searchView and actionbar_city
	// all come from it.
	private View view;
	public boolean is_type_tq = false;
	// Selected city id and name passed to each coupon fragment; set first by the city task, then
	// by the city dialog.
	private String id, name;
	private String location;
	// Flag from the launching intent, forwarded unchanged to HomeFragment arguments.
	private boolean change;
	// The "sqcs" and "jhsc" values pick the home title, and the value is forwarded to
	// HomeFragment, CategoryFragment and search; onCreate overwrites this initial value with the
	// "channel" extra, even when that extra is absent.
	private String channel = "jhsc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Cached city name, later compared with the fetched city names to choose the starting
		// city.
		location = MyApplication.appCache.getLocatCity();
		activity = this;
		mainactivity = this;
		type = getIntent().getIntExtra("type", TYPE_HOME);
		is_type_tq = getIntent().getBooleanExtra("is_type_tq", false);
		channel = getIntent().getStringExtra("channel");
		change = getIntent().getBooleanExtra("change", false);
		// Inflated before the tab bar exists so init can later write the city name into
		// actionbar_city.
		view = mInflater.inflate(R.layout.actionbar_th, null);
		backView = (ImageView) view.findViewById(R.id.actionbar_back);
		titleView = (TextView) view.findViewById(R.id.actionbar_title);
		searchView = (ImageView) view.findViewById(R.id.image_serach);
		actionbar_city = (TextView) view.findViewById(R.id.actionbar_city);
		actionbar_city.setOnClickListener(clickListener);
		// Only the coupon, home and personal tabs get an action bar here; category and car set
		// theirs when their fragment is shown.
		if (type == TYPE_COUPON) {
			initActionBarForMainSearch("天天特惠", true);
			invalidateOptionsMenu();
			titleView.setVisibility(View.GONE);
		}
		// 1 is TYPE_HOME; the title depends on the channel, and a channel other than the two known
		// values leaves the title null.
		if (type == 1) {
			String title = null;
			if (channel.equals("sqcs")) {
				title = "社区超市";
			} else if (channel.equals("jhsc")) {
				title = "巨惠商城";
			}
			initActionBarForMainSearch(title, true);
			invalidateOptionsMenu();
		}
		if (type == TYPE_PERSONAL) {
			titleView.setVisibility(View.VISIBLE);
			initActionBarPersonalForMain("个人中心", true);
			invalidateOptionsMenu();
		}
		// Starts the async city fetch; init runs from its callback, not here.
		getCity();
	}

	// Must run only after the city arrays, id and name are set, since initTabbar writes name into
	// actionbar_city and the first coupon fragment reads id and name.
	private void init() {
		fragmentManager = getSupportFragmentManager();
		initTabbar();
	}

	/**
	* 初始化actionbar
	* 
	* @param title
	* @param isShow
	*/
	private void initActionBarForMainTH(String title, boolean isShow) {

		// Reuses the shared header view from onCreate rather than inflating a new one, so its
		// title and search listener persist across calls.
		mActionBar = getSupportActionBar();
		if (!isShow) {
			mActionBar.hide();
		} else {
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			titleView.setText(title);

			// 响应点击事件
			searchView.setOnClickListener(actionbarclickListener);

			mActionBar.setCustomView(view);
		}
	}

	/**
	 * 主页个人中心
	 * @param title
	 * @param isShow
	 */
	private void initActionBarPersonalForMain(String title, boolean isShow) {
		// Inflates a fresh car-style header on each call: its back button finishes the activity
		// through actionbarclickListener and its right button opens SettingActivity.
		mActionBar = getSupportActionBar();
		if (!isShow) {
			mActionBar.hide();
		} else {
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View view = mInflater.inflate(R.layout.actionbar_car, null);
			ImageView backView = (ImageView) view.findViewById(R.id.actionbar_car_back);
			backView.setImageResource(R.drawable.icon_back);
			TextView text = (TextView) view.findViewById(R.id.actionbar_right_car_btn);
			text.setBackgroundResource(R.drawable.personal_icon_setting);
			TextView titlext = (TextView) view.findViewById(R.id.actionbar_mycra_edit);
			titlext.setText(title);
			text.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					startActivity(new Intent(mContext, SettingActivity.class));
				}
			});
			backView.setOnClickListener(actionbarclickListener);
			mActionBar.setCustomView(view);
		}
	}
	
	/**
	 * 主界面搜索框
	 * @param title
	 * @param isShow
	 */
	private void initActionBarForMainSearch(String title, boolean isShow) {
		// Inflates a new search header on each call showing the cached shop name; tapping the shop
		// name opens LocationActivity and the search icon opens SearchActivity, both through
		// actionbarclickListener.
		mActionBar = getSupportActionBar();
		if (!isShow) {
			mActionBar.hide();
		} else {
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View view = mInflater.inflate(R.layout.sqcs_title, null);
			TextView location_text = (TextView) view.findViewById(R.id.location_text);
			TextView titleView = (TextView) view.findViewById(R.id.actionbar_logo);
			ImageView image_serach = (ImageView) view.findViewById(R.id.image_serach);
			location_text.setText(MyApplication.appCache.getShopName());
			titleView.setText(title);
			location_text.setOnClickListener(actionbarclickListener);
			image_serach.setOnClickListener(actionbarclickListener);
			mActionBar.setCustomView(view);
		}
	}

	// Handles clicks from the custom action bars built here, told apart by view id; the location
	// picker uses request code 2000, which onActivityResult checks.
	View.OnClickListener actionbarclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.actionbar_car_back) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (v.getId() == R.id.image_serach) {
				// The search channel follows the visible tab: home passes this activity's channel,
				// category "sqcs", coupon "ttth", and any other tab an empty string.
				String channels = "";
				if (currentFragment instanceof HomeFragment) {
					channels =channel;
				}else if (currentFragment instanceof CategoryFragment) {
					channels ="sqcs";
				} else if (currentFragment instanceof CouponFragment) {
					channels="ttth";
				}
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("channel", channels);
				startActivity(intent);
			} else if (v.getId() == R.id.location_text) {
				// 地址定位
				startActivityForResult(new Intent(mContext, LocationActivity.class), 2000);
			}
		}
	};

	/**
	 * 准备menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Always true, so the menu is displayed; its contents come only from onCreateOptionsMenu.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Car and category tabs show visibity_menu and other tabs get an empty menu; the
		// invalidateOptionsMenu call after each switch makes this run again.
		if (currentFragment instanceof CarFragment) {
			getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		} else if (currentFragment instanceof CategoryFragment) {
			getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens settings, then still passes the item on to the superclass.
		if (item.getItemId() == R.id.personal_menu_settings) {
			startActivity(new Intent(mContext, SettingActivity.class));

		}
		return super.onOptionsItemSelected(item);
	}

	// Sets the first tab's radio state and fragment from type; home needs no setChecked, and an
	// unknown type shows no fragment.
	private void initTabbar() {
		homeBtn = (RadioButton) findViewById(R.id.main_tabbar_home);
		cateBtn = (RadioButton) findViewById(R.id.main_tabbar_category);
		carBtn = (RadioButton) findViewById(R.id.main_tabbar_car);
		personalBtn = (RadioButton) findViewById(R.id.main_tabbar_personal);
		couponBtn = (RadioButton) findViewById(R.id.main_tabbar_coupon);
		// name is set by the city task before init, so the label shows the matched or fallback
		// city.
		actionbar_city.setText(name);
		couponBtn.setVisibility(View.VISIBLE);
		// 侦听
		homeBtn.setOnClickListener(clickListener);
		cateBtn.setOnClickListener(clickListener);
		carBtn.setOnClickListener(clickListener);
		personalBtn.setOnClickListener(clickListener);
		couponBtn.setOnClickListener(clickListener);

		switch (type) {
		case TYPE_HOME:
			showHomeFragment();
			break;
		case TYPE_CATE:
			cateBtn.setChecked(true);
			titleView.setVisibility(View.VISIBLE);
			showCategoryFragment("");
			break;
		case TYPE_COUPON:
			couponBtn.setChecked(true);
			showCouponFragment();
			titleView.setVisibility(View.GONE);
			break;
		case TYPE_CAR:
			carBtn.setChecked(true);
			titleView.setVisibility(View.VISIBLE);
			showCarFragment();
			break;
		case TYPE_PERSONAL:
			personalBtn.setChecked(true);
			showPersonalFragment();
			break;
		default:
			break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_tabbar_home:
				// The home tab finishes this activity instead of showing homeFragment, returning
				// to whatever started it.
				MainActivity.this.finish();
				break;
			case R.id.main_tabbar_category:
				titleView.setVisibility(View.VISIBLE);
				showCategoryFragment("");
				break;
			case R.id.main_tabbar_car:
				// Car and personal tabs need a logged-in user; otherwise the tab of the current
				// fragment is re-checked, so the radio button does not stay on the refused tab,
				// and LoginActivity opens.
				if (MyApplication.user != null) {
					
					showCarFragment();
				} else {
					if (currentFragment instanceof HomeFragment) {
						homeBtn.setChecked(true);
					} else if (currentFragment instanceof CategoryFragment) {
						cateBtn.setChecked(true);
					} else if (currentFragment instanceof CouponFragment) {
						titleView.setVisibility(View.VISIBLE);
						couponBtn.setChecked(true);
					}
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
				
			case R.id.main_tabbar_personal:
				// Same login rule as the car tab, with the title made visible when the user is
				// logged in.
				if (MyApplication.user != null) {
					titleView.setVisibility(View.VISIBLE);
					showPersonalFragment();
				} else {
					if (currentFragment instanceof HomeFragment) {
						homeBtn.setChecked(true);
					} else if (currentFragment instanceof CategoryFragment) {
						cateBtn.setChecked(true);
					} else if (currentFragment instanceof CouponFragment) {
						titleView.setVisibility(View.VISIBLE);
						couponBtn.setChecked(true);
					}
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case R.id.main_tabbar_coupon:
				titleView.setVisibility(View.GONE);
				showCouponFragment();
				break;
			// The city label opens a chooser over cityname; picking position p stores cityid[p]
			// and cityname[p] and swaps in a new CouponFragment carrying them, without changing
			// currentFragment.
			case R.id.actionbar_city:
				AlertDialog.Builder bu = new AlertDialog.Builder(mContext);
				bu.setTitle("请选择分类");
				bu.setItems(cityname, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int position) {
						actionbar_city.setText(cityname[position]);
						id = cityid[position];
						name = cityname[position];
						couponFragment = new CouponFragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("is_type_tq", is_type_tq);
						bundle.putString("id", id);
						bundle.putString("name", name);
						couponFragment.setArguments(bundle);
						fragmentManager.beginTransaction().replace(R.id.home_main_fragment, couponFragment).commit();

					}
				});
				bu.setNegativeButton("取消", null);
				bu.create().show();
			// The city case has no break and reaches this empty default.
			default:break;
			}
		}
	};

	/**
	 * 显示主页的fragment
	 */
	private void showHomeFragment() {
		// Any exception during the switch is printed and swallowed rather than ending the
		// activity.
		try {
			// Skipped when home is already shown, so repeated taps do not re-add it; the cached
			// instance is reused and only its arguments are replaced.
			if (!(currentFragment instanceof HomeFragment)) {
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putString("channel", channel);
				bundle.putBoolean("change", change);
				homeFragment.setArguments(bundle);
				currentFragment = homeFragment;
				fragmentManager.beginTransaction().replace(R.id.home_main_fragment, homeFragment).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示分类的fragment
	 */
	public void showCategoryFragment(String classId) {
		// Same pattern as the home switch; classId is passed as "class_id", and both initTabbar
		// and the category tab pass an empty string.
		if (!(currentFragment instanceof CategoryFragment)) {
			
			initActionBar("分类", true);
			invalidateOptionsMenu();
			if (categoryFragment == null) {
				categoryFragment = new CategoryFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putString("channel", channel);
			bundle.putString("class_id", classId);
			categoryFragment.setArguments(bundle);
			currentFragment = categoryFragment;
			fragmentManager.beginTransaction().replace(R.id.home_main_fragment, categoryFragment).commit();
		}
	}

	/**
	 * 显示我的购物车的fragment
	 */
	private void showCarFragment() {
		if (!(currentFragment instanceof CarFragment)) {
			
			// The car fragment gets no arguments, unlike the other tabs.
			initActionBar("我的购物车", true);
			invalidateOptionsMenu();
			if (carFragment == null) {
				carFragment = new CarFragment();
			}
			currentFragment = carFragment;
			fragmentManager.beginTransaction().replace(R.id.home_main_fragment, carFragment).commit();
		}
	}

	/**
	 * 显示个人中心的fragment
	 */
	private void showPersonalFragment() {
		if (!(currentFragment instanceof PersonalFragment)) {
			
			initActionBarPersonalForMain("个人中心", true);
			invalidateOptionsMenu();
			if (personalFragment == null) {
				personalFragment = new PersonalFragment();
			}
			currentFragment = personalFragment;
			// commitAllowingStateLoss lets this commit proceed even after the activity state has
			// been saved, where commit() would throw; the change is then not kept in that saved
			// state.
			fragmentManager.beginTransaction().replace(R.id.home_main_fragment, personalFragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 显示我的天天特惠fragment
	 */
	public void showCouponFragment() {
		try {
			// The coupon fragment is always given the current id and name, which the city task or
			// city dialog may have changed since it was last shown.
			if (!(currentFragment instanceof CouponFragment)) {

				initActionBarForMainSearch("天天特惠", true);
				invalidateOptionsMenu();
				if (couponFragment == null) {
					couponFragment = new CouponFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_type_tq", is_type_tq);
				bundle.putString("id", id);
				bundle.putString("name", name);
				couponFragment.setArguments(bundle);
				currentFragment = couponFragment;
				fragmentManager.beginTransaction().replace(R.id.home_main_fragment, couponFragment).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCity() {
		// The empty string is the task's only parameter; results come back through
		// myttthCityUnChang.
		new GetTTTHCityTask(myttthCityUnChang, new JHApi(mContext)).execute("");
	}

	private BaseTask.UiChange myttthCityUnChang = new BaseTask.UiChange() {

		public void preUiChange() {
			// The progress dialog opened before the fetch is dismissed in lateUiChange.
			progress = AppUtil.showProgress(mContext);
		}

		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// A null or empty result leaves init uncalled, so no tab listeners or fragment are set
			// up.
			if (result != null) {
				@SuppressWarnings("unchecked")
				List<getTTHTHCityMoudel> list = (List<getTTHTHCityMoudel>) result;

				if (list != null && list.size() > 0) {
					cityid = new String[list.size()];
					cityname = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						getTTHTHCityMoudel tt = list.get(i);
						cityid[i] = tt.area_id;
						cityname[i] = tt.area_name;
					}
					// Picks the first city whose name equals location; each mismatch before it
					// sets the fixed fallback id and name, which a later match overwrites.
					// Example: location "B", names ["A","B"]: i=0 sets the fallback, i=1 sets B
					// and breaks; with no match at all, the fallback stays.
					for (int i = 0; i < list.size(); i++) {
						if (location.equals(cityname[i].toString())) {
							name = cityname[i];
							id = cityid[i];
							break;
						} else {
							id = "310100";
							name = "上海市";
						}
					}
					// Builds the tab bar only now that the city arrays, id and name are known.
					init();
				}

			}
		}
	};
	
	@Override
	public void onResume() {
		// On each return, rebuilds the header for the visible tab; the car tab keeps whatever bar
		// is present. Page tracking started here pairs with onPageEnd in onPause.
		super.onResume();
		activity = this;
		mainactivity = this;
		String title = null;
		if (currentFragment instanceof HomeFragment) {
			if (channel.equals("sqcs")) {
				title = "社区超市";
			} else if (channel.equals("jhsc")) {
				title = "巨惠商城";
			}
			initActionBarForMainSearch(title, true);
		} else if (currentFragment instanceof CategoryFragment) {
			initActionBar("分类", true);
		} else if (currentFragment instanceof CouponFragment) {
			initActionBarForMainSearch("天天特惠", true);
		} else if (currentFragment instanceof PersonalFragment) {
			initActionBarPersonalForMain("个人中心", true);
		}
		invalidateOptionsMenu();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "MainActivity");
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request 2000 is the location picker started from the shop name, and only result code
		// 2010 triggers a reload.
		if(arg0 == 2000 && arg1 == 2010) {
			if (currentFragment instanceof HomeFragment) {
				if (channel.equals("sqcs")) {
					
				} else if (channel.equals("jhsc")) {
					
				}
				
				// A new HomeFragment is built rather than reusing the cached one, so it starts
				// fresh with the same channel and change flag.
				homeFragment = new HomeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("channel", channel);
				bundle.putBoolean("change", change);
				homeFragment.setArguments(bundle);
				currentFragment = homeFragment;
				fragmentManager.beginTransaction().replace(R.id.home_main_fragment, homeFragment).commit();
			} else if (currentFragment instanceof CouponFragment) {
				// The reloaded coupon fragment carries the current id and name, just as
				// showCouponFragment would pass them.
				couponFragment = new CouponFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_type_tq", is_type_tq);
				bundle.putString("id", id);
				bundle.putString("name", name);
				couponFragment.setArguments(bundle);
				fragmentManager.beginTransaction().replace(R.id.home_main_fragment, couponFragment).commit();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the statistics page opened in onResume.
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "MainActivity");
	}

	@Override
	public void onDestroy() {
		// Clears the static handles only if they still refer to this instance, so a newer
		// MainActivity's references are left alone.
		if (activity == this) {
			activity = null;
		}
		if (mainactivity == this) {
			mainactivity = null;
		}
		super.onDestroy();
	}
}
