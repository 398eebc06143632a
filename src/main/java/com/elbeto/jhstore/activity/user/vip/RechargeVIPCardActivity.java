/*
 * Starts a prepaid-card recharge. The button reads the amount, GetVIPcardRechargeTask asks VIPApi
 * for an order, and uiChange passes the returned order number, with that amount, to the payment
 * screen. The amount is kept in a field, so the value forwarded is the one read at the click, not
 * what the box holds when the reply arrives.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.bill.PayVipCardListActivity;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetVIPcardRechargeTask;

/**
 * 预付卡充值: takes the amount, has the server create a recharge order for it and hands the order
 * number ("order_id") and amount ("amount") to PayVipCardListActivity for payment. The card info
 * screen that opened this one has already closed; it is shown again after a successful payment.
 */
public class RechargeVIPCardActivity extends BaseActivity {
	static final String TAG = "RechargeVIPCardActivity";
	private EditText amountEdit;
	private String amount;

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			String orderId = (String) result;
			// A null or empty order number leaves the user on this screen with no message, so the
			// amount can be sent again.
			if (AppUtil.isNotEmpty(orderId)) {
				Intent intent = new Intent(mContext, PayVipCardListActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("amount", amount);
				startActivity(intent);
				// Because this screen finishes, back from the payment screen does not return to
				// the form.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_vipcard);
		init();
	}

	private void init() {
		initActionBar("预付卡充值", true);
		amountEdit = (EditText) findViewById(R.id.recharge_vipcard_amount);
		TextView rechargeBtn = (TextView) findViewById(R.id.recharge_vipcard_btn);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amount = amountEdit.getText().toString().trim();
				// Only blank input is refused here; any other text is trimmed and sent as typed.
				if (AppUtil.isEmpty(amount)) {
					AppUtil.showShortMessage(mContext, "充值金额不能为空");
					return;
				}
				new GetVIPcardRechargeTask(uiChange, new VIPApi(mContext)).execute(
						MyApplication.user.userId, amount);
			}
		});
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
}
