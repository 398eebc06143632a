/*
 * Lets the user pick a shop by drilling down from cities to areas to shops, then stores the pick
 * as MyApplication.shopId and in MyApplication.appCache. onCreate reads the intent extras, starts
 * the location client and requests the hot-city list. The location listener caches the first city
 * it gets and requests that city's areas. City results fill cityListLayout, area results fill
 * areaListLayout, and any area click fills shopListLayout. The shared flags cityFlag, textflag and
 * showLocal decide which lists open on their own, and finish() writes a default shop when no shop
 * id is set.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.location.City;
import com.elbeto.jhstore.activity.location.MyLetterListView;
import com.elbeto.jhstore.activity.location.Trans2PinYin;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.GPSInfo;
import com.elbeto.jhstore.model.GPSItem;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHGPSListTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

public class LocationActivity extends BaseActivity {
	static final String TAG = "LocationActivity";
	// 定位相关
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient;
	View view;
	public Vibrator mVibrator;
	/**
	 * Passed to LocationClientOption in initLocation: device-sensor location mode and gcj02 result
	 * coordinates.
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Device_Sensors;
	private String locationCoor = "gcj02";
	/**
	 * Read from the intent in initView. When true, picking a shop returns result 2010 to the
	 * caller. When false, it opens HomePageActivity instead, and the action-bar back button is
	 * hidden.
	 */
	private boolean needBack = true;
	/**
	 * Set to true by sendAreaRequest so that initAreaList opens the first area's shops without a
	 * click.
	 */
	private boolean showLocal = false;
	private LinearLayout cityListLayout, areaListLayout, shopListLayout,
			cityareaLayout;
	private TextView gpsCityView;
	private OverlayThread overlayThread;
	private TextView dialog;
	private MyLetterListView location_MyLetterListView;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/**
	 * Flipped on each city-row click. showCityAreaList hides its area rows while it is true.
	 */
	boolean textflag = false;
	boolean textcolor = false;
	private ScrollView location_main_scrollview;
	/**
	 * Set to true in onCreate before the hot-city request and cleared by the first city or area
	 * click. While it is true, building the city list also expands every city's areas and their
	 * shops.
	 */
	boolean cityFlag = false;
	/**
	 * Main-thread handler, used only to post the scroll runnable after a letter touch.
	 */
	private Handler handler = new Handler() {
	};
	MyPopupWindows popupWindows;
	private String district;
	String shop_village;
	String is_in;
	String shop_id;
	String areaIsHave;
	String cityIsHave;
	private String CityName;
	double longitude;
	double latitude;
	String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(mContext).inflate(R.layout.location, null);
		setContentView(view);
		// Each extra may be null when the caller did not supply it. MyPopChangeListener and
		// showDialog check them before use.
		shop_village = getIntent().getStringExtra("shop_village");
		cityIsHave = getIntent().getStringExtra("cityIsHave");
		areaIsHave = getIntent().getStringExtra("areaIsHave");
		is_in = getIntent().getStringExtra("is_in");
		shop_id = getIntent().getStringExtra("shop_id");
		// The listener is registered before initLocation starts the client, so no fix is missed.
		// Any exception here is only printed and leaves the screen partly built.
		try {
			mMyLocationListener = new MyLocationListener();
			mLocationClient = new LocationClient(mContext);
			mLocationClient.registerLocationListener(mMyLocationListener);
			mGeofenceClient = new GeofenceClient(mContext);
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			cityFlag = true;
			initLocation();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		location_main_scrollview = (ScrollView) findViewById(R.id.location_main_scrollview);
		dialog = (TextView) findViewById(R.id.dialog);
		location_MyLetterListView = (MyLetterListView) findViewById(R.id.location_MyLetterListView);
		location_MyLetterListView.setTextView(dialog);
		location_MyLetterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Must be read before initActionBar, which uses it to hide the back button.
		needBack = getIntent().getBooleanExtra("needBack", true);
		String title = "选择店铺";
		initActionBar(title);
		TextView gpsView = (TextView) findViewById(R.id.location_gps_view);
		gpsCityView = (TextView) findViewById(R.id.location_gps_city_view);
		gpsCityView.setVisibility(View.GONE);
		TextView hotView = (TextView) findViewById(R.id.location_hot_view);
		cityListLayout = (LinearLayout) findViewById(R.id.location_city_layout);
		areaListLayout = (LinearLayout) findViewById(R.id.location_area_layout);
		shopListLayout = (LinearLayout) findViewById(R.id.location_shop_list_layout);
		gpsView.setOnClickListener(clickListener);
		gpsCityView.setOnClickListener(clickListener);
		hotView.setOnClickListener(clickListener);
		gpsCityView.setText(MyApplication.appCache.getLocationCity() + "");
		sendHotCitiesRequest();
	}

	private void initActionBar(String title) {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View barView = mInflater.inflate(R.layout.actionbar, null);
		ImageView backView = (ImageView) barView.findViewById(R.id.actionbar_back);
		TextView titleView = (TextView) barView.findViewById(R.id.actionbar_title);
		// Shared by the back arrow and the title. It returns result 2010 with shopflag=true only
		// when both the cached shop name and the cached shop id are empty, so the caller can tell
		// nothing was chosen.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.isEmpty(MyApplication.appCache.getShopName())&&AppUtil.isEmpty(MyApplication.appCache.getShopId())) {
					Intent intent = new Intent();
					intent.putExtra("shopflag", true);
					setResult(2010, intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		};
		backView.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		if (AppUtil.isNotEmpty(title)) {
			titleView.setText(title);
		}
		// With needBack false, the bar gives no way to leave this screen.
		if (!needBack) {
			backView.setVisibility(View.GONE);
			titleView.setEnabled(false);
		}
		mActionBar.setCustomView(barView);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.location_gps_city_view:
				if (areaListLayout.getVisibility() == View.VISIBLE) {
					areaListLayout.setVisibility(View.VISIBLE);
				} else {
					areaListLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	/**
	 * Handles area results. preUiChange shows a progress dialog unless one is already showing.
	 * lateUiChange builds the area list only when the result and its item are non-null.
	 */
	private BaseTask.UiChange areaUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			if (progress == null || (!progress.isShowing())) {
				progress = AppUtil.showProgress(mContext);
			}
		}
		@Override
		public void lateUiChange(Object obj) {
			GPSInfo info = (GPSInfo) obj;
			if (info != null && info.item != null) {
				initAreaList(info);
			}
		}
	};
	@SuppressLint("ResourceAsColor")
	private void initAreaList(final GPSInfo info) {
		try {
			areaListLayout.removeAllViews();
			for (int i = 0; i < info.item.subList.size(); i++) {
				final GPSItem item = info.item.subList.get(i);
				View view = mInflater.inflate(R.layout.location_area_item,null);
				final TextView textView = (TextView) view.findViewById(R.id.location_area_item_name);
				TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
				location_alpha.setVisibility(View.GONE);
				LinearLayout location_area_item_sublayout = (LinearLayout) view.findViewById(R.id.location_area_item_sublayout);
				location_area_item_sublayout.setVisibility(View.GONE);
				textView.setText(item.area_name);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						textView.setTextColor(getResources().getColor(R.color.textcolor_bg_font));
						showShopList(item);
					}
				});
				areaListLayout.addView(view);
			}
			if (progress != null) {
				progress.dismiss();
			}
			// Example: with areas [A, B] from a location-driven request, A's shops appear without
			// any click. An empty list opens nothing.
			if (showLocal && info.item.subList.size() != 0) {
				showShopList(info.item.subList.get(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the hot-city response and builds the city list only when info.list is non-null.
	 */
	private BaseTask.UiChange hotUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			if (progress == null || (!progress.isShowing())) {
				progress = AppUtil.showProgress(mContext);
			}
		}

		@Override
		public void lateUiChange(Object obj) {
			final GPSInfo info = (GPSInfo) obj;
			if (info != null && info.list != null) {
				showCityList(info);
			}

		}
	};
	@SuppressLint("ResourceAsColor")
	private void showCityList(final GPSInfo info) {
		try {
			cityListLayout.removeAllViews();
			for (int i = 0; i < info.list.size(); i++) {
				final GPSItem item = info.list.get(i);
				final View view = mInflater.inflate(R.layout.location_area_item, null);
				TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
				alphaIndexer = new HashMap<String, Integer>();
				sections = new String[info.list.size()];
				String value = getAlpha(Trans2PinYin.trans2PinYin(info.list.get(i).area_name));
				String preLetterValue = " ";
				if (i - 1 >= 0) {
					preLetterValue = getAlpha(Trans2PinYin.trans2PinYin(info.list.get(i - 1).area_name));
				}
				// Records index i for a letter only when the letter differs from the previous
				// city's letter, so only the first city of each run is indexed.
				if (!preLetterValue.equals(value)) {
					String letter = getAlpha(Trans2PinYin.trans2PinYin(info.list.get(i).area_name));
					alphaIndexer.put(letter, i);
					sections[i] = letter;
				}
				view.setBackgroundResource(R.color.text_black_alpha6);
				final TextView textView = (TextView) view.findViewById(R.id.location_area_item_name);
				textView.setBackgroundResource(R.color.text_black_alpha6);
				location_alpha.setVisibility(View.VISIBLE);
				textView.setText(item.area_name);
				location_alpha.setText(value);
				// During the first automatic build, each city's own sub-layout becomes the target
				// and is filled at once. showShopList clears the shop layout on each call, so the
				// shops left on screen belong to the last area built.
				if (cityFlag) {
					cityareaLayout = (LinearLayout) view.findViewById(R.id.location_area_item_sublayout);
					showCityAreaList(item);
				}
				// Clears cityFlag so later rebuilds no longer open shops by themselves, and
				// retargets cityareaLayout to this row. Both branches flip textflag and then
				// rebuild, so the first click hides this city's areas and the next click shows
				// them again.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cityFlag = false;
						cityareaLayout = (LinearLayout) view.findViewById(R.id.location_area_item_sublayout);
						if (!textflag) {
							textflag = true;
							showCityAreaList(item);
						} else {
							textflag = false;
							showCityAreaList(item);
						}
					}
				});
				cityListLayout.addView(view);
			}

			if (progress != null) {
				progress.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills whichever layout cityareaLayout points to at the time, so callers must set that field
	 * first. Rows are added hidden while textflag is true. While cityFlag is true, each area's
	 * shops are also shown as the row is built.
	 */
	private void showCityAreaList(final GPSItem item) {
		try {
			cityareaLayout.removeAllViews();
			for (int i = 0; i < item.subList.size(); i++) {
				final GPSItem subItem = item.subList.get(i);
				final View view = mInflater.inflate(R.layout.location_area_item, null);
				TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
				location_alpha.setVisibility(View.GONE);
				if (textflag) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				final TextView textView = (TextView) view.findViewById(R.id.location_area_item_name);
				LinearLayout location_area_item_sublayout = (LinearLayout) view.findViewById(R.id.location_area_item_sublayout);
				location_area_item_sublayout.setVisibility(View.GONE);
				textView.setText(subItem.area_name);
				if (cityFlag) {
					showShopList(subItem);
				}
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cityFlag = false;
						showShopList(subItem);
					}
				});
				cityareaLayout.addView(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears shopListLayout first, so only one area's shops are listed at a time, with one row per
	 * entry of item.subList.
	 */
	private void showShopList(final GPSItem item) {
		try {
			shopListLayout.removeAllViews();
			for (int i = 0; i < item.subList.size(); i++) {
				final View view = mInflater.inflate(R.layout.location_shop_item, null);
				TextView titleView = (TextView) view.findViewById(R.id.location_shop_item_name);
				final GPSItem subItem = item.subList.get(i);
				if (item != null) {
					titleView.setText(subItem.name);
				}
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both branches save the shop id in the static field and the cache and
						// save the name in the cache. Then they either return the pick with result
						// 2010 or start the home page, and in both cases they close this screen.
						if (needBack) {
							Intent intent = new Intent();
							intent.putExtra("shopName", subItem.name);
							intent.putExtra("shopId", subItem.id);
							MyApplication.shopId=subItem.id;
							MyApplication.appCache.setShopId(subItem.id);
							MyApplication.appCache.setShopName(subItem.name);
							setResult(2010,intent);
						} else {
							MyApplication.shopId=subItem.id;
							MyApplication.appCache.setShopId(subItem.id);
							MyApplication.appCache.setShopName(subItem.name);
							Intent intent = new Intent(mContext,HomePageActivity.class);
							startActivity(intent);
						}
						finish();
					}
				});
				shopListLayout.addView(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 定位初始化
	 */
	private void initLocation() {
		// Asks for all address fields so the listener receives a city and city code. Fixes repeat
		// every 3000 ms until the listener stops the client. The progress dialog opened here is
		// dismissed by a later list build or by onDestroy.
		try {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");
			option.setLocationMode(locationMode);
			option.setCoorType(locationCoor);// 设置定位结果类型
			option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
			mLocationClient.setLocOption(option);
			progress = AppUtil.showProgress(mContext);// 将进度条开启
			mLocationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an empty city code with the option "hot". The response goes to hotUiChange.
	 */
	private void sendHotCitiesRequest() {
		try {
			String cityCode = "";
			String option = "hot";
			JHApi api = new JHApi(mContext);
			new GetJHGPSListTask(hotUiChange, api).execute(cityCode, option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * URL-encodes the city name as UTF-8 (for example, "a b" becomes "a+b") and sends it with an
	 * empty option. The response goes to areaUiChange, which sees showLocal already set to true.
	 */
	private void sendAreaRequest(String cityCode) {
		try {
			showLocal = true;
			cityCode = URLEncoder.encode(cityCode, "utf-8");
			String option = "";
			JHApi api = new JHApi(mContext);
			new GetJHGPSListTask(areaUiChange, api).execute(cityCode, option);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
		}
	}

	/**
	 * Finds the first city row whose letter label equals the touched letter, converts the row's
	 * position to scroll-content coordinates and posts the scroll. If no row matches, nothing
	 * happens.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			isScroll = false;
			int coount = cityListLayout.getChildCount();
			for (int i = 0; i < coount; i++) {
				View v = cityListLayout.getChildAt(i);
				TextView cityPytext = (TextView) v.findViewById(R.id.location_alpha);
				if (AppUtil.isNotEmpty(cityPytext.getText().toString())) {
					String city = cityPytext.getText().toString();
					if (city.equals(s)) {
						// Stores the row's offset within the scroll content in the shared array that
						// runnable reads. The 200 ms delay lets the letter overlay settle before scrolling.
						v.getLocationInWindow(location);
						int[] origin = new int[2];
						location_main_scrollview.getLocationInWindow(origin);
						// Example: a row at window y 900, a scroll view whose top is at window y
						// 200, and a current scroll of 300 give content y 1000. The runnable then
						// scrolls to 1050.
						location[0] = location[0] - origin[0] + location_main_scrollview.getScrollX();
						location[1] = location[1] - origin[1] + location_main_scrollview.getScrollY();
						handler.postDelayed(runnable, 200);
						break;
					}
				}
			}
		}
	}

	private boolean isScroll = false;
	/**
	 * Shared between the letter listener and the runnable. A second touch within 200 ms overwrites
	 * the coordinates before the first scroll runs.
	 */
	int[] location = new int[2];
	private Runnable runnable = new Runnable() {
		public void run() {
			// Scrolls to the row's position in the scroll content, moved 50 px further down.
			location_main_scrollview.scrollTo(location[0], location[1] + 50);
		}
	};

	// 按拼音首字母比较城市
	Comparator comparator = new Comparator<City>() {
		@Override
		public int compare(City lhs, City rhs) {
			String a = lhs.getPinyi().substring(0, 1);
			String b = rhs.getPinyi().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = a.compareTo(b);
			}
			return flag;
		}
	};

	@Override
	public void finish() {
		if (AppUtil.isEmpty(MyApplication.shopId)) {
			MyApplication.shopId="10";
			MyApplication.appCache.setShopId("10");
			MyApplication.appCache.setShopName("长达佳苑");
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			mLocationClient.stop();
			if (progress != null) {
				progress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "LocationActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "LocationActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.location_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.location_menu) {
			PackageManager pm = mContext.getPackageManager();
			boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", "com.elbeto.jhstore"));
			permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.elbeto.jhstore"));
			showDialog(shop_village, null, null);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses the message by priority: the given name and id first, then add, then the prompts
	 * picked from is_in, areaIsHave and the cached shop name. The second try block shows the popup
	 * centred on the root view over a semi-transparent black background.
	 */
	public void showDialog(String add, String str, String shopid) {
		try {
			popupWindows = new MyPopupWindows(mContext, R.layout.dialog_change,new MyPopChangeListener(str, shopid));
			popupWindows.setAutoDisMisss(R.id.dialog_line);
			if (AppUtil.isNotEmpty(str) && AppUtil.isNotEmpty(shopid)) {
				popupWindows.setTextForTextView(R.id.change_text, str);
			} else if (AppUtil.isNotEmpty(add)) {
				popupWindows.setTextForTextView(R.id.change_text, add);
			} else {
				// When is_in is "0", areaIsHave "0" gives the "shop not open" prompt. Otherwise an
				// empty cached shop name gives the "no shop matched" prompt, and a cached name
				// gives "no longer at" followed by that name.
				if (AppUtil.isNotEmpty(is_in) && is_in.equals("0") || is_in == "0") {

					if (AppUtil.isNotEmpty(areaIsHave)&& areaIsHave.equals("0") || areaIsHave == "0") {
						popupWindows.setTextForTextView(R.id.change_text,"店铺尚未开通");
						popupWindows.setTextForTextView(R.id.change_text2,"是否切换店铺？");
					} else {
						if (AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
							popupWindows.setTextForTextView(R.id.change_text1,"");
							popupWindows.setTextForTextView(R.id.change_text,"未匹配到门店");
							popupWindows.setTextForTextView(R.id.change_text2,"请选择离您最近店铺？");
						} else {
							popupWindows.setTextForTextView(R.id.change_text,"已不在" + MyApplication.appCache.getShopName());
						}
					}
				} else {
					if (AppUtil.isNotEmpty(areaIsHave)&& areaIsHave.equals("0") || areaIsHave == "0") {
						popupWindows.setTextForTextView(R.id.change_text,"店铺尚未开通");
						popupWindows.setTextForTextView(R.id.change_text2,"是否切换店铺？");
					} else {
						popupWindows.setTextForTextView(R.id.change_text1,"");
						popupWindows.setTextForTextView(R.id.change_text,"未匹配到门店");
						popupWindows.setTextForTextView(R.id.change_text2,"请选择离您最近店铺？");
					}
				}
			}

		} catch (Exception e) {
			// If choosing the text throws, the dialog falls back to the "no shop matched" prompt.
			popupWindows.setTextForTextView(R.id.change_text1, "");
			popupWindows.setTextForTextView(R.id.change_text, "未匹配到门店");
			popupWindows.setTextForTextView(R.id.change_text2, "请选择离您最近店铺？");
		}
		try {
			popupWindows.setBackground(0x66000000);
			popupWindows.setListener(R.id.change_btncentel);
			popupWindows.setListener(R.id.change_btnchange);
			popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Popup whose change button opens system settings and whose cancel button only closes the
	 * popup.
	 */
	public void showGPSDialog() {
		popupWindows = new MyPopupWindows(mContext, R.layout.dialog_gps,new MyPopGPSChangeListener());
		popupWindows.setAutoDisMisss(R.id.dialog_line);
		popupWindows.setBackground(0x66000000);
		popupWindows.setListener(R.id.gps_btncentel);
		popupWindows.setListener(R.id.gps_btnchange);
		popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 系统设置
	public void settingHome() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
		startActivity(intent);
	}

	/**
	 * Holds the shop name and id given to showDialog so the change button can apply them.
	 */
	class MyPopChangeListener implements MyPopupListeners {
		String str;
		String shopid;

		public MyPopChangeListener(String str, String shopid) {
			this.shopid = shopid;
			this.str = str;
		}

		public void OnPopItemSelect(View view) {
			switch (view.getId()) {
			// Both branches end the same way: the default shop is written only when no shop name
			// is cached.
			case R.id.change_btncentel:
				if (AppUtil.isNotEmpty(cityIsHave)&& cityIsHave.equals("0")&&AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
					MyApplication.shopId="10";
					MyApplication.appCache.setShopId("10");
					MyApplication.appCache.setShopName("长达佳苑");
				}else {
					if (AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
						MyApplication.shopId="10";
						MyApplication.appCache.setShopId("10");
						MyApplication.appCache.setShopName("长达佳苑");
					}
				}
				popupWindows.dismiss();
				break;
			case R.id.change_btnchange:
				// Applies the first usable shop, in this order. An explicit name and id are stored
				// and AdvertActivity is opened with changeflag. Otherwise the intent's
				// shop_village and shop_id are used when both are present. Otherwise, when is_in
				// is not "0", whichever of the two is present is stored. If none applies, a prompt
				// asks the user to choose from the list.
				try {
					if (AppUtil.isNotEmpty(shopid) && AppUtil.isNotEmpty(str)) {
						MyApplication.shopId=shopid;
						MyApplication.appCache.setShopId(shopid);
						MyApplication.appCache.setShopName(str);
						mContext.startActivity(new Intent(mContext,AdvertActivity.class).putExtra("changeflag", true).putExtra("shopId", shopid));
					} else if (AppUtil.isNotEmpty(shop_village)&& AppUtil.isNotEmpty(shop_id)) {
						MyApplication.shopId=shop_id;
						MyApplication.appCache.setShopId(shop_id);
						MyApplication.appCache.setShopName(shop_village);
					} else if (!is_in.equals("0")&& AppUtil.isNotEmpty(is_in) && (AppUtil.isNotEmpty(shop_id) || AppUtil.isNotEmpty(shop_village))) {
						if (AppUtil.isNotEmpty(shop_id)) {
							MyApplication.shopId=shop_id;
							MyApplication.appCache.setShopId(shop_id);
						}
						if (AppUtil.isNotEmpty(shop_village)) {
							MyApplication.appCache.setShopName(shop_village);
						}
					} else {
						AppUtil.showShortMessage(mContext, "请从下面店铺选择!");
					}
				} catch (Exception e) {
					AppUtil.showShortMessage(mContext, "请从下面店铺选择!");
				}
				popupWindows.dismiss();
				break;
			}
		}
	}

	class MyPopGPSChangeListener implements MyPopupListeners {
		public void OnPopItemSelect(View view) {
			switch (view.getId()) {
			case R.id.gps_btncentel:
				popupWindows.dismiss();
				break;
			case R.id.gps_btnchange:
				settingHome();
				popupWindows.dismiss();
				break;
			}
		}
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				CityName = location.getCity();// 获取当前城市
				String city=location.getCity();   // 获取城市
				String cityCode=location.getCityCode();   // 获取城市码
				address=location.getAddrStr();   //获取详细地址信息
				longitude=location.getLongitude();    //获取经度
				latitude=location.getLatitude();    //获取纬度
				district=location.getDistrict();
				if (AppUtil.isNotEmpty(city)&&AppUtil.isNotEmpty(cityCode)) {
					gpsCityView.setVisibility(View.VISIBLE);
					gpsCityView.setText(city);
					MyApplication.appCache.setLocationCity(city);
					MyApplication.appCache.setLocationCityCode(cityCode);
					sendAreaRequest(city);
					mLocationClient.stop();
				}else{
					gpsCityView.setVisibility(View.GONE);
					mLocationClient.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Maps a pinyin string to a section label. A leading ASCII letter gives that letter in upper
	 * case ("beijing" gives "B"). The exact strings "0" to "3" give fixed labels. Null, blank or
	 * anything else gives "#", so "0abc" gives "#".
	 */
	private String getAlpha(String str) {
		String ret = "";
		if (str == null) {
			ret = "#";
		} else if (str.trim().length() == 0) {
			ret = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				ret = (c + "").toUpperCase();
			} else if (str.equals("0")) {
				ret = "定位";
			} else if (str.equals("1")) {
				ret = "最近";
			} else if (str.equals("2")) {
				ret = "热门";
			} else if (str.equals("3")) {
				ret = "全部";
			} else {
				ret = "#";
			}
		}
		return ret;
	}

}
