/*
 * Lists shops in rows that each have a left area stretched to the row and a right area with a
 * fixed width passed to the constructor. Each bind loads the shop logo with Picasso, using a
 * rounded transformation, and sets the name, distance and content text. A tap on the left area
 * calls HomePageListener.selectItem with the shop's name, id and type. A tap on the right area
 * goes to the onRightItemClickListener set through setOnRightItemClickListener.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.ImageRoundedTransformation;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ShoplistByPosition;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopingAdapter extends BaseAdapter {
	Context mContext;
    List<ShoplistByPosition> shoplist;
    HomePageListener listener;
	/**
	 * Width, in pixels, given to the right area of every row.
	 */
	private int mRightWidth = 0;
	private onRightItemClickListener mListener = null;
	MyPopupWindows popupWindows;
	/**
	 * This constructor leaves listener null, so taps on the left area do nothing.
	 */
	public ShopingAdapter(Context context,int rightWidth,List<ShoplistByPosition> list) {
		mContext = context;
		mRightWidth = rightWidth;
		this.shoplist=list;
	}
	public ShopingAdapter(Context context,int rightWidth,List<ShoplistByPosition> list,HomePageListener listener) {
		mContext = context;
		mRightWidth = rightWidth;
		this.shoplist=list;
		this.listener=listener;
	}
	@Override
	public int getCount() {
		return shoplist.size();
	}

	@Override
	public ShoplistByPosition getItem(int position) {
		return shoplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	String shop_id;
	String is_in;
	String cityIsHave;
	String areaIsHave;
	String shop_village;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Final so that both click handlers bound below can capture the shop for this position.
		final ShoplistByPosition shop=shoplist.get(position);
		// A row is inflated and its views cached in a HolderView only when no recycled view is
		// offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shoping_item, null);
			holder = new HolderView();

			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.shopingitem_img = (SmartImageView) convertView
					.findViewById(R.id.shopingitem_img);
			holder.house_img = (ImageView) convertView
					.findViewById(R.id.house_img);
			holder.shopitem_title = (TextView) convertView
					.findViewById(R.id.shopitem_title);
			holder.shopitem_km = (TextView) convertView
					.findViewById(R.id.shopitem_km);
			holder.shopitme_detail = (TextView) convertView
					.findViewById(R.id.shopitme_detail);
			holder.shopitem_context = (TextView) convertView
					.findViewById(R.id.shopitem_context);
			holder.shopitem_time = (TextView) convertView
					.findViewById(R.id.shopitem_time);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// left part fills the row
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The layout params are applied on every bind, so a recycled row is reset to these widths.
		holder.item_left.setLayoutParams(lp1);
		// right part gets the fixed width mRightWidth
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		// Picasso binds the request to the ImageView, so a recycled row's earlier load is
		// replaced. A failed load shows loading2, and the radius value 3 is passed to the rounded
		// transformation.
		Picasso.with(mContext)
		.load(getItem(position).logo)
		.error(R.drawable.loading2)
		.transform(ImageRoundedTransformation.getTransformation(3))
		.into(holder.shopingitem_img);
		// Handlers are attached again on each bind so they refer to this row's shop, not to the
		// one the recycled view last showed.
		holder.item_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != listener) {
					listener.selectItem(shop.name,shop.id,shop.type);
				}
			}
		});
		holder.shopitem_title.setText(shop.name);
		holder.shopitem_km.setText(shop.distance);
		holder.shopitem_context.setText(shop.content);
		
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					// The position and the item are both passed, so the receiver does not need to
					// look them up again.
					mListener.onRightItemClick(v, position,getItem(position));
				}
			}
		});

		return convertView;
	}

	/**
	 * Sets the listener for clicks on the right part of an item.
	 * 
	 * @param listener
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Callback for clicks on the right part of an item.
	 * 
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position,ShoplistByPosition shop);
	}

	/**
	 * Caches the row's child views, including some that are not filled in getView.
	 */
	private class HolderView {
		RelativeLayout item_left, item_right;
		SmartImageView shopingitem_img;
		TextView shopitem_title;
		TextView shopitem_km;
		TextView shopitme_detail;
		TextView shopitem_context;
		TextView shopitem_time;
		ImageView house_img;

	}
}
