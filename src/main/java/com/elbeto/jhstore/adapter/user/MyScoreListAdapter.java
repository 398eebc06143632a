/*
 * Binds a list of YBSCProduct entries to score_change_item rows, filling each row with the product
 * image, its name and its ingot text. Count, item and id all index straight into the list given to
 * the constructor.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.YBSCProduct;

import java.util.List;

public class MyScoreListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<YBSCProduct> mList;

	public MyScoreListAdapter(Context context, List<YBSCProduct> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids are just positions, so they do not follow an item when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated without a parent, so a new row is created only when no recycled view is
		// offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.score_change_item, null);
		}
		LinearLayout score_change_item_linelayout = (LinearLayout) ViewHolder
				.get(convertView, R.id.score_change_item_linelayout);
		Button lauch_want_change_btn = (Button) ViewHolder.get(convertView,
				R.id.lauch_want_change_btn);
		SmartImageView lauch_image_head = (SmartImageView) ViewHolder.get(
				convertView, R.id.lauch_image_head);
		TextView lauch_title = (TextView) ViewHolder.get(convertView,
				R.id.lauch_title);
		TextView lauch_need_integral_text = (TextView) ViewHolder.get(
				convertView, R.id.lauch_need_integral_text);

		// The item is fetched by position on every bind, so the list must not shrink while the
		// view is drawing.
		YBSCProduct item = mList.get(position);
		// A null entry skips binding, leaving a recycled view showing the product it held before.
		if (item != null) {
			lauch_image_head.setImageUrl(item.goods_img,
					R.drawable.loading2);
			lauch_title.setText(item.goods_name);
			lauch_need_integral_text.setText(item.ingot);
		}
		return convertView;
	}
}
