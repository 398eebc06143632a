/*
 * Reuses the location_main layout for a chosen city. The city name from the Citys extra, plus a
 * fixed suffix, titles both the header and the city label, and the relative header layout is made
 * visible. setMainAdapter fills twenty district maps and registers an item listener that marks the
 * tapped cell through setChackIndex and opens ChooseShopsActivity with the cell's name as QuName.
 * The switch layout instead opens ChooseShopsActivity with no extra and finishes this screen.
 */
package com.elbeto.jhstore.activity.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.LocationMainAdapter;
import com.elbeto.jhstore.adapter.LocationMainAdapter.onRightItemClickListener;
import com.elbeto.jhstore.component.MultiGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class XuZCityActivity extends Activity{
	private TextView xuzecity_location_back,xuzecity_location_title;
	private MultiGridView location_gridview;
	private LinearLayout location_qiehuan_layout,xuzcity_location_lay;
	private TextView location_cityname;
	private LocationMainAdapter mainAdapter;
	
	private List<Map<String, String>> list=new ArrayList<Map<String, String>>();
	private RelativeLayout choose_location_relayout;
	private Context mContext;
	private String Citys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_main);
		mContext=this;
		// Read before initView, which concatenates it into both title views; a missing extra gives
		// the text "null" followed by the suffix.
		Citys = getIntent().getStringExtra("Citys");
		initView();
	}
	
	private void initView() {
		xuzcity_location_lay = (LinearLayout) findViewById(R.id.xuzcity_location_lay);
		xuzecity_location_back = (TextView) findViewById(R.id.xuzecity_location_back);
		xuzecity_location_title = (TextView) findViewById(R.id.xuzecity_location_title);
		choose_location_relayout = (RelativeLayout) findViewById(R.id.choose_location_relayout);
		location_gridview = (MultiGridView) findViewById(R.id.location_gridview);
		location_cityname = (TextView) findViewById(R.id.location_cityname);
		location_qiehuan_layout = (LinearLayout) findViewById(R.id.location_qiehuan_layout);
		
		// Overrides the layout's background with the homepage colour for this screen.
		xuzcity_location_lay.setBackgroundColor(getResources().getColor(R.color.homepage_bg));
		xuzecity_location_title.setText(Citys+"市");
		location_cityname.setText(Citys+"市");
		// This call is the only place the relative layout is made visible; LocationMainActivity
		// uses the same layout without it.
		choose_location_relayout.setVisibility(View.VISIBLE);
		setMainAdapter();
		
		location_qiehuan_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, ChooseShopsActivity.class));
				
				// Unlike the grid click, this path closes the screen after opening the shop list.
				finish();
			}
		});
	}
	private void setMainAdapter() {
		// Same twenty entries as LocationMainActivity: index 0 gets the fixed label and 1 to 19
		// the prefix plus the number, so i = 3 gives the prefix followed by 3.
		for (int i = 0; i < 20; i++) {
			Map<String, String> map=new HashMap<String,String>();
			if (i==0) {
				map.put("name", "全部");
			}else {
				map.put("name", "虹口区"+i);
			}
			
			list.add(map);
		}
		
		mainAdapter = new LocationMainAdapter(mContext, list);
		location_gridview.setAdapter(mainAdapter);
		
		mainAdapter.setOnRightItemClickListener(new onRightItemClickListener() {
			
			@Override
			public void onRightItemClick2(View v, Map<String, String> item,
					int position) {
				// Marks the tapped position in the adapter; this screen is not finished here, so
				// it stays on the back stack with that cell marked.
				mainAdapter.setChackIndex(position);
				// The cell's name travels as QuName, which ChooseShopsActivity shows as its title.
				startActivity(new Intent(mContext, ChooseShopsActivity.class).putExtra("QuName", item.get("name")));
				
			}
		});
	
	}

}
