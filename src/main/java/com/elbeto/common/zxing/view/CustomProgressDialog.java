/*
 * Progress dialog built from jh_progress_layout, using myDialogTheme unless a theme is given,
 * stretched to full width with wrapped height, and dismissed as soon as its window loses focus.
 */
package com.elbeto.common.zxing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.elbeto.jhstore.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String strMessage) {
		this(context, R.style.myDialogTheme, strMessage);
	}

	public CustomProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.jh_progress_layout);
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	 @Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (!hasFocus) {
			dismiss();
		}

	}

}
