/*
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), which no package
 * registry serves. The map renderer is not rebuilt: this is a plain FrameLayout that layouts can
 * inflate, owning one BaiduMap that holds the map state the app sets. It keeps whether zoom
 * controls are wanted and which lifecycle call it saw last.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();
	private boolean mZoomControlsShown = true;
	private boolean mResumed;
	private boolean mDestroyed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	public void onResume() {
		mResumed = true;
	}

	public void onPause() {
		mResumed = false;
	}

	/** Ends the view's life; the map lets go of its overlays and location data. */
	public void onDestroy() {
		mResumed = false;
		mDestroyed = true;
		mMap.clear();
	}
}
