package com.elbeto.jhstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.R;

/**
 * First-launch page, opened by LoadingActivity only while the first-start flag is set. The enter
 * button goes on to the main screen and closes this one, so back does not return here.
 */
public class WelcomeActivity extends BaseActivity {
	static final String TAG = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_guide);
		initActionBar(null, false);
		TextView enterBtn = (TextView) findViewById(R.id.welcome_enter_btn);
		enterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, HomePageActivity.class));
				finish();
			}
		});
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
}
