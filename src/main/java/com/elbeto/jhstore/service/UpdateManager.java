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
		// 版本号去掉点后按整数比较，如 "1.2.4" 为 124
		int version = Integer.parseInt(update.app_version.replace(".", ""));
		int current = Integer.parseInt(MyApplication.getAppVersionCode().replace(".", ""));
		if (version > current) {
			UpdateService.show(mContext, updateUrl, update, flag);
		} else {
			AppUtil.showShortMessage(mContext, "已经是最新版本");
		}
	}
}
