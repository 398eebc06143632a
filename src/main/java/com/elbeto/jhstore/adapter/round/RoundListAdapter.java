/*
 * Binds a list of ZBYHProduct entries to convenient_list_item rows with image, shop name, address
 * and distance. The phone icon opens a dialog offering to call the item's number. update replaces
 * the stored list reference and calls notifyDataSetChanged so the attached view reloads count and
 * rows.
 */
package com.elbeto.jhstore.adapter.round;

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
import com.elbeto.jhstore.model.ZBYHProduct;

import java.util.List;

public class RoundListAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and reused for all inflations.
     */
    private LayoutInflater inflater;

    private Context mContext;

    private List<ZBYHProduct> mList;

    public RoundListAdapter(Context context,List<ZBYHProduct> list){
        mContext = context;
        inflater=LayoutInflater.from(context);
        mList = list;

    }

    public void update(List<ZBYHProduct> list){
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Uses mList as given, so a null list from the constructor or update fails on the first call.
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
     * Uses the position as the id, so an id does not follow a product across update calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when present and otherwise inflates with no parent. Child views are
     * looked up by id through ViewHolder.get on each call. When the entry at position is null, no
     * field or listener is bound.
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

        // Final so the nested listeners can capture it. Since the phone listener is replaced on
        // each bind, a recycled row always dials its current item.
        final ZBYHProduct item = mList.get(position);
        if (item != null) {
            imageView.setImageUrl(item.img,null);
            titleView.setText(item.shopName);
            descView.setText(item.address);
            distanceView.setText(item.distance);

            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows item.tel as the dialog message. The positive button just closes the
                    // dialog, and the negative button starts the call.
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
                                    // ACTION_CALL dials immediately without the dialer's
                                    // confirmation step and needs the CALL_PHONE permission. The
                                    // URI is "tel:" joined to item.tel as is.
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
