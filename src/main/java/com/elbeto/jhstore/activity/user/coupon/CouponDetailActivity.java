/*
 * Shows the coupon_active layout under the coupon action bar title but attaches no listeners, so
 * nothing on it reacts to input. Like its sibling screens, it reports page start and end to Baidu
 * StatService under its TAG.
 */
package com.elbeto.jhstore.activity.user.coupon;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

/**
 * 我的优惠券-激活
 * 
 *
 */
public class CouponDetailActivity extends BaseActivity{
	static final String TAG = "CouponDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_active);
		
		init();
	}
	
	private void init(){
		initActionBar("我的优惠券", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported with TAG, so each screen is counted under its own name.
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
