/*
 * Renders product cards showing an image, a price, a title and an optional corner badge chosen by
 * mType. Each card opens GoodsDetailActivity when tapped. The class works in two ways: as an
 * ordinary adapter through getView, or through init. After setAdapter supplies a container, init
 * lays the whole list into that LinearLayout as two-column rows of weighted cards. addList swaps
 * in a new list and badge type and reruns init, so setAdapter must have been called first.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class CsGoodsListAdapter extends BaseAdapter {
    private List<Product> mList;
    private Context mContext;
    /**
     * Container that init fills with rows; it is null until setAdapter runs.
     */
    private LinearLayout mLayout;
    private LayoutInflater inflater;
    private int mType = 0;// 角标类型：0 无，1 惠，2 券
    public CsGoodsListAdapter(Context context, List<Product> list,int type) {
        mContext = context;
        mList = list;
        mType = type;
        inflater = LayoutInflater.from(context);
    }
    
    public void addList(List<Product> list,int type) {
    	mList = list;
    	mType = type;
    	
    	// init appends rows to mLayout without removing the rows already there.
    	init();
    }
    
    public void setAdapter(LinearLayout layout,int type) {
    	mLayout = layout;
    	mType = type;
    	init();
    }

    private void init() {
        LinearLayout itemLayout = null;
        // Even indexes start a new horizontal row and odd indexes join it. For example, five items
        // give the rows [0,1], [2,3] and [4, spacer].
        for (int i = 0; i < mList.size(); i++) {
            final Product item = mList.get(i);
            if (i %2 == 0) {
            	itemLayout = new LinearLayout(mContext);
                itemLayout.addView(createGoodsItem(item), createLLP());
                mLayout.addView(itemLayout);
            } else {
                View view = createGoodsItem(item);
                if (itemLayout == null) {
                	itemLayout = new LinearLayout(mContext);
                	itemLayout.addView(view, createLLP());
                	mLayout.addView(itemLayout);
                } else {
                	itemLayout.addView(view, createLLP());
                }
            }
            
            // A last item at an even index sits alone in its row. A blank weight-1 view fills the
            // second half, so the card keeps column width instead of stretching across the row.
            if (i == mList.size() - 1 && i%2 == 0) {
            	itemLayout.addView(createNullItem(),createNullLLP());
            }
        }
    }
    
    private View createGoodsItem(final Product item) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_goods_list_item, null);
		SmartImageView imageView = (SmartImageView)view.findViewById(R.id.fragment_goods_list_item_image);
		TextView priceView = (TextView)view.findViewById(R.id.fragment_goods_list_item_price);
		TextView titleView = (TextView)view.findViewById(R.id.fragment_goods_list_item_title);
		ImageView iconView = (ImageView)view.findViewById(R.id.fragment_goods_list_item_icon);
		
		if (item != null) {
			imageView.setImageUrl(item.img, R.drawable.loading2);
			priceView.setText("￥" + item.sell_price);
			titleView.setText(item.name);
			
			// Types other than 0, 1 and 2 leave the badge as the inflated layout declares it.
			switch(mType) {
			case 0:
				iconView.setVisibility(View.GONE);
				break;
			case 1:
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.goods_list_icon_hui);
				break;
			case 2:
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.goods_list_icon_quan);
				break;
			}
			
			// The detail screen receives the product's channel and id as the extras "channel" and
			// "proId".
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,GoodsDetailActivity.class);
					intent.putExtra("channel", item.channel);
					intent.putExtra("proId", item.id);
					mContext.startActivity(intent);
				}
			});
		}
		
		return view;
	}
    
    //创建和item同等长度、透明的view
    private View createNullItem() {
    	View view = new View(mContext);
    	return view;
    }
    
    /**
     * Same weight as a card but with no margins; used only for the spacer in an odd-length list.
     */
    private LinearLayout.LayoutParams createNullLLP() {
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    	lp.weight = 1;
    	
        return lp;
    }
    
    /**
     * Every card gets weight 1, so two cards split a row evenly. It also sets 12 px margins on
     * each side, since LayoutParams margins are in pixels.
     */
    private LinearLayout.LayoutParams createLLP() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.leftMargin = 12;
        lp.bottomMargin = 12;
        lp.rightMargin = 12;
        lp.topMargin = 12;
        return lp;
    }
    
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given. The child views are still looked up on every call,
		// because no holder is cached.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_goods_list_item, null);
		}
		
		SmartImageView imageView = (SmartImageView)convertView.findViewById(R.id.fragment_goods_list_item_image);
		TextView priceView = (TextView)convertView.findViewById(R.id.fragment_goods_list_item_price);
		TextView titleView = (TextView)convertView.findViewById(R.id.fragment_goods_list_item_title);
		ImageView iconView = (ImageView)convertView.findViewById(R.id.fragment_goods_list_item_icon);
		
		final Product item = mList.get(position);
		
		if (item != null) {
			imageView.setImageUrl(item.img, R.drawable.loading2);
			priceView.setText("￥" + item.sell_price);
			titleView.setText(item.name);
			
			switch(mType) {
			case 0:
				iconView.setVisibility(View.GONE);
				break;
			case 1:
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.goods_list_icon_hui);
				break;
			case 2:
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.goods_list_icon_quan);
				break;
			}
			
			// The listener is replaced on every bind, so a recycled row always opens the product
			// it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,GoodsDetailActivity.class);
					intent.putExtra("channel", item.channel);
					intent.putExtra("proId", item.id);
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
		
	}
	
}
