/*
 * Shows the refund application for one order, fetched by GetBillRefundInfoTask, and lets the user
 * reopen ApplyRefundActivity to change it. The intent supplies the order id, isMoney, price and an
 * initial desc. The task result fills the views and overwrites reason and desc. The change button
 * forwards reason and desc together with the order id, price and isMoney, then finishes this
 * screen.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class BillRebackDetailActivity extends BaseActivity {

	static final String TAG = "BillRebackDetailActivity";
	private String orderId;
	private boolean isMoney;
	private String price;
	/**
	 * Stays null until the refund result arrives. If the change button is tapped before that, it
	 * forwards null.
	 */
	String reason;
	private String desc;
	private TextView text_time_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reback_detail);
		this.init();
	}

	private void init() {
		initActionBar("退货详情", true);

		Intent intent = this.getIntent();
		orderId = intent.getStringExtra("order_id");
		isMoney = intent.getBooleanExtra("isMoney", false);
		price = intent.getStringExtra("price");
		desc = intent.getStringExtra("desc");

		text_time_detail = (TextView) findViewById(R.id.text_time_detail);
		TextView changeBtn = (TextView) findViewById(R.id.reback_detail_change_btn);
		final TextView nameView = (TextView) findViewById(R.id.reback_detail_name);
		final TextView typeView = (TextView) findViewById(R.id.reback_detail_type);
		final TextView moneyView = (TextView) findViewById(R.id.reback_detail_money);
		final TextView idView = (TextView) findViewById(R.id.reback_detail_id);
		final TextView reasonView = (TextView) findViewById(R.id.reback_detail_reason);
		final TextView descView = (TextView) findViewById(R.id.reback_detail_desc);
		final TextView timeView = (TextView) findViewById(R.id.reback_detail_time);

		SpannableString sp = new SpannableString(
				"超过14天23小时则申请达成并为你退款");
		// Colors the characters from index 2 up to, but not including, index 9 red, which is the
		// stated time period. Text typed at the span's end would take on the color, because of
		// SPAN_EXCLUSIVE_INCLUSIVE.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 2, 9,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		text_time_detail.setText(sp);

		changeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ApplyRefundActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("price", price);
				intent.putExtra("reason", reason);
				intent.putExtra("desc", desc);
				intent.putExtra("isMoney", isMoney);
				startActivity(intent);
				// Finishing here means the apply screen replaces this one rather than stacking on
				// top of it.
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
						if (progress != null) {
							progress.dismiss();
						}
						RefundInfo info = (RefundInfo) result;
						if (info != null) {
							nameView.setText(info.shop_name);
							// The type label comes from the intent's isMoney flag, not from the
							// fetched refund info.
							if (isMoney) {
								typeView.setText("仅退款");
							} else {
								typeView.setText("仅退货");
							}
							// These overwrite the values taken from the intent, so the change
							// button forwards the server's reason and content.
							reason = info.reason;
							desc = info.content;
							idView.setText(info.order_no);
							reasonView.setText(info.reason);
							timeView.setText(info.time);
							descView.setText(info.content);
							moneyView.setText(new StringBuilder().append(
									info.amount).append("元").toString());

						}
					}
				}, new BillApi(mContext));

		// The arguments here are the order id first and the user id second.
		task.execute(orderId, MyApplication.user.userId);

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
