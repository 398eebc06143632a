/*
 * Lists MyWeal entries, showing each one's proname as the title, shop_name as the content and
 * end_time as the validity text in welfare_list_item rows. update replaces the held list and calls
 * notifyDataSetChanged, so the list view reads the count again and rebinds the visible rows.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.MyWeal;

import java.util.List;

public class WelfareAdapter extends BaseAdapter {
	Context mContext;
	List<MyWeal> mlist;

	public WelfareAdapter(Context mContext,List<MyWeal> mlist){
		this.mContext =mContext;
		this.mlist=mlist;
	}

	/**
	 * Keeps the passed reference itself, so later edits the caller makes to that list appear after
	 * the next refresh.
	 */
	public void update(List<MyWeal> list){
		mlist=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's data is read straight from mlist by position, which getCount keeps within
		// range.
		MyWeal weal = mlist.get(position);
		HolderView holderView =null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.welfare_list_item, null);
			holderView=new HolderView();
			holderView.wefare_context = (TextView) convertView.findViewById(R.id.wefare_context);
			holderView.wefare_title = (TextView) convertView.findViewById(R.id.wefare_title);
			holderView.welfare_draw= (TextView) convertView.findViewById(R.id.welfare_draw);
			holderView.welfare_validity= (TextView) convertView.findViewById(R.id.welfare_validity);

			convertView.setTag(holderView);

		}else{
			holderView=(HolderView)convertView.getTag();
		}
		
		holderView.wefare_title.setText(weal.proname);
		holderView.wefare_context.setText(weal.shop_name);
		// Appending "" turns end_time into its string form before it is shown.
		holderView.welfare_validity.setText(weal.end_time+"");
		
		return convertView;
	}

	private class HolderView{
		TextView wefare_title;
		TextView wefare_context;
		TextView welfare_draw;
		TextView welfare_validity;
	}
}
