package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;

/**
 * Entry for choosing a community in the located city: either search it by name
 * (POISearchActivity) or pick it from the city's list (POILactionActivity). Both close this
 * screen through the static searchactivity once a community with a store has been chosen.
 */
public class POIAroundSearchActivity extends BaseActivity {
	static final String TAG = "POIAroundSearchActivity";
	/**
	 * The instance most recently created, finished by the screens opened from here.
	 */
	public static Activity searchactivity;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_around_search);
		searchactivity = this;
		initActionBar("选择小区", true);
		cityName = MyApplication.appCache.getLocationCity();

		TextView cityView = (TextView) findViewById(R.id.poi_around_city);
		TextView searchBtn = (TextView) findViewById(R.id.poi_around_search_btn);
		TextView listBtn = (TextView) findViewById(R.id.poi_around_list_btn);
		cityView.setText("当前城市：" + cityName);
		searchBtn.setOnClickListener(clickListener);
		listBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			if (v.getId() == R.id.poi_around_search_btn) {
				intent = new Intent(mContext, POISearchActivity.class);
			} else {
				intent = new Intent(mContext, POILactionActivity.class);
			}
			intent.putExtra("cityName", cityName);
			startActivity(intent);
		}
	};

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
