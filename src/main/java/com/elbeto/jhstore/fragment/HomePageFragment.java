/*
 * Drives the store app's home screen: it locates the user with the Baidu location SDK, asks the
 * server which shop serves that spot, and offers to switch the current shop through a popup,
 * keeping the chosen shop id and name in MyApplication's static fields and cache. Async tasks feed
 * the screen: banner lists fill the gallery and the activity image, a nearby-shop list fills the
 * swipe list and grows page by page when the scroll view reaches its bottom, and a per-user grid
 * of customized shops is edited by sending the whole grid as one comma-separated id/type string.
 * LocationActivity and MoreActivity report back through onActivityResult under request code 2000,
 * and a broadcast refreshes the user profile and grid. Fields such as longitude, latitude, success
 * and the progress dialog are written by callbacks and read by click handlers, so what a click
 * does depends on which callbacks have already run.
 */
package com.elbeto.jhstore.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.SwipeListView;
import com.elbeto.jhstore.activity.AdvertActivity;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.activity.HolidayBannerActivity;
import com.elbeto.jhstore.activity.LocationActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.MoreActivity;
import com.elbeto.jhstore.activity.SlotMachineActivity;
import com.elbeto.jhstore.activity.appraise.ComplaintsActivity;
import com.elbeto.jhstore.activity.round.RoundDetailActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.adapter.CityListviewAdapter;
import com.elbeto.jhstore.adapter.DragHomePageAdapter;
import com.elbeto.jhstore.adapter.JHBannerChaGalleryAdapter;
import com.elbeto.jhstore.adapter.ListviewAdapter;
import com.elbeto.jhstore.adapter.LocationGridAdapter;
import com.elbeto.jhstore.adapter.ShopingAdapter;
import com.elbeto.jhstore.api.CustomizeShopApi;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.CheckVillageInfo;
import com.elbeto.jhstore.model.CustomizeShopModule;
import com.elbeto.jhstore.model.GPSItem;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShopListByAllInfo;
import com.elbeto.jhstore.model.ShoplistByPosition;
import com.elbeto.jhstore.model.Update;
import com.elbeto.jhstore.model.User;
import com.elbeto.jhstore.service.UpdateManager;
import com.elbeto.jhstore.task.BannerChannelListTask;
import com.elbeto.jhstore.task.BaseTask.UiChange;
import com.elbeto.jhstore.task.CheckUpdateTask;
import com.elbeto.jhstore.task.CustomizeShopTask;
import com.elbeto.jhstore.task.DelAddUpCustomizeShopTask;
import com.elbeto.jhstore.task.GetCheckVillageGpsTask;
import com.elbeto.jhstore.task.GetShopListPositionTask;
import com.elbeto.jhstore.task.GetUserInfoTask;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment implements HomePageListener {

    static final String TAG = "HomePageFragment";
    /**
     * Static, so it is shared by every instance of this fragment; selectSubList only appends to it
     * and initmPopupWindowView shows it in the popup grid.
     */
    public static ArrayList<String> list = new ArrayList<String>();
    private View view;
    Context mContext;
    private List<View> dots;
    /**
     * Index of the indicator dot that is currently highlighted, so the gallery listener can turn
     * it back to white when another banner is selected.
     */
    private int preSelImgIndex = 0;
    private int currentItem = 0;
    public String bannerId;
    public String channal;
    public String goods_id;
    private JHBannerChaGalleryAdapter galleryAdapter;
    private MyGallery gallery;
    /**
     * Set to true when the change popup switches shop and to false when a shop comes back from
     * onActivityResult; the same value is also passed to AdvertActivity as an extra.
     */
    boolean changeflag = false;// init is false;
    /**
     * One indicator dot per banner, in banner order, rebuilt by InitFocusIndicatorContainer and
     * indexed by the gallery selection listener.
     */
    private ArrayList<ImageView> portImg;
    private LinearLayout ll_focus_indicator_container = null;
    private SwipeListView homepage_listview;
    private LinearLayout homepage_sqcs_view;
    private LinearLayout homepage_jhsc_view;
    private ImageView homepage_ttth_view;
    /**
     * Rebuilt each time the customized grid loads, so the delete listener from delCustomizeShop
     * has to be installed again on each new instance.
     */
    private DragHomePageAdapter mDragAdapter;
    private GridView brand_gridview;
    ImageView img_more;
    private LinearLayout homepage_linerlayout_more;
    /**
     * Rebuilt by every showGetData call with the whole list; setHeight measures its rows to size
     * the list view.
     */
    private ShopingAdapter shopAdater;
    private ShopingAdapter shopAdater2;
    private ImageView home_active_img;
    /**
     * Used only by the next-page load, so a page fetch and another task's progress never share a
     * dialog.
     */
    private ProgressDialog dialogProgress;

    /**
     * Used only for next-page requests; getShop builds its own local page bean for page 1.
     */
    private PageBean pagebean;

    /**
     * Last accepted first-page result; aduiChange appends each later page to its list and redraws
     * from it, so it must be set before a next page can be shown.
     */
    private ShopListByAllInfo shopb;

    private ArrayList<ShoplistByPosition> shoplist;
    private String address;
    TextView more_tv;
    /**
     * 当前城市
     */
    private String currentcity;
    public CustomProgressDialog progress;
    /**
     * Server list of customized grid slots; the add and delete handlers read indexes 0 to 7, so
     * they rely on at least eight entries, each with id, type, number and ishave.
     */
    List<CustomizeShopModule> success;
    /**
     * Built by the delete handler as id,type pairs for all eight slots and sent by delMoreShop.
     */
    private String customizeCountid;
    private String customizeCountidadd;
    private String customizeCountidupp;

    /**
     * 百度定位
     */
    private double latitude;
    private double longitude;
    /**
     * A single field serves both location requests; each getBaidu call replaces it, so the
     * listeners stop whichever client the field holds when they fire.
     */
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public getCityLocationListener getCityMyLocationListener;
    /**
     * 定位
     */
    // 设置定位模式
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Device_Sensors;
    /**
     * Passed to setCoorType, so the latitude and longitude in each callback are in this coordinate
     * type.
     */
    private String locationCoor = "gcj02";
    /**
     * Result of the duplicate check in the add handler: 0 means the shop is not yet in the grid, 1
     * a type 1 duplicate, 2 a type 2 duplicate.
     */
    private int sucnum = 0;
    private String localAddress;
    ImageView location_map;
    TextView location_text;
    MyPopupWindows popupWindows;
    private PopupWindow popupwindow;
    private boolean showLocal = false;
    /**
     * Toggled by a long press on the grid and cleared by a normal tap or a successful update; the
     * drag adapter shows delete buttons while it is true.
     */
    private boolean isShowDelete = false;
    /**
     * "longitude,latitude" text of the last coordinate sent to getShop; next-page requests reuse
     * it, so all pages come from the same point.
     */
    private String locationtext;

    /**
     * 门店
     */
    private String shop_id;
    /**
     * shop_id and the flags below come from the check-village reply; they hold strings such as "0"
     * and are passed unchanged to LocationActivity and the change popup.
     */
    private String shop_village;
    private String is_in;
    private String areaIsHave;
    private String cityIsHave;
    ImageView tigger_img;
    private List<GPSItem> cityList;
    private List<GPSItem> subList;
    private TextView tv_title;
    /**
     * 下拉刷新 分页 isLoadingMore
     */
    BorderScrollView myboederScrol;
    /**
     * True while a next page is being fetched, so further bottom events don't start more requests;
     * aduiChange clears it.
     */
    private boolean isLoadingMore;
    /**
     * Page number of the nearby list last requested; getShop resets it to 1 and each bottom event
     * increments it before fetching.
     */
    private int pagenum = 1;

    /**
     * Inflates the view first because initViewLocation and init look up children on it, then
     * starts location, update check, banners and the first shop list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homepage, null);
        mContext = getActivity();
        myboederScrol = (BorderScrollView) view.findViewById(R.id.fragment_home_scrollview_admin2);
        // Reaching the bottom of this scroll view triggers the next-page load in
        // MyOnBorderListener.
        myboederScrol.setOnBorderListener(MyOnBorderListener);
        /* 活动 */
        home_active_img = (ImageView) view.findViewById(R.id.home_active_img);

        /* 百度定位 */
        getBaiduLocationbyCity();
        // With no cached shop name yet, the default shop id "10" and its name are stored in both
        // the static field and the cache before any view shows it.
        if (AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
            MyApplication.shopId = "10";
            MyApplication.appCache.setShopId("10");
            MyApplication.appCache.setShopName("长达佳苑");
            initViewLocation(MyApplication.appCache.getShopName());
        }

        // progress is shared by the task callbacks in this class, except the active banner one,
        // and each of their preUiChange reassigns it.
        progress = AppUtil.showProgress(mContext);
        /* 是否更新版本 */
        new CheckUpdateTask(new UiChange() {

            @Override
            public void preUiChange() {
                progress.dismiss();
            }

            @Override
            public void lateUiChange(Object result) {
                Update update = (Update) result;
                // Versions are compared part by part as integers, so "2.1.10" is newer than
                // "2.1.9" and missing parts count as 0. A part that isn't all digits makes
                // parseInt throw.
                if (update != null && AppUtil.isNotEmpty(update.app_version)
                        && UpdateManager.compareVersion(update.app_version, MyApplication.getAppVersionCode()) > 0) {
                    // Hands the offered version to UpdateManager, which takes over; no precise
                    // location is started on this path.
                    UpdateManager up = new UpdateManager(mContext,
                            update.update_url, update, false);
                    up.checkUpdateInfo();
                }else{
                    // Precise location starts only when no newer version is offered, also when the
                    // check fails. If starting it throws, the default shop is applied instead.
                    try {
                        getBaiduLocation();
                    } catch (Exception e) {
                        MyApplication.shopId = "10";
                        MyApplication.appCache.setShopId("10");
                        MyApplication.appCache.setShopName("长达佳苑");
                        initViewLocation(MyApplication.appCache.getShopName());
                    }
                }

            }
        }, new UserApi(mContext)).execute();
        // Shows the cached shop name, which may be the default set a few lines up or a shop chosen
        // in an earlier session.
        initViewLocation(MyApplication.appCache.getShopName());
        /* 初始化 */
        init();
        /* 首页banner */
        new BannerChannelListTask(imguiChange, new JHApi(mContext))
                .execute("indexshow");
        /* Tiger */
        new BannerChannelListTask(imgActivuiChange, new JHApi(mContext))
                .execute("indexActive");
        // On a fresh instance longitude is still 0 here, because location arrives later in
        // callbacks, so the first list uses the fixed fallback point and stores it; locationtext
        // then reads "120.075569,30.319055".
        if (longitude == 0) {
            getShop("120.075569,30.319055");
            latitude = 30.319055;
            longitude = 120.075569;
            locationtext = longitude + "," + latitude;
        } else {
            getShop(longitude + "," + latitude);
            locationtext = longitude + "," + latitude;
        }
        Intent intent = getActivity().getIntent();
        Uri data = intent.getData();
        return view;
    }

    /**
     * 百度定位
     */
    public void getBaiduLocation() {
        mMyLocationListener = new MyLocationListener();
        mLocationClient = new LocationClient(mContext); // 声明LocationClient类
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        initLocation();
    }

    /**
     * City-only lookup whose listener just stores the city in the cache.
     */
    public void getBaiduLocationbyCity() {
        getCityMyLocationListener = new getCityLocationListener();
        mLocationClient = new LocationClient(mContext); // 声明LocationClient类
        mLocationClient.registerLocationListener(getCityMyLocationListener); // 注册监听函数
        initLocation();
    }

    /**
     * Stores the located city; any exception, such as a null city, is dropped, and the client is
     * stopped in finally so a single fix is processed.
     */
    private class getCityLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                currentcity = bdLocation.getCity().toString();
                MyApplication.appCache.setLocatCity(currentcity);
            } catch (Exception e) {
            } finally {
                mLocationClient.stop();
            }
        }
    }

    /**
     * Handles a precise fix: caches the city and coordinates, asks the server for the serving
     * shop, and reloads the nearby list.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 定位之后需要的操作
            // 获取当前城市
            currentcity = bdLocation.getCity();
            // Written under setLocationCity, a different cache entry from the one the city-only
            // listener writes.
            MyApplication.appCache.setLocationCity(currentcity);
            try {
                address = bdLocation.getAddrStr();
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
                MyApplication.appCache.setLocatLongitude(longitude + "");
                MyApplication.appCache.setLocatLatitude(latitude + "");
                // A zero longitude is taken as "no fix", so the default shop is applied instead of
                // asking the server.
                if (longitude != 0) {
                    sendCheckVillageRequest(bdLocation.getCity(),
                            bdLocation.getDistrict(), longitude + "," + latitude);
                } else {
                    MyApplication.shopId = "10";
                    MyApplication.appCache.setShopId("10");
                    MyApplication.appCache.setShopName("长达佳苑");
                    initViewLocation(MyApplication.appCache.getShopName());
                }
                // Both coordinates must be non-zero before the list is reloaded at the new point.
                if (longitude != 0 && latitude != 0) {
                    getShop(longitude + "," + latitude);
                    locationtext = longitude + "," + latitude;
                    mLocationClient.stop();
                }
            } catch (Exception e) {
                MyApplication.shopId = "10";
                MyApplication.appCache.setShopId("10");
                MyApplication.appCache.setShopName("长达佳苑");
                initViewLocation(MyApplication.appCache.getShopName());
            } finally {
                // Runs on every path, so the 3000 ms repeat set in initLocation yields one handled
                // callback per start.
                mLocationClient.stop();
            }
        }
    }

    /**
     * 设置相关参数
     */
    private void initLocation() {
        // Shared setup for both lookups; mLocationClient must already hold the new client with its
        // listener registered, since start follows immediately.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setLocationMode(locationMode);// 设置定位模式
        option.setCoorType(locationCoor);// 设置坐标类型
        // Requests repeat every 3000 ms until stopped; each listener stops the client after its
        // first callback.
        option.setScanSpan(3000);// 设置发起定位请求的间隔时间, ms
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 发送查询是否有小区的请求
     *
     * @param cityname
     * @param district
     * @param position
     */
    private void sendCheckVillageRequest(String cityname, String district,
                                         String position) {
        String city;
        try {
            city = URLEncoder.encode(cityname, "utf-8");
            String area = URLEncoder.encode(district, "utf-8");
            new GetCheckVillageGpsTask(checkVillageChange, new JHApi(mContext))
                    .execute(city, area, position);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the views up again on each call and attaches fresh listeners, so it can run at any
     * time after inflation; an empty text keeps the label's previous value.
     */
    public void initViewLocation(String locaitontext) {
        location_map = (ImageView) view.findViewById(R.id.location_map);
        location_text = (TextView) view.findViewById(R.id.location_text);
        location_text.setOnClickListener(new MyOnclickListener());
        location_map.setOnClickListener(new MyOnclickListener());
        if (AppUtil.isNotEmpty(locaitontext)) {
            location_text.setText(locaitontext);
        }
        tigger_img = (ImageView) view.findViewById(R.id.tigger_img);
        tigger_img.setOnClickListener(new MyOnclickListener());
    }

    /**
     * Flattens two levels: for each item, the names of its sub items are appended to the static
     * list, skipping empty names; nothing here clears the list, so each call adds after what
     * earlier calls put in.
     */
    public void selectSubList(List<GPSItem> subLists) {
        for (int i = 0; i < subLists.size(); i++) {
            GPSItem item = subLists.get(i);
            for (int j = 0; j < item.subList.size(); j++) {
                GPSItem subItem = item.subList.get(j);
                if (AppUtil.isNotEmpty(subItem.name)) {
                    list.add(subItem.name);// 小区
                }
            }
        }

    }

    /**
     * One listener type for all home-screen buttons, dispatching on view id; several cases count a
     * null user or empty userId as logged out and open LoginActivity instead.
     */
    class MyOnclickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.location_map:
                    if (MyApplication.user == null
                                        || "".equals(MyApplication.user.userId)) {
                        AppUtil.showLongMessage(getActivity(), "请先登陆");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        startActivity(new Intent(mContext, ComplaintsActivity.class));

                    }

                    break;
                // LocationActivity receives the last check-village fields; a pick made there
                // returns result code 2010 to onActivityResult.
                case R.id.location_text: {
                    startActivityForResult(
                                        new Intent(mContext,
                                                LocationActivity.class).putExtra(
                                                "shop_village", shop_village)
                                                .putExtra("cityIsHave", cityIsHave)
                                                .putExtra("areaIsHave", areaIsHave)
                                                .putExtra("is_in", is_in)
                                                .putExtra("shop_id", shop_id),
                                        2000);
                }
                break;
                // Each category entry opens MainActivity with a type number and a channel key; the
                // first also passes is_type_tq as false.
                case R.id.homepage_ttth_view:
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("channel", "ttth");
                    intent.putExtra("is_type_tq",false);
                    startActivity(intent);

                    break;
                case R.id.homepage_jhsc_view:
                    Intent intent1 = new Intent(mContext, MainActivity.class);
                    intent1.putExtra("type", 1);
                    intent1.putExtra("channel", "jhsc");
                    startActivity(intent1);
                    break;
                case R.id.homepage_sqcs_view:
                    Intent intent2 = new Intent(mContext, MainActivity.class);
                    intent2.putExtra("type", 1);
                    intent2.putExtra("channel", "sqcs");
                    startActivity(intent2);
                    break;
                case R.id.tigger_img:
                    if (MyApplication.user == null || "".equals(MyApplication.user.userId)) {
                        AppUtil.showLongMessage(getActivity(), "请先登陆");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        startActivity(new Intent(mContext,
                                SlotMachineActivity.class));
                    }

                    break;

                // This case and the next two do the same thing: MoreActivity receives the current
                // coordinate as "longitude,latitude" and its result comes back under 2000.
                case R.id.homepage_linerlayout_more:// 更多
                    if (MyApplication.user == null
                                        || "".equals(MyApplication.user.userId)) {
                        AppUtil.showLongMessage(getActivity(), "请先登陆");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        startActivityForResult(
                                new Intent(mContext, MoreActivity.class).putExtra(
                                        "locationTv", longitude + ","
                                                + latitude), 2000);

                    }
                    break;
                case R.id.more_tv:// 更多
                    if (MyApplication.user == null
                                        || "".equals(MyApplication.user.userId)) {
                        AppUtil.showLongMessage(getActivity(), "请先登陆");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        startActivityForResult(
                                new Intent(mContext, MoreActivity.class).putExtra(
                                        "locationTv", longitude + ","
                                                + latitude), 2000);

                    }
                    break;
                case R.id.img_more:
                    if (MyApplication.user == null
                                        || "".equals(MyApplication.user.userId)) {
                        AppUtil.showLongMessage(getActivity(), "请先登陆");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        startActivityForResult(
                                new Intent(mContext, MoreActivity.class).putExtra(
                                        "locationTv", longitude + ","
                                                + latitude), 2000);

                    }
                    break;
            }
        }
    }

    /**
     * Picks the popup text: a target name and id both given means a switch to that shop; otherwise
     * the located village name; otherwise a message built from is_in and areaIsHave. For example,
     * with is_in "0", areaIsHave "1" and a cached shop name, the text names the cached shop the
     * user is no longer in.
     */
    public void showDialog(String add, String str, String shopid) {
        try {
            popupWindows = new MyPopupWindows(mContext,
                    R.layout.dialog_change, new MyPopChangeListener(str, shopid));
            popupWindows.setAutoDisMisss(R.id.dialog_line);
            if (AppUtil.isNotEmpty(str) && AppUtil.isNotEmpty(shopid)) {
                popupWindows.setTextForTextView(R.id.change_text, str);
            } else {
                if (AppUtil.isNotEmpty(add)) {
                    popupWindows.setTextForTextView(R.id.change_text, add);
                } else {
                    // A set is_in of "0" means the located point lies outside the served area;
                    // areaIsHave "0" then selects the shop-not-open text in either branch.
                    if (AppUtil.isNotEmpty(is_in) && is_in.equals("0")
                                        || is_in == "0") {

                        if (AppUtil.isNotEmpty(areaIsHave)
                                                && areaIsHave.equals("0")
                                                || areaIsHave == "0") {
                            popupWindows.setTextForTextView(R.id.change_text, "店铺尚未开通");
                            popupWindows.setTextForTextView(R.id.change_text2,
                                                    "是否切换店铺？");
                        } else {
                            if (AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
                                popupWindows.setTextForTextView(R.id.change_text1, "");
                                popupWindows.setTextForTextView(R.id.change_text, "未匹配到门店");
                                popupWindows.setTextForTextView(R.id.change_text2,
                                                        "请选择离您最近店铺？");
                            } else {
                                popupWindows.setTextForTextView(R.id.change_text,
                                                        "已不在" + MyApplication.appCache.getShopName());
                            }
                        }

                    } else {
                        if (AppUtil.isNotEmpty(areaIsHave)
                                                && areaIsHave.equals("0")
                                                || areaIsHave == "0") {
                            popupWindows.setTextForTextView(R.id.change_text, "店铺尚未开通");
                            popupWindows.setTextForTextView(R.id.change_text2,
                                                    "是否切换店铺？");
                        } else {
                            popupWindows.setTextForTextView(R.id.change_text1, "");
                            popupWindows.setTextForTextView(R.id.change_text, "未匹配到门店");
                            popupWindows.setTextForTextView(R.id.change_text2,
                                                    "请选择离您最近店铺？");
                        }

                    }

                }
            }
        } catch (Exception e) {
            popupWindows.setTextForTextView(R.id.change_text1, "");
            popupWindows.setTextForTextView(R.id.change_text, "未匹配到门店");
            popupWindows.setTextForTextView(R.id.change_text2, "请选择离您最近店铺？");
        }
        try {
            popupWindows.setBackground(0x66000000);
            popupWindows.setListener(R.id.change_btncentel);
            popupWindows.setListener(R.id.change_btnchange);

            // Shown centered over the fragment's root view, so the view must already be inflated.
            popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buttons of the change popup; the target shop passed to showDialog lives in its two fields.
     */
    class MyPopChangeListener implements MyPopupListeners {
        String shopid;
        String str;

        public MyPopChangeListener(String str, String shopid) {
            this.shopid = shopid;
            this.str = str;
        }

        @Override
        public void OnPopItemSelect(View view) {
            switch (view.getId()) {
                case R.id.change_btncentel:
                    // Cancel only applies the default shop when no shop name is cached; otherwise
                    // the current shop stays and the popup just closes.
                    if (AppUtil.isNotEmpty(cityIsHave) && cityIsHave.equals("0") && AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
                        MyApplication.shopId = "10";
                        MyApplication.appCache.setShopId("10");
                        MyApplication.appCache.setShopName("长达佳苑");
                        initViewLocation(MyApplication.appCache.getShopName());
                    } else if (AppUtil.isEmpty(MyApplication.appCache.getShopName())) {
                        MyApplication.shopId = "10";
                        MyApplication.appCache.setShopId("10");
                        MyApplication.appCache.setShopName("长达佳苑");
                        initViewLocation(MyApplication.appCache.getShopName());
                    }
                    popupWindows.dismiss();
                    break;
                case R.id.change_btnchange:
                    try {
                        // An explicit target from the grid or list wins: it becomes the current
                        // shop, the list reloads, and AdvertActivity opens with changeflag true.
                        if (AppUtil.isNotEmpty(shopid) && AppUtil.isNotEmpty(str)) {
                            MyApplication.shopId = shopid;
                            MyApplication.appCache.setShopId(shopid);
                            MyApplication.appCache.setShopName(str);
                            initViewLocation(MyApplication.appCache.getShopName());
                            // A latitude of 0 means no fix yet, so the fallback point is used for
                            // the reload.
                            if (latitude != 0) {
                                getShop(longitude + "," + latitude);
                                locationtext = longitude + "," + latitude;
                            } else {
                                getShop("120.075569,30.319055");
                                locationtext = "120.075569,30.319055";
                            }
                            changeflag = true;
                            mContext.startActivity(new Intent(mContext,
                                            AdvertActivity.class)
                                    .putExtra("changeflag", true)
                                    .putExtra("shopId", shopid));
                        } else {
                            // Without an explicit target, the shop from the last check-village
                            // reply is applied if both its name and id are present.
                            if (AppUtil.isNotEmpty(shop_village) && AppUtil.isNotEmpty(shop_id)) {
                                MyApplication.shopId = shop_id;
                                MyApplication.appCache.setShopId(shop_id);
                                MyApplication.appCache.setShopName(shop_village);
                                initViewLocation(MyApplication.appCache.getShopName());
                                if (latitude != 0) {
                                    getShop(longitude + "," + latitude);
                                    locationtext = longitude + "," + latitude;
                                } else {
                                    getShop("120.075569,30.319055");
                                    locationtext = "120.075569,30.319055";
                                }
                            } else {
                                // is_in "0" or empty sends the user to LocationActivity to choose
                                // a shop; any other value accepts the located shop. A null is_in
                                // throws at equals and the catch below opens LocationActivity the
                                // same way.
                                if (is_in.equals("0") || !AppUtil.isNotEmpty(is_in)) {
                                    startActivityForResult(new Intent(mContext,
                                            LocationActivity.class).putExtra(
                                            "shop_village", shop_village)
                                            .putExtra("cityIsHave", cityIsHave)
                                            .putExtra("areaIsHave", areaIsHave)
                                            .putExtra("is_in", is_in)
                                            .putExtra("shop_id", shop_id), 2000);
                                } else {//同意切换
                                    MyApplication.shopId = shop_id;
                                    MyApplication.appCache.setShopId(shop_id);
                                    MyApplication.appCache.setShopName(shop_village);
                                    initViewLocation(MyApplication.appCache.getShopName());
                                    if (latitude != 0) {
                                        getShop(longitude + "," + latitude);
                                        locationtext = longitude + "," + latitude;
                                    } else {
                                        getShop("120.075569,30.319055");
                                        locationtext = "120.075569,30.319055";
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure while switching falls back to letting the user pick in
                        // LocationActivity.
                        startActivityForResult(
                                new Intent(mContext, LocationActivity.class)
                                        .putExtra("shop_village", shop_village)
                                        .putExtra("cityIsHave", cityIsHave)
                                        .putExtra("areaIsHave", areaIsHave)
                                        .putExtra("is_in", is_in)
                                        .putExtra("shop_id", shop_id), 2000);
                    }
                    // Closes the popup whichever path was taken.
                    popupWindows.dismiss();
                    break;
            }
        }
    }

    /**
     * Popup offering to open the device location settings; the centered show needs the inflated
     * view.
     */
    public void showGPSDialog() {
        popupWindows = new MyPopupWindows(mContext,
                R.layout.dialog_gps, new MyPopGPSChangeListener());
        popupWindows.setAutoDisMisss(R.id.dialog_line);
        popupWindows.setBackground(0x66000000);
        popupWindows.setListener(R.id.gps_btncentel);
        popupWindows.setListener(R.id.gps_btnchange);

        popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Cancel only closes; the other button opens location settings before closing.
     */
    class MyPopGPSChangeListener implements MyPopupListeners {

        @Override
        public void OnPopItemSelect(View view) {
            switch (view.getId()) {
                case R.id.gps_btncentel:
                    popupWindows.dismiss();
                    break;
                case R.id.gps_btnchange:
                    settingGps();
                    popupWindows.dismiss();
                    break;
            }
        }
    }

    /**
     * True when the GPS provider is enabled, as reported by the system LocationManager.
     */
    public boolean isGpsOffOn() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the location source settings; if no activity handles it, retries with the general
     * settings screen, and a second failure is ignored.
     */
    public void settingGps() {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens an explicitly named settings component by package and class name.
     */
    public void settingHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
        startActivity(intent);

    }

    /**
     * Wires the grid, list and buttons; it must run after inflation, and it loads the customized
     * grid and registers the refresh receiver.
     */
    public void init() {

        ll_focus_indicator_container = (LinearLayout) view
                        .findViewById(R.id.ll_focus_indicator_container);
        gallery = (MyGallery) view.findViewById(R.id.gallery);
        brand_gridview = (GridView) view.findViewById(R.id.brand_gridview);
        /* 加载定制 */
        getIntrgralMall();

        /**
         * 注册广播
         */
        initReceiver();

        // A long press toggles delete mode for logged-in users; returning true consumes the press
        // so the item click below does not also fire.
        brand_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {//删除
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                if (MyApplication.user == null) {
                    AppUtil.showLongMessage(mContext, "请先登陆！");
                } else {
                    // Stops the scroll view from taking over the touch gesture while the grid
                    // handles the long press.
                    myboederScrol.requestDisallowInterceptTouchEvent(true);
                    if (isShowDelete) {
                        isShowDelete = false;
                    } else {
                        isShowDelete = true;
                    }
                    mDragAdapter.setIsShowDelete(isShowDelete);
                    CustomizeShopModule csminfo = (CustomizeShopModule) brand_gridview.getItemAtPosition(position);

                }
                return true;
            }
        });
        brand_gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A normal tap always leaves delete mode before acting on the item.
                if (isShowDelete) {
                    isShowDelete = false;
                }
                mDragAdapter.setIsShowDelete(isShowDelete);
                CustomizeShopModule csminfo = (CustomizeShopModule) brand_gridview.getItemAtPosition(position);
                // The item type picks the action: 2 opens RoundDetailActivity for that shop, 1
                // offers a switch to that shop, 0 opens MoreActivity.
                switch (csminfo.type) {
                    case 2: {
                        Intent intent2 = new Intent(mContext, RoundDetailActivity.class);
                        intent2.putExtra("shopId", csminfo.id);
                        intent2.putExtra("channel", "zbyh");
                        startActivity(intent2);
                        break;
                    }
                    case 1: {
                        // Tapping the shop that is already current only shows a toast instead of
                        // the switch popup.
                        if (MyApplication.shopId == csminfo.id || MyApplication.shopId.equals(csminfo.id)) {
                            AppUtil.showShortMessage(mContext, "已经在当前店铺!");
                        } else {
                            showDialog(shop_village, csminfo.name, csminfo.id);
                        }
                        break;
                    }
                    case 0://更多
                        if (MyApplication.user == null
                                                || "".equals(MyApplication.user.userId)) {
                            AppUtil.showLongMessage(getActivity(), "请先登陆");
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            startActivityForResult(
                                                    new Intent(mContext, MoreActivity.class).putExtra(
                                                            "locationTv", longitude + ","
                                                                    + latitude), 2000);
                        }
                        break;
                    default:

                        break;
                }
            }
        });

        /* 更多的点击事件 */
        homepage_linerlayout_more = (LinearLayout) view.findViewById(R.id.homepage_linerlayout_more);
        homepage_linerlayout_more.setOnClickListener(new MyOnclickListener());

        homepage_listview = (SwipeListView) view.findViewById(R.id.homepage_listview);
        /* 更多 */
        more_tv = (TextView) view.findViewById(R.id.more_tv);
        more_tv.setOnClickListener(new MyOnclickListener());

        img_more = (ImageView) view.findViewById(R.id.img_more);
        img_more.setOnClickListener(new MyOnclickListener());

        /* 社区超市的点击事件 */
        homepage_sqcs_view = (LinearLayout) view.findViewById(R.id.homepage_sqcs_view);
        homepage_sqcs_view.setOnClickListener(new MyOnclickListener());

        /* 精惠商城的点击事件 */
        homepage_jhsc_view = (LinearLayout) view.findViewById(R.id.homepage_jhsc_view);
        homepage_jhsc_view.setOnClickListener(new MyOnclickListener());

        homepage_ttth_view = (ImageView) view.findViewById(R.id.homepage_ttth_view);
        homepage_ttth_view.setOnClickListener(new MyOnclickListener());

    }

    /**
     * Main banner callback; a null result leaves the gallery empty.
     */
    private UiChange imguiChange = new UiChange() {
        @Override
        public void preUiChange() {

            progress = AppUtil.showProgress(mContext);

        }

        @SuppressWarnings("unchecked")
        @Override
        public void lateUiChange(Object result) {
            progress.dismiss();
            List<BannerChannel> list3 = (List<BannerChannel>) result;
            if (list3 != null) {
                setData(list3);
            }
        }

    };

    /**
     * Keeps its own dialog so the shared progress field is not overwritten by this task.
     */
    private UiChange imgActivuiChange = new UiChange() {
        private CustomProgressDialog activeProgress;

        @Override
        public void preUiChange() {
            activeProgress = AppUtil.showProgress(mContext);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void lateUiChange(Object result) {
            activeProgress.dismiss();
            List<BannerChannel> list3 = (List<BannerChannel>) result;
            if (list3 != null && !list3.isEmpty()) {
                // Reads only the first entry; an empty list changes nothing. The url "tiger"
                // switches on the slot machine entry.
                if (AppUtil.isNotEmpty(list3.get(0).url) && list3.get(0).url.equals("tiger")) {
                    // The slot machine entry becomes visible and the activity image is hidden.
                    tigger_img.setVisibility(View.VISIBLE);
                    home_active_img.setVisibility(View.GONE);
                } else {
                    tigger_img.setVisibility(View.GONE);
                    home_active_img.setVisibility(View.GONE);
                    // The image is loaded into a view that is GONE on this path; its click opens
                    // HolidayBannerActivity.
                    Picasso.with(mContext).load(list3.get(0).img).placeholder(R.drawable.loading_big).error(R.drawable.loading2).into(home_active_img);
                    home_active_img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            startActivity(new Intent(mContext, HolidayBannerActivity.class));
                        }
                    });
                }
            }
        }
    };

    /**
     * Binds banners to the gallery and keeps the indicator dots in step with the selection; the
     * adapter is built only on the first call and reused after that.
     */
    private void setData(final List<BannerChannel> list) {
        if (galleryAdapter == null) {
            galleryAdapter = new JHBannerChaGalleryAdapter(getActivity(), list);
        }
        InitFocusIndicatorContainer(list);
        gallery.setAdapter(galleryAdapter);
        gallery.setFocusable(true);

        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                            int selIndex, long id) {
                // Positions past the list size wrap onto the dots; for example, with 3 banners a
                // selection at 7 highlights dot 7 % 3 = 1.
                int i = selIndex % list.size();
                portImg.get(preSelImgIndex).setImageResource(
                                R.drawable.juhui_main_btn_img_white);
                portImg.get(i).setImageResource(
                                R.drawable.juhui_main_btn_img2);
                preSelImgIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                // Opens goods detail only when the banner has a channel, url and goods id; the url
                // is checked but not passed on.
                BannerChannel banner = (BannerChannel) galleryAdapter.getItem(position);
                if (banner != null && AppUtil.isNotEmpty(banner.channel) && AppUtil.isNotEmpty(banner.url) && AppUtil.isNotEmpty(banner.goods_id)) {
                    Intent intent1 = new Intent(mContext,
                                    GoodsDetailActivity.class);
                    intent1.putExtra("channel", banner.channel);
                    intent1.putExtra("proId", banner.goods_id);
                    mContext.startActivity(intent1);
                }
            }
        });
    }

    /**
     * Installs the delete-button listener on the current grid adapter; it must be called again
     * each time a new adapter is created.
     */
    private void delCustomizeShop() {//删除
        mDragAdapter
                        .setOnRightItemClickListener(new DragHomePageAdapter.onRightItemClickListener() {
                            @Override public void onRightItemClick(View v, int position, CustomizeShopModule s) {
                                // Starts a reload of the grid before the delete string is built
                                // from the current success list.
                                getIntrgralMall();
                                customizeCountid = "";

                                // A null slot or one with an empty image counts as nothing to
                                // delete, so only a toast is shown.
                                if (null == s || "".equals(s.img)) {
                                    AppUtil.showLongMessage(mContext, "没有自定义店铺删除！");
                                    return;
                                } else {

                                    // Eight id,type pairs are built, with empty ids written as 0
                                    // and the deleted slot as 0,0; at position 0 the first pair is
                                    // 0,0 and slots 1 to 7 follow.
                                    if (position == 0) {//添加列为空判断
                                        customizeCountid += "0,0";
                                        for (int p = 1; p < 8; p++) {
                                            if ("".equals(success.get(p).id)) {
                                                customizeCountid += ",0";
                                            } else {
                                                customizeCountid += "," + success.get(p).id;
                                            }
                                            customizeCountid += "," + success.get(p).type;
                                        }
                                    } else {
                                        // The deleted slot is found by number. For example, slots
                                        // A/1, B/2 and an empty slot of type t, deleting B, give
                                        // "A,1" then ",0,0" then ",0,t", so "A,1,0,0,0,t" so far.
                                        for (int p = 0; p < 8; p++) {
                                            if (success.get(p).number == s.number) {
                                                customizeCountid += ",0";
                                                customizeCountid += ",0";
                                            } else {
                                                if (p == 0) {
                                                    if ("".equals(success.get(p).id)) {
                                                        customizeCountid += "0";
                                                    } else {
                                                        customizeCountid += success.get(p).id;
                                                    }
                                                    customizeCountid += "," + success.get(p).type;
                                                } else {
                                                    if ("".equals(success.get(p).id)) {
                                                        customizeCountid += ",0";
                                                    } else {
                                                        customizeCountid += "," + success.get(p).id;
                                                    }
                                                    customizeCountid += "," + success.get(p).type;
                                                }
                                            }
                                        }
                                    }
                                }

                                delMoreShop();
                            }
                        });
    }

    /**
     * Sends the user id and the built string; with no logged-in user, or on any exception, only a
     * login prompt is shown.
     */
    private void delMoreShop() {
        try {
            if (MyApplication.user != null && !"".equals(MyApplication.user.userId)) {
                new DelAddUpCustomizeShopTask(DeluiChange, new CustomizeShopApi(mContext)).execute(MyApplication.user.userId, customizeCountid);
            } else {
                AppUtil.showLongMessage(mContext, "请登录!");
            }
        } catch (Exception e) {
            AppUtil.showLongMessage(mContext, "请登录!");
        }
    }

    /**
     * Delete result: status 200 shows success and reloads the grid; any other value leaves it as
     * is.
     */
    private UiChange DeluiChange = new UiChange() {

        @Override
        public void preUiChange() {
            progress = AppUtil.showProgress(mContext);

        }

        @Override
        public void lateUiChange(Object result) {
            if (progress != null) {
                progress.dismiss();
            }
            Integer success = (Integer) result;
            if (success != null && success == 200) {
                AppUtil.showLongMessage(mContext, "删除成功！");
                getIntrgralMall();
            }
        }

    };

    /**
     * First-page callback; only a reply with codeval 200 is stored in the shopb field and drawn.
     */
    private UiChange uiChange = new UiChange() {

        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            try {
                shopb = (ShopListByAllInfo) result;
                if (shopb != null && shopb.codeval == 200) {
                    showGetData(shopb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Builds one 35 by 35 pixel dot per banner, with the index as id and all white at first;
     * portImg is replaced while the dots are appended to the container.
     */
    private void InitFocusIndicatorContainer(List<BannerChannel> list) {
        portImg = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {
            ImageView localImageView = new ImageView(mContext);
            localImageView.setId(i);
            ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                            35, 35);
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.juhui_main_btn_img_white);
            portImg.add(localImageView);
            ll_focus_indicator_container.addView(localImageView);
        }
    }

    /*
     * 计算ListView下面的高度 */
    public void setHeight() {
        try {
            int totalHeight = 0;
            int count = shopAdater.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView makes the adapter build a fresh row; measure(0, 0) measures
                // it with an unspecified size to get its natural height.
                View temp = shopAdater.getView(i, null, homepage_listview);
                temp.measure(0, 0);
                totalHeight += temp.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = homepage_listview.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = totalHeight;
            homepage_listview.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the list adapter from the whole list each time, both for the first page and after a
     * next page is appended.
     */
    public void showGetData(ShopListByAllInfo shopbtwo) {
        shoplist = new ArrayList<ShoplistByPosition>();
        // The swipe list's right view width lets the adapter size the swipe-revealed button.
        shopAdater = new ShopingAdapter(getActivity(), homepage_listview.getRightViewWidth(), shopbtwo.list, this);
        // The revealed button adds this shop to the customized grid for a logged-in user.
        shopAdater.setOnRightItemClickListener(new ShopingAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position, ShoplistByPosition shopInfo) {
                if (MyApplication.user == null || "".equals(MyApplication.user.userId)) {
                    AppUtil.showLongMessage(mContext, "请先登陆！");
                } else {
                    // With no grid loaded yet, the add does nothing.
                    if (success != null) {
                        sucnum = 0;
                        // Duplicate check: occupied slots (ishave non-zero) of the same type are
                        // compared by id, and empty ids are rewritten to "0" in the list itself as
                        // the loop passes.
                        if (shopInfo.type == 1) {
                            for (int m = 0; m < 8; m++) {//判断加入的商店是否有重复的
                                if (success.get(m).id.equals("") || success.get(m).id.length() == 0) {
                                    success.get(m).id = "0";
                                }
                                if (success.get(m).ishave != 0 && success.get(m).type == 1) {
                                    if (success.get(m).id.equals(shopInfo.id)) {
                                        sucnum = 1;
                                        break;
                                    } else {
                                        sucnum = 0;
                                    }
                                }
                            }
                        } else if (shopInfo.type == 2) {
                            for (int m = 0; m < 8; m++) {//判断加入的商店是否有重复的
                                if ("".equals(success.get(m).id) || success.get(m).id.length() == 0) {
                                    success.get(m).id = "0";
                                }
                                if (success.get(m).ishave != 0 && success.get(m).type == 2) {
                                    if (success.get(m).id.equals(shopInfo.id)) {
                                        sucnum = 2;
                                        break;
                                    } else {
                                        sucnum = 0;
                                    }
                                }
                            }
                        } else {
                            sucnum = 0;
                        }

                        // No duplicate: the first free slot (ishave 0) gets the new shop and the
                        // whole grid is sent; if none is free, the full-grid toast appears when
                        // slot 7 is reached.
                        if (sucnum == 0) {
                            for (int i = 0; i < 8; i++) {
                                if (success.get(i).ishave != 0) {
                                    if (!success.get(i).id.equals("0") && !success.get(i).id.equals("")) {
                                        if (i == 7) {
                                            AppUtil.showLongMessage(mContext, "标题栏已经满！");
                                        }
                                    }
                                } else {
                                    CustomizeShopModule csm = new CustomizeShopModule();
                                    csm.id = shopInfo.id;
                                    csm.img = shopInfo.logo;
                                    csm.name = shopInfo.name;
                                    csm.type = shopInfo.type;
                                    customizeCountidadd = "";
                                    // number is treated as a 1-based position, so a free slot with
                                    // number 3 is replaced at index 2.
                                    success.set(success.get(i).number - 1, csm);
                                    // Same "id,type" pair format as the delete string, but over
                                    // the whole list; the new slot carries the shop's own id and
                                    // type.
                                    for (int p = 0; p < success.size(); p++) {
                                        if ("".equals(success.get(p).id)) {
                                            if (p == 0) {
                                                customizeCountidadd += "0";
                                            } else {
                                                customizeCountidadd += ",0";
                                            }
                                        } else {
                                            if (p == 0) {
                                                customizeCountidadd += success.get(p).id;
                                            } else {
                                                customizeCountidadd += "," + success.get(p).id;
                                            }
                                        }
                                        customizeCountidadd += "," + success.get(p).type;
                                    }
                                    // Sends the first free slot only, then the loop stops.
                                    addMoreShop(customizeCountidadd);
                                    break;
                                }
                            }
                        } else {
                            AppUtil.showLongMessage(mContext, "您已经添加过！");
                        }
                    }

                }
            }
        });
        // Measuring before setAdapter uses the new adapter, so the height already matches the rows
        // about to be bound.
        setHeight();
        homepage_listview.setAdapter(shopAdater);
    }

    /**
     * Relies on the caller having checked for a logged-in user, since userId is read directly.
     */
    private void addMoreShop(String addcus) {
        new DelAddUpCustomizeShopTask(addUiChange, new CustomizeShopApi(mContext)).execute(MyApplication.user.userId, addcus);
    }

    /**
     * Add result: status 200 shows success and reloads the grid from the server.
     */
    private UiChange addUiChange = new UiChange() {
        @Override
        public void preUiChange() {
            progress = AppUtil.showProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (progress != null) {
                progress.dismiss();
            }
            Integer success = (Integer) result;
            if (success != null && success == 200) {
                AppUtil.showLongMessage(mContext, "添加成功！");
                getIntrgralMall();
            }
        }
    };

    /**
     * Check-village reply: copies the serving shop and flags into the fields, then opens the
     * change popup with the located name; this local shopb is not the list field.
     */
    private UiChange checkVillageChange = new UiChange() {
        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            CheckVillageInfo shopb = (CheckVillageInfo) result;

            if (shopb != null) {
                localAddress = shopb.item.shop_name;
                shop_id = shopb.item.shop_id;
                shop_village = shopb.item.shop_name;
                is_in = shopb.item.is_in;
                areaIsHave = shopb.item.areaIsHave;
                cityIsHave = shopb.item.cityIsHave;
                showDialog(shop_village, null, null);
            }
        }
    };

    /**
     * Always loads page 1 and resets pagenum, so the next bottom event asks for page 2; the local
     * page bean is separate from the field.
     */
    public void getShop(String locationtext) {
        PageBean pagebean = new PageBean();
        pagebean.setCurrent(1);
        pagenum = 1;
        try {
            // If MyApplication.user is null, reading userId throws and the catch sends the same
            // request with an empty user id.
            if (AppUtil.isNotEmpty(MyApplication.user.userId)) {
                new GetShopListPositionTask(uiChange, new JHApi(mContext),
                        pagebean).execute(locationtext, MyApplication.user.userId);
            } else {
                new GetShopListPositionTask(uiChange, new JHApi(mContext),
                        pagebean).execute(locationtext, "");
            }
        } catch (Exception e) {
            new GetShopListPositionTask(uiChange, new JHApi(mContext),
                    pagebean).execute(locationtext, "");
        }
    }

    /**
     * Handles picks from LocationActivity and MoreActivity: request 2000 with result 2010 only,
     * and a null intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000 && resultCode == 2010) {
            if (data != null) {
                String city = data.getStringExtra("shopName");
                String shopId = data.getStringExtra("shopId");
                boolean shopflag = data.getBooleanExtra("shopflag", false);
                boolean moreflag = data.getBooleanExtra("moreflag", false);
                // moreflag means only the grid changed, so only the grid reloads.
                if (moreflag) {
                    getIntrgralMall();
                } else {
                    // shopflag resets to the default shop before the returned shop, if any, is
                    // applied below.
                    if (shopflag) {
                        MyApplication.shopId = "10";
                        MyApplication.appCache.setShopId("10");
                        MyApplication.appCache.setShopName("长达佳苑");
                        initViewLocation(MyApplication.appCache.getShopName());
                    }
                    // Reloads page 1 at the current coordinate, which also resets pagenum.
                    getShop(longitude + "," + latitude);
                    locationtext = longitude + "," + latitude;
                    if (AppUtil.isNotEmpty(city)) {
                        initViewLocation(city);
                    } else {
                        initViewLocation(MyApplication.appCache.getShopName());
                    }
                    // A returned shopId becomes current along with the returned name. For example,
                    // shopName "X" with a shopId stores both and the label ends up showing X.
                    if (AppUtil.isNotEmpty(shopId)) {
                        MyApplication.shopId = shopId;
                        MyApplication.appCache.setShopId(shopId);
                        MyApplication.appCache.setShopName(city);
                        initViewLocation(MyApplication.appCache.getShopName());
                    }
                    initViewLocation(MyApplication.appCache.getShopName());
                    changeflag = false;
                    mContext.startActivity(new Intent(mContext,
                                    AdvertActivity.class)
                            .putExtra("changeflag", false)
                            .putExtra("shopId", shopId));
                }
            }

        }
    }

    /**
     * Callback from the list adapter, which receives this fragment: type 2 opens the round detail
     * page, any other type offers the switch popup unless the shop is already current.
     */
    @Override
    public void selectItem(String str, String shopid, int shoptype) {

        if (shoptype == 2) {
            Intent intent2 = new Intent(mContext, RoundDetailActivity.class);
            intent2.putExtra("shopId", shopid);
            intent2.putExtra("channel", "zbyh");
            startActivity(intent2);
        } else {
            if (MyApplication.shopId == shopid || MyApplication.shopId.equals(shopid)) {
                AppUtil.showShortMessage(mContext, "已经在当前店铺!");
            } else {
                showDialog(shop_village, str, shopid);
            }
        }
    }

    @Override
    public void selectItem(String str, String shopid) {
    }

    /**
     * Grid load callback: success is replaced even when the result is null or empty, while a new
     * adapter and delete listener are set only for a non-empty list.
     */
    private UiChange MyCustomUnchang = new UiChange() {
        @Override
        public void preUiChange() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void lateUiChange(Object result) {
            success = (List<CustomizeShopModule>) result;
            if (success != null && success.size() > 0) {
                mDragAdapter = new DragHomePageAdapter(getActivity(), success);
                brand_gridview.setAdapter(mDragAdapter);
                /* 删除我的定制 */
                delCustomizeShop();
            }
        }
    };

    /**
     * A logged-out user sends an empty id; the result always comes back through MyCustomUnchang.
     */
    private void getIntrgralMall() {
        if (MyApplication.user != null && !MyApplication.user.userId.equals("")) {
            new CustomizeShopTask(MyCustomUnchang, new CustomizeShopApi(
                                mContext)).execute(MyApplication.user.userId);
        } else {
            new CustomizeShopTask(MyCustomUnchang, new CustomizeShopApi(mContext)).execute("");
        }
    }

    /**
     * Sends a grid update only for a logged-in user and a non-empty string; a NullPointerException
     * shows a login prompt.
     */
    private void uppMoreShop(String uppMoreInfo) {
        if (MyApplication.user != null && !"".equals(MyApplication.user.userId) && AppUtil.isNotEmpty(uppMoreInfo)) {
            try {
                new DelAddUpCustomizeShopTask(UppuiChange, new CustomizeShopApi(getActivity())).execute(MyApplication.user.userId, uppMoreInfo);
            } catch (NullPointerException e) {
                AppUtil.showLongMessage(mContext, "请先登录！");
            }
        }
    }

    /**
     * Update result: status 200 leaves delete mode and reloads the grid.
     */
    private UiChange UppuiChange = new UiChange() {
        @Override
        public void preUiChange() {

        }

        @Override
        public void lateUiChange(Object result) {
            Integer success = (Integer) result;
            if (success != null && success == 200) {
                isShowDelete = false;
                getIntrgralMall();
            }
        }

    };

    /**
     * Full-screen popup with city and district spinners and a grid of the static list; each
     * adapter is set only when its list is non-empty.
     */
    public void initmPopupWindowView() {
        // 获取自定义布局文件的视图
        View customView = getActivity().getLayoutInflater().inflate(
                        R.layout.dialog_location, null, false);

        // 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
        popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        // 显示PopupWindow
        popupwindow.showAtLocation(
                        (View) view.findViewById(R.id.fragment_homepage_line), Gravity.TOP, 0, 0);

        // 点击屏幕消失弹出框
        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果PopupWindow不为null并且正在显示
                if (popupwindow != null && popupwindow.isShowing()) {
                    // 关闭PopupWindow
                    popupwindow.dismiss();
                    // 并且置空
                    popupwindow = null;
                }
                // Returning false lets the touch continue after the popup is dismissed and the
                // field cleared.
                return false;
            }
        });
        Spinner city = (Spinner) customView.findViewById(R.id.location_city);
        city.setPrompt("城市");
        try {
            if (cityList != null && cityList.size() != 0) {
                CityListviewAdapter cityAdapter = new CityListviewAdapter(
                                mContext, cityList);
                city.setAdapter(cityAdapter);
            }
            Spinner district = (Spinner) customView
                            .findViewById(R.id.location_district);

            district.setPrompt("所在区");
            if (subList != null && subList.size() != 0) {
                ListviewAdapter districtAdapter = new ListviewAdapter(
                                mContext, subList);
                // 绑定 Adapter到控件
                district.setAdapter(districtAdapter);
            }

            GridView location_gridv = (GridView) customView
                            .findViewById(R.id.location_gridv);
            if (list != null && list.size() != 0) {
                LocationGridAdapter locationAdapter = new LocationGridAdapter(
                                mContext, list);
                location_gridv.setAdapter(locationAdapter);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters any earlier receiver before making a new one, so calling init again does not
     * stack registrations on the context.
     */
    public void initReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.task.my");
        if (mRefreshBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mRefreshBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mRefreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the refresh action, reloads the profile for a logged-in user and always
                // reloads the grid.
                if (intent.getAction().equals("action.task.my")) {
                    // 更新用户信息
                    if (MyApplication.user != null) {
                        new GetUserInfoTask(useruiChange, new UserApi(
                                                        getActivity())).execute(MyApplication.user.userId);
                    }
                    getIntrgralMall();
                }
            }
        };
        mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * Copies only the listed profile fields into the existing user, keeping its other fields such
     * as userId, and saves it to the user cache.
     */
    private UiChange useruiChange = new UiChange() {

        @Override
        public void preUiChange() {
            progress = AppUtil.showProgress(getActivity());
        }

        @Override
        public void lateUiChange(Object result) {
            if (progress != null) {
                progress.dismiss();
            }
            User user = (User) result;
            if (user != null) {
                MyApplication.user.head_icon = user.head_icon;
                MyApplication.user.cardOn = user.cardOn;
                MyApplication.user.phone_status = user.phone_status;
                MyApplication.user.sex = user.sex;
                MyApplication.user.age = user.age;
                MyApplication.user.address = user.address;
                MyApplication.userCache.setUserInfo(MyApplication.user);
            }
        }
    };

    private BroadcastReceiver mRefreshBroadcastReceiver;

    /**
     * The receiver was registered on mContext, so it is unregistered there; failures, such as it
     * never being registered, are only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // 注销广播
            mContext.unregisterReceiver(mRefreshBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pagenum = 1;
    }

    /**
     * Refreshes the label on each return, since other screens may have changed the cached shop;
     * the page start is paired with the end in onPause under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViewLocation(MyApplication.appCache.getShopName());
        StatService.onPageStart(getActivity(), "HomePageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "HomePageFragment");
    }

    /**
     * Only the bottom edge does anything: the next page loads when no load is already running.
     */
    private BorderScrollView.OnBorderListener MyOnBorderListener = new BorderScrollView.OnBorderListener() {
        @Override
        public void onTop() {

        }

        @Override
        public void onBottom() {
            if (!isLoadingMore) {
                // pagenum is incremented before the request; after getShop it is 1, so the first
                // bottom event asks for page 2.
                pagenum++;
                pagebean = new PageBean();
                pagebean.setCurrent(pagenum);
                if (MyApplication.user == null || "".equals(MyApplication.user.userId)) {
                    try {
                        new GetShopListPositionTask(aduiChange,
                                                new JHApi(mContext), pagebean).execute(
                                            locationtext, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after execute, so a bottom event arriving before the reply does not
                    // start a second request.
                    isLoadingMore = true;
                } else {
                    try {
                        new GetShopListPositionTask(aduiChange, new JHApi(mContext), pagebean).execute(
                                                locationtext, MyApplication.user.userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isLoadingMore = true;
                }
            }

        }
    };
    /**
     * Next-page callback: appends the page to the first page's list and redraws, needing shopb and
     * its list from page 1; the loading flag is cleared whenever the block completes.
     */
    private UiChange aduiChange = new UiChange() {

        @Override
        public void preUiChange() {
            dialogProgress = AppUtil.showDialogProgress(getActivity());
        }

        @Override
        public void lateUiChange(Object result) {
            if (dialogProgress != null) {
                dialogProgress.dismiss();
            }
            try {
                ShopListByAllInfo shopb2 = (ShopListByAllInfo) result;
                if (shopb2 != null && shopb2.codeval == 200 && shopb != null && shopb.list != null) {
                    for (int i = 0; i < shopb2.list.size(); i++) {
                        shopb.list.add(shopb2.list.get(i));
                    }
                    showGetData(shopb);
                }
                isLoadingMore = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
