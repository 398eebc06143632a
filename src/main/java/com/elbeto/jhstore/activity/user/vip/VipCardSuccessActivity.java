/*
 * Shows the result of opening a prepaid card, with the "precardbd" intent extra choosing the
 * variant. When it equals "1", the message tells the user to collect the physical card at a store
 * and the menu offers binding a card. The info button closes this screen and opens
 * VIPCardInfoActivity without a card extra, so that screen fetches the card itself.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

/**
 * 添加预付卡成功界面
 * 
 */
public class VipCardSuccessActivity extends BaseActivity{
	private String precardbd;
	private TextView vipcard_success_context;
	private Button vipcard_success_info_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipcar_success);
		precardbd = getIntent().getStringExtra("precardbd");
		initActionBar("开通预付卡", true);
		initView();
	}

	private void initView() {
		  vipcard_success_context = (TextView)findViewById(R.id.vipcard_success_context);
		  vipcard_success_info_btn = (Button)findViewById(R.id.vipcard_success_info_btn);
		  // Any other value, or no extra at all, keeps the text from the layout.
		  if ("1".equals(precardbd)) {
			  vipcard_success_context.setText("已通过, 请尽快前往门店领取您的实体预付卡.");
		  }
		  
		  vipcard_success_info_btn.setOnClickListener(actionbarclickListener);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.vipcard_menu_bind) {
			startActivity(new Intent(mContext, BindVIPCardActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// precardbd is read in onCreate before the menu is built, and every value other than "1",
		// including none, gets visibity_menu.
		if (AppUtil.isNotEmpty(precardbd)) {
			if ("1".equals(precardbd)) {
				getSupportMenuInflater().inflate(R.menu.vipcard_menu, menu);
			} else {
				getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
			} 
		} else {
			getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		}
		return true;
	}
	
	View.OnClickListener actionbarclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The back-button branch also plays a slide-right transition, and both branches finish
			// this screen before opening the card info screen.
			if (v.getId() == R.id.actionbar_car_back){
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				startActivity(new Intent(mContext, VIPCardInfoActivity.class));
			} else if (v.getId() == R.id.vipcard_success_info_btn) {
				finish();
				startActivity(new Intent(mContext, VIPCardInfoActivity.class));
			}
		}
	};
}
