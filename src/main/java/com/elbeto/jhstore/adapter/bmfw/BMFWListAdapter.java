/*
 * Backs a ListView of BMFWProduct entries, filling each row with the product's image, shop name,
 * address and distance. The call icon in each row opens a dialog showing the phone number, from
 * which the user can start a call. update swaps in a new list and notifies observers so the list
 * redraws.
 */
package com.elbeto.jhstore.adapter.bmfw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.BMFWProduct;

import java.util.List;

public class BMFWListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BMFWProduct> mList;
	private LayoutInflater inflater;

	public BMFWListAdapter(Context context, List<BMFWProduct> mList) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	public void update(List<BMFWProduct> list) {
		this.mList = list;
		this.notifyDataSetChanged();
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
		// A recycled row is reused as is; only a fresh row is inflated from convenient_list_item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.convenient_list_item, null);
		}
		SmartImageView headImageView = ViewHolder.get(convertView,
				R.id.convenient_list_item_image);
		TextView headTextView = ViewHolder.get(convertView,
				R.id.convenient_list_item_title);
		TextView addressTextView = ViewHolder.get(convertView,
				R.id.convenient_list_item_desc);
		TextView distanceTextView = ViewHolder.get(convertView,
				R.id.convenient_list_item_distance);
		ImageView callImageView = ViewHolder.get(convertView,
				R.id.convenient_list_item_call);
		final BMFWProduct item = mList.get(position);
		// For a null entry nothing is rebound, so a recycled row keeps the values of whatever item
		// it showed before.
		if (item != null) {
			headImageView.setImageUrl(item.img, null);
			headTextView.setText(item.shopName);
			addressTextView.setText(item.address);
			distanceTextView.setText(item.distance);

			// The listener is replaced on every bind, so a recycled row's call icon refers to the
			// item at the current position through the captured final item.
			callImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
							.setMessage(item.tel)
							.setPositiveButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
										}
									})
							.setNegativeButton(
									"呼叫",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ACTION_CALL places the call directly instead of
											// opening the dialer, which needs the CALL_PHONE
											// permission; the number is appended unencoded after
											// the tel: scheme.
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ item.tel));
											mContext.startActivity(intent);
										}
									}).show();
				}
			});
		}

		return convertView;
	}
}
