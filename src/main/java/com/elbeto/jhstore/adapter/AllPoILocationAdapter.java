/*
 * Backs a city picker list whose first three positions are fixed rows and whose later positions
 * are city entries that expand in place to show their areas. getItemViewType maps positions to
 * four layouts, and getView builds one of four rows: the current-location row, a nested hot-city
 * list driven by PoIHotLocationAdapter, a static header, or a recycled city row. The context must
 * be a POILactionActivity, because both the location row and each area tap call its getSearchCity.
 * Expansion state is kept on each row's views rather than in the adapter. Letter headers come from
 * getSectionForPosition and getPositionForSection over the same list.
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
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.POILactionActivity;
import com.elbeto.jhstore.model.GPSInfo;

import java.util.Comparator;
import java.util.List;

public class AllPoILocationAdapter extends BaseAdapter {

	private List<CityBean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Four row layouts: one each for positions 0, 1 and 2, and a shared type 3 for all city rows.
	 */
	final int VIEW_TYPE = 4;
	ViewHolder holder;
	private List<CityBean> hotList;
	private GPSInfo gpsLocal;
	private List<String> hisCity;

	public AllPoILocationAdapter(Context context, List<CityBean> list,List<CityBean> hotList, List<String> hisCity, GPSInfo gpsLocal) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.hotList = hotList;
		this.hisCity = hisCity;
		this.gpsLocal = gpsLocal;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 2 keep their own type and any later position maps to 3, so position 7
		// gives type 3 and shares recycled views with every other city row.
		return position >= 3 ? VIEW_TYPE - 1 : position;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		// The three fixed rows ignore convertView and are inflated anew on each bind.
		case 0:
			convertView = inflater.inflate(R.layout.this_location_city, null);

			TextView gpsCityView = (TextView) convertView
					.findViewById(R.id.location_gps_city_view);

			gpsCityView.setText(MyApplication.appCache.getLocationCity()
					+ "");
			
			TextView areaListLayout = (TextView) convertView
					.findViewById(R.id.location_area_layout);
			
			// Requires gpsLocal.item.subList to hold at least one entry; the first area's name is
			// shown and is also passed to the activity's search each time this row is bound.
			areaListLayout.setText(gpsLocal.item.subList.get(0).area_name);	
			
				((POILactionActivity) context).getSearchCity(gpsLocal.item.subList.get(0).area_name);
 
			break;
		case 1:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_city, null);
			MyListView location_list = (MyListView) convertView
					.findViewById(R.id.location_hotcity_list);
			// A fresh PoIHotLocationAdapter is built over hotList on each bind of this row, so its
			// per-row checked map starts empty again after every rebind.
			location_list.setAdapter(new PoIHotLocationAdapter(context, hotList));
			break;
		case 2:
			convertView = inflater.inflate(R.layout.total_item, null);
			break;
		default:
			// City rows index the same list as the fixed rows, so the entries at positions 0 to 2
			// are never bound by this branch.
			final CityBean item = (CityBean) list.get(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.location_area_city_item, null);
			}
			final TextView location_alpha = ViewHolder.get(convertView,
					R.id.location_alpha);
			final RadioButton location_area_item_name = ViewHolder.get(
					convertView, R.id.location_area_item_name);
			final LinearLayout location_area_item_sublayout = ViewHolder.get(
					convertView, R.id.location_area_item_sublayout);
			// A recycled view keeps its tag from its last bind, and its area list is cleared and
			// collapsed only when that tag names a different position. A row re-bound at its own
			// position, for example after notifyDataSetChanged, therefore stays open.
			if (!Integer.valueOf(position).equals(location_area_item_sublayout.getTag())) {
				location_area_item_sublayout.setTag(position);
				location_area_item_sublayout.removeAllViews();
				location_area_item_sublayout.setVisibility(View.GONE);
				location_area_item_name.setChecked(false);
			}
			if (item != null) {
				location_area_item_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Each row toggles on its own sublayout visibility. A tap expands when
						// this row's sublayout is not shown, and collapses it otherwise.
						if (location_area_item_sublayout.getVisibility() != View.VISIBLE) {
							location_area_item_sublayout
									.setVisibility(View.VISIBLE);
							location_area_item_name.setChecked(true);
							// 避免重复添加
							location_area_item_sublayout.removeAllViews();
							// Children are rebuilt from item.getArea() on each expand, one
							// location_area_item per county; a null county still adds a row with
							// no text and no listener.
							for (int i = 0; i < item.getArea().size(); i++) {
								View view = LayoutInflater.from(context)
										.inflate(R.layout.location_area_item,
												null);
								final RadioButton textView = ViewHolder.get(
										view, R.id.location_area_item_name);
								final CountyBean subItem = (CountyBean) item
										.getArea().get(i);
								if (subItem != null) {
									textView.setChecked(false);
									textView.setText(subItem.getArea_name());
									textView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											((POILactionActivity) context).getSearchCity(subItem.getArea_name());
											// Rebinds all rows, and this row keeps its expansion
											// because its tag still matches its position.
											notifyDataSetChanged();
										}
									});
								}
								location_area_item_sublayout.addView(view);
							}
						} else {
							location_area_item_name.setChecked(false);
							location_area_item_sublayout
									.setVisibility(View.GONE);
						}

					}
				});

				// The letter shows only on the first index whose sort letter matches. For example,
				// rows 3 and 4 both starting with 'B' give section 66, getPositionForSection(66)
				// returns 3, and only row 3 shows 'B'.
				int section = getSectionForPosition(position);
				if (position == getPositionForSection(section)) {
					location_alpha.setVisibility(View.VISIBLE);
					location_alpha.setText(item.getSortLetters());
				} else {
					location_alpha.setVisibility(View.GONE);
				}
				location_area_item_name.setText(this.list.get(position)
						.getArea_name());
			}
		}
		return convertView;
	}

	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as stored; empty sort letters make charAt
		// throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Scans from index 0, so the entries at positions 0 to 2 also take part. Returns -1 when
		// no uppercased first letter matches, which leaves the header hidden.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Orders cities by the first character of their area name only, returning 0 for equal first
	 * characters; an empty name makes substring throw.
	 */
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
}
