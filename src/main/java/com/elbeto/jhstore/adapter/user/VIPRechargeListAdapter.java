/*
 * Shows VIP card recharge records, one vipcard_pay_list_item row per VIPCardExpanse. Each row
 * shows the record's time, its amount after a yuan sign and its order number after a "订单号：" label.
 * update swaps in a new list and redraws the view.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.VIPCardExpanse;

import java.util.List;

public class VIPRechargeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VIPCardExpanse> mList;

	public VIPRechargeListAdapter(Context context, List<VIPCardExpanse> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes to that list appear on the next
	 * redraw.
	 */
	public void update(List<VIPCardExpanse> list) {
		mList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only on first use; recycled rows keep their child views and are
		// rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vipcard_pay_list_item, null);
		}
		SmartImageView vipcard_pay_imgview = (SmartImageView) ViewHolder.get(
				convertView, R.id.vipcard_pay_imgview);
		TextView vipcard_pay_list_item_title = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_pay_list_item_title);// 银行
		TextView vipcard_records_list_item_time = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_records_list_item_time);// 时间
		TextView vipcard_records_list_item_money = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_records_list_item_money);// 金额
		TextView vipcard_records_list_item_order = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_records_list_item_order);// 订单号

		VIPCardExpanse item = mList.get(position);
		// A null record skips binding, leaving the recycled row's earlier text in place.
		if (item != null) {
			vipcard_records_list_item_time.setText(item.datatime);
			// The amount is joined as is, so a value of 30 shows as "￥30" with no decimal
			// formatting.
			vipcard_records_list_item_money.setText("￥" + item.amount);
			vipcard_records_list_item_order.setText("订单号："+item.order_on);
		}
		return convertView;
	}
}
