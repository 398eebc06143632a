/*
 * Builds a refund or return application for one order and sends it through BillRefundTask. init
 * reads the intent extras, fills the form and starts GetBillRefundReasonListTask. reasonUiChange
 * stores the list the server returns and, when a reason came in the extras, finds it by name to
 * recover its id. reasonId is set only by that match or by a choice in showReasonDialog, and
 * submit refuses to send without it. A preset reason that is missing from the list therefore still
 * shows in the form but must be chosen again. Both callbacks use the progress dialog field
 * inherited from BaseActivity.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.RefundReason;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillRefundTask;
import com.elbeto.jhstore.task.GetBillRefundReasonListTask;

import java.util.List;

/**
 * 申请退款/退货 for the order in the "order_id" extra. "price" is the most that can be refunded,
 * "isMoney" tells a money-only refund from a return of goods, and "reason"/"desc" (sent when an
 * earlier application is changed) fill the form in. The reason is picked from the server's list.
 */
public class ApplyRefundActivity extends BaseActivity {

	static final String TAG = "ApplyRefundActivity";
	private String orderId;
	private String price;
	private String reason;
	private String reasonId;
	private List<RefundReason> reasonList;
	private TextView reasonView;
	private EditText moneyEdit;
	private EditText explainEdit;
	private BillApi api;

	private BaseTask.UiChange reasonUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			List<RefundReason> list = (List<RefundReason>) result;
			// An empty or null result leaves reasonList unset, so the next tap on the reason field
			// fetches the list again instead of opening the dialog.
			if (list != null && list.size() > 0) {
				reasonList = list;
				// A reason passed in by the caller is selected again when the list still has it.
				if (AppUtil.isNotEmpty(reason)) {
					// The loop does not stop at the first match, so when two entries share the
					// name, the last one's id is kept.
					for (RefundReason item : reasonList) {
						if (reason.equals(item.name)) {
							reasonId = item.id;
							reasonView.setText(item.name);
						}
					}
				}
			}
		}
	};

	private BaseTask.UiChange refundUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			// A failed or null result only dismisses the progress dialog and keeps the form open
			// for another try.
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "申请成功");
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_refund_form);
		init();
	}

	private void init() {
		orderId = getIntent().getStringExtra("order_id");
		price = getIntent().getStringExtra("price");
		boolean isMoney = getIntent().getBooleanExtra("isMoney", false);
		reason = getIntent().getStringExtra("reason");
		String desc = getIntent().getStringExtra("desc");
		api = new BillApi(mContext);

		initActionBar(isMoney ? "申请退款" : "申请退货", true);
		TextView typeView = (TextView) findViewById(R.id.apply_refund_type);
		reasonView = (TextView) findViewById(R.id.apply_refund_reason);
		moneyEdit = (EditText) findViewById(R.id.apply_refund_money);
		explainEdit = (EditText) findViewById(R.id.apply_refund_explain);
		TextView submitBtn = (TextView) findViewById(R.id.apply_refund_submit);

		typeView.setText((isMoney ? "仅退款" : "仅退货") + "    最多可退￥" + price);
		// The amount field starts at the maximum and can be edited. submit checks only that it is
		// not empty.
		moneyEdit.setText(price);
		if (AppUtil.isNotEmpty(reason)) {
			reasonView.setText(reason);
		}
		if (AppUtil.isNotEmpty(desc)) {
			explainEdit.setText(desc);
		}
		reasonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReasonDialog();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		new GetBillRefundReasonListTask(reasonUiChange, api).execute();
	}

	/**
	 * 选择退款原因
	 */
	private void showReasonDialog() {
		// Without a loaded list, a tap starts a new fetch and returns. The user must tap again
		// once the list has arrived.
		if (reasonList == null || reasonList.size() == 0) {
			new GetBillRefundReasonListTask(reasonUiChange, api).execute();
			return;
		}
		String[] items = new String[reasonList.size()];
		for (int i = 0; i < reasonList.size(); i++) {
			items[i] = reasonList.get(i).name;
		}
		new AlertDialog.Builder(mContext).setTitle("选择退款原因")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which indexes items, and items was filled in reasonList's order, so the
						// same position gives the matching reason.
						RefundReason item = reasonList.get(which);
						reasonView.setText(item.name);
						reasonId = item.id;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void submit() {
		String money = moneyEdit.getText().toString().trim();
		// The reason is checked before the amount, so only one message is shown even when both are
		// missing.
		if (AppUtil.isEmpty(reasonId)) {
			AppUtil.showShortMessage(mContext, "请选择退款原因");
		} else if (AppUtil.isEmpty(money)) {
			AppUtil.showShortMessage(mContext, "请填写退款金额");
		} else {
			// No photo is attached, so img is sent empty.
			new BillRefundTask(refundUiChange, api).execute(orderId, reasonId, money,
					explainEdit.getText().toString(), "");
		}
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
