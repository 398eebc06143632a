package com.elbeto.jhstore.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.R;

/**
 * Base of the app's screens: keeps the context, the inflater, the action bar and the two progress
 * dialogs the screens share, and builds the common action bar (back arrow and title, both close
 * the screen).
 */
public class BaseActivity extends SherlockFragmentActivity {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ActionBar mActionBar;
	/**
	 * Set from AppUtil.showProgress by the screens' tasks and dismissed when they return.
	 */
	protected CustomProgressDialog progress;
	protected ProgressDialog dialogprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(this);
	}

	/**
	 * 初始化actionbar
	 * 
	 * @param title
	 * @param isShow false hides the action bar
	 */
	protected void initActionBar(String title, boolean isShow) {
		mActionBar = getSupportActionBar();
		if (!isShow) {
			mActionBar.hide();
		} else {
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View view = mInflater.inflate(R.layout.actionbar, null);
			ImageView backView = (ImageView) view.findViewById(R.id.actionbar_back);
			TextView titleView = (TextView) view.findViewById(R.id.actionbar_title);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			};
			backView.setOnClickListener(clickListener);
			titleView.setOnClickListener(clickListener);
			if (AppUtil.isNotEmpty(title)) {
				titleView.setText(title);
			}
			mActionBar.setCustomView(view);
		}
	}
}
