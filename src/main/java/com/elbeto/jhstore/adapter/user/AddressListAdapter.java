/*
 * Binds a list of Address records into list rows, each showing the recipient name, phone, a marker
 * for the default address and the full address joined from its parts. update swaps in a new list
 * and asks the view to redraw.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Address;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Address> mList;
	
	public AddressListAdapter(Context context, List<Address> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}
	
	/**
	 * Stores the given list reference without copying it, so later changes to the caller's list
	 * show up at the next redraw.
	 */
	public void update(List<Address> list) {
		this.mList = list;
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
			// Inflating with a null parent means the layout params of the XML root are not
			// applied; recycled rows skip this and reuse the views they already hold.
			convertView = mInflater.inflate(R.layout.address_list_item, null);
		}
		
		ImageView iconView = ViewHolder.get(convertView, R.id.address_list_item_icon);
		TextView nameView = ViewHolder.get(convertView, R.id.address_list_item_name);
		TextView phoneView = ViewHolder.get(convertView, R.id.address_list_item_phone);
		TextView contentView = ViewHolder.get(convertView, R.id.address_list_item_content);
		
		Address add = mList.get(position);
		if (add != null) {
			// INVISIBLE rather than GONE keeps the icon's space, so text lines up whether or not
			// the address is the default one (defaultValue 1).
			iconView.setVisibility( (add.defaultValue==1) ? View.VISIBLE : View.INVISIBLE);
			nameView.setText(add.accept_name);
			phoneView.setText(add.mobile);
			// The parts are joined with no separator, so province "A", city "B" and area "C" give
			// "ABC" followed by the village name and street; a null part is written as the text
			// "null".
			contentView.setText(new StringBuilder(String.valueOf(add.province)).append(add.city).append(add.area)
					.append(add.village_name).append(add.address).toString());
		}
		return convertView;
	}

}
