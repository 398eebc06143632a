/*
 * Binds a list of Coupon objects to rows of the coupon_list_item layout for an AdapterView. The
 * list passed in is held by reference, and update swaps it and triggers a redraw. getView then
 * reads the coupon at each position and writes its threshold, amount, usage text, expiry and
 * background. The background is resolved in two steps: an is_used value of 3 picks the expiry
 * drawable and a tinted row, any other value clears both, and a non-empty color string then
 * overrides the row color.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Coupon;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private Context mContext;
    private LayoutInflater mInflater;
    private List<Coupon> mList;
    public CouponListAdapter(Context context,List<Coupon> list){
    	this.mInflater=LayoutInflater.from(context);
    	this.mList=list;
    	this.mContext=context;
    }
	/**
	 * Replaces the backing list by reference; a null list would make getCount throw on the next
	 * redraw.
	 */
	public void update(List<Coupon> list){
		this.mList	=	list;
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
		// Row ids are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are reused, so only a missing row is inflated; for a non-null coupon every text and
		// background below is rewritten, so nothing from the previous coupon remains.
		if(convertView==null){
	        convertView = mInflater.inflate(R.layout.coupon_list_item, null);
		}
		LinearLayout coupon_list_item_linelayout =	ViewHolder.get(convertView, R.id.coupon_list_item_linelayout);
		LinearLayout coupon_list_item_color_linelayout =	ViewHolder.get(convertView, R.id.coupon_list_item_color_linelayout);	
		
		TextView coupon_list_item_money_fill	=	ViewHolder.get(convertView, R.id.coupon_list_item_money_fill);//满多少
		TextView	view	=	ViewHolder.get(convertView, R.id.coupon_list_item_type);
		TextView coupon_list_item_money	=	ViewHolder.get(convertView, R.id.coupon_list_item_money);
		TextView coupon_list_item_status	=	ViewHolder.get(convertView, R.id.coupon_list_item_status);
		TextView coupon_list_item_time	=	ViewHolder.get(convertView, R.id.coupon_list_item_time);
		
		final Coupon item	=	mList.get(position);
		
		// A null entry leaves a reused row showing whatever it held before.
		if(item!=null){
			coupon_list_item_money_fill.setText("" + item.full_amount);
			coupon_list_item_money.setText(""+item.amount);
			coupon_list_item_status.setText(item.is_used==1?"已使用":"未使用");
			if(item.is_used==3){
				coupon_list_item_color_linelayout.setBackgroundResource(R.drawable.coupon_lin_bg_expire);
				coupon_list_item_linelayout.setBackgroundColor(mContext.getResources().getColor(
						R.color.text_black_alpha5));
			} else {
				// the layout's own rows have no background
				coupon_list_item_color_linelayout.setBackgroundResource(0);
				coupon_list_item_linelayout.setBackgroundResource(0);
			}
			coupon_list_item_time.setText("有效期至：" + item.end_time);
			// Runs after the is_used branch, so a coupon's own color wins over both the tint and
			// the cleared background; Color.parseColor throws IllegalArgumentException when the
			// string is not a valid color such as "#RRGGBB".
			if (AppUtil.isNotEmpty(item.color)) {
				coupon_list_item_linelayout.setBackgroundColor(Color
						.parseColor(item.color));
			}
		}
		coupon_list_item_linelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
			}
		});
		return convertView;
	}

	}
