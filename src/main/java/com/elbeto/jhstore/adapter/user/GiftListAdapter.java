/*
 * Lists GiftInfo cards in present_card_list_item rows, with an optional checkbox on each row for
 * picking cards. fromBill is fixed at construction and decides whether the checkbox is shown.
 * Checking a box writes isSelected straight onto the GiftInfo, and getSelectedList later collects
 * those flags from the current list. Tapping a row opens GiftDetailActivity.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.gift.GiftDetailActivity;
import com.elbeto.jhstore.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GiftInfo> mList;
	/**
	 * True shows the selection checkbox on every row; false hides it with GONE, so it takes no
	 * space.
	 */
	private boolean fromBill;
	public GiftListAdapter(Context context, List<GiftInfo> list,boolean from) {
		this.mContext	=	context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.fromBill=from;
	}

	public void update(List<GiftInfo> list) {
		this.mList = list;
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

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.present_card_list_item,
					null);
		}
		LinearLayout gift_card_list_item_linelayout	=	ViewHolder.get(convertView, R.id.gift_card_list_item_linelayout);
		TextView total = ViewHolder.get(convertView,
				R.id.present_card_list_title);
		TextView time = ViewHolder.get(convertView,
				R.id.present_card_list_item_time);
		CheckBox box	=	ViewHolder.get(convertView,
				R.id.present_card_list_item_checkbox);	
		if(fromBill){
			box.setVisibility(View.VISIBLE);
		}else{
			box.setVisibility(View.GONE);
		}
		gift_card_list_item_linelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, GiftDetailActivity.class));
			}
		});
		final GiftInfo item = mList.get(position);
		if (item != null) {
			total.setText("￥" + item.total_value);
			time.setText(item.end_time);
			// Clearing the listener first stops setChecked from firing the previous item's
			// listener on a reused row, which would overwrite that item's isSelected with this
			// item's value.
			box.setOnCheckedChangeListener(null);
			box.setChecked(item.isSelected);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton bt, boolean flag) {
					item.isSelected=flag;
				}
			});	
		}
		return convertView;
	}

	/**
	 * Returns a new list, in list order, holding only entries whose isSelected is true, or an
	 * empty list when none are checked. Example: three cards flagged false, true, true give a list
	 * of the last two.
	 */
	public List<GiftInfo> getSelectedList() {
		List<GiftInfo> selectedList=new ArrayList<GiftInfo>();
		for(GiftInfo info:mList){
			if(info.isSelected){
				selectedList.add(info);
			}
		}
		return selectedList;
	}
}
