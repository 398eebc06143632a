/*
 * Lets the user choose how an order is delivered: by an express option or by a self-pickup store.
 * onCreate reads an ExpressGoodList from the Intent and gives its expresslist and sincelist to the
 * two list adapters; each header tap shows or hides its list. Both expressType and expressAdress
 * return result code 120 and finish, and only the expressFlag extra and the extra keys tell the
 * two choices apart.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.DispatchingTypeListAdapter;
import com.elbeto.jhstore.adapter.ExpressTypeListAdapter;
import com.elbeto.jhstore.model.ExpressGoodList;

/**
 * 选择配送方式
 *
 */
public class DispatchingTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private MyListView dispatching_type_kd_lv;
	private MyListView dispatching_type_zt_lv;
	private RelativeLayout dispatching_type_kd_relative;
	private RelativeLayout dispatching_type_zt_relative;
	/**
	 * When null, neither adapter is created and both lists stay empty.
	 */
	ExpressGoodList expressGoodlist;
	DispatchingTypeListAdapter mAdapter;
	ExpressTypeListAdapter expressAdapter;
	/**
	 * kdFlag and ztFlage mirror whether each list is currently shown; both start false.
	 */
	boolean kdFlag = false;
	boolean ztFlage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatching_type);
		initActionBar("选择配送方式", true);
		expressGoodlist = (ExpressGoodList) getIntent().getSerializableExtra(
				"expressGoodlist");
		dispatching_type_kd_lv = (MyListView) findViewById(R.id.dispatching_type_kd_lv);
		dispatching_type_zt_lv = (MyListView) findViewById(R.id.dispatching_type_zt_lv);
		dispatching_type_kd_relative = (RelativeLayout) findViewById(R.id.dispatching_type_kd_relative);
		dispatching_type_kd_relative.setOnClickListener(this);
		dispatching_type_zt_relative = (RelativeLayout) findViewById(R.id.dispatching_type_zt_relative);
		dispatching_type_zt_relative.setOnClickListener(this);
		if (expressGoodlist != null) {
			expressAdapter = new ExpressTypeListAdapter(mContext,
					expressGoodlist.expresslist);
			dispatching_type_kd_lv.setAdapter(expressAdapter);
			
			mAdapter = new DispatchingTypeListAdapter(mContext,
					expressGoodlist.sincelist);
			dispatching_type_zt_lv.setAdapter(mAdapter);
		}

	}

	/**
	 * The result carries the option's id, name and price, with expressFlag false.
	 */
	public void expressType(String id, String name, String price) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("price", price);
		intent.putExtra("expressFlag", false);
		// The same code 120 is used by expressAdress, so callers must read expressFlag to know
		// which extras are present.
		setResult(120, intent);
		finish();
	}

	/**
	 * Returns the store's id, name and address under store_* keys, with expressFlag true, then
	 * closes the screen.
	 */
	public void expressAdress(String id, String name, String address) {
		Intent intent = new Intent();
		intent.putExtra("store_id", id);
		intent.putExtra("store_name", name);
		intent.putExtra("store_address", address);
		intent.putExtra("expressFlag", true);
		setResult(120, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dispatching_type_kd_relative:
			// Toggle: the first tap sets the list VISIBLE, whatever the layout's initial
			// visibility, and the next tap sets it GONE.
			if (!kdFlag) {
				kdFlag = true;
				dispatching_type_kd_lv.setVisibility(View.VISIBLE);
			} else {
				kdFlag = false;
				dispatching_type_kd_lv.setVisibility(View.GONE);
			}
			break;
		case R.id.dispatching_type_zt_relative:
			// Works like the kd toggle above, tracked by its own flag, so the two lists open and
			// close independently.
			if (!ztFlage) {
				ztFlage = true;
				dispatching_type_zt_lv.setVisibility(View.VISIBLE);
			} else {
				ztFlage = false;
				dispatching_type_zt_lv.setVisibility(View.GONE);
			}
			break;
		}
	}
}
