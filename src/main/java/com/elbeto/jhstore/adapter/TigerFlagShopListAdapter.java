/*
 * Backs a list of shops held in a caller-owned List<TigerShopInfo>, showing each shop's name,
 * address, phone and a 1-based row number, plus a radio image that marks one chosen row. The
 * chosen row is an index in currentID, which callers set with setCurrentID and which getView
 * compares against on every bind. Row taps reach the registered onRightItemClickListener with the
 * shop and its position.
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

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.TigerRecord;
import com.elbeto.jhstore.model.TigerShopInfo;

import java.util.HashMap;
import java.util.List;

public class TigerFlagShopListAdapter extends BaseAdapter {
	private Context mContext;
	private int mRightWidth = 0;
	private TigerRecord tRec = null;
	private List<TigerShopInfo> tigerRec = null;
	private String tg =null;
	/**
	 * Index of the marked row; -1 matches no position, so no row is marked until setCurrentID is
	 * called.
	 */
	int currentID = -1;
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private HomePageListener homePageListener;

	public TigerFlagShopListAdapter(Context ctx, int rightWidth,
			List<TigerShopInfo> tigerRe) {
		mContext = ctx;
		mRightWidth = rightWidth;
		tigerRec = tigerRe;
	}
	
	public TigerFlagShopListAdapter(Context ctx, int rightWidth,
			List<TigerShopInfo> tigerRe,HomePageListener listerer) {
		mContext = ctx;
		mRightWidth = rightWidth;
		tigerRec = tigerRe;
		this.homePageListener = listerer;
	}

	public int getCount() {
		return tigerRec.size();
	}

	public TigerShopInfo getItem(int position) {
		return tigerRec.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is offered, reading its cached HolderView from the tag;
	 * otherwise it inflates tiger_flagship_item and looks up its child views once. Every text, the
	 * radio image and the click listener are then rebound, because a recycled row still carries
	 * the previous position's values.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tiger_flagship_item, null);
			holderView = new HolderView();

			
			holderView.house_img = (SmartImageView) convertView
					.findViewById(R.id.shopingitem_img3);
			holderView.shopitem_title = (TextView) convertView
					.findViewById(R.id.tiger_flagship_item);
			holderView.tiger_address = (TextView) convertView
					.findViewById(R.id.tiger_address_item);
			holderView.tiger_phone = (TextView) convertView
					.findViewById(R.id.tiger_phone_item);
			holderView.tiger_num = (TextView) convertView
					.findViewById(R.id.tiger_flagship_num);
			holderView.radiobtn = (ImageView) convertView.findViewById(R.id.radio_ok);
			
			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		holderView.shopitem_title.setText(getItem(position).shopName);
		holderView.tiger_address.setText(getItem(position).address);
		holderView.tiger_phone.setText(getItem(position).phone);
		// Numbers rows from one: position 0 shows "1" and position 4 shows "5".
		holderView.tiger_num.setText("" + (position + 1));
		if (position == currentID)
			holderView.radiobtn.setBackgroundResource(R.drawable.bill_icon_sure);
		else 
			holderView.radiobtn.setBackgroundResource(R.drawable.car_icon_unsel);


		// The listener captures this call's final position, so a recycled row reports the item it
		// now shows. mListener is read at tap time, so a listener set after binding still receives
		// clicks.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v,getItem(position),position);
				
				
			}
		});
		
			return convertView;

	}

	private class HolderView {
		RelativeLayout item_left, item_right;
		SmartImageView house_img;
		TextView shopitem_title,tiger_num,tiger_address,tiger_phone;
		ImageView radiobtn;
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, TigerShopInfo info, int position);
	}
	

	/**
	 * Only stores the index; rows show the new mark the next time getView runs for them, such as
	 * after notifyDataSetChanged.
	 */
	public void setCurrentID(int currentID) {
		this.currentID = currentID;
	}
}
