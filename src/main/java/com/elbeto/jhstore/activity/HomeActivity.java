/*
 * Shows the home grid of thirteen tiles, all sharing one click listener that routes each tile to
 * an activity. Several tiles open MainActivity with "type" and "channel" extras, and some first
 * require MyApplication.user, sending the user to LoginActivity when it is null. Tiles without a
 * case in the switch fall to default and do nothing. Each onResume replays the staggered entrance
 * animations. The custom action bar title opens LocationActivity with request code 2000;
 * onActivityResult redraws the title and stores the chosen shop id and name in MyApplication and
 * its cache.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.bmfw.BMFWMainActivity;
import com.elbeto.jhstore.activity.llhd.LLHDMainActivity;
import com.elbeto.jhstore.activity.round.RoundMainActivity;
import com.elbeto.jhstore.activity.sign.SignMainActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.activity.user.bill.BillExpressActivity;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity {

	static final String TAG = "HomeActivity";
	
	private TextView ttthView, sqcsView, jhscView, llhdView, bmfwView,
			zbyhView, wmycView, wlcxView, ybscView, mrqdView, sysView, yyyView,
			gwcView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init needs the layout in place first, because it looks up the tiles with findViewById.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		animation();
		// StatService onResume/onPause and onPageStart/onPageEnd are paired, and the page calls
		// use the same TAG.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
	
	private void init() {
		// The title starts as the cached shop name; onActivityResult replaces it after a location
		// choice.
		initActionBarForMain(MyApplication.appCache.getShopName(), true);
		ttthView = (TextView) findViewById(R.id.home_ttth_view);
		sqcsView = (TextView) findViewById(R.id.home_sqcs_view);
		jhscView = (TextView) findViewById(R.id.home_jhsc_view);
		llhdView = (TextView) findViewById(R.id.home_llhd_view);
		bmfwView = (TextView) findViewById(R.id.home_bmfw_view);
		zbyhView = (TextView) findViewById(R.id.home_zbyh_view);
		wmycView = (TextView) findViewById(R.id.home_wmyc_view);
		wlcxView = (TextView) findViewById(R.id.home_wlcx_view);
		ybscView = (TextView) findViewById(R.id.home_ybsc_view);
		mrqdView = (TextView) findViewById(R.id.home_mrqd_view);
		sysView = (TextView) findViewById(R.id.home_sys_view);
		yyyView = (TextView) findViewById(R.id.home_yyy_view);
		gwcView = (TextView) findViewById(R.id.home_gwc_view);
		ttthView.setOnClickListener(clickListener);
		sqcsView.setOnClickListener(clickListener);
		jhscView.setOnClickListener(clickListener);
		llhdView.setOnClickListener(clickListener);
		bmfwView.setOnClickListener(clickListener);
		zbyhView.setOnClickListener(clickListener);
		wmycView.setOnClickListener(clickListener);
		wlcxView.setOnClickListener(clickListener);
		ybscView.setOnClickListener(clickListener);
		mrqdView.setOnClickListener(clickListener);
		sysView.setOnClickListener(clickListener);
		yyyView.setOnClickListener(clickListener);
		gwcView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_ttth_view:
				Intent ttthIntent = new Intent(mContext, MainActivity.class);
				// The ttth tile passes type 3 and is_type_tq false. The sqcs and jhsc tiles pass
				// type 1 and no is_type_tq, so the receiver gets its own default for that extra.
				ttthIntent.putExtra("type", 3);
				ttthIntent.putExtra("channel", "ttth");
				ttthIntent.putExtra("is_type_tq", false);
				startActivity(ttthIntent);
				break;
			case R.id.home_sqcs_view:
				Intent sqcsIntent = new Intent(mContext, MainActivity.class);
				sqcsIntent.putExtra("type", 1);
				sqcsIntent.putExtra("channel", "sqcs");
				startActivity(sqcsIntent);
				break;
			case R.id.home_jhsc_view:
				Intent jhscIntent = new Intent(mContext, MainActivity.class);
				jhscIntent.putExtra("type", 1);
				jhscIntent.putExtra("channel", "jhsc");
				startActivity(jhscIntent);
				break;
			case R.id.home_llhd_view:
				startActivity(new Intent(mContext, LLHDMainActivity.class));
				break;
			case R.id.home_bmfw_view:
				startActivity(new Intent(mContext, BMFWMainActivity.class));
				break;
			case R.id.home_zbyh_view:
				startActivity(new Intent(mContext, RoundMainActivity.class));
				break;
			case R.id.home_wlcx_view:
				// The express tile shows a short message before opening login; the cart tile at
				// home_gwc_view goes to login without a message.
				if (MyApplication.user != null) {
					Intent i = new Intent(mContext, BillExpressActivity.class);
					startActivity(i);
				} else {
					AppUtil.showShortMessage(mContext, "请先登录");
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case R.id.home_mrqd_view:
				startActivity(new Intent(mContext, SignMainActivity.class));
				break;
			case R.id.home_gwc_view:
				if (MyApplication.user != null) {
					Intent intent = new Intent(mContext, MainActivity.class);
					// Type 4 with channel jhsc opens MainActivity on its cart view, matching
					// HomePageActivity.TYPE_CAR.
					intent.putExtra("type", 4);
					intent.putExtra("channel", "jhsc");
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The animations are loaded fresh on each onResume, so the entrance plays every time the
	 * screen returns to the front.
	 */
	private void animation() {
		Animation animation1 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_1);
		Animation animation2 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_2);
		Animation animation3 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_3);
		Animation animation4 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_4);
		Animation animation5 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_5);
		Animation animation6 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_6);
		Animation animation7 = AnimationUtils.loadAnimation(mContext,
				R.anim.main_left_in_7);
		// Views that are given the same Animation instance run it together; for example, sqcsView
		// and jhscView share animation2 and enter in step.
		ttthView.startAnimation(animation1);
		sqcsView.startAnimation(animation2);
		jhscView.startAnimation(animation2);
		llhdView.startAnimation(animation3);
		bmfwView.startAnimation(animation4);
		zbyhView.startAnimation(animation5);
		wmycView.startAnimation(animation5);
		wlcxView.startAnimation(animation6);
		ybscView.startAnimation(animation6);
		mrqdView.startAnimation(animation7);
		sysView.startAnimation(animation7);
		yyyView.startAnimation(animation7);
		gwcView.startAnimation(animation7);
	}

	/**
	 * actionbar
	 */
	protected void initActionBarForMain(String title, boolean isShow) {
		mActionBar = getSupportActionBar();
		if (!isShow) {
			mActionBar.hide();
		} else {
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View view = mInflater.inflate(R.layout.actionbar_home, null);
			TextView titleView = (TextView) view
					.findViewById(R.id.actionbar_title);
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Request code 2000 is the one onActivityResult checks.
					startActivityForResult(new Intent(mContext,
							LocationActivity.class), 2000);
				}
			});
			if (AppUtil.isNotEmpty(title)) {
				titleView.setText(title);
			}
			mActionBar.setCustomView(view);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.home_menu_personal) {
			if (MyApplication.user == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("channel", "jhsc");
				// Type 5 is the same value as HomePageActivity.TYPE_PERSONAL.
				intent.putExtra("type", 5);
				startActivity(intent);
			}
		}
		// The superclass result is returned even when the personal item was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// arg0 is the request code, arg1 the result code and arg2 the data. The request must be
		// 2000, the result 2010, and there must be data; otherwise nothing changes.
		if (arg0 == 2000 && arg1 == 2010
				&& arg2 != null) {
			String city = arg2.getStringExtra("shopName");
			String shopId = arg2.getStringExtra("shopId");
			if (AppUtil.isNotEmpty(city)) {
				// An empty or missing shopName falls back to the cached shop name for the title.
				initActionBarForMain(city, true);
			} else {
				initActionBarForMain(MyApplication.appCache.getShopName(), true);
			}
			// The shop id and name are persisted only when a non-empty shopId came back. The name
			// written is the shopName extra exactly as it arrived.
			if (AppUtil.isNotEmpty(shopId)) {
				MyApplication.shopId = shopId;
				MyApplication.appCache.setShopId(shopId);
				MyApplication.appCache.setShopName(city);
			}
		}
	}
}
