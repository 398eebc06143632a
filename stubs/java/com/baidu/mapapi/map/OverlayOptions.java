/*
 * Stand-in for the Baidu map SDK's overlay description (com.baidu.mapapi.map.OverlayOptions), which
 * no package registry serves: the common type of what BaiduMap.addOverlay takes. The app uses no
 * member of it.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
