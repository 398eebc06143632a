/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no
 * package registry serves. The device positioning is not rebuilt: the position comes from a
 * setting, the Java system properties below, read again for every report so a test can move the
 * device between reports. Defaults are the fallback position the app itself uses
 * ("120.075569,30.319055", longitude,latitude) in 杭州市西湖区.
 *
 *   stub.location.latitude   default 30.319055
 *   stub.location.longitude  default 120.075569
 *   stub.location.radius     default 40 (accuracy in metres)
 *   stub.location.city       default 杭州市
 *   stub.location.citycode   default 330100
 *   stub.location.district   default 西湖区
 *   stub.location.address    default 浙江省杭州市西湖区三墩镇
 *
 * start() reports to the registered listeners on the main looper, later, as a real client calls
 * back, and then again every scan span ms until stop(). City, city code, district and address are
 * only filled in when the option's address type is "all".
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final String KEY_LATITUDE = "stub.location.latitude";
	static final String KEY_LONGITUDE = "stub.location.longitude";
	static final String KEY_RADIUS = "stub.location.radius";
	static final String KEY_CITY = "stub.location.city";
	static final String KEY_CITY_CODE = "stub.location.citycode";
	static final String KEY_DISTRICT = "stub.location.district";
	static final String KEY_ADDRESS = "stub.location.address";

	private final Handler mHandler;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readLocation();
			// A listener may stop this client or register another one while being called.
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan > 0) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Starts reporting; the first report arrives on the main looper after this call returns. */
	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	/** Stops reporting; a report not yet delivered is dropped. */
	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	private BDLocation readLocation() {
		double latitude = Double.parseDouble(System.getProperty(KEY_LATITUDE, "30.319055"));
		double longitude = Double.parseDouble(System.getProperty(KEY_LONGITUDE, "120.075569"));
		float radius = Float.parseFloat(System.getProperty(KEY_RADIUS, "40"));
		if (!"all".equals(mOption.addrType)) {
			return new BDLocation(latitude, longitude, radius, null, null, null, null);
		}
		return new BDLocation(latitude, longitude, radius,
				System.getProperty(KEY_CITY, "杭州市"),
				System.getProperty(KEY_CITY_CODE, "330100"),
				System.getProperty(KEY_DISTRICT, "西湖区"),
				System.getProperty(KEY_ADDRESS, "浙江省杭州市西湖区三墩镇"));
	}
}
