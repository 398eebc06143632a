/*
 * Stand-in for the Baidu location SDK's listener type (com.baidu.location.BDLocationListener),
 * which no package registry serves. The app's screens implement it; the stand-in LocationClient
 * calls it on the main thread with each position it reports.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
