/*
 * Adapts a list of HousekeeperInfo records to rows of the houserkeepercomment_line layout, each
 * showing three star ratings with their scores, a round avatar, a user id and a name. getView
 * recycles rows through a HolderView stored as the view tag, then reads the item's score strings,
 * turning "0" into a full five-star display. The list is held in the public reuserinfo field and
 * is read on every getCount, getItem and getView call.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.ImageRoundedTransformation;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.HousekeeperInfo;
import com.elbeto.jhstore.model.ReplyUser;
import com.elbeto.jhstore.tiger.util.image.SmartImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class housekeeperCommentClerkAdapter extends BaseAdapter {

    Context mContext;
    private HomePageListener homePageListener;

    /**
     * Must be non-null before the adapter is attached to a list, since getCount calls size() on
     * it.
     */
    public List<HousekeeperInfo> reuserinfo;

    //--内部接口---
    public interface onRightItemClickListener {
        void onRightItemClick(View v, ReplyUser data, int position);
    }

    private onRightItemClickListener mListener = null;


    //setOnRightItemClickListener设置监听
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }


    public housekeeperCommentClerkAdapter(Context context, HomePageListener listerer) {
        this.mContext = context;
        this.homePageListener = listerer;
    }


    public housekeeperCommentClerkAdapter(Context context, List<HousekeeperInfo> reuserinfo) {
        this.mContext = context;
        this.reuserinfo = reuserinfo;
    }

    @Override
    public int getCount() {
        return reuserinfo.size();
    }

    @Override
    public HousekeeperInfo getItem(int position) {
        return reuserinfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private class HolderView {
        RatingBar clerk_rating_bar;
        RatingBar clerk_behaviour_bar;
        RatingBar clerk_delivery_speed_bar;
        SmartImageView housekc_clerk_img;
        TextView clerk_id;
        TextView clerk_name;
        TextView clerk_img;
        TextView shopowner_clerk_service;
        TextView shopowner_clerk_behaviour;
        TextView shopowner_clerk_speed;

    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.houserkeepercomment_line, null);
            holder = new HolderView();
            holder.clerk_rating_bar = (RatingBar) convertView.findViewById(R.id.clerk_rating);
            holder.clerk_behaviour_bar = (RatingBar) convertView.findViewById(R.id.clerk_behaviour);
            holder.clerk_delivery_speed_bar = (RatingBar) convertView.findViewById(R.id.clerk_delivery_speed);
            holder.housekc_clerk_img = (SmartImageView) convertView.findViewById(R.id.housekc_clerk_img);
            holder.clerk_id = (TextView) convertView.findViewById(R.id.text_clerk_id);
            holder.clerk_name = (TextView) convertView.findViewById(R.id.text_clerk_name);
            holder.clerk_img = (TextView) convertView.findViewById(R.id.text_clerk_img);
            holder.shopowner_clerk_service = (TextView) convertView.findViewById(R.id.shopowner_clerk_service);
            holder.shopowner_clerk_behaviour = (TextView) convertView.findViewById(R.id.shopowner_clerk_behaviour);
            holder.shopowner_clerk_speed = (TextView) convertView.findViewById(R.id.shopowner_clerk_speed);
            // Storing the holder as the tag lets the else branch recover it when the same view
            // comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        HousekeeperInfo info = getItem(position);
        // A score of exactly "0" is shown as 5 stars and "(5.0分)". Any other value is parsed with
        // Float.valueOf and shown as given, so "4.5" gives 4.5 stars and "(4.5分)". A null score
        // throws NullPointerException and a non-numeric one throws NumberFormatException.
        if (getItem(position).servers_num.equals("0")) {
            holder.clerk_rating_bar.setRating(5);
            holder.shopowner_clerk_service.setText("(5.0分)");
        } else {
            holder.clerk_rating_bar.setRating(Float.valueOf(getItem(position).servers_num));
            holder.shopowner_clerk_service.setText("(" + getItem(position).servers_num + "分)");
        }
        // The behaviour score follows the same rule as the service score above.
        if (getItem(position).act_num.equals("0")) {
            holder.clerk_behaviour_bar.setRating(5);
            holder.shopowner_clerk_behaviour.setText("(5.0分)");
        } else {
            holder.clerk_behaviour_bar.setRating(Float.valueOf(getItem(position).act_num));
            holder.shopowner_clerk_behaviour.setText("(" + getItem(position).act_num + "分)");
        }
        // The delivery speed score follows the same rule again.
        if (getItem(position).appeed_num.equals("0")) {
            holder.clerk_delivery_speed_bar.setRating(5);
            holder.shopowner_clerk_speed.setText("(5.0分)");
        } else {
            holder.clerk_delivery_speed_bar.setRating(Float.valueOf(getItem(position).appeed_num));
            holder.shopowner_clerk_speed.setText("(" + getItem(position).appeed_num + "分)");
        }
        // Picasso loads head_img asynchronously, shows the appise drawable if loading fails, and
        // applies the transformation returned by getTransformationOval(0, 0).
        Picasso.with(mContext)
                .load(info.head_img)
                .error(
                        R.drawable.appise)
                .transform(ImageRoundedTransformation.getTransformationOval(0, 0))
                .into(holder.housekc_clerk_img);
        // user_id and name go straight into text views; the third text view receives the avatar
        // URL string itself.
        holder.clerk_id.setText(getItem(position).user_id);
        holder.clerk_name.setText(getItem(position).name);
        holder.clerk_img.setText(getItem(position).head_img);
        return convertView;
    }
}
