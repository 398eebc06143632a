/*
 * Shows TigerRecord entries as rows with the good's name, an image loaded from the record's img
 * URL, a time string and a status badge chosen by the record's type. Rows are recycled through a
 * HolderView cached in the view tag. A tap passes the row's record and its good_type to the
 * registered onRightItemClickListener. startTigerRecord runs a TigerSoltMachTask on a new thread
 * for the current user, with RecordUichang as its UI callback.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerRecord;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.TigerSoltMachTask;

import java.util.List;

public class TigerLookAdapter extends BaseAdapter {

	private int mRightWidth = 0;
	private TigerRecord tRec = null;
	private List<TigerRecord> tigerRec = null;
	private String tg = null;

	/**
	 * Callback handed to the task built in startTigerRecord; lateUiChange receives the task's
	 * result as an Object and casts it to a list of records.
	 */
	BaseTask.UiChange RecordUichang = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(final Object result) {
			List<TigerRecord> typeResult = (List<TigerRecord>) result;
		}
	};
	Context mContext;
	private HomePageListener homePageListener;

	public TigerLookAdapter(Context applicationContext, int rightWidth,
			List<TigerRecord> tigerRe) {
		mContext = applicationContext;
		mRightWidth = rightWidth;
		tigerRec = tigerRe;
	}

	public TigerLookAdapter(Context applicationContext, int rightWidth,
			List<TigerRecord> tigerRe, HomePageListener listerer) {
		mContext = applicationContext;
		mRightWidth = rightWidth;
		tigerRec = tigerRe;
		this.homePageListener = listerer;
	}

	public int getCount() {
		return tigerRec.size();
	}

	public TigerRecord getItem(int position) {
		return tigerRec.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates tiger_look only when no row is offered for reuse. In either case every bound field,
	 * the badge and the click listener are reset for this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tiger_look, null);
			holderView = new HolderView();
			holderView.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left3);
			holderView.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right3);
			holderView.house_img = (SmartImageView) convertView
					.findViewById(R.id.shopingitem_img3);
			holderView.shopitem_title = (TextView) convertView
					.findViewById(R.id.shopitem_title3);
			holderView.tiger_time = (TextView) convertView
					.findViewById(R.id.tiger_time);

			holderView.tiger_look_img = (TextView) convertView
					.findViewById(R.id.tiger_look_img);
			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		holderView.shopitem_title.setText(getItem(position).good_name);
		holderView.house_img.setImageUrl(getItem(position).img,R.drawable.loading2);
		holderView.tiger_time.setText(getItem(position).time);
		// A type of "0" and a type of "1" each pick their own badge; any other value falls through
		// to tiger_expired_img.
		if (getItem(position).type.equals("0"))
			holderView.tiger_look_img.setBackgroundResource(R.drawable.tiger_no_obtian_img);
		else if (getItem(position).type.equals("1"))
			holderView.tiger_look_img
					.setBackgroundResource(R.drawable.tiger_yes_obtion_img);
		else 
			holderView.tiger_look_img.setBackgroundResource(R.drawable.tiger_expired_img);
		
		// good_type is read once at bind time and captured, so the click reports the value the row
		// was drawn with.
		final String t=getItem(position).good_type;

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, getItem(position),t);

			}

		});


		return convertView;
	}

	private class HolderView {
		RelativeLayout item_left, item_right;
		SmartImageView house_img;
		TextView shopitem_title,tiger_time, tiger_look_img;
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, TigerRecord tigerRecord,String type);
	}

	/**
	 * Requires MyApplication.user to be set, because its userId is read on the background thread.
	 * The task is built and executed there with a TigerApi on mContext.
	 */
	private void startTigerRecord() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				TigerSoltMachTask mcodeTask = new TigerSoltMachTask(RecordUichang,
						new TigerApi(mContext));
				mcodeTask.execute(MyApplication.user.userId);
			}
		}).start();

	}

}
