/*
 * Lets the user pick a residential community by browsing cities and districts and running Baidu
 * POI searches, then binds the app to that community's store or sends the user to apply for one.
 * An open-area request runs first, and its result either loads the city list at once or starts
 * location. The location callback requests area data and then loads the list. The list is read
 * from area.json off the main thread and handed back through mHandler to build the adapter.
 * District taps call getSearchCity and results land in onGetPoiResult. A result-row tap runs
 * POISearchTask, whose answer opens a dialog handled by MyPopSearchListener through the shared
 * store_id and store_name.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.elbeto.common.poi.bean.CityBean;
import com.elbeto.common.poi.bean.CountyBean;
import com.elbeto.common.poi.bean.POIsearchBean;
import com.elbeto.common.poi.bean.Province;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.AppJsonFileReader;
import com.elbeto.jhstore.CharacterParser;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.location.MyLetterListView;
import com.elbeto.jhstore.adapter.PoIHotLocationAdapter;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.AllAreasModel;
import com.elbeto.jhstore.model.GPSInfo;
import com.elbeto.jhstore.model.GPSItem;
import com.elbeto.jhstore.task.AreaShowStringTask;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHGPSListTask;
import com.elbeto.jhstore.task.POISearchTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
* @Description:(搜索选址)
*/
public class POILactionActivity extends BaseActivity implements OnGetPoiSearchResultListener{
	static final String TAG = "POILactionActivity";
	private LinearLayout cityListLayout;
	private LinearLayout areaListLayout;
	private LinearLayout shopListLayout;
	private LinearLayout cityareaLayout;
	private ListView list_view;
	private MyListView location_hotcity_list;
	private MyListView location_city_list;
	private ScrollView  location_main_scrollview;
	private TextView gpsCityView;
	private TextView overlay;
	private OverlayThread overlayThread;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Device_Sensors;
	/**
	 * Coordinate type handed to the location options in initLocation.
	 */
	private String locationCoor = "gcj02";
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	/**
	 * Whether the action bar shows a back arrow; initView replaces it with the intent's needBack
	 * extra before initActionBar reads it.
	 */
	private boolean needBack = true;
	/**
	 * Set once sendAreaRequest runs; initAreaList then searches the first district without a tap.
	 */
	private boolean showLocal = false;
	/**
	 * Opens the system application-management settings screen by its explicit package and class
	 * name.
	 */
	public void settingHome(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
		startActivity(intent);
	}
	private String CityName;
	 /**
	  * Reads the launch extras (cityName, areaDistrict, shop and open-state strings) into fields
	  * and prepares the POI search and location client before building the views. The open-area
	  * task is started first. Its callback reads aroundcityName and may call initLocation, which
	  * uses mLocationClient; both are assigned further down in this method. An exception from the
	  * location setup or initView is printed, and the screen stays as far as it got.
	  */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised with the application context before any search or location
		// object below is created.
		SDKInitializer.initialize(getApplicationContext());
		view=LayoutInflater.from(mContext).inflate(R.layout.activity_poi_location, null);
		setContentView(view);
		new AreaShowStringTask(showAreaUiChange,new UserApi(mContext)).execute();// 获取开通区域列表
		allCity_lists = new ArrayList<CityBean>();
		characterParser = CharacterParser.getInstance();
		Bundle b = getIntent().getExtras();
		if(b!=null){
			aroundcityName = b.getString("cityName");
			areaDistrict = b.getString("areaDistrict");
		}
		cwjHandler=new Handler();
		// This activity is the listener, so the result of every getSearchCity call arrives in
		// onGetPoiResult.
		mPoiSearch = PoiSearch.newInstance();//init poi search
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		shop_village = getIntent().getStringExtra("shop_village");// 小区名称
		cityIsHave=getIntent().getStringExtra("cityIsHave");// 城市是否开通
		areaIsHave=getIntent().getStringExtra("areaIsHave");// 区县是否开通
		is_in = getIntent().getStringExtra("is_in");
		shop_id = getIntent().getStringExtra("shop_id");
		try{
			mMyLocationListener = new MyLocationListener();
			mLocationClient = new LocationClient(mContext);//init Location Client
			mLocationClient.registerLocationListener(mMyLocationListener);//register listener
			mVibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			cityFlag = true;
			initView();
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	 
	/**
	 * Binds the list, scroll view, letter bar and header views. needBack is read from the intent
	 * before initActionBar runs, so the back arrow state is known when the bar is built. The GPS
	 * city label starts hidden, holding the cached location city; the location callback shows it
	 * once a city is found.
	 */
	private void initView(){
		list_view = (ListView) findViewById(R.id.list_view);
		overlayThread = new OverlayThread();
		location_main_scrollview = (ScrollView) findViewById(R.id.location_main_scrollview);
		location_city_list=(MyListView) findViewById(R.id.location_city_list);
		location_hotcity_list=(MyListView) findViewById(R.id.location_hotcity_list);
		dialog = (TextView) findViewById(R.id.dialog);
		location_MyLetterListView = (MyLetterListView) findViewById(R.id.location_MyLetterListView);
		// Letter-bar touches jump the list through alphaIndexer, which the adapter fills.
		location_MyLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		needBack = getIntent().getBooleanExtra("needBack", true);
		initActionBar("选择小区");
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
		gpsCityView.setText(""+MyApplication.appCache.getLocationCity());//init gps city
		// Placeholder map; the AllPoILocationAdapter constructor replaces it with the real
		// label-to-position index.
		alphaIndexer = new HashMap<String, Integer>();
		initOverlay();
	}
	 
	/**
	 * Maps each section label to the first list position that holds it; written by the
	 * AllPoILocationAdapter constructor and read by LetterListViewListener.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	PoIHotLocationAdapter hotcityAdapter ;
	AllPoILocationAdapter mAdapter;
	Handler cwjHandler;
	 
	/**
	 * city list
	 */
	private List<Map<String, String>> data;
	/**
	 * Backing list for the adapter: three header beans followed by the city rows built in
	 * getlistviewCityList.
	 */
	public List<CityBean> allCity_lists;
	
	/**
	 * 取得所有城市
	 */
	public void selectHotcities(){
		// Parses area.json on a worker thread, keeping the file read and Gson parse off the main
		// thread. The parsed cities go into the shared cities field, and message 1 asks mHandler
		// to build the list on the main thread. It is called from the open-area result when a city
		// is already known, from the area-data result, and from the location callback when no city
		// is found.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String json = AppJsonFileReader.getJson(getBaseContext(), fileName);
				Gson gson = new Gson();
				Province province = gson.fromJson(json, Province.class);
				cities=province.getData();
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
		});
		t.start();
	};
	
	/**
	 * Written by the worker thread in selectHotcities and read by mHandler after message 1
	 * arrives.
	 */
	List<CityBean> cities ;
	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper; message
	 * code 1 builds the city list and other codes are ignored.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getlistviewCityList(cities);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private CharacterParser characterParser;
	/**
	 * Comma-separated area ids from the open-area request; when set, only cities whose id appears
	 * in it are listed.
	 */
	String areastr;
	
	/**
	 * 小区列表
	 * @param city
	 */
	@SuppressLint({ "ResourceAsColor", "DefaultLocale" })
	private void getlistviewCityList(final List<CityBean> city){
		// Turns the parsed cities into adapter rows. Each listed city is copied into a new bean
		// whose sort letter is the upper-cased first character of its name as converted by
		// characterParser, or "#" when that character is not A to Z. With areastr set, a city is
		// copied once for each id in areastr equal to its own, so a city whose id is absent is
		// dropped. Example: areastr "12,34" keeps the city with id 34 once. With areastr empty
		// every city is copied. Rows keep the file's order, because nothing here sorts them.
		List<CityBean> allcity = new ArrayList<CityBean>();
		for(int i=0;i<city.size();i++){
			if (AppUtil.isNotEmpty(areastr)) {
				String[] areasshow = areastr.split(",");// 分割区县
				for (int k = 0; k < areasshow.length; k++) {
					if (areasshow[k].equals(city.get(i).getArea_id())) {
						CityBean city1 = new CityBean("全部", "2");
						city1.setArea(city.get(i).getArea());
						city1.setArea_id(city.get(i).getArea_id());
						city1.setArea_name(city.get(i).getArea_name());
						city1.setParent_id(city.get(i).getParent_id());
						city1.setSort(city.get(i).getSort());
						// Example: a converted name starting "shang" gives sort letter "S".
						String pinyin = characterParser.getSelling(city.get(i).getArea_name());
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							city1.setSortLetters(sortString.toUpperCase());
						} else {
							city1.setSortLetters("#");
						}
						allcity.add(city1);
					}
				}
			}else {
				CityBean city1 = new CityBean("全部", "2");
				city1.setArea(city.get(i).getArea());
				city1.setArea_id(city.get(i).getArea_id());
				city1.setArea_name(city.get(i).getArea_name());
				city1.setParent_id(city.get(i).getParent_id());
				city1.setSort(city.get(i).getSort());
				String pinyin = characterParser.getSelling(city.get(i).getArea_name());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					city1.setSortLetters(sortString.toUpperCase());
				} else {
					city1.setSortLetters("#");
				}
				allcity.add(city1);
			}
		
		}
		List<CityBean> citiesbean = new ArrayList<CityBean>();
		// The hot list holds the cities named 上海市 or 宁波市 found in the file, in file order, and
		// ignores areastr.
		for(int t=0;t<city.size();t++){
			if(city.get(t).getArea_name().equals("上海市") || city.get(t).getArea_name().equals("宁波市")){
				CityBean city1 = new CityBean("热门", "1");
				city1.setArea(city.get(t).getArea());
				city1.setArea_id(city.get(t).getArea_id());
				city1.setArea_name(city.get(t).getArea_name());
				city1.setParent_id(city.get(t).getParent_id());
				city1.setSort(city.get(t).getSort());
				citiesbean.add(city1);
			}
		}
		// These three beans take positions 0, 1 and 2, which getItemViewType renders as the
		// location, hot-city and all-cities headers; city rows start at position 3.
		CityBean city1 = new CityBean("定位", "0");
		allCity_lists.add(city1);
		CityBean city2 = new CityBean("热门", "1");
		allCity_lists.add(city2);
		CityBean city3 = new CityBean("全部", "2");
		allCity_lists.add(city3);	
		allCity_lists.addAll(allcity);
		// The adapter gets gpsLocal as it stands now, which is null unless areaUiChange has stored
		// a result.
		mAdapter = new AllPoILocationAdapter(mContext, allCity_lists, citiesbean, null, gpsLocal);
		list_view.setAdapter(mAdapter);
	}

	
	/**
	 * Adds the letter overlay as its own application window that takes no touches or focus, so it
	 * floats over the list without blocking it; onDestroy removes it again. It starts invisible
	 * and is shown by LetterListViewListener.
	 */
	private void initOverlay() {
		try{
			mReady = true;
			overlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the action bar with a custom view whose back arrow and title share one finishing
	 * handler.
	 */
	private void initActionBar(String title){
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View view = mInflater.inflate(R.layout.actionbar, null);
		ImageView backView = (ImageView) view.findViewById(R.id.actionbar_back);
		TextView titleView = (TextView) view.findViewById(R.id.actionbar_title);
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// When the cache holds neither a shop name nor a shop id, result code 2010 with
				// shopflag true is set before finishing.
				if(AppUtil.isEmpty(MyApplication.appCache.getShopName())
						&&AppUtil.isEmpty(MyApplication.appCache.getShopId())){
					Intent intent=new Intent();
					intent.putExtra("shopflag", true);
					setResult(2010, intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
		
		backView.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		if(AppUtil.isNotEmpty(title)){titleView.setText(title);}
		// Without a back option the title is disabled too, since it carries the same finish
		// handler.
		if(!needBack){
			backView.setVisibility(View.GONE);
			titleView.setEnabled(false);
		}
		mActionBar.setCustomView(view);
	}
	
	/**
	 * Shared by every hot-city row: set when a row expands and cleared when it collapses, then
	 * read while that row's district views are built to pick their visibility.
	 */
	boolean textflag = false;
	boolean textcolor = false;
	boolean cityFlag = false;


	/**
	 * Fills areaListLayout with one row per district in gpsLocal.item.subList; tapping a row tints
	 * it and runs a POI search in that district. After filling, it closes the progress dialog.
	 * When showLocal is set and the list is not empty, it searches the first district at once. Any
	 * exception, such as a missing item, is printed and the rest is skipped.
	 */
	@SuppressLint("ResourceAsColor")
	private void initAreaList(final GPSInfo gpsLocal) {
		try{
			areaListLayout.removeAllViews();
			for(int i=0;i<gpsLocal.item.subList.size();i++){
				final GPSItem item = gpsLocal.item.subList.get(i);
				View view = mInflater.inflate(R.layout.location_area_item , null);
				final TextView textView = (TextView) view.findViewById(R.id.location_area_item_name);
				TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
				location_alpha.setVisibility(View.GONE);
				final LinearLayout cityareaLayout = (LinearLayout) view.findViewById(R.id.location_area_item_sublayout);
				cityareaLayout.setVisibility(View.GONE);
				textView.setText(item.area_name);
				textView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						textView.setTextColor(getResources().getColor(R.color.textcolor_bg_font));
						getSearchCity(item.area_name);
					}
				});
				areaListLayout.addView(view);
			}
			if(progress!=null){progress.dismiss();}
			if(showLocal&&gpsLocal.item.subList.size()!=0){getSearchCity(gpsLocal.item.subList.get(0).area_name);}// 初始化激活行政区第一个  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	GPSInfo gpsinfo;
	MyPopupWindows popupWindows;
	String shop_id;
	
	
	
	private PoiSearch mPoiSearch = null;
	/**
	 * Starts an asynchronous Baidu POI search for the keyword 小区 within the given place name,
	 * asking for up to 50 results in one page; the reply arrives in onGetPoiResult. Callers pass
	 * district names as well as city names.
	 */
	public void getSearchCity(String city){
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword("小区").pageCapacity(50));
	}

	/**
	 * Scroll target used by runnable, which scrolls to 200 pixels below it.
	 */
	int[] location = new  int[2];

	
	/**
	 * Replaces the shop list with one row per search result, so earlier results disappear on each
	 * search. Tapping a row sends that result's uid, coordinates, address, city and name to
	 * getDataShop.
	 */
	private void showSearchShopList(ArrayList<POIsearchBean> poisearch) {
		try{
			shopListLayout.removeAllViews();
				for(int i=0;i<poisearch.size();i++){
					View view = mInflater.inflate(R.layout.location_shop_item , null);
					 final TextView titleView = (TextView) view.findViewById(R.id.location_shop_item_name);
					 final POIsearchBean subItem = poisearch.get(i);
					if(poisearch !=null){
						titleView.setText(subItem.name);
					}
					titleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDataShop(subItem.uid,subItem.clocation,subItem.address,subItem.city,subItem.name);
						}
					});
					shopListLayout.addView(view);
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server about the chosen place through POISearchTask; uiChange handles the answer by
	 * opening either the store dialog or the no-result dialog.
	 */
	public void getDataShop(String uid,String location,String address,String city,String village){
		new POISearchTask(uiChange,new UserApi(mContext)).execute(uid,location,address,city,village);
	}
	
	
	String address;
	double longitude;
	double latitude;
	private String district;  //区县
	String is_in;
	/**
	 * Shows the dialog for a place the server returned nothing for; through MyPopSearchListener
	 * its two buttons either close it or open ApplyShopActivity.
	 */
	public void showDialogsNO(){
		try{
			popupWindows = new MyPopupWindows(mContext,R.layout.dialog_poisearch_no, new MyPopSearchListener());
			popupWindows.setAutoDisMisss(R.id.dialog_line);
			// 0x66000000 is black at alpha 0x66, about 40 percent opaque, dimming the screen
			// behind the dialog.
			popupWindows.setBackground(0x66000000);
			popupWindows.setListener(R.id.poisearch_btncentel);
			popupWindows.setListener(R.id.poisearch_btnchange);
			popupWindows.showAtLocation(view,Gravity.CENTER, 0, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	String store_id ;
	String store_name;
	String shop_village ;
	String cityIsHave;
	String areaIsHave;
	/**
	 * Fills the store dialog from the server's answer. store_id and store_name are cleared first
	 * and set only when is_have is "1". As a result, the confirm button in MyPopSearchListener
	 * enters a store only for a place that has one and otherwise opens the shop application
	 * screen. With is_have "0" the texts invite an application; any other value leaves the
	 * layout's own texts. A null is_have throws, the exception is printed, and no dialog appears.
	 */
	public void showDialogs(POIsearchBean model){
		try{
			popupWindows = new MyPopupWindows(mContext,R.layout.dialog_poisearch_location, new MyPopSearchListener());
			store_id = null;
			store_name = null;
			 if(model.is_have.equals("1")){//是
				store_id = model.store_id;
				store_name =model.store_name;
				popupWindows.setTextForTextView(R.id.change_text1,"是否选择");
				popupWindows.setTextForTextView(R.id.change_text2,""+model.store_name);
				popupWindows.setTextForButton(R.id.change_btnchange, "进入小区");
			}else if(model.is_have.equals("0")){//小区没入驻
				popupWindows.setTextForTextView(R.id.change_text1, "您当前选择小区尚未入驻门店");
				popupWindows.setTextForTextView(R.id.change_text2, "您可以申请开店,是否申请？");
			}
			popupWindows.setAutoDisMisss(R.id.dialog_line);
			popupWindows.setBackground(0x66000000);
			popupWindows.setListener(R.id.change_btncentel);
			popupWindows.setListener(R.id.change_btnchange);
			popupWindows.showAtLocation(view,Gravity.CENTER, 0, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Button handler shared by both dialogs; the view id tells which dialog and which button
	 * fired.
	 */
	class MyPopSearchListener implements MyPopupListeners{
		public MyPopSearchListener() {
		}

		@Override
		public void OnPopItemSelect(View view){
			switch (view.getId()) {
			case R.id.change_btncentel:
				popupWindows.dismiss();
			break;
			// Confirm button: with a store from showDialogs, records it as the current shop in
			// MyApplication and its cache. It opens the home page only when no shop was set
			// before, then closes this screen and the around-search screen. Without a store it
			// opens the shop application screen. Exceptions here are dropped silently, and the
			// dialog is still dismissed.
			case R.id.change_btnchange:
				try{
				if(AppUtil.isNotEmpty(store_id) && AppUtil.isNotEmpty(store_name)){
					if(AppUtil.isEmpty(MyApplication.shopId)){
						MyApplication.shopId=store_id;
						MyApplication.appCache.setShopId(store_id);
						MyApplication.appCache.setShopName(store_name);
						startActivity(new Intent(POILactionActivity.this,HomePageActivity.class));
					}else{
						MyApplication.shopId=store_id;
						MyApplication.appCache.setShopId(store_id);
						MyApplication.appCache.setShopName(store_name);
					}
					
					if(AppUtil.isEmpty(MyApplication.appCache.getShopName())
							&&AppUtil.isEmpty(MyApplication.appCache.getShopId())){
						Intent intent=new Intent();
						intent.putExtra("shopflag", true);
						setResult(2010, intent);
					}
					// Closes the around-search screen through its static reference before
					// finishing this one.
					POIAroundSearchActivity.searchactivity.finish();
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}else{
					startActivity(new Intent(mContext, ApplyShopActivity.class));
				}
				}catch(Exception e) {
				}
				popupWindows.dismiss();
				break;
			case R.id.poisearch_btncentel:
				popupWindows.dismiss();
				break;
			case R.id.poisearch_btnchange:
				startActivity(new Intent(mContext, ApplyShopActivity.class));
				popupWindows.dismiss();
				break;
			default:
				break;
			}	
		}
		
	}
	
	
	/**
	 * Main-thread handler used only to schedule hiding the letter overlay.
	 */
	private Handler handler = new Handler(){   
	}; 
	
	private boolean isScroll = false;
	/**
	 * Scrolls the main scroll view to the stored location, 200 pixels lower.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			location_main_scrollview.scrollTo(location[0], location[1]+200);
		}
	};
	
	View view;
	private MyLetterListView location_MyLetterListView;
	private TextView dialog;
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Stops location and search, closes any dialogs and removes the overlay window. All steps
	 * share one try block, so an exception in an early step skips the later ones.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			mLocationClient.stop();	
			if(progress!=null){progress.dismiss();}
			if(popupWindows!=null){popupWindows.dismiss();}
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			if(mPoiSearch!=null){mPoiSearch.destroy();}
			// The overlay was added to the window manager in initOverlay, so it is removed here as
			// well.
			if(overlay!=null){((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the GPS city label has a case, and either branch leaves areaListLayout visible; the GPS
	 * and hot-city labels share this listener without a case.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.location_gps_city_view:
				if(areaListLayout.getVisibility()==View.VISIBLE){
					areaListLayout.setVisibility(View.VISIBLE);
				}else{
					areaListLayout.setVisibility(View.VISIBLE);
				}
				
				break;
			}
		}
	};
	/**
	 * Section label per adapter position; only positions where the label changes are filled, and
	 * the rest stay null.
	 */
	private String[] sections;
	/**
	 * ListView的adapter
	 *
	 */
	class AllPoILocationAdapter extends BaseAdapter {
		/**
		 * Guards the one-time district search made by the first binding of row 0.
		 */
		private boolean districtSearched = false;
		// 按名称首字排序
		Comparator<CityBean> comparator = new Comparator<CityBean>() {
			// Orders beans by the first character of their area name alone, so two names sharing
			// that character compare equal.
			@Override
			public int compare(CityBean lhs, CityBean rhs) {
				String a = lhs.getArea_name().substring(0, 1);
				String b = rhs.getArea_name().substring(0, 1);
				int flag = a.compareTo(b);
				if (flag == 0) {
					flag = a.compareTo(b);
				}
				return flag;
			}
		};
		private LayoutInflater inflater;
		/**
		 * One view type per header row plus one for all city rows, matching the 0 to 3 range of
		 * getItemViewType.
		 */
		final int VIEW_TYPE = 4 ;
		ViewHolder holder;
		private List<String> hisCity;
		private List<CityBean> hotList;
		private List<CityBean> list;
		private Context context;
		private GPSInfo gpsLocal = null;
		/**
		 * Stores the rows and builds the label index the letter bar uses. It walks the list once
		 * and records each position whose getAlpha label differs from the previous row's, writing
		 * both the activity's alphaIndexer and sections. Example: city rows at 3 and 4 under A and
		 * a row at 5 under B map A to 3 and B to 5. A label that starts again later overwrites its
		 * earlier position.
		 */
		public AllPoILocationAdapter(Context context, List<CityBean> list,List<CityBean> hotList, List<String> hisCity, GPSInfo gpsLocal) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			this.hotList = hotList;
			this.hisCity = hisCity;
			this.gpsLocal = gpsLocal;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(list.get(i).getSortLetters());
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSortLetters()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getSortLetters());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0, 1 and 2 each get their own header type; every later position is a city
			// row of type 3.
			return position >= 3 ? 3 : position;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		public int getSectionForPosition(int position) {
			// Returns the character code of the row's first sort letter, e.g. 65 for "A".
			return list.get(position).getSortLetters().charAt(0);
		}

		/**
		 * Linear scan for the first row whose upper-cased first sort character equals the given
		 * code; returns -1 when none matches.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds each row by its type. Position 0 shows the cached location city and the detected
		 * district. Position 1 holds the hot-city block and position 2 the all-cities header.
		 * Later positions are city rows with an expandable district list.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// Header rows are inflated fresh every time, never recycled. The first binding of row 0
			// also issues a POI search for areaDistrict; later rebinds, e.g. after
			// notifyDataSetChanged, do not repeat it.
			if (type == 0 ) {
				convertView = inflater.inflate(R.layout.this_location_city, null);
				TextView gpsCityView = (TextView) convertView.findViewById(R.id.location_gps_city_view);
				TextView areaListLayout = (TextView) convertView.findViewById(R.id.location_area_layout);
				gpsCityView.setText(""+MyApplication.appCache.getLocationCity());
				areaListLayout.setText(areaDistrict);
				if(!districtSearched && AppUtil.isNotEmpty(areaDistrict)){
					districtSearched = true;
					((POILactionActivity) context).getSearchCity(areaDistrict);//初始化定位到第一个行政区
				}
			} else if (type == 1) {
				// Each binding rebuilds one selectable entry per hot city; the expansion state
				// lives only in the freshly built views, so a rebind shows the block collapsed.
				convertView = LayoutInflater.from(context).inflate(R.layout.hot_city, null);
				final LinearLayout location_hotcity_layout = (LinearLayout) convertView.findViewById(R.id.location_hotcity_layout);
				location_hotcity_layout.removeAllViews();
				for( int i = 0 ;i<hotList.size();i++){
					final CityBean item = hotList.get(i);
					final View view = mInflater.inflate(R.layout.location_area_item , null);
					final TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
					final RadioButton textView = (RadioButton) view.findViewById(R.id.location_area_item_name);
					textView.setBackgroundResource(R.color.text_black_alpha6);
					location_alpha.setVisibility(View.GONE);
					textView.setText(item.getArea_name());
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stores this row's sublayout in the activity-wide cityareaLayout
							// field, so the field holds the last tapped hot city's sublayout.
							cityareaLayout = (LinearLayout) view.findViewById(R.id.location_area_item_sublayout);
							// Each hot-city row toggles on its own districts: a tap fills this row
							// with visible districts when they are not shown, and with hidden ones
							// otherwise.
							if(cityareaLayout.getChildCount() == 0 || cityareaLayout.getChildAt(0).getVisibility() != View.VISIBLE){
								// textflag is set before the loop, so every district view built
								// below is visible.
								textflag = true;
								textView.setChecked(true);
								cityareaLayout.removeAllViews();
								for (int k=0;k<item.getArea().size();k++) {
									final CountyBean subItem = item.getArea().get(k);
									View view = mInflater.inflate(R.layout.location_area_item , null);
									final TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
									location_alpha.setVisibility(View.GONE);
									if(textflag){
										view.setVisibility(View.VISIBLE);
									}else{
										view.setVisibility(View.GONE);
									}
									final RadioButton textView = (RadioButton) view.findViewById(R.id.location_area_item_name);
									view.findViewById(R.id.location_area_item_sublayout).setVisibility(View.GONE);
									textView.setText(subItem.getArea_name());
									textView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// A district tap searches that district and leaves the
											// hot-city row as it is.
											textView.setChecked(false);
											((POILactionActivity) context).getSearchCity(subItem.getArea_name());
										}
									});
									cityareaLayout.addView(view);
								}
							}else{
								// With textflag cleared, the rebuilt district views are hidden,
								// which collapses the row.
								textflag = false;
								textView.setChecked(false);
								cityareaLayout.removeAllViews();
								for (int k=0;k<item.getArea().size();k++) {
									final CountyBean subItem = item.getArea().get(k);
									View view = mInflater.inflate(R.layout.location_area_item , null);
									final TextView location_alpha = (TextView) view.findViewById(R.id.location_alpha);
									location_alpha.setVisibility(View.GONE);
									if(textflag){
										view.setVisibility(View.VISIBLE);
									}else{
										view.setVisibility(View.GONE);
									}
									final RadioButton textView = (RadioButton) view.findViewById(R.id.location_area_item_name);
									view.findViewById(R.id.location_area_item_sublayout).setVisibility(View.GONE);
									textView.setText(subItem.getArea_name());
									textView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) { 
											textView.setChecked(false); 
											((POILactionActivity) context).getSearchCity(subItem.getArea_name());
										}
									});
									cityareaLayout.addView(view);
								}
							}
						}
					});
					location_hotcity_layout.addView(view);
				}
			} else if(type == 2){
				convertView = inflater.inflate(R.layout.total_item, null);
			} else {
				// City rows reuse the recycled view; the tag stored under the sublayout id
				// remembers which position last filled it.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.location_area_city_item, null);
				}
				final TextView location_alpha = (TextView) ViewHolder.get(convertView, R.id.location_alpha);
				final RelativeLayout location_alpha_relative = (RelativeLayout)ViewHolder.get(convertView, R.id.location_alpha_relative);
				final RadioButton location_area_item_name = (RadioButton) ViewHolder.get(convertView, R.id.location_area_item_name);
				final LinearLayout location_area_item_sublayout = (LinearLayout) ViewHolder.get(convertView, R.id.location_area_item_sublayout);
				// A recycled view from another position is collapsed and unchecked, so one row's
				// open district list never shows under another; rebinding the same position keeps
				// it open. Example: the view of row 7 reused for row 15 arrives with tag 7, so it
				// is reset and tagged 15.
				if (!Integer.valueOf(position).equals(convertView.getTag(R.id.location_area_item_sublayout))) {
					convertView.setTag(R.id.location_area_item_sublayout, position);
					location_area_item_sublayout.setVisibility(View.GONE);
					location_area_item_name.setChecked(false);
				}
				if (position >= 1) {
					final CityBean item = list.get(position);
					// A new listener is attached on every bind and captures this position's bean,
					// so a recycled view never acts on its old row.
					location_area_item_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each row toggles on its own sublayout: a tap opens it when it is not
							// shown, and closes it otherwise.
							if(location_area_item_sublayout.getVisibility() != View.VISIBLE){
								location_area_item_sublayout.setVisibility(View.VISIBLE);
								location_area_item_name.setChecked(true);
								// Districts are rebuilt from the bean on each opening; a null
								// entry adds a row with no text or click handler.
								location_area_item_sublayout.removeAllViews();
								for (int k=0;k<item.getArea().size();k++) {
									View view = LayoutInflater.from(context).inflate(R.layout.location_area_item, null);
									final RadioButton textView = (RadioButton) ViewHolder.get(view, R.id.location_area_item_name);
									final CountyBean subItem = item.getArea().get(k);
									if (subItem != null) {
										textView.setChecked(false);
										textView.setText(subItem.getArea_name());
										textView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) { 
												textView.setChecked(false); 
												((POILactionActivity) context).getSearchCity(subItem.getArea_name());
												// Rebinding also re-runs row 0, which does not
												// search again.
												notifyDataSetChanged();
											}
										});
									}
									location_area_item_sublayout.addView(view);
								}
							}else{
								location_area_item_name.setChecked(false);
								location_area_item_sublayout.setVisibility(View.GONE);
							}
						}
					});
					// 当前汉语拼音首字母
					String currentStr = getAlpha(list.get(position).getSortLetters());
					// 上一个汉语拼音首字母，如果不存在为" "
					String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1)
							.getSortLetters()) : " ";
					// A letter header shows only above the first row of each run. Example: two
					// consecutive rows under "B" show the header on the first and hide it on the
					// second.
					if (!previewStr.equals(currentStr)) {
						location_alpha.setVisibility(View.VISIBLE);
						location_alpha_relative.setVisibility(View.VISIBLE);
						location_alpha.setText(currentStr);
					} else {
						location_alpha_relative.setVisibility(View.GONE);
						location_alpha.setVisibility(View.GONE);
					}
					location_area_item_name.setText(item.getArea_name());
				}
			}
			return convertView;
		}

		/**
		 * Returns no sections; letter jumps go through alphaIndexer instead.
		 */
		public Object[] getSections() {
			return null;
		}

	}

	/**
	 * Maps a sort-letter string to its section label. A string whose first character is a letter
	 * gives that character upper-cased. Exactly "0", "1" and "2" give the header labels 定位, 热门 and
	 * 全部. Null, blank and anything else give "#". Examples: " b" gives "B", "1" gives "热门", and
	 * both "12" and "é" give "#".
	 */
	private String getAlpha(String str) {
		String sortStr="#";
		if (str == null) {
			return sortStr;
		} else if (str.trim().length() == 0) {
			return sortStr;
		} else {
			String sortString = str.trim().substring(0, 1);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(sortString).matches()) {
				sortStr = sortString.toUpperCase();
			} else {
				if(str.equals("0")){
					sortStr="定位";
				}else if(str.equals("1")){
					sortStr="热门";
				}else if(str.equals("2")){
					sortStr="全部";
				}else{
					sortStr = "#";
				}
			}
			return sortStr;
		}
	}

	/**
	 * Rebinds every visible row, and row 0 does not repeat its district search; the adapter exists
	 * only after getlistviewCityList has run.
	 */
	public void allponotifi(){
		mAdapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		// Jumps the list to the first row of the touched label and flashes the label in the
		// overlay; a label with no row does nothing. The pending hide is cancelled before a new
		// one is posted, so the overlay stays up until 400 ms after the last change. Example:
		// touching A and then B 300 ms later hides it 400 ms after B.
		@Override
		public void onTouchingLetterChanged(final String s) {
			isScroll = false;
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				 list_view.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 400);
			}
		}
	}

	/**
	 * Hides the letter overlay when LetterListViewListener's delayed post fires.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	
	String aroundcityName ;
	

	/**
	 * Starts this screen's page timing in the Baidu statistics SDK; onPause ends it under the same
	 * page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "POILactionActivity");//统计
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "POILactionActivity");//统计
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
	
	/**
	 * Handles a location fix: records city, district, address and coordinates, and stops the
	 * client in both branches. With both a city name and a city code, it shows and caches the city
	 * and requests its area data. Otherwise it hides the GPS label, closes the progress dialog and
	 * loads the city list straight from the file.
	 */
	private class MyLocationListener implements BDLocationListener{
		@Override  
			public void onReceiveLocation(BDLocation location) {  
			try {
				CityName = location.getCity();
				String cityName = location.getCity();
				String code = location.getCityCode();
				// The areaDistrict set here is what row 0 of the list shows and searches on its
				// first binding.
				areaDistrict = location.getDistrict();
				aroundcityName = location.getCity();//初始化城市选项卡城市
				address=location.getAddrStr();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				district=location.getDistrict();
				if (AppUtil.isNotEmpty(cityName) && AppUtil.isNotEmpty(code)) {
					gpsCityView.setVisibility(View.VISIBLE);
					gpsCityView.setText(cityName);
					MyApplication.appCache.setLocationCity(cityName);
					MyApplication.appCache.setLocationCityCode(code);
					sendAreaRequest(cityName);
					mLocationClient.stop();
				} else {
					gpsCityView.setVisibility(View.GONE);
					mLocationClient.stop();
					if(progress!=null){progress.dismiss();}
					selectHotcities();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}  
	
	/** 
	 * @Description:  搜索结果响应
	 */  
	
	@Override  
	public void onGetPoiResult(PoiResult result) {  
		// A null result or RESULT_NOT_FOUND only shows a toast. Otherwise each returned POI
		// becomes a POIsearchBean whose location is written as "latitude,longitude", e.g.
		// "31.2,121.4". A non-empty batch replaces the shop list. For AMBIGUOUS_KEYWORD the toast
		// lists the suggested cities, with strInfo rebuilt from scratch.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
				Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG)  
						.show();  
			return;  
		}  
		String strInfo = "在";  
		ArrayList<POIsearchBean> poilist = new ArrayList<POIsearchBean>();
		if (null != result.getAllPoi()){
			for (PoiInfo poi : result.getAllPoi()) { 
				strInfo += poi.name;  
				strInfo += ",";  
				String locPo = "" + poi.location;
				POIsearchBean model=new POIsearchBean();
				model.clocation=poi.location.latitude+","+poi.location.longitude;
				model.city=poi.city;
				model.uid=poi.uid;
				model.name=poi.name;
				model.address=poi.address;
				
				poilist.add(model);
			} 
			strInfo += "找到结果";
				if(poilist.size()!=0){
					showSearchShopList(poilist);
				}
		}  
		// Error codes other than AMBIGUOUS_KEYWORD pass without a message, after any POIs were
		// already shown.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {  
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) { 
				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表  
					strInfo = "在";  
					for (CityInfo cityInfo : result.getSuggestCityList()) { 
						strInfo += cityInfo.city;  
						strInfo += ",";  
					}  
					strInfo += "找到结果";  
					Toast.makeText(mContext, strInfo, Toast.LENGTH_LONG)  
							.show();  
			}  
		}  
	} 
	
	/**
	 *  用户点击进入POI详情页面  响应  
	 */
	@Override  
	public void onGetPoiDetailResult(PoiDetailResult result) {  
	
	}  

	/**
	 * Area data stored by areaUiChange and handed to the adapter when the list is built.
	 */
	GPSInfo gpsLocal;
	private boolean mReady;

	/**
	 * Asset file name read by AppJsonFileReader in selectHotcities.
	 */
	private static final String fileName = "area.json";
	
	/**
	 * Configures high-accuracy location with GPS on, full address, the coordinate type from
	 * locationCoor and a 3000 ms scan period, then shows a progress dialog and starts the client.
	 * The fix arrives in MyLocationListener, which closes the progress only when no city is found;
	 * otherwise the area request's callbacks close it.
	 */
	private void initLocation(){
		try{
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
			option.setOpenGps(true);//打开gps
			option.setAddrType("all");
			option.setLocationNotify(true);
			option.setCoorType(locationCoor);//坐标类型
			option.setScanSpan(3000);
			mLocationClient.setLocOption(option);
			option.setIsNeedLocationDescribe(true);
			option.setIsNeedLocationPoiList(true);
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);
			option.setEnableSimulateGps(false);
			progress=AppUtil.showProgress(mContext);
			mLocationClient.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	
	/**
	 * 发送地址请求
	 * @param cityName
	 */
	private void sendAreaRequest(String cityName){
		// Marks showLocal and requests area data for the located city, URL-encoded as UTF-8; the
		// result arrives in areaUiChange.
		try{
			showLocal=true;
			new GetJHGPSListTask(areaUiChange,new JHApi(mContext)).execute(URLEncoder.encode(cityName, "utf-8"),"");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Result of the open-area request. On status "1" it stores areastr as the filter for the city
	 * list. It then builds the list at once when a city came in the intent. Otherwise it starts
	 * location first, and that path builds the same list through areaUiChange, or directly when
	 * location gives no city.
	 */
	private BaseTask.UiChange showAreaUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// Reuses a progress dialog already on screen instead of stacking a second one.
			if(null == progress || !progress.isShowing()){
				progress = AppUtil.showProgress(mContext);
			}
		}
		
		@Override
		public void lateUiChange(Object object) {
			if(progress != null){progress.dismiss();}
			AllAreasModel info = (AllAreasModel) object;
			// Any other status, or no answer at all, leaves the screen without a city list.
			if(info != null && info.status.equals("1")){
				areastr = info.areastr;
				// 已知城市时直接加载列表，否则先定位
				if(AppUtil.isNotEmpty(aroundcityName)){
					selectHotcities();
				}else{
					initLocation();
				}
			}
		}
	};
	
	/**
	 * Result of the area-data request for the located city: a result with an item is kept in
	 * gpsLocal and the city list is then loaded from the file, while anything else leaves the list
	 * unbuilt.
	 */
	private BaseTask.UiChange areaUiChange =  new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			 if(null == progress || !progress.isShowing()){
				progress = AppUtil.showProgress(mContext);
			}
		}
		
		@Override
		public void lateUiChange(Object object) {
			if(progress != null){progress.dismiss();}
			GPSInfo gpsinfo = null ;
			gpsinfo = (GPSInfo) object;
			if(gpsinfo != null && gpsinfo.item != null){
				gpsLocal = gpsinfo;
				selectHotcities();// 区域信息
			}
		}
	};
	
	String areaDistrict;
	
	/**
	 * Result of POISearchTask for a tapped result row: a returned bean opens the store dialog, and
	 * null opens the no-result dialog.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
		}
		
		@Override
		public void lateUiChange(Object object) {
			POIsearchBean dataInfo = (POIsearchBean)object;
			if(dataInfo != null ){
				showDialogs(dataInfo);
			}else{
				showDialogsNO();
			}
		}
	};
	
}
