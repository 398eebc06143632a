package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;

/**
 * Product picture carousel on the goods detail page, one image url per page. The gallery loops:
 * while there is an image the count is unbounded and each position is folded back onto the
 * array, so with 3 images position 7 shows image 1, as the caller's dots expect.
 */
public class JHDetailGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mList;

	public JHDetailGalleryAdapter(Context context, String[] list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// An empty array has no position to fold onto.
		return mList.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mList[position % mList.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView imageView;
		if (convertView == null) {
			// The whole picture is shown, centred, without being stretched.
			imageView = new SmartImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (SmartImageView) convertView;
		}
		imageView.setImageUrl((String) getItem(position), Integer.valueOf(R.drawable.loading_big));
		return imageView;
	}
}
