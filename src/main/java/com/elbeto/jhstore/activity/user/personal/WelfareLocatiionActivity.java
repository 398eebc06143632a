/*
 * Shows a welfare location on a map and offers driving directions to it from the device's
 * position. onCreate initializes the map SDK and reads the cordincaX and cordincaY extras, which
 * are used as longitude and latitude. initBaidu starts a LocationClient whose listener stores the
 * device fix in startLoca and endLoca, zooms the map, marks the welfare point and then stops
 * locating. The custom zoom buttons step the zoom by one level and disable themselves at the map's
 * limits. The navigation button opens WilfMyPopupWindow, whose route buttons go through
 * itemsOnClick and need a device fix; directions open either the installed map app or the route
 * planner with web fallback.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.R;

import java.io.File;
import java.net.URISyntaxException;

public class WelfareLocatiionActivity extends Activity {

	static final String TAG = "WelfareLocatiionActivity";
	private Context mContext;

	/**
	 * Kept as strings and parsed on each use. X is passed as longitude and Y as latitude, e.g. X
	 * "113.2" and Y "23.1" give LatLng(23.1, 113.2).
	 */
	private String coordincaX, coordincaY;
	/**
	 * Device fix from the location listener: startLoca holds the latitude and endLoca the
	 * longitude. Both stay null until the first fix, and itemsOnClick ignores clicks while either
	 * is null.
	 */
	private Double endLoca, startLoca;
	private TextView welfare_back;
	private TextView welfare_navigation_ok;
	private TextView zoom_add;
	private TextView zoom_del;
	private MapStatus mapStatus;// 地图状态
	/**
	 * Read once in initBaidu and compared against the current zoom in controlZoomShow.
	 */
	private float maxZoomLevel;
	private float minZoomLevel;
	private LatLng point;
	// locmode
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Device_Sensors;
	PlanNode start, end;

	// 百度地图
	private String locationCoor = "gcj02";
	private InfoWindow mInfoWindow;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private float zoomLevel = 14.0f;
	/**
	 * Guards the marker and centering so they run at most once.
	 */
	boolean isFirstLoc = true;

	private WilfMyPopupWindow wmp;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
		// Runs before setContentView because the layout contains the MapView, which needs the SDK
		// initialized first.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.welfare_location_map);
		mContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			coordincaX = intent.getStringExtra("cordincaX");
			coordincaY = intent.getStringExtra("cordincaY");
		}
		// initBaidu runs first so mBaiduMap exists before initView wires the zoom listeners that
		// use it.
		initBaidu();
		initView();
	}

	private void initView() {
		welfare_back = (TextView) findViewById(R.id.welfare_back);
		welfare_navigation_ok = (TextView) findViewById(R.id.welfare_navigation_ok);
		zoom_add = (TextView) findViewById(R.id.zoom_add);
		zoom_del = (TextView) findViewById(R.id.zoom_del);

		zoom_add.setOnClickListener(mytextOnClick);
		zoom_del.setOnClickListener(mytextOnClick);

		welfare_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		welfare_navigation_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on each press, so the install check in its constructor is
				// repeated. wmp always points at the latest popup, which itemsOnClick dismisses.
				wmp = new WilfMyPopupWindow(WelfareLocatiionActivity.this,
						itemsOnClick);
				wmp.showAtLocation((View) findViewById(R.id.welfare_navigation_ok),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/** 弹出popwindow **/
	private class WilfMyPopupWindow extends PopupWindow {
		private Button btn_liulanqi;
		private Button btn_ditu;
		private Button btn_quxiao;
		private View mainview;

		public WilfMyPopupWindow(Activity context, OnClickListener itemclick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mainview = inflater.inflate(R.layout.activity_popup, null);
			mainview.setAlpha(20);
			btn_liulanqi = (Button) mainview.findViewById(R.id.btn_liulanqi);
			btn_ditu = (Button) mainview.findViewById(R.id.btn_ditu);
			btn_quxiao = (Button) mainview.findViewById(R.id.btn_quxiao);
			
			// Only one routing button stays visible: btn_ditu when the map app is installed,
			// otherwise btn_liulanqi.
			if(isInstallByread("com.baidu.BaiduMap")){
				btn_liulanqi.setVisibility(View.GONE);
			}else{
				btn_ditu.setVisibility(View.GONE);
			}

			// 设置每个子布局的宽和高
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);

			// 设置弹出窗体的布局
			this.setContentView(mainview);
			// 设置弹出窗体可点击
			this.setFocusable(true);

			// 设置背景只会像模态对话框，popuwindow的背景不能是透明的
			ColorDrawable dw = new ColorDrawable(0);
			this.setBackgroundDrawable(dw);
			this.setAnimationStyle(R.style.AnimBottom);

			// 监听
			btn_quxiao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btn_liulanqi.setOnClickListener(itemclick);
			btn_ditu.setOnClickListener(itemclick);
		}
	}

	/**
	 * 判断地图是否存在
	 * */
	private boolean isInstallByread(String packageName) {
		// Asks the package manager whether the package is installed.
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	View.OnClickListener mytextOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Zooms one level from the current status. controlZoomShow then reads the new zoom to
			// enable or disable the buttons.
			mapStatus = mBaiduMap.getMapStatus();
			switch (v.getId()) {
			case R.id.zoom_add:
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.zoomTo(mapStatus.zoom + 1f));
				controlZoomShow();
				break;
			case R.id.zoom_del:
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.zoomTo(mapStatus.zoom - 1f));
				controlZoomShow();
				break;
			default:
				break;
			}
			mapStatus = mBaiduMap.getMapStatus();
		}
	};

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// With no device fix there is no route start, so the click is ignored and the popup
			// stays open.
			if (startLoca == null || endLoca == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.btn_liulanqi:
				// The start is the device fix (latitude, longitude) and the end is the welfare
				// point built as LatLng(Y, X).
				LatLng st = new LatLng(startLoca, endLoca);
				LatLng en = new LatLng(Double.parseDouble(coordincaY),
						Double.parseDouble(coordincaX));
				RouteParaOption ro = new RouteParaOption().startName("起点")
						.startPoint(st).endName("终点").endPoint(en);
				// Enables the web route fallback so the planner can show a route when the map app
				// is absent.
				BaiduMapRoutePlan.setSupportWebRoute(true);
				BaiduMapRoutePlan.openBaiduMapDrivingRoute(ro, mContext);
				wmp.dismiss();
				break;
			case R.id.btn_ditu:
				// Rechecks the install state at click time. Without the app it uses the same
				// route-planner call as btn_liulanqi.
				if (!isInstallByread("com.baidu.BaiduMap")) {
					LatLng st1 = new LatLng(startLoca, endLoca);
					LatLng en1 = new LatLng(Double.parseDouble(coordincaY),
							Double.parseDouble(coordincaX));
					RouteParaOption ro1 = new RouteParaOption().startName("起点")
							.startPoint(st1).endName("终点").endPoint(en1);
					BaiduMapRoutePlan.setSupportWebRoute(true);
					BaiduMapRoutePlan.openBaiduMapDrivingRoute(ro1, mContext);
				} else {
					try {
						// Builds an intent: URI aimed at the map app's package, carrying origin,
						// destination and driving mode. A malformed URI is caught and printed, and
						// the popup then stays open.
						Intent intent = Intent
								.getIntent("intent://map/direction?"
										+ "origin=latlng:"
										+ String.valueOf(startLoca)
										+ ","
										+ String.valueOf(endLoca)
										+ "|name:起点&destination=latlng:"// 终点坐标
										+ Double.parseDouble(coordincaY)
										+ ","
										+ Double.parseDouble(coordincaX)
										+ "|name:终点&mode=driving&" // 导航路线方式
										+ "src=yourCompanyName|yourAppName#Intent;"
										+ "scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(intent); // 启动调用
						wmp.dismiss();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				break;
			}
		}
	};

	private void initBaidu() {
		mMapView = (MapView) findViewById(R.id.welfare_bmapView);
		// The built-in zoom controls are hidden in favour of zoom_add and zoom_del.
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(false);
		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		// 开启定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, but the listener stops the client after its first
		// callback.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 放大缩小
	 * */
	private void controlZoomShow() {
		// Each button is enabled by comparing against the cached limits. For example, a current
		// zoom equal to maxZoomLevel disables zoom_add, while zoom_del stays enabled unless the
		// zoom is also at minZoomLevel.
		float mCurrentZoomLevel = mBaiduMap.getMapStatus().zoom;
		if (mCurrentZoomLevel >= maxZoomLevel) {
			/** 超出该地图支持最大比例尺，设置放大按钮是否可操作 **/
			zoom_add.setBackgroundResource(R.drawable.zoom_in);
			zoom_add.setEnabled(false);
		} else {
			zoom_add.setBackgroundResource(R.drawable.zoom_in);
			zoom_add.setEnabled(true);
		}
		if (mCurrentZoomLevel <= minZoomLevel) {
			/** 超出该地图支持最小比例尺，设置缩小按钮是否可操作 **/
			zoom_del.setBackgroundResource(R.drawable.zoom_out);
			zoom_del.setEnabled(false);
		} else {
			zoom_del.setBackgroundResource(R.drawable.zoom_out);
			zoom_del.setEnabled(true);
		}
	}

	/**
	 * 定位监听，收到位置后记录当前坐标并在地图上标出福利地点，随后停止定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// mMapView is null after onDestroy, so a late callback is ignored; the finally
				// block still stops the client.
				if (location == null || mMapView == null)
					return;
				startLoca = location.getLatitude();
				endLoca = location.getLongitude();

				MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(18f);
				mBaiduMap.animateMapStatus(u1);
				// The location data uses the welfare coordinates; the device fix supplies only the
				// accuracy radius.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(Double.parseDouble(coordincaY))
						.longitude(Double.parseDouble(coordincaX)).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					final LatLng ll = new LatLng(Double.parseDouble(coordincaY),
							Double.parseDouble(coordincaX));

					MapStatusUpdate u = MapStatusUpdateFactory
							.zoomTo(18f);
					u = MapStatusUpdateFactory.newLatLng(ll);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_marka);
					OverlayOptions option = new MarkerOptions().icon(bitmap)
							.position(ll);

					// Zooms to 18, adds the marker at the welfare point, then pans the map to
					// centre on it.
					mBaiduMap.animateMapStatus(u1);
					mBaiduMap.addOverlay(option);
					mBaiduMap.animateMapStatus(u);
				}

			} catch (Exception e) {
			} finally {
				// Runs on every path, including a null location or an exception such as a failed
				// coordinate parse, so locating ends after the first callback.
				mLocClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The MapView is paused here and resumed in onResume, following the activity lifecycle.
		mMapView.onPause();
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	protected void onDestroy() {
		// Releases the route planner, stops locating and destroys the map before nulling mMapView,
		// which the listener checks.
		BaiduMapRoutePlan.finish(mContext);
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

}
