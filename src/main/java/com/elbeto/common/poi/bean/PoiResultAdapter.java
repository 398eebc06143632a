package com.elbeto.common.poi.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;

import java.util.List;

/**
 * Result list of the community search. Each row shows the name, with the searched text in red,
 * and the address. A tapped row is handed to the context when it is an
 * onPoiResultSelectedListener.
 */
public class PoiResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MrPoiResult> mList;
	private String mSearchName;
	private onPoiResultSelectedListener mListener;

	public PoiResultAdapter(Context context, List<MrPoiResult> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		if (context instanceof onPoiResultSelectedListener) {
			mListener = (onPoiResultSelectedListener) context;
		}
	}

	/**
	 * Shows list and marks searchName in the names; null marks nothing. The list is held by
	 * reference, not copied.
	 */
	public void updateListView(List<MrPoiResult> list, String searchName) {
		mList = list;
		mSearchName = searchName;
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
			convertView = mInflater.inflate(R.layout.poisearch_item, null);
		}
		TextView nameView = ViewHolder.get(convertView, R.id.poisearch_item_name);
		TextView addressView = ViewHolder.get(convertView, R.id.poisearch_item_distance);

		final MrPoiResult item = mList.get(position);
		if (item != null) {
			String name = item.getName() == null ? "" : item.getName();
			// Only the first occurrence of the searched text is coloured, e.g. "花园" in "阳光花园".
			int start = AppUtil.isNotEmpty(mSearchName) ? name.indexOf(mSearchName) : -1;
			if (start >= 0) {
				SpannableString sp = new SpannableString(name);
				sp.setSpan(new ForegroundColorSpan(Color.RED), start, start + mSearchName.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameView.setText(sp);
			} else {
				nameView.setText(name);
			}
			addressView.setText(item.getAddress());
			// The listener is reset on every bind, so a recycled row reports its current result.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onPoiResultSelected(item);
					}
				}
			});
		}
		return convertView;
	}

	public interface onPoiResultSelectedListener {
		void onPoiResultSelected(MrPoiResult poiResult);
	}
}
