/*
 * Builds a two-column grid of product cards directly inside a caller's LinearLayout, without an
 * AdapterView. setAdapter must come first to supply the container, and init then walks the whole
 * list, pairing items into horizontal rows. addList appends to the shared list and runs init
 * again. Tapping a card opens GoodsDetailActivity with the channel given to the constructor and
 * the product's id.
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
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class ShopGoodsListAdapter{
	
		private LinearLayout mLayout;
		private Context mContext;
		private List<Product> mList;
		String channel;
		
		public ShopGoodsListAdapter(Context context, List<Product> list,String channels){
			mContext = context;
			mList = list;
			channel=channels;
		}
		/**
		 * Must be called before addList, because init adds its rows to mLayout.
		 */
		public void setAdapter(LinearLayout layout){
			mLayout = layout;
			init();
		}
		/**
		 * Items are appended to the list passed to the constructor, so that list must be mutable.
		 */
		public void addList(List<Product> list){
			for(int i=0;i<list.size();i++){
				Product pc = list.get(i);
				mList.add(pc);
			}
			init();
		}
		private void init(){			
			LinearLayout ll = null;
			// Even indices start a new horizontal row and odd indices fill its second slot. For
			// example, 5 items give the rows [0,1], [2,3] and [4, spacer].
			for(int i=0; i<mList.size(); i++){
				final Product item = mList.get(i);
				if(i%2 == 0){
					ll = new LinearLayout(mContext);
					ll.addView(createGoodsItem(item), createLLP());
					mLayout.addView(ll);					
				}else{					
					View view = createGoodsItem(item);					
					if(ll == null){
						ll = new LinearLayout(mContext);
						ll.addView(view, createLLP());
						mLayout.addView(ll);					
					}else{
						ll.addView(view, createLLP());
					}					
				}
				// When the last item sits alone in its row, an empty view with the same weight is
				// added so the card takes about half the row instead of its full width.
				if(i==mList.size()-1 && i%2==0){
					ll.addView(createNullItem(), createNullLLP());
				}				
			}		
		}
		private View createGoodsItem(final Product item){
			View view = LayoutInflater.from(mContext).inflate(R.layout.shop_goods_list_item, null);		    
			SmartImageView image = (SmartImageView)view.findViewById(R.id.shop_goods_list_item_image);
			TextView price = (TextView)view.findViewById(R.id.shop_goods_list_item_price);
			TextView title = (TextView)view.findViewById(R.id.shop_goods_list_item_title);
			TextView num = (TextView)view.findViewById(R.id.shop_goods_list_item_num);
			// A null item still yields an inflated card, but with no data and no click handler.
			if(item!=null){
				image.setImageUrl(item.img,R.drawable.loading2);
				price.setText(item.sell_price);
				title.setText(item.name);
				// Shows the sale count in a "sold N pieces" label.
				num.setText("已售"+item.sale+"件");
				view.setOnClickListener(new View.OnClickListener() {	
	                @Override
	                public void onClick(View v) {
	                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
	                    intent.putExtra("channel", channel); 
	                    intent.putExtra("proId", item.id); 
	                    mContext.startActivity(intent);
	                }
	            });
			}			
			return view;
		}				
		private View createNullItem(){
			View view = new View(mContext);
			return view;
		}
		/**
		 * Same weight as a card but without margins, so the spacer only keeps the width split.
		 */
		private LinearLayout.LayoutParams createNullLLP(){
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);		
		    lp.weight = 1;
		    return lp;
		}
		/**
		 * The margins are set in pixels, 12 on each side, and weight 1 makes the cards in a row
		 * share its width equally.
		 */
		private LinearLayout.LayoutParams createLLP(){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    lp.weight = 1;
		    lp.leftMargin=12;
		    lp.bottomMargin=12;
		    lp.rightMargin=12;
		    lp.topMargin=12;
		    return lp;
		}
}
