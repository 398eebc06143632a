/*
 * Shows favorited Product entries in rows of favorite_list_item and forwards row actions to the
 * hosting screen. getView fills in the name, price, image and favorite time. It then wires a
 * delete button to MyFavoriteListActivity.delete and an add-to-cart button to its getAddCar,
 * passing quantity 1 and the current shop id. The context must therefore be a
 * MyFavoriteListActivity, or both clicks throw ClassCastException.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.personal.MyFavoriteListActivity;
import com.elbeto.jhstore.model.Product;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Product> mList;
	public FavoriteListAdapter(Context context,List<Product> list){
		mContext=context;
		mInflater=LayoutInflater.from(context);
		mList	=	list;
	}
	public void update(List<Product> list){
		mList	=	list;
		notifyDataSetChanged();
	}
	/**
	 * Empties the adapter by assigning a new list instead of clearing the old one, so a list the
	 * caller still holds is left untouched.
	 */
	public void updateNont(){
		mList	=	new ArrayList<Product>();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are set again on every bind, so a reused row's buttons act on the product now
		// shown, as long as that product is non-null.
		if(convertView==null){
	        convertView = mInflater.inflate(R.layout.favorite_list_item, null);
		}
		ImageView favorite_list_item_add_car = ViewHolder.get(convertView, R.id.favorite_list_item_add_car);
		ImageView favorite_list_item_del = ViewHolder.get(convertView, R.id.favorite_list_item_del);
		TextView favorite_list_item_title = ViewHolder.get(convertView, R.id.favorite_list_item_title);
		TextView favorite_list_item_price = ViewHolder.get(convertView, R.id.favorite_list_item_price);
		TextView favorite_list_time = ViewHolder.get(convertView, R.id.favorite_list_time);
		SmartImageView favorite_list_item_image = ViewHolder.get(convertView, R.id.favorite_list_item_image);
		final	Product item	=	mList.get(position);
	    if(item!=null){
	    	favorite_list_item_title.setText(item.name);
	    	favorite_list_item_price.setText("￥"+item.sell_price);
			// Passes loading2 as the placeholder resource together with the image URL.
			favorite_list_item_image.setImageUrl(item.img,R.drawable.loading2);
			favorite_list_time.setText("" + item.fav_time);
			favorite_list_item_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MyFavoriteListActivity)mContext).delete(item);
					// Redraws after handing the item over; the row disappears only if delete
					// changes the list this adapter holds.
					notifyDataSetChanged();
				}
			});
			favorite_list_item_add_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MyFavoriteListActivity)mContext).getAddCar(item.id,
							item.channel, 1,MyApplication.shopId);
				}
			});
	    }
		
		return convertView;
	}

}
