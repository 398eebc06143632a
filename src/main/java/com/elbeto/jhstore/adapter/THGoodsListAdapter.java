/*
 * Lists products in an Android list, showing the image, name, formatted sell price, struck-through
 * market price and sold count. update swaps the whole list and calls notifyDataSetChanged to
 * redraw. Tapping a row opens GoodsDetailActivity with the channel "ttth" and the product id.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.common.zxing.view.PriceView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.model.Product;

import java.text.DecimalFormat;
import java.util.List;

public class THGoodsListAdapter extends BaseAdapter{
	    private Context mContext;
	    private LayoutInflater mInflater;
		private List<Product> mList;
		
		public THGoodsListAdapter(Context context, List<Product> list){
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mList = list;
		}
		
	    /**
	     * Keeps the given list reference, so later changes to that list appear on the next redraw.
	     */
	    public void update(List<Product> list){
	    	mList = list;
	    	this.notifyDataSetChanged();    	
	    }
	    
	    public int getCount() {
			return mList.size();
		}
		public Object getItem(int position) {
			return mList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}		
		public View getView(int position, View convertView, ViewGroup parent) {			
			// Only a missing recycled view is inflated; child views are then fetched through
			// ViewHolder.get.
			if (convertView == null) { 
				convertView = mInflater.inflate(R.layout.ttth_goods_list_item, null);
		    }
            SmartImageView image = (SmartImageView)ViewHolder.get(convertView, R.id.ttth_goods_list_item_image);
            TextView title = (TextView)ViewHolder.get(convertView, R.id.ttth_goods_list_item_title);
            PriceView price = (PriceView)ViewHolder.get(convertView,R.id.ttth_goods_list_item_price);
            TextView shop_price = (TextView)ViewHolder.get(convertView,R.id.ttth_goods_list_item_shop_price);
            TextView shop_amount = (TextView)ViewHolder.get(convertView,R.id.ttth_goods_list_item_shop_amount);

            
            final Product item = mList.get(position);
            
            // A null item binds nothing, so the row keeps whatever it showed before.
            if(item!=null){
                if (AppUtil.isNotEmpty(item.img)) {
                    image.setImageUrl(item.img,R.drawable.loading2); 
                }else{
                    // Without an image URL, the image is cleared and the placeholder is set as
                    // the background.
                    image.setImageDrawable(null);
                    image.setBackgroundResource(R.drawable.loading2);  
                }            		
            	// The string concatenation turns a null name into the text "null".
            	title.setText(""+item.name);
                // A sell_price that is empty or cannot be parsed leaves the price view cleared.
                price.setText("");
                try{
                	if(AppUtil.isNotEmpty(item.sell_price)){
                		// The pattern always gives two decimals and no leading zero below 1. For
                		// example, "12.5" becomes "12.50" and "0.5" becomes ".50".
                		DecimalFormat df = new DecimalFormat("###.00");
                		String sprice=df.format(Double.parseDouble(item.sell_price));
                		// The custom typeface is set only when a price is shown.
                		price.setTypeface(AppUtil.textType(mContext));
                		price.setText(""+sprice);
                	}
                }catch(NumberFormatException e){
                	e.printStackTrace();
                }
                // Only the exact string "0.00" hides the market price; "0" is shown as ¥0, and a
                // null market_price throws.
                if(!item.market_price.equals("0.00")){
        	        shop_price.setVisibility(View.VISIBLE);
        	        shop_price.setText("\uffe5"+item.market_price);
        	        shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                }else{
                	shop_price.setVisibility(View.GONE);
                }
                // Shows the sale count in a "sold N pieces" label.
                shop_amount.setText("已售"+item.sale+"件");
                
                // The handler is set again on each bind so it opens this row's product.
                convertView.setOnClickListener(new View.OnClickListener() {	
	                @Override
	                public void onClick(View v) {
	                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
	                    intent.putExtra("channel", "ttth"); 
	                    intent.putExtra("proId", item.id); 
	                    mContext.startActivity(intent);
	                }
	            });              
        	}  
			return convertView;
		}
}
