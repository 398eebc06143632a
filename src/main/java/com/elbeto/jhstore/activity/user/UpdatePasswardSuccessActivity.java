/*
 * Shows a fixed confirmation after a password change, with the action bar titled 修改密码 and the
 * shared menu.
 */
package com.elbeto.jhstore.activity.user;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

/**
 * 修改成功页面
 */
public class UpdatePasswardSuccessActivity extends BaseActivity{
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_success_password);
		initActionBar("修改密码", true);
	}
	View.OnClickListener actionbarclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.actionbar_car_back) {
				// Back closes the screen with the same slide-right animation that the password
				// screen uses.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The shared menu is inflated, and returning true displays it.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
