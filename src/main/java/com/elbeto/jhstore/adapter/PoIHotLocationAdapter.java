/*
 * Binds a list of hot cities, each a radio-style row with its area children built beneath it, and
 * tracks the checked row in a map keyed by position. A tap on a row resets every stored flag,
 * records the tapped row's state and asks the list to rebind; getView then reads the map to set
 * each button. Tapping an area calls getSearchCity on the context, which must be a
 * POILactionActivity.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elbeto.common.poi.bean.CityBean;
import com.elbeto.common.poi.bean.CountyBean;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.POILactionActivity;

import java.util.HashMap;
import java.util.List;

public class PoIHotLocationAdapter extends BaseAdapter {

	private Context context;
	private List<CityBean> cities;
	/**
	 * Keys are positions as strings, added the first time each row is bound; after any tap at most
	 * one key holds true.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	public PoIHotLocationAdapter(Context context, List<CityBean> citie) {
		super();
		this.context = context;
		this.cities = citie;
	}

	boolean flag = false;

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CityBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final CityBean item = this.cities.get(position);

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.location_area_city_item, null);
		}
		final TextView location_alpha = ViewHolder.get(view,
				R.id.location_alpha);
		final RadioButton location_area_item_name = ViewHolder.get(view,
				R.id.location_area_item_name);
		final LinearLayout location_area_item_sublayout = ViewHolder.get(view,
				R.id.location_area_item_sublayout);
		// Hot rows never show a letter header.
		location_alpha.setVisibility(View.GONE);

		if (item != null) {
			location_area_item_name
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							for (String key : states.keySet()) {
								// Only keys already present are reset, and the tapped row's entry
								// is then set to the button's checked state after the tap.
								states.put(key, false);
							}
							states.put(String.valueOf(position),
									location_area_item_name.isChecked());
							// 通知listView刷新
							notifyDataSetChanged();
							notifyDataSetChanged();

						}
					});
			location_area_item_name.setText(item.getArea_name());

			// Rows not marked true get their area list rebuilt, while a true row keeps the
			// children it already holds when they were built for this same position. After this
			// block the entry is never null, so the unboxing in setChecked below cannot fail.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false
					|| !Integer.valueOf(position).equals(location_area_item_sublayout.getTag())) {
				if (states.get(String.valueOf(position)) == null) {
					states.put(String.valueOf(position), false);
				}
				// Tagging the sublayout with its position lets the check above tell a view
				// recycled from another row from one already built for this row.
				location_area_item_sublayout.setTag(position);
				// 避免重复添加
				location_area_item_sublayout.removeAllViews();
				for (int i = 0; i < item.getArea().size(); i++) {
					View view1 = LayoutInflater.from(context).inflate(
							R.layout.location_area_item, null);
					final RadioButton textView = ViewHolder.get(view1,
							R.id.location_area_item_name);
					final CountyBean subItem = (CountyBean) item.getArea().get(
							i);
					if (subItem != null) {
						textView.setChecked(false);
						textView.setText(subItem.getArea_name());
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((POILactionActivity) context)
										.getSearchCity(subItem.getArea_name());
								notifyDataSetChanged();
							}
						});
					}
					location_area_item_sublayout.addView(view1);
				}
			}
			location_area_item_name.setChecked(states.get(String
					.valueOf(position)));
		}
		return view;

	}

	/**
	 * Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and divides back to 3.14.
	 */
	public double convert(double value) {
		long l1 = Math.round(value * 100); // 四舍五入
		double ret = l1 / 100.0; // 注意：使用 100.0 而不是 100
		return ret;
	}
}
