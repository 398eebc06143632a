/*
 * Lists PayType options with their names, an icon background chosen by id, and a check image that
 * marks the selected position held in currentID. Callers move the mark with setCurrentID and
 * receive taps through onRightItemClickListener with the PayType and its position. The walletView
 * passed to the constructor is stored alongside the list.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.PayType;

import java.util.List;

public class VipCardPayTypeAdapter extends BaseAdapter{
	private Context mContext;
	private View walletView;
	private List<PayType> mList;

	public VipCardPayTypeAdapter(Context context,View walletView,List<PayType> list){
		this.mContext = context;
		this.mList = list;
		this.walletView = walletView;
	}

	public int getCount() {
		return mList.size();
	}

	public PayType getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vipcard_paytype_line, null);
			holderView.txt_paytype = (TextView) convertView.findViewById(R.id.type_text_title);
			holderView.text_btn_on= (TextView) convertView.findViewById(R.id.type_btn_on);
			holderView.type_text_img= (ImageView) convertView.findViewById(R.id.type_text_img);

			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();
		holderView.txt_paytype.setText(getItem(position).payName);
		
		// Ids "15", "16" and "17" each set their own icon. Any other id sets nothing here, so a
		// recycled row keeps the icon background it last had.
		if (getItem(position).id.equals("15"))
			holderView.type_text_img.setBackgroundResource(R.drawable.yufu_bg);
		else if (getItem(position).id.equals("16"))
			holderView.type_text_img.setBackgroundResource(R.drawable.lianlian_bg);
		else if (getItem(position).id.equals("17"))
			holderView.type_text_img.setBackgroundResource(R.drawable.weixin_bg);

		// currentID starts at -1, which matches no position, so no row is checked until
		// setCurrentID is called.
		if (position == currentID)
			holderView.text_btn_on.setBackgroundResource(R.drawable.bill_icon_sure);
		else 
			holderView.text_btn_on.setBackgroundResource(R.drawable.car_icon_unsel);

		// Rebound on every call with this position captured, so a recycled row reports its current
		// item; mListener is read at tap time.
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
		TextView txt_paytype,text_btn_on;
		ImageView type_text_img;
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, PayType info, int position);
	}

	int currentID = -1;

	/**
	 * Stores the index only; rows redraw their check image on their next getView.
	 */
	public void setCurrentID(int currentID) {
		this.currentID = currentID;
	}

}
