/*
 * Restores the saved user and shop id from the local caches when the process starts, and exposes
 * them, the caches and the application context through static fields and helpers. onCreate must
 * run before any static helper, because getContext, getAppVersionCode and getDeviceID all read the
 * context it stores.
 */
package com.elbeto.jhstore;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.elbeto.jhstore.cache.AppCache;
import com.elbeto.jhstore.cache.UserCache;
import com.elbeto.jhstore.model.User;

/**
 * 应用入口：保存登录用户、当前店铺和本地缓存
 */
public class MyApplication extends Application {

	/** 当前登录用户，未登录为 null */
	public static User user;

	/** 当前店铺 id */
	public static String shopId;

	public static UserCache userCache;

	public static AppCache appCache;

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is kept rather than this instance's own context, so later static
		// use has a long-lived Context.
		context = getApplicationContext();
		userCache = new UserCache(this);
		appCache = new AppCache(this);
		// 恢复上次保存的用户和店铺
		user = userCache.getUserInfo();
		shopId = appCache.getShopId();
	}

	/**
	 * 应用的 Context，供没有界面 Context 的地方使用
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 版本号（清单中的 versionName，如 1.0.0）
	 */
	public static String getAppVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string, not null, is returned when the package info cannot be read.
			return "";
		}
	}

	/**
	 * 设备标识
	 */
	public static String getDeviceID() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

}
