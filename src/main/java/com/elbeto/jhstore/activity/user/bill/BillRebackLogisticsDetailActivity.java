/*
 * Shows a return request whose shipping details have already been entered. init reads the order
 * id, isMoney flag and price from the launching Intent, then runs a GetBillRefundInfoTask for that
 * order and the current user. Its callbacks show a progress dialog first, then dismiss it and copy
 * the returned RefundInfo, including the return address and contact, into the views. The change
 * button passes the order id and price on to WriteLogisticsActivity and closes this screen.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.RefundInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetBillRefundInfoTask;

/**
 * 退货详情(已填写物流)
 * 
 * 
 */
public class BillRebackLogisticsDetailActivity extends BaseActivity {

	static final String TAG = BillRebackLogisticsDetailActivity.class
			.getSimpleName();

	private String orderId;

	private TextView logistics_detail_time_tv;

	private boolean isMoney;

	private String price;

	private String desc;


	/**
	 * setContentView must run before init, because every findViewById in init searches the
	 * inflated layout and would return null otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reback_logistics_detail);
		init();
	}

	private void init() {

		initActionBar("退货详情", true);
		orderId = getIntent().getStringExtra("order_id");
		// A missing isMoney extra defaults to false, which later selects the return-goods label.
		isMoney = getIntent().getBooleanExtra("isMoney", false);
		price = getIntent().getStringExtra("price");
		desc = getIntent().getStringExtra("desc");
		TextView changeBtn = (TextView) findViewById(R.id.reback_detail_change_btn);
		logistics_detail_time_tv = (TextView) findViewById(R.id.logistics_detail_time_tv);
		// These views are final locals so the anonymous UiChange callback can capture them.
		final TextView nameView = (TextView) findViewById(R.id.reback_detail_name);
		final TextView typeView = (TextView) findViewById(R.id.reback_detail_type);
		final TextView moneyView = (TextView) findViewById(R.id.reback_detail_money);
		final TextView idView = (TextView) findViewById(R.id.reback_detail_id);
		final TextView reasonView = (TextView) findViewById(R.id.reback_detail_reason);
		final TextView descView = (TextView) findViewById(R.id.reback_detail_desc);
		final TextView timeView = (TextView) findViewById(R.id.reback_detail_time);
		final TextView reback_detail_address = (TextView) findViewById(R.id.reback_detail_address);
		final TextView reback_detail_pesonalname=(TextView) findViewById(R.id.reback_detail_pesonalname);
		final TextView reback_detail_phone=(TextView) findViewById(R.id.reback_detail_phone);
		final TextView reback_detail_code=(TextView) findViewById(R.id.reback_detail_code);
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						WriteLogisticsActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("price", price);
				startActivity(intent);
				// finish removes this screen from the back stack, so leaving
				// WriteLogisticsActivity does not return to the details shown before the edit.
				finish();
			}
		});

		GetBillRefundInfoTask task = new GetBillRefundInfoTask(
				new BaseTask.UiChange() {
					@Override
					public void preUiChange() {
						progress = AppUtil.showProgress(mContext);
					}

					@Override
					public void lateUiChange(Object result) {
						// The dialog is dismissed before the null check, so it closes even when no
						// RefundInfo comes back; a null result leaves every view at its layout
						// text.
						if (progress != null) {
							progress.dismiss();
						}
						RefundInfo info = (RefundInfo) result;
						if (info != null) {
							nameView.setText(info.shop_name);
							if (isMoney) {
								typeView.setText("仅退款");
							} else {
								typeView.setText("仅退货");
							}
							idView.setText(info.order_no);
							reasonView.setText(info.reason);
							timeView.setText(info.time);
							descView.setText(info.content);
							// The unit is appended to the amount as given: an amount of 25.00
							// shows as 25.00元.
							moneyView.setText(info.amount + "元");
							reback_detail_address.setText(info.address);
							reback_detail_pesonalname.setText(info.accept_name);
							reback_detail_phone.setText(info.mobile);
							reback_detail_code.setText(info.postcode);
						}
					}
				}, new BillApi(mContext));
		// The task receives the order id first and the user id second; MyApplication.user must be
		// set, or this line throws a NullPointerException.
		task.execute(new String[] { orderId, MyApplication.user.userId });
	}

	/******************** statService begin *************************/
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext,"BillRebackLogisticsDetailActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext,"BillRebackLogisticsDetailActivity");
	}

	/******************** statService end *************************/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
	
}
