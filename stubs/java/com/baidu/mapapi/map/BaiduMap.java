/*
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap), which no
 * package registry serves. Nothing is drawn: it holds the map state the app sets. Zoom is kept
 * within the levels 3 to 19; a status update changes the zoom and/or centre it carries, whether set
 * at once or "animated" (the end state is the same). Overlays and the location layer data are kept
 * as given.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private MapStatus mStatus = new MapStatus(12f, null);
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;

	BaiduMap() {
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setMapStatus(MapStatusUpdate update) {
		float zoom = update.zoom != null ? update.zoom.floatValue() : mStatus.zoom;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mStatus = new MapStatus(zoom, update.target != null ? update.target : mStatus.target);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	void clear() {
		mOverlays.clear();
		mMyLocationData = null;
	}
}
