/*
 * Binds shop-module cells for a draggable home-page grid. The cell layout is the same as the other
 * drag grid, but images load through Glide and the order is not saved anywhere. A new cell is
 * built on each getView call. An entry whose ishave is 0 draws as a bare "more" placeholder.
 * Delete mode, the hidden drag position and reordering all change state that the next redraw
 * reads. setIsShowDelete and setHideItem trigger that redraw themselves. Taps on a delete badge go
 * to the registered onRightItemClickListener.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elbeto.jhstore.DragGridBaseAdapter;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.component.CircleImageView;
import com.elbeto.jhstore.imageload.ImageLoader;
import com.elbeto.jhstore.model.CustomizeShopModule;

import java.util.Collections;
import java.util.List;

public class DragHomePageAdapter extends BaseAdapter implements
		DragGridBaseAdapter {
	/**
	 * Holds the caller's list object, so reorderItems changes that same list.
	 */
	private List<CustomizeShopModule> list;
	/**
	 * -1 hides nothing.
	 */
	private int mHidePosition = -1;
	private Context mContext;
	private ImageLoader loader;
	private boolean isShowDelete;
	private onRightItemClickListener mListener = null;

	public DragHomePageAdapter(Context context, List<CustomizeShopModule> list) {
		this.list = list;
		this.mContext = context;
	}

	/**
	 * Redraws at once, so badges appear or disappear without waiting for the next layout pass.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CustomizeShopModule getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		loader = new ImageLoader(mContext);
		final CustomizeShopModule shopInfo = getItem(position);
		// A new cell is inflated each time, so no state from a recycled view has to be reset.
		View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item,
				null);
		TextView grid_text_shopname = (TextView) view
				.findViewById(R.id.grid_text_shopname);
		CircleImageView mImageView = (CircleImageView) view
				.findViewById(R.id.griditem_img);
		ImageView mImageView_backgroud = (ImageView) view
				.findViewById(R.id.griditem_img_backgroud);
		TextView itemText = (TextView) view.findViewById(R.id.griditem_tv);
		ImageView del = (ImageView) view.findViewById(R.id.gridView_item_del);
		TextView homeIdText = (TextView) view.findViewById(R.id.grid_home_id);

		// Placeholder entry: "more" icon, with no badge, name or background.
		if (getItem(position).ishave == 0) {
			mImageView.setcircleimage(0);
			mImageView.setImageResource(R.drawable.more);
			del.setVisibility(View.GONE);
			grid_text_shopname.setVisibility(View.GONE);
			mImageView_backgroud.setVisibility(View.GONE);
		} else {
			// Shows loading2 until Glide delivers the bitmap into the circle view.
			Glide.with(mContext).load(shopInfo.img).asBitmap()
					.placeholder(R.drawable.loading2).into(mImageView);
			try {
				// If setting the name throws, the stack trace is printed and the cell is still
				// returned, without a name.
				grid_text_shopname.setText(shopInfo.name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Reports the position and entry captured when this cell was built.
					mListener.onRightItemClick(v, position, shopInfo);
				}
			}
		});
		// The badge shows only in delete mode and never on the placeholder.
		if (isShowDelete) {
			if (shopInfo.ishave == 0) {
			} else {
				del.setVisibility(View.VISIBLE);
			}
		} else {
			del.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the layout slot, so neighbouring cells stay in place.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		CustomizeShopModule temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Redraws so the newly hidden position goes blank and the one hidden before shows again.
		notifyDataSetChanged();
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position, CustomizeShopModule shopInfo);
	}
}
