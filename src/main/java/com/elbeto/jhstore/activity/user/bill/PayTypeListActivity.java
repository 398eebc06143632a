package com.elbeto.jhstore.activity.user.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.PayTypeListAdapter;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.PayType;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillPayTask;
import com.elbeto.jhstore.task.GetBillPayTypeListTask;
import com.elbeto.jhstore.task.VIPPayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 选择支付方式: pays the order in the "order_id" extra, whose amount due is the "price" extra.
 * The pay types come from the server; the wallet entry (id "1") is the check box, every other
 * entry a radio button that PayTypeListAdapter reports through setPayItem. WeChat pay (id "17")
 * goes through the WeChat SDK and ends in WXPayEntryActivity, which reads OrderID and finishes
 * activity; the prepaid card (id "15") pays through VIPPayTask with the card's password, and the
 * wallet or another choice through BillPayTask, asking for the pay password when the wallet is
 * used.
 */
public class PayTypeListActivity extends BaseActivity {

	static final String TAG = "PayTypeListActivity";
	/**
	 * Same app id as WXPayEntryActivity, which receives the pay result.
	 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PAY_CARD = "15";
	private static final String PAY_WECHAT = "17";

	/**
	 * Order being paid through WeChat; WXPayEntryActivity opens its details on success and then
	 * clears it.
	 */
	public static String OrderID = "";
	/**
	 * The instance most recently created; WXPayEntryActivity finishes it after a WeChat payment.
	 */
	public static Activity activity;

	private String orderId;
	private String price;
	private CheckBox walletView;
	private RadioGroup payGroup;
	/**
	 * Pay type chosen among the radio buttons; null when none is chosen.
	 */
	private PayType payItem;
	private BillApi api;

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
				new PayTypeListAdapter(mContext, payGroup, walletView, list);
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
			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "支付成功");
				Intent intent = new Intent(mContext, BillDetailActivity.class);
				intent.putExtra("order_id", orderId);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * The prepaid card's payment answers the card's number; any answer means the order is paid.
	 */
	private BaseTask.UiChange cardUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			payUiChange.lateUiChange(result != null ? Boolean.TRUE : null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_page);
		activity = this;
		init();
	}

	private void init() {
		initActionBar("选择支付方式", true);
		orderId = getIntent().getStringExtra("order_id");
		price = getIntent().getStringExtra("price");
		api = new BillApi(mContext);

		TextView priceView = (TextView) findViewById(R.id.pay_type_price);
		priceView.setText("应付金额：￥" + price);
		walletView = (CheckBox) findViewById(R.id.pay_type_wallet);
		payGroup = (RadioGroup) findViewById(R.id.pay_type_radiogroup);
		TextView payBtn = (TextView) findViewById(R.id.pay_type_pay_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});

		new GetBillPayTypeListTask(typeUiChange, api).execute(MyApplication.user.userId);
	}

	/**
	 * Called by PayTypeListAdapter when a radio button is chosen (or, with null, unchosen).
	 */
	public void setPayItem(PayType item) {
		payItem = item;
	}

	private void pay() {
		// The wallet box carries its PayType as tag once the list has loaded.
		PayType wallet = (PayType) walletView.getTag();
		boolean useWallet = walletView.isChecked() && wallet != null;
		if (payItem == null && !useWallet) {
			AppUtil.showShortMessage(mContext, "请选择支付方式");
			return;
		}
		if (payItem != null && PAY_WECHAT.equals(payItem.id)) {
			payByWeChat();
			return;
		}
		String payment;
		if (payItem != null) {
			payment = payItem.id;
		} else {
			payment = wallet.id;
		}
		boolean useCard = payItem != null && PAY_CARD.equals(payItem.id);
		String userWallet = useWallet ? "1" : "0";
		if (useWallet || useCard) {
			askPassword(payment, useCard, userWallet);
		} else {
			new BillPayTask(payUiChange, api).execute(MyApplication.user.userId,
					orderId, payment, "", "", userWallet);
		}
	}

	/**
	 * Asks for the password: the prepaid card's own password, which VIPPayTask sends to the server
	 * as typed, or the pay password of the wallet, which BillPayTask sends.
	 */
	private void askPassword(final String payment, final boolean useCard, final String userWallet) {
		askPassword(mContext, useCard, new PasswordListener() {
			@Override
			public void onPassword(String password) {
				if (useCard) {
					new VIPPayTask(cardUiChange, new VIPApi(mContext)).execute(
							MyApplication.user.userId, orderId, password);
				} else {
					new BillPayTask(payUiChange, api).execute(MyApplication.user.userId,
							orderId, payment, "", password, userWallet);
				}
			}
		});
	}

	/** Takes the password that askPassword's dialog was given. */
	interface PasswordListener {
		void onPassword(String password);
	}

	/**
	 * The password dialog of a payment (the card's or the wallet's); an empty password is refused.
	 * PayVipCardListActivity asks the wallet's through it too.
	 */
	static void askPassword(final Context context, boolean useCard, final PasswordListener listener) {
		final EditText passwordEdit = new EditText(context);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setHint(useCard ? "请输入预付卡密码" : "请输入支付密码");
		new AlertDialog.Builder(context).setTitle(useCard ? "预付卡密码" : "支付密码").setView(passwordEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = passwordEdit.getText().toString();
						if (AppUtil.isEmpty(password)) {
							AppUtil.showShortMessage(context, "支付密码不能为空");
						} else {
							listener.onPassword(password);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void payByWeChat() {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);
		if (!wxApi.isWXAppInstalled()) {
			AppUtil.showShortMessage(mContext, "您还未安装微信客户端");
			return;
		}
		OrderID = orderId;
		// The order is known to WXPayEntryActivity through the static fields, not the request.
		wxApi.sendReq(new PayReq());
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
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
