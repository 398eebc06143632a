/*
 * Shows TigerRecord entries as rows holding an image loaded from img, the name, a price formed
 * from value, and the stock text. Rows are recycled through a HolderView stored in the view tag,
 * and every bind also stretches the left pane to fill its parent. startTigerRecord fetches records
 * on a background thread through a TigerRecordTask, whose result arrives in RecordUichang.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerRecord;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.TigerRecordTask;

import java.util.List;

public class TigerSlotRecordAdapter extends BaseAdapter {

	private int mRightWidth = 0;
	private TigerRecord tRec = null;
	private List<TigerRecord> mylist = null;
	BaseTask.UiChange RecordUichang = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		// Walks the result list and leaves tRec holding its last element; a null or empty result
		// leaves tRec unchanged.
		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(final Object result) {
			List<TigerRecord> typeResult = (List<TigerRecord>) result;
			if (typeResult != null) {
				for (int i = 0; i < typeResult.size(); i++) {
					tRec = typeResult.get(i);
				}
			}
		}
	};
	Context mContext;

	public TigerSlotRecordAdapter(Context applicationContext, int rightWidth,
			List<TigerRecord> list) {
		mContext = applicationContext;
		mRightWidth = rightWidth;
		mylist = list;
	}

	public int getCount() {
		return mylist.size();
	}

	public TigerRecord getItem(int position) {
		return mylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates tiger_solterecord only when no row can be reused, and otherwise takes the cached
	 * holder from the tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tiger_solterecord, null);
			holderView = new HolderView();
			holderView.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holderView.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holderView.house_img = (SmartImageView) convertView
					.findViewById(R.id.shopingitem_img2);
			holderView.shopitem_title2 = (TextView) convertView
					.findViewById(R.id.shopitem_title2);
			holderView.shopitem_grade = (TextView) convertView
					.findViewById(R.id.shopitem_time2);
			holderView.shopitme_detail2 = (TextView) convertView
					.findViewById(R.id.shopitme_detail2);

			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		holderView.house_img.setImageUrl(getItem(position).img);
		holderView.shopitem_title2.setText(getItem(position).name);
		// Prefixes the yuan sign, so a value of "25" renders as "￥25".
		holderView.shopitem_grade.setText("￥"+getItem(position).value);
		holderView.shopitme_detail2.setText(getItem(position).stock);
		// New params are set on each bind, so item_left fills the row both ways whether the view
		// was just inflated or recycled.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holderView.item_left.setLayoutParams(lp1);
		return convertView;
	}

	private class HolderView {
		RelativeLayout item_left, item_right;
		SmartImageView house_img;
		TextView shopitem_title2, shopitem_grade, shopitme_detail2;
	}

	/**
	 * Reads MyApplication.user.userId inside the new thread, so the user must be set when the
	 * thread runs. The task is given RecordUichang and a TigerApi built on mContext.
	 */
	private void startTigerRecord() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				TigerRecordTask mcodeTask = new TigerRecordTask(RecordUichang,
						new TigerApi(mContext));
				mcodeTask.execute(MyApplication.user.userId);
			}
		}).start();

	}
}
