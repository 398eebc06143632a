/*
 * Lists TigerRecord entries from a caller-supplied list, showing each record's name as the title
 * and its discription as the body text in a tiger_recored_line row. Views are inflated once per
 * row and cached in a HolderView tag for reuse.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.TigerRecord;

import java.util.List;
import java.util.Map;

public class TigerRecordAdapter extends BaseAdapter {

	private int mRightWidth = 0;
	private TigerRecord tRec = null;
	private List<TigerRecord> tRecord = null;
	private List<Map<String, Object>> tRecList;
	private int mHidePosition = -1;
	Context mContext;

	public TigerRecordAdapter(Context applicationContext, int rightWidth,
			List<TigerRecord> trec) {
		mContext = applicationContext;
		mRightWidth = rightWidth;
		tRecord = trec;
	}

	public int getCount() {
		return tRecord.size();
	}

	public TigerRecord getItem(int position) {
		return tRecord.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the two text fields are bound on each call; the ImageView is looked up but keeps
	 * whatever the layout gives it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tiger_recored_line, null);
			holderView = new HolderView();

			holderView.house_img = (ImageView) convertView
					.findViewById(R.id.tiger_rec_image);
			holderView.tigerRec_title = (TextView) convertView
					.findViewById(R.id.tiger_rec_text);
			holderView.tigerRec_km = (TextView) convertView
					.findViewById(R.id.tiger_record_Content);

			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		holderView.tigerRec_km.setText(getItem(position).discription);
		holderView.tigerRec_title.setText(getItem(position).name);

		return convertView;
	}

	private class HolderView {
		RelativeLayout item_left, item_right;
		ImageView house_img;
		TextView tigerRec_title, tigerRec_km;
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Callback contract taking the tapped view and its row position.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

}
