/*
 * checkUpdateInfo passes the server's app_version and the installed version to compareVersion.
 * Only a strictly newer server version opens the dialog; an equal or older one shows the toast.
 */
package com.elbeto.jhstore.service;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.model.Update;

/**
 * 版本更新检查：服务器版本比当前版本新时弹出更新对话框（由 UpdateService 下载），否则提示已是最新版本
 */
public class UpdateManager {

	private Context mContext;
	/** 新版本安装包的下载地址 */
	private String updateUrl;
	private Update update;
	/** 传给更新对话框：true 时提示“不是最新版本，请先更新”，false 时显示新版本说明 */
	private boolean flag;

	public UpdateManager(Context context, String updateUrl, Update update, boolean flag) {
		this.mContext = context;
		this.updateUrl = updateUrl;
		this.update = update;
		this.flag = flag;
	}

	public void checkUpdateInfo() {
		// 版本号逐段按整数比较，如 "1.2.10" 比 "1.2.9" 新
		if (compareVersion(update.app_version, MyApplication.getAppVersionCode()) > 0) {
			UpdateService.show(mContext, updateUrl, update, flag);
		} else {
			AppUtil.showShortMessage(mContext, "已经是最新版本");
		}
	}

	/** 逐段比较版本号，缺少的段按 0 计；a 较新时返回正数 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Runs to the longer length, so "1.2" equals "1.2.0" and "1.2.1" is newer than "1.2".
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// A non-numeric segment makes parseInt throw NumberFormatException.
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
