/*
 * Supplies a ListView with one row per category, showing the category name. The row the ListView
 * reports as checked gets a white background, and every other row uses a selector drawable. Rows
 * are inflated once and recycled, and update swaps in a new list and asks the ListView to redraw.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class JHCategoryListAdapter extends BaseAdapter  {
    private Context mContext;
    private List<ChannelClass> mList;
    private ListView mListView;
    String class_id; 

    public JHCategoryListAdapter(Context context, List<ChannelClass> list, ListView listview, String class_ids) {
        mContext = context;
        mList = list;
        mListView = listview;
        class_id=class_ids;
    }

    /**
     * Stores the list by reference, so later changes to the caller's list appear after the next
     * refresh.
     */
    public void update(List<ChannelClass> list) {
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
        // Ids are positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View conView, ViewGroup viewGroup) {
        if (conView == null) {
            conView = LayoutInflater.from(mContext).inflate(R.layout.classch_area_item, null);
        }
        TextView tv = ViewHolder.get(conView, R.id.location_area_item_name);
        View subView = ViewHolder.get(conView, R.id.location_area_item_sublayout);
        LinearLayout content_Ll = ViewHolder.get(conView, R.id.classch_ar_id_linelayout);
        // The sub-layout is hidden on every bind, recycled rows included.
        subView.setVisibility(View.GONE);
            ChannelClass item = (ChannelClass) mList.get(position);
        if(item!=null){
            tv.setText(item.name);
        }else{
            conView.setBackgroundResource(R.drawable.good_list_category_selctor);
        }
        // The background is decided on every bind because a recycled row may still carry the white
        // highlight of the row it showed before.
        if(mListView.isItemChecked(position)) {
            conView.setBackgroundColor(android.graphics.Color.WHITE);
        }
        else {
            conView.setBackgroundResource(R.drawable.good_list_category_selctor);
        }
        return conView;
    }
}
