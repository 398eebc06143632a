/*
 * Lists shops for the district whose name arrives in the QuName intent extra. onCreate reads the
 * extra before initView, so the title can show it. The adapter is then installed and the list is
 * resized to fit its rows. The back view finishes the activity.
 */
package com.elbeto.jhstore.activity.location;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.location.adapter.ChooseShopListAdapter;
import com.elbeto.jhstore.activity.location.adapter.ChooseShopListAdapter.onRightItemClickListener;

public class ChooseShopsActivity extends Activity{
	private TextView choose_shops_back,choose_shops_title;
	private MyListView choose_shops_mylistview;
	private ChooseShopListAdapter chooseShopListAdapter;
	private String quname;
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_shops);
		
		mContext=this;
		// getStringExtra returns null when the extra is absent, as when XuZCityActivity's switch
		// layout starts this screen without it.
		quname = getIntent().getStringExtra("QuName");
		initView();
	}
	private void initView() {
		choose_shops_back = (TextView) findViewById(R.id.choose_shops_back);
		choose_shops_title = (TextView) findViewById(R.id.choose_shops_title);
		choose_shops_mylistview = (MyListView) findViewById(R.id.choose_shops_mylistview);
		
		choose_shops_title.setText(quname);
		choose_shops_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		setChooseAdapter();
	}
	private void setChooseAdapter() {
		chooseShopListAdapter = new ChooseShopListAdapter(mContext);
		choose_shops_mylistview.setAdapter(chooseShopListAdapter);
		// The adapter must already be attached, since the height is measured from its rows.
		AppUtil.setListViewHeightBasedOnChildren(choose_shops_mylistview);
		
		chooseShopListAdapter.setOnRightItemClickListener(new onRightItemClickListener() {
			
			@Override
			public void onRightItemClick2(View v, int position, int i) {
				
				
			}
		});
	}
}
