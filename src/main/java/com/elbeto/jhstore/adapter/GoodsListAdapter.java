/*
 * Binds product cells showing the image, sell price, struck-through market price, sales count and
 * an optional badge. The list is either appended to with addList or replaced with setInAdapter,
 * and both also set the badge mode and channel for every row. In modes other than 2, a tap on the
 * image opens the product detail page. A tap on the cart button opens that page when the product
 * has params, and otherwise asks MainActivity's homeFragment to add the product to the cart, so
 * the context must then be a MainActivity.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.imageload.ImageLoader;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Product> mList;
	/**
	 * One badge mode for the whole list, not one per product: 0, 1 or 2 as in getView's switch.
	 */
	private int mType;
	/**
	 * Sent as the "channel" extra to the detail page. The direct cart call uses the product's own
	 * channel instead.
	 */
	String channel;
	private ImageLoader loader;

	public GoodsListAdapter(Context context, List<Product> list, String channels) {
		this.mType = 0;
		this.mContext = context;
		this.mList = list;
		this.channel = channels;

	}

	/**
	 * Appends in order to the current list and then overwrites the mode and channel, which changes
	 * how the earlier rows draw as well.
	 */
	public void addList(List<Product> list, int type, String channels) {
		for (int i = 0; i < list.size(); i++) {
			Product pc = list.get(i);
			mList.add(pc);
		}
		mType = type;
		this.channel = channels;
		this.notifyDataSetChanged();
	}

	public void setInAdapter(List<Product> list, int type, String channels) {
		// Keeps the new list object itself, so later addList calls append into the caller's list.
		mList = list;
		mType = type;
		this.channel = channels;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		loader = new ImageLoader(mContext);
		final Product item = mList.get(position);
		// The row view is recycled, but its child views are looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_goods_list_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.fragment_goods_list_item_image);
		TextView priceView = (TextView) convertView
				.findViewById(R.id.fragment_goods_list_item_price);
		TextView fragment_goods_list_item_price_sel = (TextView) convertView
				.findViewById(R.id.fragment_goods_list_item_price_sel);
		TextView titleView = (TextView) convertView
				.findViewById(R.id.fragment_goods_list_item_title);
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.fragment_goods_list_item_icon);
		TextView marketpriceview = (TextView) convertView
				.findViewById(R.id.fragment_goods_list_item_price_market);
		TextView fragment_goods_list_item_sale = (TextView) convertView
				.findViewById(R.id.fragment_goods_list_item_sale);
		ImageView addcar = (ImageView) convertView
				.findViewById(R.id.fragment_goods_list_addcar_img);

		if (item != null) {
			loader.DisplayImage(item.img, imageView, R.drawable.loading1, false);
			priceView.setTypeface(AppUtil.textType(mContext));
			priceView.setText(item.sell_price);
			fragment_goods_list_item_price_sel.setTypeface(AppUtil
					.textType(mContext));
			fragment_goods_list_item_price_sel.setText("￥");
			fragment_goods_list_item_sale.setText("已售" + item.sale + "件");
			// The check is on the text, so only the exact string "0.00" hides the market price.
			if (!item.market_price.equals("0.00")) {
				marketpriceview.setVisibility(View.VISIBLE);
				SpannableString msps = new SpannableString("￥"
						+ item.market_price);
				// The strike covers the currency sign plus every price character. For "12.50", the
				// span runs from 0 to 5 + 1 = 6, which is all of "￥12.50".
				msps.setSpan(new StrikethroughSpan(), 0,
						item.market_price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				marketpriceview.setText(msps);
			} else {
				marketpriceview.setVisibility(View.GONE);
			}
			titleView.setText(item.name);
			switch (mType) {
			// 普通商品
			case 0:
				iconView.setVisibility(View.GONE);
				break;
			// 惠品夹
			case 1:
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.goods_list_icon_hui);
				break;
			// 金卷
			case 2:
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.goods_list_icon_quan);
				break;
			default:
				break;
			}

			// Mode-2 rows get no click listeners from this bind.
			if (mType != 2) {
				addcar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Products that have params open the detail page, which also receives
						// goods_id. Products without params go to the cart right away with their
						// cart_id, own channel and id.
						if (item.params != null && item.params.size() > 0) {
							Intent intent = new Intent(mContext,GoodsDetailActivity.class);
							intent.putExtra("channel", channel);
							intent.putExtra("proId", item.id);
							intent.putExtra("goods_id",item.goods_id);
							mContext.startActivity(intent);
						} else {
							((MainActivity) mContext).homeFragment
									.getAddCar(item.cart_id, item.channel, 1, item.id);
						}

					}
				});

				// This detail intent carries channel and proId but no goods_id.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								GoodsDetailActivity.class);
						intent.putExtra("channel", channel);
						intent.putExtra("proId", item.id);
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}
}
