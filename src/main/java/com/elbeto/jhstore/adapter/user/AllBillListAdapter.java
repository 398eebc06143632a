/*
 * Binds a list of Bill orders into rows, each holding the shop name, one inflated sub-row per
 * goods line, a status label and up to three action buttons. The button texts and styles depend on
 * order_state, refund_state, evaluation_state and comment_status. The click handlers test those
 * same fields again and call methods on the hosting BillListActivity, and tapping the row opens
 * BillDetailActivity for the order. update appends fresh bills onto the shared list. selectAll and
 * cancelMy change the selection flags of one bill and its goods before redrawing.
 */
package com.elbeto.jhstore.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.BillListActivity;
import com.elbeto.jhstore.activity.user.bill.BillDetailActivity;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.BillGoodList;

import java.util.List;

public class AllBillListAdapter extends BaseAdapter {
	private double count = 0.00;
	/**
	 * Position in mList of the bill that selectAll marks; nothing in this class assigns it after
	 * its initial 0.
	 */
	private int indexchack = 0;
	/**
	 * Position in mList of the bill that cancelMy acts on; like indexchack, it is only given its
	 * initial 0 here.
	 */
	private int indexchack2 = 0;
	/**
	 * Count of goods lines that cancelMy has marked; it is a field, so its value carries over from
	 * one call to the next.
	 */
	private int nums = 0;

	private String strId;

	/**
	 * Marks every goods line of the bill at indexchack2 as selected and counts each one in nums.
	 * It then sets the bill's isChecked to false when nums equals that bill's goods count and to
	 * true otherwise, and redraws.
	 */
	public void cancelMy() {
		Bill pc = mList.get(indexchack2);
		for (int i = 0; i < pc.list.size(); i++) {
			BillGoodList dGood = pc.list.get(i);
			dGood.isSelected = true;
			nums++;
		}
		if (nums == pc.list.size()) {
			pc.isChecked = false;
		} else
			pc.isChecked = true;
		notifyDataSetChanged();
	}

	/**
	 * Checks the bill at indexchack and every goods line in it, then redraws; if mList is empty,
	 * get throws IndexOutOfBoundsException.
	 */
	public void selectAll() {
		Bill pc = mList.get(indexchack);
		pc.isChecked = true;
		for (BillGoodList dGood : pc.list) {
			dGood.isSelected = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Callback type kept in mListener through setOnRightItemClickListener; it passes the clicked
	 * view, an index and a number.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick2(View v, int index, int num);
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Bill> mList;
	private int mStatus;

	/**
	 * Keeps the caller's list reference, so update later adds items to that same list.
	 */
	public AllBillListAdapter(Context context, List<Bill> list, int status) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.mStatus = status;
	}

	/**
	 * Appends to the existing list instead of replacing it, so 10 shown bills plus 10 fetched give
	 * a getCount of 20. mList must therefore support add, or UnsupportedOperationException is
	 * thrown.
	 */
	public void update(List<Bill> list, int status) {
		for (int i = 0; i < list.size(); i++) {
			Bill pc = list.get(i);
			mList.add(pc);
		}
		this.mStatus = status;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the text and colours set for the previous bill; only the properties a
		// branch sets here are refreshed. Button and price row visibility is reset before binding.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_bill_list_item, null);
		}

		CheckBox checkBox = ViewHolder.get(convertView, R.id.bill_list_item_checkbox);
		TextView shopView = ViewHolder.get(convertView, R.id.bill_list_item_shop);
		TextView statusView = ViewHolder.get(convertView, R.id.bill_list_item_statusView);
		TextView priceView = ViewHolder.get(convertView, R.id.bill_list_item_price);

		TextView payBtn = ViewHolder.get(convertView, R.id.bill_list_item_pay_btn);
		TextView cancelBtn = ViewHolder.get(convertView, R.id.bill_list_item_cancel_btn);
		TextView acceptBtn = ViewHolder.get(convertView, R.id.bill_list_item_accept_btn);

		TextView bill_list_countnums_tv = ViewHolder.get(convertView, R.id.bill_list_countnums_tv);

		TextView bill_list_yunmoney_tv = ViewHolder.get(convertView, R.id.bill_list_yunmoney_tv);

		LinearLayout subLayout = ViewHolder.get(convertView, R.id.bill_list_item_subLayout);
		RelativeLayout bill_price_relative = ViewHolder.get(convertView, R.id.bill_price_relative);

		final Bill bill = mList.get(position);
		if (bill != null) {
			shopView.setText(bill.shop_name);

			// Clears the goods rows left by whichever bill this recycled row showed last before
			// adding one sub-row per goods line; without this, sub-rows would pile up on each
			// bind.
			subLayout.removeAllViews();
			for (int i = 0; i < bill.list.size(); i++) {
				View subItem = mInflater.inflate(R.layout.bill_list_sub_item, null);
				SmartImageView iconView = ViewHolder.get(subItem, R.id.bill_list_item_goods_image);
				TextView pricenumView = ViewHolder.get(subItem, R.id.bill_list_item_goods_pricenum);
				TextView titleView = ViewHolder.get(subItem, R.id.bill_list_item_goods_title);

				TextView paramView = ViewHolder.get(subItem, R.id.bill_list_item_goods_param);
				CheckBox sub_checkBox = ViewHolder.get(subItem, R.id.bill_list_sub_item_checkbox);

				BillGoodList good = bill.list.get(i);

				iconView.setImageUrl(good.img, R.drawable.loading2);
				// With goods_price "12.50" and goods_nums 2, this shows "￥12.50" and then "   x2"
				// on the line below.
				pricenumView.setText("￥" + good.goods_price + "\n   x" + good.goods_nums);
				titleView.setText(good.product_name);
				paramView.setText(good.goods_array);

				subLayout.addView(subItem);
			}

			payBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			acceptBtn.setVisibility(View.VISIBLE);
			bill_price_relative.setVisibility(View.VISIBLE);

			// Each order_state branch sets the label, texts and styles. 0 (cancelled) keeps only
			// payBtn, used as delete. 10 (awaiting payment) offers pay and cancel. 20 and 30 offer
			// confirm receipt, logistics and refund. 40 (received) hides the price row.
			if (bill.order_state == 0) {
				statusView.setText("已取消");
				// With goods_num 3 this reads "共3件商品   合计￥", and priceView then shows the amount
				// string beside it.
				bill_list_countnums_tv.setText("共" + bill.goods_num + "件商品   合计￥");
				priceView.setText(bill.amount);
				payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				payBtn.setText("删除订单");
				payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				cancelBtn.setVisibility(View.GONE);
				acceptBtn.setVisibility(View.GONE);

			} else if (bill.order_state == 10) {
				statusView.setText("等待付款");
				bill_list_countnums_tv.setText("共" + bill.goods_num + "件商品   合计￥");
				priceView.setText(bill.amount);
				payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
				payBtn.setText("立即支付");
				payBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				cancelBtn.setText("取消订单");
				cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				acceptBtn.setVisibility(View.GONE);

			} else if (bill.order_state == 20) {
				bill_list_countnums_tv.setText("共" + bill.goods_num + "件商品   合计￥");
				priceView.setText(bill.amount);
				// refund_state chooses the label: 1 means partial refund, 2 means full refund, and
				// 0 or any other value reads as awaiting shipment.
				if (bill.refund_state == 0) {
					statusView.setText("等待发货");
				} else if (bill.refund_state == 1) {
					statusView.setText("部分退款");
					cancelBtn.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					acceptBtn.setVisibility(View.GONE);
				} else if (bill.refund_state == 2) {
					statusView.setText("全部退款");
					cancelBtn.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					acceptBtn.setVisibility(View.GONE);
				} else {
					statusView.setText("等待发货");
				}
				cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				cancelBtn.setText("查看物流");
				cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));

				acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				acceptBtn.setText("申请退款");
				acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));

				acceptBtn.setVisibility(View.VISIBLE);

				payBtn.setVisibility(View.VISIBLE);
				payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
				payBtn.setText("确认收货");
				payBtn.setTextColor(mContext.getResources().getColor(R.color.white));

				cancelBtn.setVisibility(View.VISIBLE);

			} else if (bill.order_state == 30) {
				bill_list_countnums_tv.setText("共" + bill.goods_num + "件商品   合计￥");
				priceView.setText(bill.amount);
				// Same refund_state split as state 20, except that 0 reads as no refund and
				// unlisted values read as awaiting receipt.
				if (bill.refund_state == 0) {
					statusView.setText("无退款");
				} else if (bill.refund_state == 1) {
					statusView.setText("部分退款");
					cancelBtn.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					acceptBtn.setVisibility(View.GONE);
				} else if (bill.refund_state == 2) {
					statusView.setText("全部退款");
					cancelBtn.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					acceptBtn.setVisibility(View.GONE);
				} else {
					statusView.setText("待收货");
				}
				cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				cancelBtn.setText("查看物流");
				cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				acceptBtn.setText("申请退款");
				acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));

				acceptBtn.setVisibility(View.VISIBLE);

				payBtn.setVisibility(View.VISIBLE);
				payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
				payBtn.setText("确认收货");
				payBtn.setTextColor(mContext.getResources().getColor(R.color.white));

				cancelBtn.setVisibility(View.VISIBLE);
			} else if (bill.order_state == 40) {

				// Received orders hide the goods count and total row. Their buttons depend on
				// evaluation_state and, when that is 0, also on comment_status.
				bill_price_relative.setVisibility(View.GONE);
				statusView.setText("已收货");
				if (bill.evaluation_state == 0) {
					acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					acceptBtn.setText("删除订单");

					cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					cancelBtn.setText("查看物流");
					cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));

					// comment_status 1 turns payBtn into a plain "already rated" label, and 0
					// turns it into the highlighted "go rate" button; the click handler checks the
					// same flag.
					if (bill.comment_status == 1) {
						payBtn.setVisibility(View.VISIBLE);
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("已评价");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));

					} else if (bill.comment_status == 0) {
						payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
						payBtn.setText("去评价");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.white));

					}

				} else if (bill.evaluation_state == 1) {
					acceptBtn.setVisibility(View.GONE);
					cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					cancelBtn.setText("删除订单");

					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("查看物流");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));

				} else if (bill.evaluation_state == 2) {
					acceptBtn.setVisibility(View.GONE);
					cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					cancelBtn.setText("删除订单");

					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("查看物流");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}
			}

			// Listeners are set on every bind, so a recycled row's buttons act on the bill it now
			// shows. Each handler tests the same fields the labels were built from, so changing a
			// label above needs the matching change in its handler.
			payBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every button handler casts mContext to BillListActivity, so building this
					// adapter with any other Context throws ClassCastException on the first click.
					if (bill.order_state == 0) {
						((BillListActivity) mContext).deleteBill(bill);
					} else if (bill.order_state == 10) {
						// isDiscount "1" blocks payment and shows a toast asking the user to place
						// the order again; any other value goes to payBill.
						if (!bill.isDiscount.equals("1")) {
							((BillListActivity) mContext).payBill(bill);
						} else {
							AppUtil.showShortMessage(mContext, "此单含有折扣商品，请重新下单!");
						}
					} else if (bill.order_state == 20) {
						((BillListActivity) mContext).confirmReceive(bill);
					} else if (bill.order_state == 30) {

						((BillListActivity) mContext).confirmReceive(bill);
					} else if (bill.order_state == 40) {

						// Follows the labels: with evaluation_state 0, an unrated order opens
						// commenting and a rated one only shows a toast; evaluation_state 1 or 2
						// opens logistics.
						if (bill.evaluation_state == 0) {
							if (bill.comment_status == 0) {
								((BillListActivity) mContext).commentBill(bill);
							} else {

								AppUtil.showShortMessage(mContext, "已评价过！");
							}
						} else if (bill.evaluation_state == 1) {

							((BillListActivity) mContext).lookCar(bill);
						} else if (bill.evaluation_state == 2) {

							((BillListActivity) mContext).lookCar(bill);
						}
					}
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// State 0 hides this button, so it does nothing here. For 40 the action
					// follows evaluation_state: logistics for 0, delete for 1 or 2.
					if (bill.order_state == 0) {
					} else if (bill.order_state == 10) {
						((BillListActivity) mContext).cancelBill(bill);
					} else if (bill.order_state == 20) {
						((BillListActivity) mContext).lookCar(bill);
					} else if (bill.order_state == 30) {

						((BillListActivity) mContext).lookCar(bill);
					} else if (bill.order_state == 40) {
						if (bill.evaluation_state == 0) {
							((BillListActivity) mContext).lookCar(bill);
						} else if (bill.evaluation_state == 1) {
							((BillListActivity) mContext).deleteBill(bill);
						} else if (bill.evaluation_state == 2) {
							((BillListActivity) mContext).deleteBill(bill);
						}
					}
				}
			});

			acceptBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// States 0 and 10 hide this button. States 20 and 30 pick a refund screen from
					// the refund, pay_status, delivery and self_send strings, and 40 deletes the
					// order.
					if (bill.order_state == 0) {
					} else if (bill.order_state == 10) {
					} else if (bill.order_state == 20) {

						// The first matching test wins, so the order of tests matters. A bill with
						// refund "1", pay_status "2", delivery "6" and self_send "1" goes to
						// backDetail, not backwaitScDetail. A bill that matches no test does
						// nothing. Each tested field must be non-null, or equals is called on
						// null.
						if (bill.refund.equals("1") && bill.pay_status.equals("2")) {
							((BillListActivity) mContext).backDetail(bill, false);
						} else if (bill.delivery.equals("6") && bill.pay_status.equals("2")
								&& bill.self_send.equals("1")) {
							((BillListActivity) mContext).backwaitScDetail(bill, false);
						} else if (bill.refund.equals("2") && bill.pay_status.equals("2")
								&& bill.self_send.equals("0")) {
							((BillListActivity) mContext).backLogisticsDetail(bill, false);
						} else if (bill.refund.equals("3") && bill.pay_status.equals("2")) {

							((BillListActivity) mContext).backWaitDetail(bill, false);
						} else if (bill.refund.equals("5") && bill.pay_status.equals("2")) {
							((BillListActivity) mContext).backSuccessDetail(bill, false);
						} else if (bill.refund.equals("1") && bill.pay_status.equals("1")) {
							((BillListActivity) mContext).backGoods(bill, false);
						}
					} else if (bill.order_state == 30) {

						// Same refund routing, in the same order, as for state 20.
						if (bill.refund.equals("1") && bill.pay_status.equals("2")) {
							((BillListActivity) mContext).backDetail(bill, false);
						} else if (bill.delivery.equals("6") && bill.pay_status.equals("2")
								&& bill.self_send.equals("1")) {
							((BillListActivity) mContext).backwaitScDetail(bill, false);
						} else if (bill.refund.equals("2") && bill.pay_status.equals("2")
								&& bill.self_send.equals("0")) {
							((BillListActivity) mContext).backLogisticsDetail(bill, false);
						} else if (bill.refund.equals("3") && bill.pay_status.equals("2")) {
							((BillListActivity) mContext).backWaitDetail(bill, false);
						} else if (bill.refund.equals("5") && bill.pay_status.equals("2")) {
							((BillListActivity) mContext).backSuccessDetail(bill, false);
						} else if (bill.refund.equals("1") && bill.pay_status.equals("1")) {
							((BillListActivity) mContext).backGoods(bill, false);
						}

					} else if (bill.order_state == 40) {
						((BillListActivity) mContext).deleteBill(bill);
					}
				}
			});

			// Taps outside the three buttons open the detail screen, which receives only the order
			// id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BillDetailActivity.class);
					intent.putExtra("order_id", bill.order_id);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
		// A null entry returns the row unchanged, so a recycled view keeps the previous bill's
		// content and click listeners.
		return convertView;
	}

}
