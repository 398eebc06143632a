/*
 * Binds cells for a holiday promotion list. Each cell shows the product image, a bracketed label
 * built from arrname, the name, the sell price with an enlarged currency sign, a struck-through
 * market price and a sales count. Rows are recycled, and child views are fetched through
 * ViewHolder.get. A tap anywhere on a row opens the product detail page with that product's own
 * channel and id.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class HolidayBannerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Product> mList;
	/**
	 * The same text goes into the bracketed label on every row.
	 */
	String arrname;

	public HolidayBannerAdapter(Context context, List<Product> list, String arrnames
			) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.arrname = arrnames;
	}

	public void update(List<Product> list) {
		// Keeps the given list object rather than copying it, then redraws.
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike some sibling adapters, getItem returns the real product here.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no view to recycle. A recycled row has every field below
			// set again.
			convertView = mInflater.inflate(R.layout.holiday_banner_item, null);
		}
		SmartImageView imageView = (SmartImageView) ViewHolder.get(convertView,
				R.id.holiday_banner_img);
		TextView holiday_banner_contextcity = (TextView) ViewHolder.get(
				convertView, R.id.holiday_banner_contextcity);
		TextView titleView = (TextView) ViewHolder.get(convertView,
				R.id.holiday_banner_title);
		TextView priceView = (TextView) ViewHolder.get(convertView,
				R.id.holiday_banner_price);
		TextView holiday_banner_sale = (TextView) ViewHolder.get(convertView,
				R.id.holiday_banner_sale);
		TextView holiday_banner_marketprice = (TextView) ViewHolder.get(
				convertView, R.id.holiday_banner_marketprice);
		final Product item = mList.get(position);
		if (item != null) {
			imageView.setImageUrl(item.img,
					Integer.valueOf(R.drawable.loading2));
			holiday_banner_contextcity.setText("【仅限" + arrname + "】");
			titleView.setText(item.name);
			SpannableString msp = new SpannableString("￥" + item.sell_price);
			// Only index 0, the ￥ sign, gets the 35-pixel absolute size. The digits keep the
			// view's own size.
			msp.setSpan(new AbsoluteSizeSpan(35), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceView.setText(msp);
			// Compares text, so only the exact string "0.00" hides the market price.
			if (!item.market_price.equals("0.00")) {
				holiday_banner_marketprice.setVisibility(View.VISIBLE);
				SpannableString msps = new SpannableString("￥"
						+ item.market_price);
				// The span ends at length + 1 to cover the sign and the whole number. For "8.00",
				// that is 0 to 5.
				msps.setSpan(new StrikethroughSpan(), 0,
						item.market_price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holiday_banner_marketprice.setText(msps);
			} else {
				holiday_banner_marketprice.setVisibility(View.GONE);
			}
			// A sale value that AppUtil.isNotEmpty rejects shows as "0" instead of a blank.
			if (AppUtil.isNotEmpty(item.sale)) {
				holiday_banner_sale.setText(item.sale);
			} else {
				holiday_banner_sale.setText("0");
			}
			// Replaced on each bind, so a recycled row opens the product it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GoodsDetailActivity.class);
					intent.putExtra("channel", item.channel);
					intent.putExtra("proId", item.id);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
