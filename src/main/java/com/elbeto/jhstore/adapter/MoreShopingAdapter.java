/*
 * Builds shop rows made of two side-by-side areas. The left area fills the row and shows the
 * shop's logo, name, distance and content. The right area is as wide as the rightWidth given at
 * construction. A left-area click is passed to an optional HomePageListener as the shop's name, id
 * and type, and a right-area click goes to an onRightItemClickListener with the position and the
 * shop. When a listener is absent, that click does nothing.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ShoplistByPosition;

import java.util.List;

public class MoreShopingAdapter extends BaseAdapter {
    /**
     * Width in pixels of each row's right area, applied on every bind.
     */
    private int mRightWidth = 0;
    Context mContext;
    List<ShoplistByPosition> shoplist;
    private onRightItemClickListener mListener = null;

    HomePageListener listener;
    MyPopupWindows popupWindows;

    /**
     * This constructor leaves listener null, so a left-area click does nothing.
     */
    public MoreShopingAdapter(Context context, int rightWidth, List<ShoplistByPosition> list) {
        mContext = context;
        mRightWidth = rightWidth;
        shoplist = list;
    }

    /**
     * Also takes the listener that receives left-area clicks.
     */
    public MoreShopingAdapter(Context context, int rightWidth, List<ShoplistByPosition> list, HomePageListener listener) {
        mContext = context;
        mRightWidth = rightWidth;
        shoplist = list;
         this.listener = listener;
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
    public long getItemId(int postion) {
        return postion;
    }


    String shop_id, shop_village, cityIsHave, areaIsHave, is_in;

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {

        // The shop is fetched before binding and captured by the left-area listener, so a left
        // click reports the shop this row showed when it was last bound.
        final ShoplistByPosition shop = shoplist.get(postion);
        HolderView holderView;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shoping_item, null);

            holderView = new HolderView();
            holderView.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holderView.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);

            holderView.shopingitem_img = (SmartImageView) convertView.findViewById(R.id.shopingitem_img);
            holderView.house_img = (ImageView) convertView.findViewById(R.id.house_img);
            holderView.shopitem_title = (TextView) convertView.findViewById(R.id.shopitem_title);
            holderView.shopitem_km = (TextView) convertView.findViewById(R.id.shopitem_km);
            holderView.shopitme_detail = (TextView) convertView.findViewById(R.id.shopitme_detail);
            holderView.shopitem_context = (TextView) convertView.findViewById(R.id.shopitem_context);
            holderView.shopitem_time = (TextView) convertView.findViewById(R.id.shopitem_time);



            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Both areas are sized on every bind, recycled rows included: the left area takes
        // MATCH_PARENT in both directions and the right area is mRightWidth pixels wide.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holderView.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holderView.item_right.setLayoutParams(lp2);

        // getItem(postion) returns the same shop captured above.
        holderView.shopingitem_img.setImageUrl(getItem(postion).logo, R.drawable.loading2);

        holderView.item_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                if (null != listener) {
                    listener.selectItem(shop.name, shop.id, shop.type);
                }


            }
        });


        holderView.shopitem_title.setText(shop.name);

        holderView.shopitem_km.setText(shop.distance);
        holderView.shopitem_context.setText(shop.content);


        holderView.item_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The shop is read from the list when the click happens rather than taken from
                    // the captured variable, so it reflects the list's contents at that moment.
                    mListener.onRightItemClick(v, postion, shoplist.get(postion));
                }
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views and is stored in the view's tag, so recycled rows skip
     * findViewById.
     */
    private class HolderView {
        RelativeLayout item_left, item_right;

        SmartImageView shopingitem_img;

        ImageView house_img;

        TextView shopitem_title, shopitem_km, shopitme_detail, shopitem_time, shopitem_context;


    }


    /**
     * Callback for clicks on a row's right area.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position, ShoplistByPosition shoplistByPosition);
    }

    /**
     * Replaces any earlier listener; passing null turns right-area clicks off.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
}
