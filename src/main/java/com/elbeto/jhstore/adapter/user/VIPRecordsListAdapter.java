package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.VIPCardUse;

import java.util.List;

/**
 * Lists VIP card recharge records with type, date and amount. update replaces the list and
 * refreshes the rows.
 */
public class VIPRecordsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VIPCardUse> mList;

	public VIPRecordsListAdapter(Context context, List<VIPCardUse> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	public void update(List<VIPCardUse> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vipcard_pay_list_item, null);
		}
		TextView vipcard_pay_list_item_title = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_pay_list_item_title);// 充值方式
		TextView vipcard_records_list_item_time = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_records_list_item_time);// 时间
		TextView vipcard_records_list_item_money = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_records_list_item_money);// 金额
		TextView vipcard_records_list_item_order = (TextView) ViewHolder.get(
				convertView, R.id.vipcard_records_list_item_order);
		// A recharge record has no order number, so that line is not shown.
		vipcard_records_list_item_order.setVisibility(View.GONE);

		VIPCardUse item = mList.get(position);
		if (item != null) {
			vipcard_pay_list_item_title.setText(item.type);
			vipcard_records_list_item_time.setText(item.date);
			// The amount is shown with a ￥ prefix, as in the expense list.
			vipcard_records_list_item_money.setText("￥" + item.amount);
		}
		return convertView;
	}
}
