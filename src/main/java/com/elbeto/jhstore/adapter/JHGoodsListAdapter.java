/*
 * Shows products in a list with an image, a name, a formatted selling price, a struck-through
 * market price when one exists, the sold count, and an add-to-cart button. The cart button passes
 * the product id to the hosting GoodsListActivity when a user is signed in. Otherwise it shows a
 * prompt and opens the login screen. update swaps in a new list and refreshes the rows.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.common.zxing.view.PriceView;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsListActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.model.Product;

import java.text.DecimalFormat;
import java.util.List;

public class JHGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Product> mList;

    public JHGoodsListAdapter(Context context, List<Product> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void update(List<Product> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View conView, ViewGroup viewGroup) {
        if (conView == null) {
            conView = mInflater.inflate(R.layout.goods_list_item, null);
        }

        SmartImageView imageView = ViewHolder.get(conView, R.id.goods_list_item_image);
        TextView titleTV = ViewHolder.get(conView, R.id.goods_list_item_title);
        PriceView priceTV = ViewHolder.get(conView, R.id.goods_list_item_price);
        TextView goods_list_item_shop_price = ViewHolder.get(conView, R.id.goods_list_item_shop_price);
        TextView goods_list_item_shop_amount = ViewHolder.get(conView, R.id.goods_list_item_shop_amount);
        ImageView goods_list_item_add_car=ViewHolder.get(conView,R.id.goods_list_item_add_car);

        final Product item = (Product) mList.get(position);
        if (item != null) {
            imageView.setImageUrl(item.img, R.drawable.loading2);
            titleTV.setText(item.name);
            // The price is cleared first, so a row that gets no valid price does not keep the
            // previous product's price.
            priceTV.setText("");
            try {
                if (AppUtil.isNotEmpty(item.sell_price)) {
                    // The pattern always prints two decimals: for example "12.5" becomes "12.50"
                    // and "8" becomes "8.00".
                    DecimalFormat df = new DecimalFormat("###.00");
                    String sprice = df.format(Double.parseDouble(item.sell_price));
                    priceTV.setTypeface(AppUtil.textType(mContext));
                    priceTV.setText(sprice + "");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The market price is hidden when it is empty or exactly the text "0.00"; other
            // spellings of zero, such as "0", are still shown.
            if (!AppUtil.isNotEmpty(item.market_price) || item.market_price.equals("0.00")) {
                goods_list_item_shop_price.setVisibility(View.GONE);
            } else {
                goods_list_item_shop_price.setVisibility(View.VISIBLE);
                goods_list_item_shop_price.setText("￥" + item.market_price);
                // setFlags replaces all of the paint's flags, so after this line strike-through is
                // the only flag set on that paint.
                goods_list_item_shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Reads as "sold N pieces", with the sale field inserted as text.
            goods_list_item_shop_amount.setText("已售" + item.sale + "件");
            goods_list_item_add_car.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sign-in is judged only by MyApplication.user being non-null. The cast
                    // requires the adapter's context to be a GoodsListActivity, and each click
                    // adds quantity 1 for MyApplication.shopId.
                    if (MyApplication.user != null) {
                        ((GoodsListActivity) mContext).getAddCar(item.goods_id, 1, MyApplication.shopId);
                    } else {
                        // The message asks the user to sign in first, and then the login screen
                        // opens.
                        AppUtil.showShortMessage(mContext, "请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });


        }
        return conView;
    }


}
