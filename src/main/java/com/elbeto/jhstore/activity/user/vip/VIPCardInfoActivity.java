/*
 * Shows one prepaid card's number, balances and points, taking the card from the "card" intent
 * extra when present and otherwise fetching it for the logged-in user through GetVIPCardInfoTask,
 * whose result arrives in uiChange. Both paths end in setData, and init binds every text view
 * before either path starts, so setData never sees unbound views. A fetch that yields no card
 * sends the user to CreateVIPCardActivity and closes this screen. The recharge button, the two
 * record links and the report-lost menu item each open another activity.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.VIPCard;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetVIPCardInfoTask;

/**
 * 会员卡详情
 * 
 */
public class VIPCardInfoActivity extends BaseActivity {
	static final String TAG = "VIPCardInfoActivity";

	/**
	 * Null until it comes from the intent or the fetch; the record links check it, so taps before
	 * the card is known do nothing.
	 */
	private VIPCard card;

	private TextView numView,// 卡号
			yuetotalView, // 余额
			yuemainView, // 主账户
			yueusesView, // 可用余额
			scoreView, // 积分
			rechargeView, // 充值记录
			payView;// 消费账单

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// The dialog is kept in progress so that lateUiChange can dismiss it once the result
			// arrives.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}

			// A null result is treated as the user having no card, so this screen is replaced by
			// the card creation screen instead of showing empty fields.
			VIPCard card = (VIPCard) result;
			if (card != null) {
				VIPCardInfoActivity.this.card = card;

				setData();
			} else {
				Intent intent = new Intent(mContext, CreateVIPCardActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcard_cardinfo);
		init();
	}

	private void init() {
		initActionBar("我的预付卡", true);

		// Callers that already hold the card pass it here and skip the network fetch below.
		card = (VIPCard) getIntent().getSerializableExtra("card");

		numView = (TextView) findViewById(R.id.vipcard_cardinfo_num);
		yuetotalView = (TextView) findViewById(R.id.vipcard_cardinfo_yuetotal);
		yuemainView = (TextView) findViewById(R.id.vipcard_cardinfo_yuemain);
		yueusesView = (TextView) findViewById(R.id.vipcard_cardinfo_yueuses);
		scoreView = (TextView) findViewById(R.id.vipcard_cardinfo_score);
		rechargeView = (TextView) findViewById(R.id.vipcard_cardinfo_recharge);
		payView = (TextView) findViewById(R.id.vipcard_cardinfo_pay);

		TextView rechargeBtn = (TextView) findViewById(R.id.vipcard_cardinfo_recharge_btn);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recharge screen replaces this one, so this screen is not left in the back
				// stack behind it.
				startActivity(new Intent(mContext
						, RechargeVIPCardActivity.class));
				finish();
			}
		});

		if (card != null) {
			setData();
		} else {
			// The user id is the only argument, so MyApplication.user must already be set when
			// this screen opens.
			new GetVIPCardInfoTask(uiChange, new VIPApi(mContext))
					.execute(new String[] { MyApplication.user.userId });
		}

		rechargeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (card != null) {
					startActivity(new Intent(mContext,
							VIPCardRechageListActivity.class));
				}
			}
		});

		payView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (card != null) {
					startActivity(new Intent(mContext,
							VIPCardRecordsListActivity.class));
				}

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Confirming the dialog only opens LostVIPCardActivity and cancelling does nothing; either
		// way the event still goes on to the superclass below.
		if (id == R.id.vipcard_lost_menu_lost) {
			new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("确定要挂失吗？\n挂失后里面的余额将暂时不能使用")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(mContext, LostVIPCardActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).show();
		}
		return super.onOptionsItemSelected(item);
	}

	private void setData() {
		numView.setText(card.card_id);
		// The three balance fields get a yuan sign prefix, while the card number and points are
		// shown as they are.
		yuetotalView.setText("￥" + card.balance);
		yuemainView.setText("￥" + card.account_balance);
		yueusesView.setText("￥" + card.valid_balance);
		scoreView.setText(card.integral);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for the statistics service starts here and ends in onPause, keyed by TAG.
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
