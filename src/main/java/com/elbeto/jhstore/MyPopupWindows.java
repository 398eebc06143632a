/*
 * Full-screen, focusable popup built from an inflated layout. Callers wire views inside it by id:
 * a view can dismiss the popup, or forward its clicks to the MyPopupListeners given at
 * construction. Buttons, text views and remote images are also filled by id. Each id-based helper
 * looks the view up in contentView, so the id must exist in that layout and the view must be of
 * the type the helper casts to.
 */
package com.elbeto.jhstore;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;

/**
 * 全屏弹出框：内容取自布局 layoutId，登记过的控件被点击时交给 MyPopupListeners 处理
 */
public class MyPopupWindows extends PopupWindow {

	private final View contentView;
	private final MyPopupListeners listener;

	public MyPopupWindows(Context context, int layoutId, MyPopupListeners listener) {
		super(context);
		this.listener = listener;
		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Making the popup focusable lets it take input, such as the back key, while it is shown.
		setFocusable(true);
	}

	/** 点击 id 对应的控件（通常是对话框外的遮罩）时关闭弹出框 */
	public void setAutoDisMisss(int id) {
		contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 背景颜色，ARGB */
	public void setBackground(int color) {
		setBackgroundDrawable(new ColorDrawable(color));
	}

	/** 点击 id 对应的控件时回调 OnPopItemSelect */
	public void setListener(int id) {
		contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is passed on, so one listener can tell the registered controls
				// apart by their id.
				listener.OnPopItemSelect(v);
			}
		});
	}

	public void setTextForButton(int id, String text) {
		((Button) contentView.findViewById(id)).setText(text);
	}

	/** 在 id 对应的图片控件里显示网络图片 url */
	public void setTextForImage(int id, String url) {
		((SmartImageView) contentView.findViewById(id)).setImageUrl(url);
	}

	public void setTextForTextView(int id, String text) {
		((TextView) contentView.findViewById(id)).setText(text);
	}
}
