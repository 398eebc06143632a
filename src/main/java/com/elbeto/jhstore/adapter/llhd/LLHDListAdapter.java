/*
 * Binds a list of LLHDProduct entries to convenient_list_item rows showing image, shop name,
 * address and distance, plus a phone icon that opens a call dialog. update swaps in a new list and
 * notifies observers so the attached view reloads its count and rows. The adapter holds the
 * caller's list reference rather than a copy.
 */
package com.elbeto.jhstore.adapter.llhd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.LLHDProduct;

import java.util.List;

/**
 * 邻里互动adapter
 */

public class LLHDListAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    private Context mContext;

    private List<LLHDProduct> mList;

    public LLHDListAdapter(Context context,List<LLHDProduct> list){
        mContext = context;
        inflater=LayoutInflater.from(context);
        mList = list;

    }

    public void update(List<LLHDProduct> list){
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Reads mList directly, so a null list passed to the constructor or update fails on the first
     * query.
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The id is the position, so ids do not identify the same product after update.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given and otherwise inflates a row with no parent. Child
     * views are looked up by id through ViewHolder.get on every bind. A null list entry skips all
     * binding for that row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.convenient_list_item, null);
        }
        SmartImageView imageView = ViewHolder.get(convertView, R.id.convenient_list_item_image);
        TextView titleView = ViewHolder.get(convertView, R.id.convenient_list_item_title);
        TextView descView = ViewHolder.get(convertView, R.id.convenient_list_item_desc);
        TextView distanceView = ViewHolder.get(convertView, R.id.convenient_list_item_distance);
        ImageView phoneView = ViewHolder.get(convertView, R.id.convenient_list_item_call);

        // Declared final so the listeners below can capture it. The phone listener is replaced on
        // each bind, so a recycled row calls the number of its current item.
        final LLHDProduct item = mList.get(position);
        if (item != null) {
            imageView.setImageUrl(item.img,null);
            titleView.setText(item.shopName);
            descView.setText(item.address);
            distanceView.setText(item.distance);

            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the raw number as its message. The positive button only
                    // closes the dialog, and the negative button places the call.
                    new AlertDialog.Builder(mContext)
                            .setMessage(item.tel)
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL starts the call without the dialer asking first,
                                    // and Android requires the CALL_PHONE permission for it. The
                                    // URI is "tel:" followed by item.tel unchanged.
                                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+item.tel));
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }
            });
        }


        return convertView;
    }
}
