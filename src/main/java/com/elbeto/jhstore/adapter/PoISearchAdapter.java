/*
 * Shows POI search results in a list, one row per POIsearchBean, filling in only the bean's name.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.POIsearchBean;

import java.util.ArrayList;

public class PoISearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<POIsearchBean> poilist;

	public PoISearchAdapter(Context context, ArrayList<POIsearchBean> posi) {
		this.context = context;
		this.poilist = posi;
	}

	@Override
	public int getCount() {
		return poilist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean, so callers must read beans from
		// the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View csv, ViewGroup viewGroup) {
		ViewHolder holder;
		// The bean is read before the recycling check, so a position outside the list throws
		// IndexOutOfBoundsException.
		POIsearchBean bean = poilist.get(position);
		if (csv == null && poilist.size() != 0) {
			holder = new ViewHolder();
			csv = LayoutInflater.from(context).inflate(R.layout.poisearch_item,
					null);
			holder.poisearch_item_name = (TextView) csv
					.findViewById(R.id.poisearch_item_name);
			holder.poisearch_item_distance = (TextView) csv
					.findViewById(R.id.poisearch_item_distance);
			csv.setTag(holder);
		} else {
			holder = (ViewHolder) csv.getTag();
		}
		// Only the name is bound here; the distance view is kept in the holder but given no text.
		holder.poisearch_item_name.setText(bean.name);
		return csv;
	}

	class ViewHolder {
		public TextView poisearch_item_name;
		public TextView poisearch_item_distance;

	}
}
