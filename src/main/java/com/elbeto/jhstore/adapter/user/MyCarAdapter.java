/*
 * Renders a shopping cart grouped by shop. Each CarShop gets one row with a shop checkbox and a
 * sub-layout that is rebuilt on every bind, with one car_list_sub_item view per CarProduct.
 * Selection flags live on the model objects: checkbox listeners and selectAll/cancelAll write
 * them, and computeAll recomputes the total, derives each shop's flag from its products and
 * reports both to the hosting CarActivity. Quantity buttons send the new count through
 * CarChangeNumTask and change product.num locally only when the task reports true. The context
 * must be a CarActivity, since several paths cast it.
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
import com.elbeto.jhstore.activity.user.CarActivity;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.model.CarProduct;
import com.elbeto.jhstore.model.CarShop;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CarChangeNumTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CarShop> mList;
	/**
	 * Running total of sell_price times num over the selected products; written by computeAll and
	 * zeroed by cancelAll.
	 */
	private double count;
	/**
	 * Dialog shown while a quantity change runs; it is set in preUiChange, dismissed in
	 * lateUiChange, and shared by every quantity button on every row.
	 */
	private CustomProgressDialog progress;
	public MyCarAdapter(Context context, List<CarShop> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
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
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.car_list_item, null);
		}
		
		CheckBox car_list_item_checkbox=	ViewHolder.get(convertView, R.id.car_list_item_checkbox);
		TextView car_list_item_channel=	ViewHolder.get(convertView, R.id.car_list_item_channel);
		LinearLayout car_list_item_subLayout=	ViewHolder.get(convertView, R.id.car_list_item_subLayout);
		TextView car_list_item_checkbox_text=	ViewHolder.get(convertView, R.id.car_list_item_checkbox_text);
		
		final CarShop carShop	=	mList.get(position);
		// Shops that are null or have a null product list are skipped, leaving a reused row with
		// its previous content.
		if(carShop!=null&&carShop.list!=null){
			if(AppUtil.isNotEmpty(carShop.channel_name)&&carShop.channel_name.equals("社区超市")){
				car_list_item_channel.setVisibility(View.VISIBLE);
			}else{
				car_list_item_channel.setVisibility(View.GONE);
			}
		// detach the previous listener so restoring the state does not toggle any shop's products
		car_list_item_checkbox.setOnCheckedChangeListener(null);
		if(carShop.isChecked){
			car_list_item_checkbox.setChecked(true);
		}else{
			car_list_item_checkbox.setChecked(false);
		}
		car_list_item_checkbox_text.setText(carShop.shop_name);
		
		// Toggling a shop sets all its products to the same state, then computeAll recalculates
		// the total and redraws.
		car_list_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
				carShop.isChecked=isChecked;		
				for(CarProduct tempCar:carShop.list){
					tempCar.isSelected=isChecked;
				}
				computeAll();
				}
		});
	
			// Product views are not recycled: they are removed and inflated again on each bind, so
			// their checkboxes carry no old listener and can be set before the new one is
			// attached.
			car_list_item_subLayout.removeAllViews();
		for (int j = 0; j < carShop.list.size(); j++) {
			final View view = mInflater.inflate(R.layout.car_list_sub_item,
					null);
			CheckBox car_list_sub_item_checkbox = ViewHolder.get(view, R.id.car_list_sub_item_checkbox);
			SmartImageView car_list_item_image = ViewHolder.get(view, R.id.car_list_item_image);
			TextView car_list_item_title = ViewHolder.get(view, R.id.car_list_item_title);
			TextView car_list_item_params = ViewHolder.get(view, R.id.car_list_item_params);
			TextView car_list_item_price = ViewHolder.get(view, R.id.car_list_item_price);
			TextView car_list_item_num = ViewHolder.get(view, R.id.car_list_item_num);
			ImageView car_list_item_delete_btn = ViewHolder.get(view, R.id.car_list_item_delete_btn);
			TextView car_list_item_num_del_btn = ViewHolder.get(view, R.id.car_list_item_num_del_btn);
			TextView car_list_item_num_add_btn = ViewHolder.get(view, R.id.car_list_item_num_add_btn);
			TextView car_list_item_num_view = ViewHolder.get(view, R.id.car_list_item_num_view);
			final CarProduct product = carShop.list.get(j);
			if (product != null) {
				if(product.isSelected){
					car_list_sub_item_checkbox.setChecked(true);
				}else{
					car_list_sub_item_checkbox.setChecked(false);
				}
				car_list_sub_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
						product.isSelected=isChecked;
				
						computeAll();
					}
				});
				
				car_list_item_image.setImageUrl(product.goods_img,
						R.drawable.loading2);
				car_list_item_title.setText(product.goods_name);
				car_list_item_price.setText("￥" + product.sell_price);
				car_list_item_num.setText("x" + product.num);
				car_list_item_num_view.setText(""+product.num);
				car_list_item_params.setText(product.spec_array);
				car_list_item_delete_btn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((CarActivity) mContext).deleteItem(product);
							}
						});

				car_list_item_num_del_btn
				.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseTask.UiChange change = new BaseTask.UiChange() {
						@Override
						public void preUiChange() {
							progress=AppUtil.showProgress(mContext);
						}
						@Override
						public void lateUiChange(final Object result) {
							if(progress!=null){
								progress.dismiss();
							}
							Boolean flag = (Boolean) result;
							if (flag != null && flag) {
								product.num=product.num-1;
								car_list_item_num.setText("x" + product.num);
								car_list_item_num_view.setText(""+product.num);
								// The total is refreshed only when this product is selected.
								if(product.isSelected){
									computeAll();
								}
							}
						}
					};
					// The request is sent only while num is above 1, so this button never takes a
					// quantity below 1; at 1 the click does nothing.
					if (product.num > 1) {
						try {
							JSONObject postObj = new JSONObject();
							postObj.put("id", product.id);
							// The server gets the target count, while product.num changes only in
							// lateUiChange after a true result, so a failed call leaves the shown
							// count as it was.
							postObj.put("num", product.num - 1);
							CarChangeNumTask task = new CarChangeNumTask(
									change, new CarApi(mContext));
							task.execute(MyApplication.user.userId,
									postObj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
				car_list_item_num_add_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseTask.UiChange change = new BaseTask.UiChange() {
							@Override
							public void preUiChange() {
								progress=AppUtil.showProgress(mContext);
							}

							@Override
							public void lateUiChange(final Object result) {
								if(progress!=null){
									progress.dismiss();
								}
								Boolean flag = (Boolean) result;
								if (flag != null && flag) {
									product.num=product.num+1;
									car_list_item_num.setText("x" + product.num);
									car_list_item_num_view.setText(""+product.num);
									if(product.isSelected){
										computeAll();
									}
								}
							}
						};
						try {
							JSONObject postObj = new JSONObject();
							postObj.put("id", product.id);
							postObj.put("num", product.num + 1);
							CarChangeNumTask task = new CarChangeNumTask(change,
									new CarApi(mContext));
							task.execute(MyApplication.user.userId,
									postObj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			car_list_item_subLayout.addView(view);
		}
		}
		return convertView;
	}


	/**
	 * Marks every shop and product as selected, then computeAll reports the full total and the top
	 * check state to CarActivity.
	 */
	public void selectAll(){
		for(CarShop item:mList){
			item.isChecked=true;
			for(CarProduct pro:item.list){
				pro.isSelected=true;	
			}
		}
		computeAll();
		notifyDataSetChanged();
	}

	/**
	 * Clears every flag and reports a zero total directly, without computeAll, so
	 * CarActivity.updateCheckBox is not called here.
	 */
	public void cancelAll() {
		for(CarShop item:mList){
			item.isChecked=false;
			for(CarProduct pro:item.list){
				pro.isSelected=false;
			}
		}
				count=0;
				((CarActivity) mContext).setView(count);
				notifyDataSetChanged();
	}

	/**
	 * Example: a shop with a selected product priced "12.5" at num 2 and an unselected one at "3"
	 * and num 1 gives count 25.0, the shop unchecked and isTopSelect false. A shop with an empty
	 * product list keeps isSelected true and becomes checked. An empty cart yields 0 and true. A
	 * selected product with an empty sell_price adds nothing, and a non-numeric one makes
	 * parseDouble throw NumberFormatException.
	 */
	public void computeAll(){
		count=0;
		boolean isTopSelect=true;
		for(int i=0;i<mList.size();i++){
			CarShop item	=	mList.get(i);		
			boolean isSelected=true;
			for(int j=0;j<item.list.size();j++){
				CarProduct pro	=	item.list.get(j);
				if(pro.isSelected){
					if(AppUtil.isNotEmpty(pro.sell_price))
					count+=Double.parseDouble(pro.sell_price)*pro.num;
				}else{
					isSelected=false;
					isTopSelect=false;
				}
			}
			item.isChecked=isSelected;
			// Runs once per shop inside the loop; each call only asks the attached views to
			// redraw.
			notifyDataSetChanged();
		}
		((CarActivity) mContext).updateCheckBox(isTopSelect);
		((CarActivity) mContext).setView(count);
	}
	
	/**
	 * Each returned CarShop is a new object whose list holds the selected products of one shop, in
	 * order. No other field of the source shop is assigned here, and shops with nothing selected
	 * are left out.
	 */
	public List<CarShop> getSelectedShopList(){
		List<CarShop> list = new ArrayList<CarShop>();
		for (int i = 0; i < mList.size(); i++) {
			CarShop temp = new CarShop();
			temp.list = new ArrayList<CarProduct>();
			CarShop item = mList.get(i);
			for (int j = 0; j < item.list.size(); j++) {
				CarProduct pro = item.list.get(j);
				if (pro.isSelected) {
					temp.list.add(pro);
				}
			}
			if (temp.list.size() > 0) {
				list.add(temp);
			}
		}
		return list;
	}
	
	/**
	 * Total from the last computeAll or cancelAll; 0 before either has run.
	 */
	public double getCountPrice(){
		return count;
	}
}
