package com.elbeto.jhstore.activity.user.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardInfoActivity;
import com.elbeto.jhstore.adapter.VipCardPayTypeAdapter;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.PayType;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillPayTask;
import com.elbeto.jhstore.task.GetBillPayTypeListTask;
import com.elbeto.jhstore.task.VIPRechargeCardTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Pays a prepaid-card recharge order ("order_id" extra, amount in "amount") from
 * RechargeVIPCardActivity. WeChat pay (id "17") goes through WeChat; WXPayEntryActivity then sees
 * PayVipCardFlag, opens the card info screen and finishes PayVipActivity. Another type pays through
 * BillPayTask as PayTypeListActivity pays an order, the wallet (id "1") with the pay password; once
 * paid, VIPRechargeCardTask credits the card and its info screen opens.
 */
public class PayVipCardListActivity extends BaseActivity {

	static final String TAG = "PayVipCardListActivity";
	/**
	 * Same app id as WXPayEntryActivity, which receives the pay result.
	 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PAY_WALLET = "1";
	private static final String PAY_WECHAT = "17";

	/**
	 * True while a recharge payment sent to WeChat is pending; WXPayEntryActivity clears it.
	 */
	public static boolean PayVipCardFlag = false;
	/**
	 * The instance most recently created; WXPayEntryActivity finishes it after the payment.
	 */
	public static Activity PayVipActivity;

	private ListView typeListView;
	private VipCardPayTypeAdapter typeAdapter;
	/**
	 * The chosen pay type; null until a row is tapped.
	 */
	private PayType payItem;
	private String orderId;
	private String amount;

	private BaseTask.UiChange typeUiChange = new BaseTask.UiChange() {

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
			List<PayType> list = (List<PayType>) result;
			if (list != null) {
				typeAdapter = new VipCardPayTypeAdapter(mContext, null, list);
				typeAdapter.setOnRightItemClickListener(new VipCardPayTypeAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, PayType info, int position) {
						payItem = info;
						typeAdapter.setCurrentID(position);
						typeAdapter.notifyDataSetChanged();
					}
				});
				typeListView.setAdapter(typeAdapter);
			}
		}
	};

	private BaseTask.UiChange payUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			if (Boolean.TRUE.equals(result)) {
				new VIPRechargeCardTask(rechargeUiChange, new VIPApi(mContext))
						.execute(MyApplication.user.userId, amount, orderId);
			}
		}
	};

	private BaseTask.UiChange rechargeUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			if (result != null) {
				AppUtil.showShortMessage(mContext, "充值成功");
				startActivity(new Intent(mContext, VIPCardInfoActivity.class));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_vipcard_page);
		PayVipActivity = this;
		init();
	}

	private void init() {
		initActionBar("选择支付方式", true);
		orderId = getIntent().getStringExtra("order_id");
		amount = getIntent().getStringExtra("amount");

		TextView amountView = (TextView) findViewById(R.id.pay_vipcard_amount);
		amountView.setText("充值单号：" + orderId + "\n充值金额：￥" + amount);
		typeListView = (ListView) findViewById(R.id.pay_vipcard_listview);
		TextView payBtn = (TextView) findViewById(R.id.pay_vipcard_pay_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});

		new GetBillPayTypeListTask(typeUiChange, new BillApi(mContext))
				.execute(MyApplication.user.userId);
	}

	private void pay() {
		if (payItem == null) {
			AppUtil.showShortMessage(mContext, "请选择支付方式");
			return;
		}
		if (!PAY_WECHAT.equals(payItem.id)) {
			if (PAY_WALLET.equals(payItem.id)) {
				PayTypeListActivity.askPassword(mContext, false, new PayTypeListActivity.PasswordListener() {
					@Override
					public void onPassword(String password) {
						payWith(password);
					}
				});
			} else {
				payWith("");
			}
			return;
		}
		IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);
		if (!wxApi.isWXAppInstalled()) {
			AppUtil.showShortMessage(mContext, "您还未安装微信客户端");
			return;
		}
		PayVipCardFlag = true;
		// The order is known to WXPayEntryActivity through the static fields, not the request.
		wxApi.sendReq(new PayReq());
	}

	private void payWith(String password) {
		new BillPayTask(payUiChange, new BillApi(mContext)).execute(MyApplication.user.userId, orderId,
				payItem.id, "", password, PAY_WALLET.equals(payItem.id) ? "1" : "0");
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
	public void onDestroy() {
		if (PayVipActivity == this) {
			PayVipActivity = null;
		}
		super.onDestroy();
	}
}
