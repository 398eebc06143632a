/*
 * Lists delivery options with a check mark on one chosen row. Rows are recycled through a
 * ViewHolder cached in each view's tag. A tap on a row stores its position as currentID and passes
 * the option's id, name and price to the hosting DispatchingTypeActivity. It then redraws so only
 * that row shows the tick. The context must be a DispatchingTypeActivity, or the cast in the click
 * handler throws ClassCastException.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.DispatchingTypeActivity;
import com.elbeto.jhstore.model.ExpressItem;

import java.util.List;

public class ExpressTypeListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    List<ExpressItem> expresslists;
    /**
     * -1 means nothing is chosen yet, so no row shows a tick until the first tap.
     */
    int currentID = -1;
    private Context mcontext;

    public ExpressTypeListAdapter(Context context,
                                  List<ExpressItem> expresslist) {
        mInflater = LayoutInflater.from(context);
        this.mcontext = context;
        expresslists = expresslist;
    }

    @Override
    public int getCount() {
        return expresslists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ExpressItem delivery = expresslists.get(position);
        // Child views are looked up only when a row is first inflated. A recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.express_list_item, null);
            holder.express_item_name = (TextView) convertView
                    .findViewById(R.id.express_item_name);
            holder.express_item_img = (ImageView) convertView
                    .findViewById(R.id.express_item_img);
            holder.express_item_linlayout = (LinearLayout) convertView
                    .findViewById(R.id.express_item_linlayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.express_item_name.setText(delivery.name);
        // The listener is set again on every bind. A recycled row therefore reports the position
        // and option it now shows, not the ones from its earlier use.
        holder.express_item_linlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentID(position);
                ((DispatchingTypeActivity) mcontext).expressType(
                        delivery.id, delivery.name, delivery.price);
                notifyDataSetChanged();
            }
        });
        // Both branches set the visibility, because a recycled row may still show the tick from
        // the row it held before.
        if (position == currentID) {
            holder.express_item_img.setVisibility(View.VISIBLE);
        } else {
            holder.express_item_img.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView express_item_img;
        TextView express_item_name;
        LinearLayout express_item_linlayout;
    }

    /**
     * Does not redraw; the click handler calls notifyDataSetChanged right after this.
     */
    public void setCurrentID(int currentID) {
        this.currentID = currentID;
    }
}
