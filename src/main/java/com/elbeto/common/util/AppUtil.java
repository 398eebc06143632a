/*
 * Static helpers used across the app. The lenient JSON readers turn absent, null or mistyped
 * values into "", 0, null or an empty array instead of throwing. The string checks treat blank
 * text as empty. Small UI helpers cover toasts, progress dialogs, fonts and sizing a ListView to
 * its rows.
 */
package com.elbeto.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elbeto.common.zxing.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用工具：JSON 取值、字符串判断、提示消息、进度框等
 */
public class AppUtil {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Toast.LENGTH_LONG 显示的时长（毫秒） */
	private static final long LONG_TOAST_MILLIS = 3500L;

	// ------------------------------------------------------------------ JSON

	/**
	 * 取字符串值；对象为空、没有该键或值为 null 时返回 ""
	 */
	public static String getJsonStringValue(JSONObject json, String key) {
		// The isNull check matters because optString renders a JSON null as the text "null".
		// Numbers and booleans come back as text, so 5 gives "5".
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * 取整数值；没有该键或不是数字时返回 0
	 */
	public static int getJsonIntegerValue(JSONObject json, String key) {
		return getJsonIntegerValue(json, key, 0);
	}

	/**
	 * 取整数值；对象为空、没有该键或不是数字时返回 defaultValue
	 */
	public static int getJsonIntegerValue(JSONObject json, String key,
			int defaultValue) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		// optInt also converts numeric strings, so "12" gives 12, while text such as "abc" gives
		// defaultValue.
		return json.optInt(key, defaultValue);
	}

	/**
	 * 取子对象；对象为空、没有该键或不是对象时返回 null
	 */
	public static JSONObject getJsonObject(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	/**
	 * 取数组中第 index 个对象；数组为空、越界或不是对象时返回 null
	 */
	public static JSONObject getJsonObject(JSONArray array, int index) {
		if (array == null) {
			return null;
		}
		return array.optJSONObject(index);
	}

	/**
	 * 取数组；对象为空、没有该键或不是数组时返回空数组
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		JSONArray array = null;
		if (json != null && key != null) {
			array = json.optJSONArray(key);
		}
		// Returning a fresh empty array lets callers loop over the result without a null check.
		return array != null ? array : new JSONArray();
	}

	/**
	 * 字符串数组；数组为空时返回长度为 0 的数组，null 元素为 ""
	 */
	public static String[] getJsonStringArrayValue(JSONArray array) {
		if (array == null) {
			return new String[0];
		}
		String[] values = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// Non-string elements become text, so [1, null, "a"] gives {"1", "", "a"}.
			values[i] = array.isNull(i) ? "" : array.optString(i, "");
		}
		return values;
	}

	/**
	 * 把 map 的各项按键名排序，用来拼接签名串（每项 toString 为 key=value）
	 */
	public static List<Map.Entry<String, String>> getSortkeyConllect(
			HashMap<String, String> map) {
		List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(
				map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1,
					Map.Entry<String, String> o2) {
				// String.compareTo orders by character code, so upper-case keys sort before
				// lower-case ones: "Sign" comes before "appId".
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		return list;
	}

	// ------------------------------------------------------------------ 字符串

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否是手机号
	 */
	public static boolean isCellphone(String str) {
		if (isEmpty(str)) {
			return false;
		}
		// Surrounding spaces are trimmed before matching. The second digit must be 3 to 9, so an
		// 11-digit number starting with "12" is rejected.
		return CELLPHONE.matcher(str.trim()).matches();
	}

	// ------------------------------------------------------------------ 系统

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active.
		return info != null && info.isConnected();
	}

	/**
	 * 当前线程休眠 millis 毫秒
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// This restores the interrupt flag that the exception cleared, so callers can still
			// see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 价格数字用的字体
	 */
	public static Typeface textType(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/**
	 * 嵌在 ScrollView 中的列表按全部子项的高度设置自身高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With no rows the count minus one is -1 and the product is negative, so it is clamped to
		// 0. Three 100-pixel rows with a 2-pixel divider give 300 + 4 = 304.
		int dividers = listView.getDividerHeight() * (adapter.getCount() - 1);
		params.height = totalHeight + (dividers > 0 ? dividers : 0);
		listView.setLayoutParams(params);
	}

	// ------------------------------------------------------------------ 提示

	public static void showShortMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 按给定的时长（毫秒）提示：不足长提示的时长用短提示
	 */
	public static void showToastTime(Context context, String message, long time) {
		// Toast has only two lengths, so 2000 gives the short one and 3500 or more gives the long
		// one.
		Toast.makeText(context, message,
				time >= LONG_TOAST_MILLIS ? Toast.LENGTH_LONG
						: Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载进度框并返回，调用方负责 dismiss
	 */
	public static CustomProgressDialog showProgress(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				"加载中...");
		dialog.show();
		return dialog;
	}

	/**
	 * 显示系统样式的进度框并返回，调用方负责 dismiss
	 */
	public static ProgressDialog showDialogProgress(Context context) {
		// The last two arguments make the dialog indeterminate and cancelable with the back key.
		return ProgressDialog.show(context, null, "加载中...", true, true);
	}

}
