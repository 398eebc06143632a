/*
 * Stand-in for the Baidu map SDK's info window (com.baidu.mapapi.map.InfoWindow), which no package
 * registry serves. The app only declares a field of this type and never creates or shows one, so
 * the stand-in has no members.
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
