/*
 * Shows a district grid for the current city. setMainAdapter fills list with twenty name maps, the
 * first a fixed label and the rest a district prefix numbered 1 to 19, and hands them to
 * LocationMainAdapter. The switch layout opens ChooseCityActivity and finishes this screen, so
 * Back from the chooser does not return here.
 */
package com.elbeto.jhstore.activity.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.LocationMainAdapter;
import com.elbeto.jhstore.component.MultiGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationMainActivity extends Activity{
	private MultiGridView location_gridview;
	private TextView location_cityname;
	private LinearLayout location_qiehuan_layout;
	private LocationMainAdapter mainAdapter;
	
	/**
	 * Each grid cell is one map holding a single "name" entry.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String, String>>();
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_main);
		mContext=this;
		initView();
	}
	
	private void initView() {
		location_gridview = (MultiGridView) findViewById(R.id.location_gridview);
		location_cityname = (TextView) findViewById(R.id.location_cityname);
		
		location_qiehuan_layout = (LinearLayout) findViewById(R.id.location_qiehuan_layout);
		
		// Appends to list, so it must run once; a second call would double the twenty rows.
		setMainAdapter();
		
		location_qiehuan_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, ChooseCityActivity.class));
				// Removing this screen right after opening the city chooser keeps it off the back
				// stack.
				finish();
			}
		});
	}
	private void setMainAdapter() {
		for (int i = 0; i < 20; i++) {
			Map<String, String> map=new HashMap<String,String>();
			if (i==0) {
				map.put("name", "全部");
			}else {
				map.put("name", "长安区"+i);
			}
			
			list.add(map);
		}
		
		mainAdapter = new LocationMainAdapter(mContext, list);
		location_gridview.setAdapter(mainAdapter);
	
	}

}
