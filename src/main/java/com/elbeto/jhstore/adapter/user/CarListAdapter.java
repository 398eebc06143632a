/*
 * Shows a shopping cart grouped by shop: each row carries a shop checkbox and a nested list of
 * product views with selection, quantity and delete controls. Selection lives on the model objects
 * themselves, CarShop.isChecked and CarProduct.isSelected, in the list given by the caller, so
 * getSelectedShopList reads what the checkboxes set. Every selection change calls computeAll,
 * which rebuilds the total and the shop flags and reports both to carFragment of the hosting
 * MainActivity. Quantity buttons send the new count through CarChangeNumTask and update num and
 * the labels only once the task reports success.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.model.CarProduct;
import com.elbeto.jhstore.model.CarShop;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CarChangeNumTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListAdapter extends BaseAdapter {

    private List<CarShop> mList;
    private Context mContext;
    /**
     * Running total of sell_price times num over the selected products. computeAll recomputes it,
     * cancelAll sets it to zero, and getCountPrice returns it.
     */
    private double count;
    /**
     * One dialog field is shared by the quantity buttons of every row; each request stores its
     * dialog here, and that request's result dismisses it.
     */
    private CustomProgressDialog progress;

    public CarListAdapter(Context c, List<CarShop> list) {
        mContext = c;
        mList = list;
    }

    public void update(List<CarShop> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CarShop getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled; a null convertView gets a fresh layout, otherwise the old row is
        // rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_list_item, null);
        }

        CheckBox checkBox = ViewHolder.get(convertView, R.id.car_list_item_checkbox);
        TextView channelView = ViewHolder.get(convertView, R.id.car_list_item_channel);
        LinearLayout subLayout = ViewHolder.get(convertView, R.id.car_list_item_subLayout);
        TextView car_list_item_checkbox_text = ViewHolder.get(convertView,R.id.car_list_item_checkbox_text);
        final CarShop carShop = mList.get(position);
        if (carShop != null && carShop.list != null) {
            // The channel label shows only for shops whose channel_name equals that exact channel
            // name.
            if(AppUtil.isNotEmpty(carShop.channel_name) && carShop.channel_name.equals("社区超市")){
                channelView.setVisibility(View.VISIBLE);
            }else {
                channelView.setVisibility(View.GONE);
            }

            // Clearing the listener first stops the recycled row's previous listener, which is
            // bound to another shop, from firing when setChecked runs and changing that shop's
            // flags.
            checkBox.setOnCheckedChangeListener(null);
            if (carShop.isChecked) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
            car_list_item_checkbox_text.setText(carShop.shop_name);

            // Ticking a shop copies its state onto all its products. computeAll then recalculates
            // the total and may overwrite isChecked from the products' flags.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    carShop.isChecked = isChecked;
                    for (CarProduct item : carShop.list) {
                        item.isSelected = isChecked;
                    }

                    computeAll();
                }
            });

            // Product rows are rebuilt on every bind; without clearing, a recycled row would keep
            // the previous shop's products as well.
            subLayout.removeAllViews();

            for (int i = 0; i < carShop.list.size(); i++) {
                // Each product view is freshly inflated, so its checkbox has no earlier listener
                // and the setChecked calls below trigger no callback.
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.car_list_sub_item, null);

                CheckBox subCheckbox = ViewHolder.get(view, R.id.car_list_sub_item_checkbox);
                SmartImageView imageView = ViewHolder.get(view, R.id.car_list_item_image);
                TextView nameView = ViewHolder.get(view, R.id.car_list_item_title);
                TextView paramView = ViewHolder.get(view, R.id.car_list_item_params);
                TextView priceView = ViewHolder.get(view, R.id.car_list_item_price);
                final TextView numView = ViewHolder.get(view, R.id.car_list_item_num);
                ImageView delBtn = ViewHolder.get(view, R.id.car_list_item_delete_btn);

                final TextView numDelBtn = ViewHolder.get(view, R.id.car_list_item_num_del_btn);
                final TextView numAddBtn = ViewHolder.get(view, R.id.car_list_item_num_add_btn);
                final TextView numNumView = ViewHolder.get(view, R.id.car_list_item_num_view);

                final CarProduct product = carShop.list.get(i);
                if (product != null) {
                    if (product.isSelected) {
                        subCheckbox.setChecked(true);
                    }else {
                        subCheckbox.setChecked(false);
                    }
                    
                    subCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                            // Unticking one product clears only its own flag; computeAll then
                            // unchecks the shop and reports the select-all state as false.
                            product.isSelected = isCheck;

                            computeAll();
                        }
                    });
                    imageView.setImageUrl(product.goods_img, R.drawable.loading2);
                    nameView.setText(product.goods_name);
                    priceView.setText("￥" + product.sell_price);
                    numView.setText("x" + product.num);
                    numNumView.setText("" + product.num);
                    paramView.setText(product.spec_array);

                    // Deletion is handed to carFragment of the MainActivity that must host this
                    // adapter.
                    delBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) mContext).carFragment.deleteItem(product);
                        }
                    });

                    numDelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback changes the local quantity only after the task delivers
                            // Boolean true; a null or false result leaves num and both labels
                            // unchanged.
                            BaseTask.UiChange uiChange = new BaseTask.UiChange() {
                                @Override
                                public void preUiChange() {
                                    progress = AppUtil.showProgress(mContext);
                                }

                                @Override
                                public void lateUiChange(Object obj) {
                                    if (progress != null) {
                                        progress.dismiss();
                                    }

                                    // The task must deliver a Boolean or null here, or the cast
                                    // throws ClassCastException.
                                    Boolean result = (Boolean) obj;
                                    if (result != null && result) {
                                        product.num--;
                                        numView.setText("x" + product.num);
                                        numNumView.setText("" + product.num);

                                        // The total is refreshed here only when this product is
                                        // selected.
                                        if (product.isSelected) {
                                            computeAll();
                                        }
                                    }
                                }
                            };

                            // The request is sent only while num is above 1, so this button never
                            // asks for a quantity below 1; at num 1 a tap does nothing.
                            if (product.num > 1) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("id", product.id);
                                    // The server gets the new quantity, num minus 1, while num
                                    // itself changes only in lateUiChange after success.
                                    obj.put("num", product.num - 1);
                                    new CarChangeNumTask(uiChange, new CarApi(mContext))
                                            .execute(MyApplication.user.userId, obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    numAddBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseTask.UiChange uiChange = new BaseTask.UiChange() {
                                @Override
                                public void preUiChange() {
                                    progress = AppUtil.showProgress(mContext);
                                }

                                @Override
                                public void lateUiChange(Object obj) {
                                    if (progress != null) {
                                        progress.dismiss();
                                    }

                                    Boolean result = (Boolean) obj;
                                    if (result != null && result) {
                                        product.num++;
                                        numView.setText("x" + product.num);
                                        numNumView.setText("" + product.num);

                                        if (product.isSelected) {
                                            computeAll();
                                        }
                                    }
                                }
                            };

                            // No upper limit is checked here; the request always carries num plus
                            // 1.
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("id", product.id);
                                obj.put("num", product.num + 1);
                                new CarChangeNumTask(uiChange, new CarApi(mContext))
                                        .execute(MyApplication.user.userId, obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                subLayout.addView(view);
            }
        }

        return convertView;
    }

    /**
     * Marks every shop and product selected, then computeAll sums every product and redraws.
     */
    public void selectAll() {
        for (CarShop item : mList) {
            item.isChecked = true;
            for (CarProduct product : item.list) {
                product.isSelected = true;
            }
        }

        computeAll();
        notifyDataSetChanged();
    }

    /**
     * Clears every flag and sets the total straight to 0.0, pushing it to carFragment without
     * looping over prices. Unlike computeAll, it does not call updateCheckBox.
     */
    public void cancelAll() {
        for (CarShop item : mList) {
            item.isChecked = false;
            for (CarProduct product : item.list) {
                product.isSelected = false;
            }
        }

        count = 0.0;
        ((MainActivity) mContext).carFragment.setView(count);
        notifyDataSetChanged();
    }

    /**
     * Sums sell_price times num over selected products, skipping empty prices, and sets each
     * shop's isChecked to whether all its products are selected; a shop with no products counts as
     * fully selected. Example: a selected 12.5 x2 and an unselected 3.0 x1 give count 25.0, the
     * shop unchecked and isAllChecked false. Double.parseDouble throws NumberFormatException on a
     * non-numeric price.
     */
    public void computeAll() {
        count = 0.0;
        boolean isAllChecked = true;
        for (int i = 0; i < mList.size(); i++) {
            CarShop item = mList.get(i);
            boolean isAllSelected = true;
            for (int j = 0; j < item.list.size(); j++) {
                CarProduct product = item.list.get(j);

                if (product.isSelected) {
                    if (AppUtil.isNotEmpty(product.sell_price)) {
                        count += (Double.parseDouble(product.sell_price) * product.num);
                    }
                }else {
                    isAllSelected = false;
                    isAllChecked = false;
                }
            }

            item.isChecked = isAllSelected;
            notifyDataSetChanged();
        }

        ((MainActivity) mContext).carFragment.updateCheckBox(isAllChecked);
        ((MainActivity) mContext).carFragment.setView(count);
    }

    /**
     * Builds new CarShop objects holding only the selected products, and only list is filled on
     * them, so shop names and other fields stay at their defaults. Shops with no selected product
     * are left out, and the products are the same instances held in mList.
     */
    public List<CarShop> getSelectedShopList() {
        List<CarShop> list = new ArrayList<CarShop>();
        for (int i = 0; i < mList.size(); i++) {
            CarShop shop = new CarShop();
            shop.list = new ArrayList<CarProduct>();
            CarShop item = mList.get(i);
            for (int j = 0; j < item.list.size(); j++) {
                CarProduct product = item.list.get(j);
                if (product.isSelected) {
                    shop.list.add(product);
                }
            }

            if(shop.list.size() > 0){
                list.add(shop);
            }
        }
        return list;
    }

    /**
     * Returns the total from the last computeAll or cancelAll; nothing is recomputed here.
     */
    public double getCountPrice() {
        return count;
    }
}
