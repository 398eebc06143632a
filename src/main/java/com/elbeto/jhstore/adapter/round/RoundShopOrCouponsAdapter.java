/*
 * Shows a list of ZBYHShopCouponsModule entries as round_shopcoupons_line rows, each with an image
 * stretched to fill its view, a name and an HTML-rendered description. Rows are recycled through a
 * ViewHolder kept in the row's tag.
 */
package com.elbeto.jhstore.adapter.round;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ZBYHShopCouponsModule;

import java.util.List;

/**
 * @desc 店铺或优惠列表适配器
 */
public class RoundShopOrCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ZBYHShopCouponsModule> shoplist;

	public RoundShopOrCouponsAdapter(Context context,
			List<ZBYHShopCouponsModule> shopcouponslist) {
		this.mContext = context;
		this.shoplist = shopcouponslist;
	}

	@Override
	public int getCount() {
		return shoplist.size();
	}

	/**
	 * Returns the typed module so getView can read its fields without a cast.
	 */
	@Override
	public ZBYHShopCouponsModule getItem(int position) {
		return shoplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binding runs on every call, including for recycled rows, so a reused row always shows the
	 * entry at position. Each field read calls getItem again for the same entry.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.round_shopcoupons_line, null);
			holder = new ViewHolder();
			holder.img = (SmartImageView) contentView
					.findViewById(R.id.shopCoupons_img);
			holder.name = (TextView) contentView
					.findViewById(R.id.shopCoupons_name);
			holder.description = (TextView) contentView
					.findViewById(R.id.shopCoupons_description);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.img.setImageUrl(getItem(position).img);
		holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.name.setText(getItem(position).name);
		// The description is parsed as HTML, so its markup is rendered as styled text rather than
		// shown literally.
		holder.description.setText(Html.fromHtml(getItem(position).description));
		return contentView;
	}

	/**
	 * Only created in getView for freshly inflated rows, then kept as that row's tag.
	 */
	private class ViewHolder {
		SmartImageView img;// 图片
		TextView name, description;// 名称， 描述
	}

}
