/*
 * Shows one order, fetched by the id passed in the launching intent, and lets an unpaid order be
 * cancelled with a chosen reason or sent on to payment. init starts GetBillDetailTask, and its
 * uiChange callback first stores isDiscount and price and then fills the bottom bar, address, bill
 * info and goods rows in that order. The cancel button opens a dialog whose radio group writes the
 * shared reason and billAutomaticType fields, which the confirm button reads before it runs
 * BillCancelBillTask. A Boolean true result from that task closes the activity. Both tasks show
 * the inherited progress dialog before the request and dismiss it when the result arrives.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.BillDetail;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillCancelBillTask;
import com.elbeto.jhstore.task.GetBillDetailTask;

import java.util.List;

public class BillDetailActivity extends BaseActivity {

	/**
	 * Read from the intent extra "order_id" and passed to both the detail task and the cancel
	 * task; it is null if the extra is missing.
	 */
	private String order_id;
	// 取消原因
	String reason;
	/**
	 * -1 means no reason has been chosen yet, and the dialog's confirm button checks for it. The
	 * values 0, 1 and 2 follow the three radio buttons.
	 */
	private int billAutomaticType = -1;
	/**
	 * Both are set from the detail result just before initBottom attaches the pay button listener,
	 * so that listener never runs before they are assigned.
	 */
	private String isDiscount, price;
	static final String TAG = "BillDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_detail);
		this.init();
	}

	private void init() {
		initActionBar("订单详情", true);
		Intent intent = this.getIntent();
		order_id = intent.getStringExtra("order_id");
		// The arguments go in the order user id, then order id. The result is handled in
		// uiChange.lateUiChange.
		new GetBillDetailTask(uiChange, new BillApi(this.mContext))
				.execute(MyApplication.user.userId, order_id);
	}

	/**
	 * A pay_status of 0 shows the bottom bar and any other value hides it. Both listeners are
	 * attached in either case.
	 */
	private void initBottom(int pay_status) {
		View layout = this.findViewById(R.id.bill_detail_bottom);
		TextView cancelBtn = (TextView) this
				.findViewById(R.id.bill_detail_cancel_btn);
		TextView payBtn = (TextView) this.findViewById(R.id.bill_detail_pay_btn);
		if (pay_status == 0) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater factory = LayoutInflater.from(mContext);
				// 得到自定义对话框
				View cancelView = factory
						.inflate(R.layout.cancel_billinfo, null);
				RadioGroup calcel_bill_radiogroup = (RadioGroup) cancelView
						.findViewById(R.id.calcel_bill_radiogroup);
				// Reset each time the dialog opens, so a choice made in an earlier dialog cannot
				// be sent without a new selection.
				reason = null;
				billAutomaticType = -1;
				calcel_bill_radiogroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkId) {
								// The server receives the label text in reason, not
								// billAutomaticType. Both are activity fields, reset each time the
								// dialog is opened.
								if (checkId == R.id.calcel_bill_mynocel) {
									reason = "我不想买了";
									billAutomaticType = 0;
								} else if (checkId == R.id.calcel_bill_experince) {
									reason = "信息核对错误";
									billAutomaticType = 1;
								} else if (checkId == R.id.calcel_bill_qita) {
									reason = "其它";
									billAutomaticType = 2;
								}
							}
						});
				// A new dialog is built on every click. Builder buttons dismiss the dialog when
				// pressed, so confirming with no reason shows the message and closes the dialog,
				// and the user has to tap cancel again.
				new AlertDialog.Builder(mContext).setView(
						cancelView).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								if (billAutomaticType == -1) {
									AppUtil.showLongMessage(mContext, "请选择取消原因");
									return;
								} else {
									// The task receives the user id, the order id and the label
									// text in reason.
									new BillCancelBillTask(cancelUiChange,
											new BillApi(mContext))
											.execute(MyApplication.user.userId,
													order_id, reason);
								}

							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An isDiscount of "1" blocks payment with a message. Any other value opens
				// PayTypeListActivity with the order id and price, where price is the detail's
				// pay_amount.
				if (!isDiscount.equals("1")) {
					Intent intent = new Intent(mContext,
							PayTypeListActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("price", price);
					startActivity(intent);
				} else {
					AppUtil.showShortMessage(mContext, "此单含有折扣商品，请重新下单!");
				}

			}
		});

	}

	/**
	 * Callback for the cancel task. Only a Boolean true shows the success message and finishes the
	 * activity; a null or false result just leaves the screen open.
	 */
	private BaseTask.UiChange cancelUiChange = new BaseTask.UiChange() {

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
			if (success != null && success == true) {
				AppUtil.showShortMessage(mContext, "取消订单成功");
				finish();
			}

		}

	};

	/**
	 * A null address leaves the three views as the layout defines them. The content line joins
	 * province, city, area and street with no separators.
	 */
	private void initAddress(Address address) {
		TextView nameView = (TextView) findViewById(R.id.bill_confirm_address_name);
		TextView mobileView = (TextView) findViewById(R.id.bill_confirm_address_mobile);
		TextView contentView = (TextView) findViewById(R.id.bill_confirm_address_content);
		if (address != null) {
			nameView.setText(address.accept_name);
			mobileView.setText(address.mobile);
			contentView.setText(new StringBuilder().append(address.province)
					.append(address.city).append(address.area)
					.append(address.address).toString());

		}
	}

	/**
	 * Appends one inflated row per product to the goods layout without clearing it first. Each
	 * item with a non-empty shop_name overwrites the shop label, so the last such item decides it.
	 * A null or empty list adds nothing.
	 */
	private void initGoodsInfo(List<Product> list) {
		TextView shopNameView = (TextView) findViewById(R.id.bill_confirm_shop_name);
		LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.bill_confirm_goods_layout);

		if (list != null && list.size() > 0) {
			for (Product item : list) {
				View view = mInflater.inflate(
						R.layout.bill_confirm_goods_item, null);
				CheckBox checkbox = (CheckBox) view
						.findViewById(R.id.bill_list_goods_item_checkbox);
				// The row layout carries a checkbox, which this screen hides.
				checkbox.setVisibility(View.GONE);
				TextView goodsNameView = (TextView) view
						.findViewById(R.id.bill_confirm_goods_title);
				TextView goodsPriceView = (TextView) view
						.findViewById(R.id.bill_confirm_goods_pricenum);
				TextView goodsPriceView2 = (TextView) view
						.findViewById(R.id.bill_confirm_goods_pricenum2);
				TextView goodsParamView = (TextView) view
						.findViewById(R.id.bill_confirm_goods_param);
				SmartImageView goodsImageView = (SmartImageView) view
						.findViewById(R.id.bill_confirm_goods_image);

				goodsNameView.setText(item.name);
				goodsPriceView.setText("￥" + item.goods_price);
				goodsPriceView2.setText("x" + item.goods_nums);
				goodsImageView.setImageUrl(item.img,
						Integer.valueOf(R.drawable.loading2));
				goodsParamView.setText(item.goods_array);
				// Each row fills the layout's width and wraps its height.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				goodsLayout.addView(view, llp);
				if (AppUtil.isNotEmpty(item.shop_name)) {
					shopNameView.setText("店铺：" + item.shop_name);
				}
			}
		}
	}

	private void initBillInfo(BillDetail info) {
		TextView billIdView = (TextView) findViewById(R.id.bill_detail_bid_view);
		TextView timeView = (TextView) findViewById(R.id.bill_detail_time_view);
		TextView numView = (TextView) findViewById(R.id.bill_detail_num_view);
		View payTypeLayout = findViewById(R.id.bill_detail_paytype_layout);
		TextView payType = (TextView) findViewById(R.id.bill_detail_paytype_view);
		View unpayLayout = findViewById(R.id.bill_detail_unpaylayout);
		TextView unpayView = (TextView) findViewById(R.id.bill_detail_unpay_view);
		TextView disView = (TextView) findViewById(R.id.bill_detail_distribution_view);
		View payLayout = findViewById(R.id.bill_detail_paylayout);
		TextView payView = (TextView) findViewById(R.id.bill_detail_paynum_view);
		View sendLayout = findViewById(R.id.bill_detail_sendlayout);
		TextView isSendView = (TextView) findViewById(R.id.bill_detail_issend_view);

		billIdView.setText(info.order_no);
		timeView.setText(info.create_time);
		numView.setText("" + info.nums);
		disView.setText(info.distribution);
		// 0 shows only the unpaid-amount block. 1 shows the pay type, the paid amount and the
		// shipping block. 2 shows only the pay type. Any other value changes no visibility.
		switch (info.pay_status) {
		case 0:// 未付款
			payTypeLayout.setVisibility(View.GONE);
			// unpayLayout is hidden with the others and then shown again below, so the net result
			// for status 0 is visible.
			unpayLayout.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.GONE);
			unpayView.setText("￥" + info.pay_amount);
			unpayLayout.setVisibility(View.VISIBLE);
			break;
		case 1: // 已付款
			payTypeLayout.setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.VISIBLE);
			sendLayout.setVisibility(View.VISIBLE);
			payType.setText(info.pay_name);
			payView.setText("￥" + info.pay_amount);
			unpayLayout.setVisibility(View.GONE);
			break;
		case 2:
			payTypeLayout.setVisibility(View.VISIBLE);
			payType.setText(info.pay_name);
			unpayLayout.setVisibility(View.GONE);
			break;
		}

		// Only 0 and 1 set the text; any other value leaves the view as the layout defines it.
		if (info.distribution_status == 0) {
			isSendView.setText("未发货");
		} else if (info.distribution_status == 1) {
			isSendView.setText("已发货");
		}
	}

	/**
	 * Callback for the detail task. A null result only dismisses the progress dialog, and the
	 * screen stays unfilled.
	 */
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
			BillDetail detail = (BillDetail) result;
			if (detail != null) {
				// These are stored before initBottom so the pay button sees the current values.
				isDiscount = detail.isDiscount;
				price = detail.pay_amount;
				initBottom(detail.pay_status);
				initAddress(detail.address);
				initBillInfo(detail);
				initGoodsInfo(detail.productList);

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Baidu stat page tracking under TAG. onPageStart here pairs with onPageEnd in onPause.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext,TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext,TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu show.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
