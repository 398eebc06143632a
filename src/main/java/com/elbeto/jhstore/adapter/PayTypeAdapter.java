/*
 * Feeds a list of PayType payment options into an Android list. Each row shows the option's name,
 * an icon chosen by its id, and a selected or unselected marker. Rows are recycled through a
 * holder kept in the view's tag. The selected row is an index set from outside through
 * setCurrentID, and a tap on a row is passed to the registered listener with the item and its
 * position.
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

public class PayTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<PayType> mList;
	private View walletView;
	/**
	 * Position of the row drawn with the selected marker; -1 matches no position, so every row
	 * shows the unselected marker until setCurrentID is called.
	 */
	int	currentID=-1;
	public PayTypeAdapter(Context context, View view, List<PayType> list) {
		mContext = context;
		mList = list;
		walletView=view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PayType getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A new row is inflated only when the list has no recycled view to offer; otherwise the
		// holder saved in its tag gives the child views without looking them up again.
		if (convertView == null) {
			holder = new HolderView();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.type_line, null);

			holder.txt_paytype = (TextView) convertView
					.findViewById(R.id.type_text_title);
			holder.text_btn_on = (TextView) convertView
					.findViewById(R.id.type_btn_on);
			holder.type_text_img = (ImageView) convertView
					.findViewById(R.id.type_text_img);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.txt_paytype.setText(getItem(position).payName);
			// The icon is picked by comparing the id string with three fixed values, so id must
			// not be null or equals throws.
			if(getItem(position).id.equals("15"))
				holder.type_text_img.setBackgroundResource(R.drawable.yfpay_cell);
			else if(getItem(position).id.equals("16"))
				holder.type_text_img.setBackgroundResource(R.drawable.lianlian_bg);
			else if(getItem(position).id.equals("17"))
				holder.type_text_img.setBackgroundResource(R.drawable.weixin_bg);
			// setCurrentID does not call notifyDataSetChanged, so a changed selection shows only
			// once rows are drawn again.
			if(position==currentID)
				holder.text_btn_on.setBackgroundResource(R.drawable.bill_icon_sure);
			else
				holder.text_btn_on.setBackgroundResource(R.drawable.car_icon_unsel);
		// The handler is set again on every bind, so a recycled row reports its current position
		// and item, not the ones it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, a tap is ignored.
				if (null != mListener) {
					mListener.onRightItemClick(v, getItem(position),position);
				}
			}
		});

		return convertView;
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	public interface onRightItemClickListener {
		void onRightItemClick(View v, PayType order, int position);
	}
	public void setCurrentID(int id){
		currentID=id;
	}


	/**
	 * Caches the row's child views so rebinding skips findViewById.
	 */
	private class HolderView {
		TextView txt_paytype,text_btn_on;
		ImageView type_text_img;
	}

}
