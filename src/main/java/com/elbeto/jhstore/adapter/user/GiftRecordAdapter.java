/*
 * Shows GiftRecords in present_card_history_list_item rows: an order number after a prefix label,
 * the creation time, and a price after a yuan sign. update swaps the backing list by reference and
 * triggers a redraw.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.GiftRecords;

import java.util.List;

public class GiftRecordAdapter  extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<GiftRecords> mList;
	public GiftRecordAdapter(Context context,List<GiftRecords> list){
		this.mInflater=LayoutInflater.from(context);
		this.mList=list;
	}
	public void update(List<GiftRecords> list){
		this.mList	=	list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a reused row has all three texts overwritten for a
        // non-null record, while a null record leaves its old text.
        if(convertView==null){
	        convertView = mInflater.inflate(R.layout.present_card_history_list_item, null);
        }
		TextView num = ViewHolder.get(convertView, R.id.present_card_history_list_item_num);	
		TextView time = ViewHolder.get(convertView, R.id.present_card_history_list_item_time);
		TextView price = ViewHolder.get(convertView, R.id.present_card_history_list_item_price);
		GiftRecords item=	mList.get(position);
		if(item!=null){
			num.setText("订单号：" + item.order_on);
			time.setText(item.creat_time);
			price.setText("￥" + item.price);
		}
		return convertView;
	}
}
