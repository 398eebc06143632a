/*
 * Shows a refund request that is still awaiting review, using only the basic details. init reads
 * the Intent extras, looks up the shop, type, amount, order number, reason, description and time
 * views, and runs a GetBillRefundInfoTask with the order id and the current user's id. The task's
 * callbacks open a progress dialog, then close it and fill the views from the returned RefundInfo.
 * No address, contact or completion fields are shown on this screen.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.os.Bundle;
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
 * 退款详情-等待审核
 * 
 * 
 */
public class BillRebackWaitDetailActivity extends BaseActivity {

	static final String TAG = BillRebackWaitDetailActivity.class
			.getSimpleName();

	private String orderId;

	private TextView reback_wait_time_tv;

	private boolean isMoney;

	private String price;

	private String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init runs its findViewById lookups.
		setContentView(R.layout.reback_wait_detail);
		init();
	}

	private void init() {
		initActionBar("退货详情", true);
		orderId = getIntent().getStringExtra("order_id");
		// Without an isMoney extra the type label falls back to return only.
		isMoney = getIntent().getBooleanExtra("isMoney", false);
		price = getIntent().getStringExtra("price");
		desc = getIntent().getStringExtra("desc");
		reback_wait_time_tv = (TextView) findViewById(R.id.reback_wait_time_tv);
		final TextView nameView = (TextView) findViewById(R.id.reback_detail_name);
		final TextView typeView = (TextView) findViewById(R.id.reback_detail_type);
		final TextView moneyView = (TextView) findViewById(R.id.reback_detail_money);
		final TextView idView = (TextView) findViewById(R.id.reback_detail_id);
		final TextView reasonView = (TextView) findViewById(R.id.reback_detail_reason);
		final TextView descView = (TextView) findViewById(R.id.reback_detail_desc);
		final TextView timeView = (TextView) findViewById(R.id.reback_detail_time);
		GetBillRefundInfoTask task = new GetBillRefundInfoTask(
				new BaseTask.UiChange() {
					@Override
					public void preUiChange() {
						progress = AppUtil.showProgress(mContext);
					}

					@Override
					public void lateUiChange(Object result) {
						// The dialog is closed whatever the result, so a failed or empty load does
						// not leave the spinner showing.
						if (progress != null) {
							progress.dismiss();
						}
						// The cast needs the task to deliver a RefundInfo or null; a null result
						// skips every setText below.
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
							// The amount is shown with the unit appended; 12.5 becomes 12.5元.
							moneyView.setText(info.amount + "元");
						}
					}
				}, new BillApi(mContext));
		// The order id comes first and the user id second; MyApplication.user must be non-null
		// here.
		task.execute(new String[] { orderId, MyApplication.user.userId });
	}

	/******************** statService begin *************************/
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext,"BillRebackWaitDetailActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext,"BillRebackWaitDetailActivity");
	}
	
	/******************** statService end *************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu is built from R.menu.visibity_menu, and returning true has it
		// displayed.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
	
}
