/*
 * Lists channel classes as rows with an image and a title, and clears the second title line.
 * Tapping a row's image asks the home fragment of the hosting MainActivity to show goods for that
 * class by name and id, so the adapter works only when its context is a MainActivity. Row views
 * are created once, and their child views are cached in a holder stored in the view's tag.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class JHSCgoodsListAdapter extends BaseAdapter {
    List<ChannelClass> classLists;

    private Context mcontext;

    public JHSCgoodsListAdapter(Context context, List<ChannelClass> classList) {
        this.mcontext = context;
        this.classLists = classList;
    }

    @Override
    public int getCount() {
        return classLists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's child views so that binding a recycled row skips findViewById.
     */
    class ViewHolder

    {
        SmartImageView jhsc_list_titleimage;
        TextView jhsc_list_title1, jhsc_list_title2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        final ChannelClass channlClass = classLists.get(i);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.jhsc_list_item, null);
            holder.jhsc_list_title1 = (TextView) convertView.findViewById(R.id.jhsc_list_title1);
            holder.jhsc_list_title2 = (TextView) convertView.findViewById(R.id.jhsc_list_title2);
            holder.jhsc_list_titleimage = (SmartImageView) convertView.findViewById(R.id.jhsc_list_titleimage);
            // The holder travels with the view through its tag; the else branch relies on every
            // recycled view having come from this method.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.jhsc_list_title1.setText(channlClass.name);
        // Cleared on every bind so a recycled row does not keep old text.
        holder.jhsc_list_title2.setText("");
        holder.jhsc_list_titleimage.setImageUrl(channlClass.img, R.drawable.loading2);
        // A new listener is set on each bind because the captured class changes with the position.
        holder.jhsc_list_titleimage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ((MainActivity) mcontext).homeFragment.JhSgoodsList(channlClass.name, channlClass.id);

            }
        });
        return convertView;
    }

}
