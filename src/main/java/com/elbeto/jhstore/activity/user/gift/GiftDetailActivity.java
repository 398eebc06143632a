/*
 * Displays an action-bar screen titled for gift cards using the coupon_active layout and the
 * visibity_menu options menu. It reports page start and end to the Baidu statistics on resume and
 * pause, and does nothing else.
 */
package com.elbeto.jhstore.activity.user.gift;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

public class GiftDetailActivity extends BaseActivity {
	static final String TAG = "GiftDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_active);
		init();
	}

	private void init() {
		initActionBar("我的礼品卡", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
