/*
 * Lists pickup stores with name, address and phone, and marks one as selected. Tapping a row
 * records its position in currentID and passes the store's id, name and address to the hosting
 * DispatchingTypeActivity. The list is then redrawn, so only the chosen row shows the check image.
 * The context given to the constructor must be that activity, because the click handler casts to
 * it.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.DispatchingTypeActivity;
import com.elbeto.jhstore.model.ExpressItem;

import java.util.List;

public class DispatchingTypeListAdapter extends BaseAdapter {
	private Context mcontext;
	List<ExpressItem> expresslists;
	/**
	 * Position of the selected row; -1 means no row shows the check mark.
	 */
	int currentID = -1;
	public DispatchingTypeListAdapter(Context mcontext,List<ExpressItem> expresslist) {
		this.mcontext = mcontext;
		this.expresslists = expresslist;
	}
	
	@Override
	public int getCount() {
		return expresslists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.dispatching_list_item, null);
			 holder.dispatching_item_name = (TextView)convertView.findViewById(R.id.dispatching_item_name);//门店名称
			 holder.dispatching_item_address  = (TextView)convertView.findViewById(R.id.dispatching_item_address);//地址
			 holder.dispatching_item_phone = (TextView)convertView.findViewById(R.id.dispatching_item_phone);//电话
			 holder.dispatching_item_img  = (ImageView)convertView.findViewById(R.id.dispatching_item_img);//选中
			 holder.dispaching_item_linlayout = (LinearLayout)convertView.findViewById(R.id.dispaching_item_linlayout);//item布局
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ExpressItem item = expresslists.get(position);
		if(item!=null){
			holder.dispatching_item_name.setText(item.store_name);
			holder.dispatching_item_address.setText(item.store_address);
			holder.dispatching_item_phone.setText(item.store_phone);
		}
		// The listener is set on every bind, so it captures this row's current position and item.
		holder.dispaching_item_linlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCurrentID(position);
				((DispatchingTypeActivity)mcontext).expressAdress(item.store_id,item.store_name,item.store_address);
				// Redraws the list so the previously selected row loses its mark.
				notifyDataSetChanged();  
			}
		});
		// Visibility is set in both branches because rows are recycled.
		if(position == currentID){
			 holder.dispatching_item_img.setVisibility(View.VISIBLE);
		}else{
			 holder.dispatching_item_img.setVisibility(View.GONE);//不选中
		}
		return convertView;
	}

	/**
	 * Does not refresh the list. Call notifyDataSetChanged afterwards when setting it from
	 * outside.
	 */
	public void setCurrentID(int currentID) {
		this.currentID = currentID;
	}

	class ViewHolder  {
		TextView dispatching_item_name;
		TextView dispatching_item_address;
		TextView dispatching_item_phone;
		ImageView dispatching_item_img;
		LinearLayout dispaching_item_linlayout;
	}
}
