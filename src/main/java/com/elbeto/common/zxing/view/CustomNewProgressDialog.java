/*
 * Progress dialog built from progress_layout, using myDialogTheme unless a theme is given,
 * centered in its window, and dismissed as soon as that window loses focus.
 */
package com.elbeto.common.zxing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.elbeto.jhstore.R;

public class CustomNewProgressDialog extends Dialog {
	public CustomNewProgressDialog(Context context, String strMessage) {
		this(context, R.style.myDialogTheme, strMessage);
	}

	public CustomNewProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.progress_layout);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (!hasFocus) {
			dismiss();
		}

	}


}
