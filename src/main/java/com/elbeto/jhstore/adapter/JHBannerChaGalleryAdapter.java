package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.BannerChannel;

import java.util.List;

/**
 * Carousel of channel banners, each leading to a product. The gallery loops: while there is a
 * banner the count is unbounded and every position is folded back onto the list, so with 3
 * banners position 7 shows banner 1. Callers fold positions the same way for their dots.
 */
public class JHBannerChaGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<BannerChannel> mList;

	public JHBannerChaGalleryAdapter(Context context, List<BannerChannel> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// An empty list has no position to fold onto.
		return mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView imageView;
		if (convertView == null) {
			// Each page is one image filling the gallery.
			imageView = new SmartImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (SmartImageView) convertView;
		}
		BannerChannel item = (BannerChannel) getItem(position);
		if (item != null) {
			imageView.setImageUrl(item.img, Integer.valueOf(R.drawable.loading_big));
		}
		return imageView;
	}
}
