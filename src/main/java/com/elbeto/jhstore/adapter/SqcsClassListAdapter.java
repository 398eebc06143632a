/*
 * Shows channel categories in a grid, each cell holding a circular image and the category name.
 * Tapping the image asks MainActivity's home fragment to list goods for that category by name and
 * id. Child views are looked up through the common ViewHolder.get helper instead of a holder
 * class.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.component.CircleImageView;
import com.elbeto.jhstore.imageload.ImageLoader;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class SqcsClassListAdapter extends BaseAdapter{
	 Context mContext;
    List<ChannelClass> classLists;
    private ImageLoader loader;
    
	public SqcsClassListAdapter(Context context,List<ChannelClass> list) {
		mContext = context;
		classLists=list;
	}

	@Override
	public  int getCount() {
		return classLists.size();
	}

	@Override
	public ChannelClass getItem(int position) {
		return classLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChannelClass channel = getItem(position);
		// A new ImageLoader is created on every getView call. Its placeholder is juhui_head, and
		// false is passed as the last argument.
		loader=new ImageLoader(mContext);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sqcs_classgrid_item, null);
		}
		
		CircleImageView sqcs_class_img=(CircleImageView) com.elbeto.common.util.ViewHolder.get(convertView, R.id.sqcs_class_img);
		TextView  priceView=(TextView) com.elbeto.common.util.ViewHolder.get(convertView, R.id.sqcs_class_tv);
		// A null channel leaves the cell as inflated or as last bound, with no click handler set.
		if(channel!=null){
			loader.DisplayImage(channel.img,sqcs_class_img, R.drawable.juhui_head,false);
			priceView.setText(channel.name);
			
			// The handler casts mContext to MainActivity, so this adapter must be built with that
			// activity or a tap throws ClassCastException.
			sqcs_class_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((MainActivity)mContext).homeFragment.JhSgoodsList(channel.name, channel.id);
				}
			});
		}

		return convertView;
	}
}
