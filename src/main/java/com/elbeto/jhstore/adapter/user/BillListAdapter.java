/*
 * Binds a list of Bill objects to bill_list_item rows: shop name, a bill checkbox, one nested
 * sub-row per product, and three action buttons whose text, colours and visibility come from the
 * adapter-wide mStatus and each bill's refund, pay_status, delivery and distrubution_status
 * strings. Button clicks cast mContext to BillListActivity and pass the bill to one of its
 * methods, so the adapter must be built with that activity as its context. Selection lives on the
 * model objects (Bill.isChecked, BillGoodList.isSelected). Checkbox listeners first store the row
 * position in indexchack or indexchack2, and selectAll, cancelAll and cancelMy then read those
 * fields. computeAll sums price times quantity of the selected products into count.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.BillDetailActivity;
import com.elbeto.jhstore.activity.user.bill.BillListActivity;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.BillGoodList;

import java.util.List;

/**
 * 账单列表适配器
 * 
 */
public class BillListAdapter extends BaseAdapter {

	private List<Bill> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Status shared by every row; getView switches on it to pick labels and click targets, and
	 * update replaces it together with the list.
	 */
	private int mStatus;
	/**
	 * Running total from computeAll; cancelAll resets it to zero.
	 */
	private double count=0;
	private String strId;
	/**
	 * Row position written by the bill checkbox listener just before selectAll or cancelAll reads
	 * it.
	 */
	private int indexchack=0;
	/**
	 * Row position written by a product checkbox listener; cancelMy reads the bill at this index.
	 */
	private int indexchack2=0;
	/**
	 * Product count from the latest cancelMy call.
	 */
	private int nums=0;

	
	/**
	 * The list is held by reference, so flag changes made by the select methods land on the
	 * caller's Bill objects.
	 */
	public BillListAdapter(Context context, List<Bill> list, int status) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.mStatus = status;
	}

	/**
	 * Swaps in a new list and status and redraws every visible row with them.
	 */
	public void update(List<Bill> list, int status) {
		this.mList = list;
		this.mStatus = status;
		this.notifyDataSetChanged();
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
		// Uses the position as the id, so ids are only as stable as the list order.
		return position;
	}

	/**
	 * Rebuilds the whole row on every call: checkbox state, product sub-rows, status texts and all
	 * click listeners, each bound to this position's bill.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row's own layout params come from the ListView
			// when it is attached.
			convertView = mInflater.inflate(R.layout.bill_list_item, null);
		}
		final CheckBox checkbox=ViewHolder.get(convertView, R.id.bill_list_item_checkbox);
		TextView shopView = ViewHolder.get(convertView, R.id.bill_list_item_shop);
		TextView statusView = ViewHolder.get(convertView, R.id.bill_list_item_statusView);
		
		TextView priceView = ViewHolder.get(convertView, R.id.bill_list_item_price);
		
		TextView payBtn = ViewHolder.get(convertView, R.id.bill_list_item_pay_btn);
		TextView cancelBtn = ViewHolder.get(convertView, R.id.bill_list_item_cancel_btn);
		TextView acceptBtn = ViewHolder.get(convertView, R.id.bill_list_item_accept_btn);
		
		TextView bill_list_countnums_tv=ViewHolder.get(convertView, R.id.bill_list_countnums_tv);
		TextView view=ViewHolder.get(convertView, R.id.bill_list_yunmoney_tv);
		
		LinearLayout subLayout = ViewHolder.get(convertView, R.id.bill_list_item_subLayout);
		RelativeLayout bill_price_relative=ViewHolder.get(convertView, R.id.bill_price_relative);
		final Bill bill = mList.get(position);
		if (bill != null) {
			shopView.setText(bill.shop_name);
			
			// A recycled row still carries the listener of the bill it showed before; clearing it
			// first stops setChecked below from running selectAll or cancelAll on that other bill.
			checkbox.setOnCheckedChangeListener(null);
			if(bill.isChecked){
				checkbox.setChecked(true);
			}else{
				checkbox.setChecked(false);
			}

			checkbox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									// selectAll and cancelAll act on the bill at indexchack, so it
									// must hold this row's position before selectAll runs.
									// Unchecking stores it the same way before cancelAll.
									indexchack=position;
									selectAll();
								}else{
									indexchack=position;
									cancelAll();
								}
							}
				
						});
			// A recycled row keeps the sub-rows of its previous bill, so they are dropped before
			// this bill's products are added; otherwise products would pile up on each redraw.
			subLayout.removeAllViews();
			int totalNums = 0;
			for (int i = 0; i < bill.list.size(); i++) {
				View view1 = mInflater.inflate(R.layout.bill_list_sub_item, null);
				SmartImageView imageView = ViewHolder.get(view1, R.id.bill_list_item_goods_image);
				TextView pricenumView = ViewHolder.get(view1, R.id.bill_list_item_goods_pricenum);
				TextView titleView = ViewHolder.get(view1, R.id.bill_list_item_goods_title);
				TextView paramView = ViewHolder.get(view1, R.id.bill_list_item_goods_param);
				
				final CheckBox billcheckbox=ViewHolder.get(view1, R.id.bill_list_sub_item_checkbox);
				final BillGoodList product = bill.list.get(i);
				// Each sub-row is freshly inflated and has no listener yet, so this setChecked
				// cannot fire a callback.
				if(product.isSelected){
					billcheckbox.setChecked(true);
				}else{
					billcheckbox.setChecked(false);
				}
				

				// Checking a product only marks it; computeAll later sets the bill flag when all
				// products are selected. Unchecking also clears bill.isChecked, and the redraw
				// then unchecks the row box while its listener is detached, so cancelAll is not
				// called.
				billcheckbox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
							indexchack2=position;
							if(isChecked){
								product.isSelected=true;
								notifyDataSetChanged();
							}else{
								product.isSelected=false;
								bill.isChecked=false;
								notifyDataSetChanged();
							}
					
					}
		
				});
			
				imageView.setImageUrl(product.img,R.drawable.loading2);
				// Shows the unit price and quantity on two lines, e.g. price "12.50" and nums "2"
				// give "￥12.50", then "   x2".
				pricenumView.setText("￥"+product.goods_price+"\n"+"   x"+product.goods_nums);
				titleView.setText(product.product_name);
				paramView.setText(product.goods_array);
				
				
				// This is rewritten on each pass with the running total, so the label ends up
				// showing the goods_nums of all products.
				totalNums += Integer.parseInt(bill.list.get(i).goods_nums);
				bill_list_countnums_tv.setText("共"+totalNums+"件商品   合计￥");
				
				subLayout.addView(view1);
			}
			// Every row starts with green status text; each status branch then sets only the
			// labels it needs.
			statusView.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
			// Status 1 awaits payment, 2 awaits shipping, 3 depends on distribution state, 4
			// awaits review and 5 is refunds; any other value leaves the buttons as inflated or
			// recycled.
			switch (mStatus) {
			case 1:
				statusView.setText("等待付款");
				// Status 1 shows pay_amount, while statuses 2 and 3 show amount.
				priceView.setText(bill.pay_amount);
				payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
				payBtn.setText("立即支付");
				payBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				cancelBtn.setText("取消订单");
				cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				acceptBtn.setVisibility(View.GONE);
				break;

			case 2:
				statusView.setText("等待发货");
				priceView.setText(bill.amount);
				payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				payBtn.setText("申请退款");
				payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				cancelBtn.setVisibility(View.GONE);
				acceptBtn.setVisibility(View.GONE);
				break;

			case 3:
				priceView.setText(bill.amount);
				// distrubution_status is parsed as an int; 0 shows the refund state on payBtn, 1
				// shows it on acceptBtn and turns payBtn into receipt confirmation, and any other
				// number leaves only the price set.
				switch (Integer.parseInt(bill.distrubution_status)) {
				case 0:
					statusView.setText("未发货");
					
					// The checks run in order, so the first pair that matches sets the label. A
					// bill with refund "1", delivery "6" and pay_status "2" shows 退款申请中, not 等待退货.
					// When no pair matches, payBtn keeps the text it already had.
					if(bill.refund.equals("1") && bill.pay_status.equals("2")){
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("退款申请中");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("2") && bill.pay_status.equals("2")){
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("等待退货");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.delivery.equals("6") && bill.pay_status.equals("2") ){
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("等待退货");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("商家确认中");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("退款成功");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("申请退款");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}
					cancelBtn.setVisibility(View.GONE);
					acceptBtn.setVisibility(View.GONE);
					break;
					
				case 1:
					statusView.setText("待收货");
					// Same refund ladder as the unshipped case, but written to acceptBtn, because
					// payBtn is used for receipt confirmation below.
					if(bill.refund.equals("1") && bill.pay_status.equals("2")){
						acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						acceptBtn.setText("退货申请中");
						acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("2") && bill.pay_status.equals("2")){
						acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						acceptBtn.setText("等待退货");
						acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.delivery.equals("6") && bill.pay_status.equals("2")){
						acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						acceptBtn.setText("等待退货");
						acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
						acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						acceptBtn.setText("商家确认中");
						acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
						acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						acceptBtn.setText("退款成功");
						acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
						acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						acceptBtn.setText("申请退款");
						acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}
					
					
					cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					cancelBtn.setText("查看物流");
					cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					acceptBtn.setVisibility(View.VISIBLE);
					// Set after the refund ladder, so payBtn always reads 确认收货 for a bill that is
					// awaiting receipt.
					payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
					payBtn.setText("确认收货");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.white));
					payBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

				break;

			case 4:
				
				// The price block is hidden for statuses 4 and 5.
				bill_price_relative.setVisibility(View.GONE);
				statusView.setText("待评价");
				if (mStatus == 4) {
					// comment_status is an int, checked before the refund strings, so a reviewed
					// bill shows 已评价 even if it was refunded. The refund branch runs only when
					// comment_status is neither 0 nor 1.
					if(bill.comment_status==1){
						payBtn.setVisibility(View.VISIBLE);
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("已评价");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else if(bill.comment_status==0){
						payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
						payBtn.setText("去评价");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.white));
					}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
						payBtn.setVisibility(View.VISIBLE);
						payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
						payBtn.setText("退款成功");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
					}else{
						payBtn.setVisibility(View.VISIBLE);
						payBtn.setBackgroundResource(R.drawable.bill_comment_btn);
						payBtn.setText("去评价");
						payBtn.setTextColor(mContext.getResources().getColor(R.color.white));
					}
				}
				acceptBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				acceptBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				acceptBtn.setText("删除订单");
				cancelBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
				cancelBtn.setText("查看物流");
				cancelBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				break;

			case 5:
				
				bill_price_relative.setVisibility(View.GONE);
				statusView.setText("退款");
				// Same refund ladder as status 3, with payBtn as the only visible button.
				if(bill.refund.equals("1") && bill.pay_status.equals("2")){
					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("退货申请中");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}else if(bill.refund.equals("2") && bill.pay_status.equals("2")){
					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("等待退货");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}else if(bill.delivery.equals("6") && bill.pay_status.equals("2")){
					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("等待退货");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("商家确认中");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("退款成功");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
					payBtn.setBackgroundResource(R.drawable.order_bill_btn_bg);
					payBtn.setText("申请退款");
					payBtn.setTextColor(mContext.getResources().getColor(R.color.bill_btn_text_color));
				}
				cancelBtn.setVisibility(View.GONE);
				acceptBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// 付款
			payBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Dispatch uses the status at click time, and mStatus is a field, so a click
					// after update follows the new status.
					switch (mStatus) {
					// A bill whose isDiscount is "1" only gets a toast and is never passed to
					// payBill.
					case 1:
						//优惠商品
						if(bill.isDiscount.equals("1")){
							AppUtil.showShortMessage(mContext, "此单含有折扣商品，请重新下单!");
							
						}else{
							
							((BillListActivity) mContext).payBill(bill);
						}
						break;

					case 3:
						// Receipt can be confirmed only once shipped (distrubution_status 1); for
						// unshipped bills payBtn shows a refund state and the click does nothing.
						if (Integer.parseInt(bill.distrubution_status) == 1) {
							((BillListActivity) mContext).confirmReceive(bill);
						}
						break;
					case 4:
						// comment_status 0 with refund "5" and pay_status "2" goes to
						// backSuccessDetail with true, even though the button reads 去评价; other 0
						// bills go to commentBill, and reviewed bills (1) do nothing.
						switch (bill.comment_status) {
						case 0:
							if (bill.refund.equals("5") && bill.pay_status.equals("2")) {
								((BillListActivity) mContext).backSuccessDetail(bill, true);
							}else{
								((BillListActivity) mContext).commentBill(bill);
							}
							break;
							
						case 1:
							
							break;
						default:
							break;
						}
						break;
					case 5:
						// Unlike the display ladder, the delivery "6" and refund "2" branches also
						// require a matching self_send value ("1" and "0"), so a bill can show
						// 等待退货 yet fall through with no call.
						if(bill.refund.equals("1") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backDetail(bill, false);
						}else if(bill.delivery.equals("6") && bill.pay_status.equals("2") && bill.self_send.equals("1")){
							((BillListActivity) mContext).backwaitScDetail(bill, false);
						}else if(bill.refund.equals("2") && bill.pay_status.equals("2") && bill.self_send.equals("0")){
							((BillListActivity) mContext).backLogisticsDetail(bill, false);
						}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backWaitDetail(bill, false);
						}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backSuccessDetail(bill, false);
						}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
							((BillListActivity) mContext).backGoods(bill, false);
						}
						
						
						break;
					
					case 2:
						// Status 2 routes payBtn (申请退款) through the same refund ladder as status
						// 5, passing false.
						if(bill.refund.equals("1") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backDetail(bill,false);
						}else if(bill.delivery.equals("6") && bill.pay_status.equals("2") && bill.self_send.equals("1")){
							((BillListActivity) mContext).backwaitScDetail(bill,false);
						}else if(bill.refund.equals("2") && bill.pay_status.equals("2") && bill.self_send.equals("0")){
							
							((BillListActivity) mContext).backLogisticsDetail(bill,false);
						}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backWaitDetail(bill,false);
						}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backSuccessDetail(bill,false);
						}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
							((BillListActivity) mContext).backGoods(bill,false);
						}
						
						break;
					
					
					default:
						break;
					}

				}
			});

			// 取消
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Status 1 cancels the bill; statuses 3 and 4 show the 查看物流 label and open
					// logistics through lookCar.
					switch (mStatus) {
					case 1:
						((BillListActivity) mContext).cancelBill(bill);
						break;
					case 3:
						((BillListActivity) mContext).lookCar(bill);
						break;
					case 4:
						((BillListActivity) mContext).lookCar(bill);
						break;
					case 2:
						if(bill.refund.equals("1") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backDetail(bill,false);
						}else if(bill.delivery.equals("6") && bill.pay_status.equals("2") && bill.self_send.equals("1")){
							((BillListActivity) mContext).backwaitScDetail(bill,false);
						}else if(bill.refund.equals("2") && bill.pay_status.equals("2") && bill.self_send.equals("0")){
							
							((BillListActivity) mContext).backLogisticsDetail(bill,false);
						}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backWaitDetail(bill,false);
						}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backSuccessDetail(bill,false);
						}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
							((BillListActivity) mContext).backGoods(bill,false);
						}
						
						break;
					default:
						break;
					}

				}
			});

			acceptBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// acceptBtn carries the refund state for bills awaiting receipt (status 3) and
					// calls the back* methods with true; in status 4 it deletes the bill.
					switch (mStatus) {
					case 3:
						// Here the refund "2" / self_send "0" check comes before the delivery "6"
						// / self_send "1" check, the reverse of the payBtn ladders.
						if(bill.refund.equals("1") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backDetail(bill,true);
						}else if(bill.refund.equals("2") && bill.pay_status.equals("2") && bill.self_send.equals("0")){
							((BillListActivity) mContext).backLogisticsDetail(bill,true);
						}else if(bill.delivery.equals("6") && bill.pay_status.equals("2") && bill.self_send.equals("1")){
							((BillListActivity) mContext).backwaitScDetail(bill,true);
						}else if(bill.refund.equals("3") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backWaitDetail(bill,true);
						}else if(bill.refund.equals("5") && bill.pay_status.equals("2")){
							((BillListActivity) mContext).backSuccessDetail(bill,true);
						}else if(bill.refund.equals("1") && bill.pay_status.equals("1")){
							((BillListActivity) mContext).backGoods(bill,true);
						}
						break;
					case 4:
						((BillListActivity) mContext).deleteBill(bill);
						break;
					default:
						break;
					}

				}
			});

			// A tap anywhere else on the row opens BillDetailActivity with the bill's order_id
			// under the "order_id" extra.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BillDetailActivity.class);
					intent.putExtra("order_id", bill.order_id);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	// 选中
	public void selectAll() {
		// Reads indexchack, so the row position must be stored there first, as the row checkbox
		// listener does. A bill with no products still gets isChecked set.
		Bill bill = mList.get(indexchack);
		bill.isChecked = true;
		for (BillGoodList product : bill.list) {
			product.isSelected = true;
		}
		notifyDataSetChanged();
	}

	// 取消
	public void cancelAll() {
		// Mirror of selectAll for the bill at indexchack; it also zeroes count but does not
		// recompute totals for other bills.
		Bill bill = mList.get(indexchack);
		bill.isChecked = false;
		for (BillGoodList product : bill.list) {
			product.isSelected = false;
		}
		count = 0;
		notifyDataSetChanged();
	}

	/**
	 * nums is a field and is reset here, so it counts only this call. For a bill with 3
	 * products, each call gives nums 3 and clears isChecked.
	 */
	public void cancelMy() {
		// Reads indexchack2, which a product checkbox listener sets to its row position.
		Bill bill = mList.get(indexchack2);
		nums = 0;
		for (int i = 0; i < bill.list.size(); i++) {
			BillGoodList product = bill.list.get(i);
			// Every product is marked selected regardless of its current state, and nums ends
			// equal to the list size.
			product.isSelected = true;
			nums++;
		}
		
		// Since nums always reaches bill.list.size(), this branch always runs and the bill flag
		// ends false.
		if(nums == bill.list.size()){
			bill.isChecked=false;
		}else{
			bill.isChecked=true;
			
		}
		notifyDataSetChanged();
	}

	// 计算总价
	public void computeAll() {
		// count is cleared first, so each call gives a full total over all bills, not an
		// increment.
		count = 0;
		for (int i = 0; i < mList.size(); i++) {
			Bill bill = mList.get(i);
			// 全选标志位
			boolean isAllSelect = true;
			for (int j = 0; j < bill.list.size(); j++) {
				BillGoodList product = bill.list.get(j);
				if (product.isSelected) {
					// Products with an empty price are skipped but still count as selected. Price
					// "12.5" with nums "2" adds 25.0; a non-numeric quantity throws
					// NumberFormatException.
					if (AppUtil.isNotEmpty(product.goods_price)) {
						count += Double.parseDouble(product.goods_price) * Integer.parseInt(product.goods_nums);
					}
				} else {
					isAllSelect = false;
				}
			}

			// A bill is flagged only when every product is selected; a bill with no products keeps
			// isAllSelect true and ends flagged.
			bill.isChecked = isAllSelect;

			// Runs once per bill inside the loop, so a list of n bills requests n redraws.
			notifyDataSetChanged();

		}
	
	}

	// 设置右边按钮点击事件
		public void setOnRightItemClickListener(onRightItemClickListener listener) {
			// Replaces any earlier listener; null is accepted as-is.
			mListener=listener;
		}
		
		// 自定义接口，用于回调按钮点击事件到Activity
		public interface onRightItemClickListener {
			/**
			 * Callback carrying the clicked view, an int index and an int titlerightPager value.
			 */
			void onRightItemClick2(View v, int index,int titlerightPager);
		}
		/**
		 * Holds the listener given to setOnRightItemClickListener; it starts as null.
		 */
		private onRightItemClickListener mListener = null;
}
