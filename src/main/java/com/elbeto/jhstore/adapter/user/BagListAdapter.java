/*
 * Binds a list of Bag records to rows built from the bag_list_item layout, filling each row's
 * amount, minimum spend, use and activation status and time. update swaps in a new list and
 * redraws; the adapter reads that list directly, so the caller's list is what gets shown. Tapping
 * a row's colored strip calls selectActive on the hosting context, which must be a
 * CouponTabActivity or the cast throws ClassCastException.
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
import com.elbeto.jhstore.activity.user.coupon.CouponTabActivity;
import com.elbeto.jhstore.model.Bag;

import java.util.List;

public class BagListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<Bag> mList;
    private Context mContext;

    public BagListAdapter(Context c, List<Bag> list) {
        mInflater = LayoutInflater.from(c);
        mList = list;
        mContext = c;
    }
    public void update(List<Bag> list) {
        mList = list;
        notifyDataSetChanged();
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
        // Rows are recycled: a null convertView means a fresh row is inflated, otherwise the old
        // row's views are overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bag_list_item, null);
        }

        TextView moneyView = ViewHolder.get(convertView,R.id.bag_list_item_money);
        TextView bag_list_item_money_fill = ViewHolder.get(convertView,R.id.bag_list_item_money_fill);
        TextView usestatView = ViewHolder.get(convertView,R.id.bag_list_item_usestat);
        TextView statusView = ViewHolder.get(convertView,R.id.bag_list_item_status);
        TextView timeView = ViewHolder.get(convertView,R.id.bag_list_item_time);
        LinearLayout bag_list_item_linelayout = ViewHolder.get(convertView,R.id.bag_list_item_linelayout);
        LinearLayout layout = ViewHolder.get(convertView,R.id.bag_list_item_backg_linlayout);

        Bag item = mList.get(position);

        if (item != null) {
            moneyView.setText(item.amount);
            // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
            // text it cannot parse; both branches set the background so a recycled row never keeps
            // the previous bag's color.
            if(AppUtil.isNotEmpty(item.color)){
                bag_list_item_linelayout.setBackgroundColor(Color.parseColor(item.color));
            } else {
                // the layout's own row has no background
                bag_list_item_linelayout.setBackgroundResource(0);
            }
            // An empty full_amount is shown as "0" rather than left blank.
            if (AppUtil.isEmpty(item.full_amount)){
                bag_list_item_money_fill.setText("0");
            }else{
                bag_list_item_money_fill.setText(""+item.full_amount);
            }

            // Both fields are numeric strings: 1 picks the used or activated label and any other
            // number the opposite label, while null or non-numeric text makes parseInt throw.
            usestatView.setText(Integer.parseInt(item.usestat) == 1 ? "已使用" : "未使用");
            statusView.setText(Integer.parseInt(item.status) == 1 ? "已激活" : "未激活");
            timeView.setText(item.last_time);
        }

        // The listener is set again on every bind, replacing the one left from the row's previous
        // position.
        bag_list_item_linelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CouponTabActivity) mContext).selectActive();

            }
        });

        return convertView;
    }

}
