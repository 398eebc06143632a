/*
 * Builds a category menu directly inside a supplied LinearLayout instead of supplying views to a
 * list widget. Each top-level class becomes a clickable title, followed by horizontal rows that
 * hold its sub-classes three per row. Every title and every sub-class opens GoodsListActivity with
 * the title, channel and class id as extras. The constructor and update both store their arguments
 * and then rebuild the whole layout, so the views always match the last list passed in.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsListActivity;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class JHCategoryExpandableListAdapter {
    private Context mContext;
    private List<ChannelClass> mList;
    private LinearLayout mLayout;
    private String mChannel;

    public JHCategoryExpandableListAdapter(Context context, List<ChannelClass> classList, LinearLayout layout, String channel) {
        mContext = context;
        mList = classList;
        mLayout = layout;
        mChannel = channel;
        // The layout is filled during construction, so the caller must pass a list and a layout
        // that are ready to display.
        initData();
    }

    public void update(Context context, List<ChannelClass> classList, LinearLayout layout, String channel) {
        mContext = context;
        mList = classList;
        mLayout = layout;
        mChannel = channel;
        initData();
    }

    private void initData() {
        // Clearing first is what makes repeated calls from update work; without it each rebuild
        // would append a second copy of every title and row.
        mLayout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.main_category_list_parent_item, null);
            final ChannelClass item = mList.get(i);
            if (item != null) {
                tv.setText(item.name);
            }

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayout.addView(tv, llp);
            // The listener reads mContext and mChannel when the click happens, not when the view
            // is built.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    intent.putExtra("title", item.name);
                    intent.putExtra("channel", mChannel);
                    intent.putExtra("classId", item.id);
                    mContext.startActivity(intent);
                }
            });
            // Sub-classes are laid out three per row; the last row is padded with empty views
            if (item.subClassList != null && item.subClassList.size() > 0) {
                LinearLayout subLayout = null;
                for (int j = 0; j < item.subClassList.size(); j++) {
                    // A new horizontal row starts at every index divisible by three (0, 3, 6, ...)
                    // and is added to mLayout at once, so the next two cells of the group land in
                    // it through subLayout.
                    if (j % 3 == 0) {
                        subLayout = new LinearLayout(mContext);
                        subLayout.setOrientation(LinearLayout.HORIZONTAL);
                        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Every cell has width FILL_PARENT and weight 1, so the cells split the
                        // row width equally.
                        llp.weight = 1.0f;
                        subLayout.addView(createItemView(item.subClassList.get(j)), llp);
                        mLayout.addView(subLayout);
                    } else {
                        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.weight = 1.0f;
                        View view = createItemView(item.subClassList.get(j));
                        if (subLayout == null) {
                            subLayout = new LinearLayout(mContext);
                            subLayout.setOrientation(LinearLayout.HORIZONTAL);
                            subLayout.addView(view, llp);
                            mLayout.addView(subLayout);
                        } else {
                            subLayout.addView(view, llp);
                        }
                    }
                    // On the last sub-class the row is topped up to three cells with blank
                    // weighted views, so a short final row keeps the same cell widths as full
                    // rows. For example, five sub-classes give rows 0-2 and 3-4; at j = 4, 4 % 3
                    // is 1, so one blank is added. When j % 3 is 2 the row is already full.
                    if (j == item.subClassList.size() - 1) {
                        if (j % 3 == 0) {
                            subLayout.addView(createNullItem(), createLLP());
                            subLayout.addView(createNullItem(), createLLP());
                        } else if (j % 3 == 1) {
                            subLayout.addView(createNullItem(), createLLP());
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one sub-class cell showing its image, with loading2 as placeholder, and its name.
     * Clicking the cell opens the goods list for that sub-class in the same way as a title click.
     */
    private View createItemView(final ChannelClass item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_category_list_child_item, null);
        SmartImageView imageView = (SmartImageView) view.findViewById(R.id.main_category_list_child_item_image);
        TextView nameTV = (TextView) view.findViewById(R.id.main_category_list_child_item_name);
        if (item != null) {
            imageView.setImageUrl(item.img, R.drawable.loading2);
            nameTV.setText(item.name);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                intent.putExtra("title", item.name);
                intent.putExtra("channel", mChannel);
                intent.putExtra("classId", item.id);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * A blank View that fills one weighted cell, used only to pad the final row.
     */
    private View createNullItem() {
        View view = new View(mContext);
        return view;
    }

    /**
     * These are the same FILL_PARENT, weight 1 params that real cells use, so a padding cell gets
     * an equal share of the row.
     */
    private LinearLayout.LayoutParams createLLP() {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.weight = 1.0f;
        return llp;
    }

}
