/*
 * Binds an alphabetically sorted city list where tapping a city expands its areas below it, with
 * at most one city expanded at a time. The constructor sorts the passed list in place with
 * PinyinComparator, so the caller's list is reordered too. Expansion lives in expandedPosition: a
 * tap updates it and calls notifyDataSetChanged, and getView then rebuilds or clears each row's
 * children from that value. Area taps call getSearchCity on the context, which must be a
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
import com.elbeto.jhstore.PinyinComparator;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.POILactionActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PoILocationAdapter extends BaseAdapter {

	private Context context;
	private List<CityBean> cities;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	int selectedIndex = -1;

	public PoILocationAdapter(Context context, List<CityBean> citie) {
		super();
		this.context = context;
		this.cities = citie;
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[citie.size()];
		// Letter headers depend on this order, because only the first row of each letter shows its
		// letter; cities sharing a sort letter must therefore sit next to each other.
		Collections.sort(cities, new PinyinComparator());
		
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * Index of the single expanded row, or -1 when all rows are collapsed.
	 */
	int expandedPosition = -1;

	Comparator comparator = new Comparator<CityBean>() {
		@Override
		public int compare(CityBean lhs, CityBean rhs) {
			String list0 = lhs.getArea_name().substring(0, 1);
			String list1 = rhs.getArea_name().substring(0, 1);
			int flag = list0.compareTo(list1);
			if (flag == 0) {
				return list0.compareTo(list1);
			} else {
				return flag;
			}
		}
	};

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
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

		if (item != null) {
			location_area_item_name
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Only the row at expandedPosition is expanded. A tap on another row
							// expands it, and a tap on the expanded row collapses it.
							if (expandedPosition != position) {
								expandedPosition = position;
							} else {
								expandedPosition = -1;
							}
							notifyDataSetChanged();

						}
					});

			// Children are rebuilt on every bind of the expanded row and cleared on every other
			// bind, so a recycled view never keeps areas from another city.
			if (position == expandedPosition) {
				location_area_item_sublayout
						.setVisibility(View.VISIBLE);
				location_area_item_name.setChecked(true);
				// 避免重复添加
				location_area_item_sublayout.removeAllViews();
				for (int i = 0; i < item.getArea().size(); i++) {
					View subView = LayoutInflater.from(context)
							.inflate(R.layout.location_area_item, null);
					final RadioButton textView = ViewHolder.get(subView,
							R.id.location_area_item_name);
					final CountyBean subItem = (CountyBean) item
							.getArea().get(i);
					if (subItem != null) {
						textView.setChecked(false);
						textView.setText(subItem.getArea_name());
						textView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										((POILactionActivity) context)
												.getSearchCity(subItem
														.getArea_name());
										// Rebinds with expandedPosition unchanged, so this row
										// stays open and its children are rebuilt.
										notifyDataSetChanged();
									}
								});
					}
					location_area_item_sublayout
							.addView(subView);
				}
			} else {
				location_area_item_name.setChecked(false);
				location_area_item_sublayout
						.setVisibility(View.GONE);
				location_area_item_sublayout.removeAllViews();
			}

			// For example, with sorted rows 0 'A', 1 'B' and 2 'B', row 2 gives section 66, the
			// scan returns 1, and only row 1 shows 'B'.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				location_alpha.setVisibility(View.VISIBLE);
				location_alpha.setText(item.getSortLetters());
			} else {
				location_alpha.setVisibility(View.GONE);
			}
			location_area_item_name.setText(this.cities.get(position)
					.getArea_name());
		}
		return view;
	}

	/**
	 * Two-decimal rounding: 12.3456 gives 1234.56, which rounds to 1235, so 12.35 is returned.
	 */
	public double convert(double value) {
		long l1 = Math.round(value * 100); // 四舍五入
		double ret = l1 / 100.0; // 注意：使用 100.0 而不是 100
		return ret;
	}

	public int getSectionForPosition(int position) {
		// Char code of the first sort letter as stored; a lowercase letter finds no match in
		// getPositionForSection, which compares uppercased letters, so its header stays hidden.
		return cities.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan that returns the first matching index, or -1 when none match.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = cities.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the uppercased first non-blank character when it is A to Z, and '#' otherwise. For
	 * example, " beijing" gives "B" and a digit gives "#"; an empty or blank string makes
	 * substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

}
