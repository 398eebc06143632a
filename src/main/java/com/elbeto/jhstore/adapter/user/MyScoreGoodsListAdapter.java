/*
 * Shows a list of YBSCGoods rows with name, ingot value, time and image, plus, when built with
 * fromBill true, a checkbox per row that writes straight into each item's isSelected flag.
 * getSelectedIds later reads those same flags to build a comma-separated id string, so the
 * selection lives in the list items, not in the row views.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.YBSCGoods;

import java.util.List;

public class MyScoreGoodsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YBSCGoods> mList;
	/**
	 * Fixed at construction: true shows the checkbox and hides the arrow on every row, false does
	 * the reverse.
	 */
	private boolean fromBill;

	public MyScoreGoodsListAdapter(Context context, List<YBSCGoods> list,
			boolean fromBill) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.fromBill = fromBill;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public YBSCGoods getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled convertView is reused and all its child views
		// are rebound below.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.my_score_goods_list_item, null);
		}
		TextView title = (TextView) ViewHolder.get(convertView,
				R.id.my_score_goods_list_item_title);
		TextView score = (TextView) ViewHolder.get(convertView,
				R.id.my_score_goods_list_item_score);
		TextView time = (TextView) ViewHolder.get(convertView,
				R.id.my_score_goods_list_item_time);
		SmartImageView imageView = (SmartImageView) ViewHolder.get(convertView,
				R.id.my_score_goods_list_item_image);
		final CheckBox checkBox = (CheckBox) ViewHolder.get(convertView,
				R.id.my_score_goods_list_item_checkbox);
		ImageView arrow = (ImageView) ViewHolder.get(convertView,
				R.id.my_score_goods_list_item_arrow);
		if (fromBill) {
			arrow.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.GONE);
		}
		final YBSCGoods item = mList.get(position);
		if (item != null) {
			title.setText(item.goods_name);
			score.setText(item.ingot);
			time.setText(item.datetime);
			imageView.setImageUrl(item.goods_img, R.drawable.loading2);
			// The listener is replaced before setChecked runs, so the setChecked call on a
			// recycled row reports to this row's item and not to the item the view showed before.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					item.isSelected = isChecked;

				}
			});
			checkBox.setChecked(item.isSelected);
		}
		return convertView;
	}

	/**
	 * Walks the whole list and appends each selected id followed by a comma; for example, ids 3
	 * and 7 selected give "3,7,", which the trim below turns into "3,7". With nothing selected,
	 * ids keeps length zero and is returned as is.
	 */
	public String getSelectedIds() {
		String ids = "";
		for (YBSCGoods item : mList) {
			if (item.isSelected) {
				ids = new StringBuilder(ids).append(item.id).append(",")
						.toString();
			}
		}
		if (ids.length() > 0 && ids.endsWith(","))
			ids = ids.substring(0, ids.length() - 1);
		return ids;
	}
}
