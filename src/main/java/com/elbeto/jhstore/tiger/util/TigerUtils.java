/*
 * A static helper for the lottery screen's prompts that hands back an unshown builder, not a
 * dialog.
 */
package com.elbeto.jhstore.tiger.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 抽奖页用的小工具
 */
public class TigerUtils {

	/**
	 * 带“提示”标题和内容 msg 的对话框，按钮由调用方添加后再 show()
	 */
	public static AlertDialog.Builder dialogMsg(Context context, String msg) {
		return new AlertDialog.Builder(context).setTitle("提示").setMessage(msg);
	}
}
