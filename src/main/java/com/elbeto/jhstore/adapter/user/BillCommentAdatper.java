/*
 * Binds each product of an order under review to a row with its image, price, name, spec line, a
 * rating bar, a text field and four picture slots with delete icons. Picked pictures come from the
 * static Bimp.tempSelectBitmap lists. getImageData stores in flag which of the four lists to read
 * and redraws, and getView copies entry p of that list into the matching slot of row p. Tapping a
 * slot asks the hosting BillCommentActivity to pick a picture for that slot, and deleting clears
 * the slot on screen only.
 */
package com.elbeto.jhstore.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.BillCommentActivity;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.model.Specific;
import com.elbeto.jhstore.photo.util.Bimp;

import java.util.List;

public class BillCommentAdatper extends BaseAdapter {

	private Context mContext;
	private List<Product> mList;

	public BillCommentAdatper(Context c, List<Product> list) {
		mContext = c;
		mList = list;
	}

	/**
	 * Replaces the backing list and redraws all rows.
	 */
	public void update(List<Product> list,int i) {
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

	/**
	 * Chooses which picture slot getView fills from the shared Bimp lists: 1 to 4 map to slots one
	 * to four, and the default 0 or any other value fills none.
	 */
	int flag;
	/**
	 * Sets flag and redraws, so every visible row reads the matching Bimp list again on its next
	 * bind.
	 */
	public void getImageData(int index){
		flag =index;
		notifyDataSetChanged();
	}
	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled; only a null convertView gets a fresh layout, so every view below is
		// overwritten or left as the previous row had it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_comment_item, null);
		}
		LinearLayout bill_comment_layoutimg = ViewHolder.get(convertView,R.id.bill_comment_layoutimg);

		//展示图片
		ImageView imageView1=ViewHolder.get(convertView,R.id.bill_comment_imageview1);
		ImageView imageView2=ViewHolder.get(convertView,R.id.bill_comment_imageview2);
		ImageView imageView3=ViewHolder.get(convertView,R.id.bill_comment_imageview3);
		ImageView imageView4=ViewHolder.get(convertView,R.id.bill_comment_imageview4);

		//删除图片
		ImageView deleteImage1=ViewHolder.get(convertView,R.id.bill_comment_delete_image1);
		ImageView deleteImage2=ViewHolder.get(convertView,R.id.bill_comment_delete_image2);
		ImageView deleteImage3=ViewHolder.get(convertView,R.id.bill_comment_delete_image3);
		ImageView deleteImage4=ViewHolder.get(convertView,R.id.bill_comment_delete_image4);

		TextView bill_comment_xiangji = ViewHolder.get(convertView,R.id.bill_comment_xiangji);
		SmartImageView imageView = ViewHolder.get(convertView,R.id.bill_list_item_goods_image);
		TextView bill_list_item_goods_price = ViewHolder.get(convertView, R.id.bill_list_item_goods_pricenum);
		TextView bill_list_item_goods_type = ViewHolder.get(convertView,R.id.bill_list_item_goods_title);
		TextView bill_list_item_goods_size = ViewHolder.get(convertView,R.id.bill_list_item_goods_param);
		RatingBar ratingBar=ViewHolder.get(convertView, R.id.bill_comment_ratebar);
		EditText bill_comment_edit=ViewHolder.get(convertView, R.id.bill_comment_edit);

		Product item = mList.get(position);

			if (item != null) {
				imageView.setImageUrl(item.img, R.drawable.loading2);
				bill_list_item_goods_price.setText("￥" + item.goods_price);
				bill_list_item_goods_type.setText(item.name);

				String color = null;
				String size = null;
				// The first spec's name is taken as the color and the second as the size, and
				// later specs are ignored. For params named "Red" then "XL", the line shows size
				// XL and color Red.
				if (item.params != null && item.params.size() > 0) {
					String[] ss = new String[item.params.size()];
					for (int i = 0; i < item.params.size(); i++) {
						Specific spec = item.params.get(i);
						switch (i) {
							case 0:
								color = spec.name;
								break;
							case 1:
								size = spec.name;
								break;

							default:
								break;
						}
					}
				}
				// Visibility depends on size alone: with a single spec, size stays null and the
				// line is hidden even though color was set.
				if(AppUtil.isNotEmpty(size)){
					bill_list_item_goods_size.setVisibility(View.VISIBLE);
					bill_list_item_goods_size.setText("尺码：" + size+" 颜色:"+color);
				}else{
					bill_list_item_goods_size.setVisibility(View.GONE);
				}

			}

		// Only the slot chosen by flag is filled on this pass; the other three slots are not
		// touched here.
		if (flag == 1) {
			if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() != 0) {

				// The loop acts only when i equals position, so row p shows element p of the list.
				// With two picked bitmaps, rows 0 and 1 get one each and later rows get none.
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					if(position == i){
						imageView1.setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());
						deleteImage1.setVisibility(View.VISIBLE);

					}
				}
			}
		} else if (flag==2) {
			if (Bimp.tempSelectBitmap2 != null && Bimp.tempSelectBitmap2.size() != 0) {

				for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {
					if(position == i){
						imageView2.setImageBitmap(Bimp.tempSelectBitmap2.get(i).getBitmap());
						deleteImage2.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if (flag==3) {
			if (Bimp.tempSelectBitmap3 != null && Bimp.tempSelectBitmap3.size() != 0) {

				for (int i = 0; i < Bimp.tempSelectBitmap3.size(); i++) {
					if(position == i){
						imageView3.setImageBitmap(Bimp.tempSelectBitmap3.get(i).getBitmap());
						deleteImage3.setVisibility(View.VISIBLE);
					}

				}
			}
		}else if (flag==4) {
			if (Bimp.tempSelectBitmap4 != null && Bimp.tempSelectBitmap4.size() != 0) {

				for (int i = 0; i < Bimp.tempSelectBitmap4.size(); i++) {
					if(position == i ){
						imageView4.setImageBitmap(Bimp.tempSelectBitmap4.get(i).getBitmap());
						deleteImage4.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// All four slots share one listener that dispatches on the tapped view's id.
		imageView1.setOnClickListener(MyOnClickListener2);
		imageView2.setOnClickListener(MyOnClickListener2);
		imageView3.setOnClickListener(MyOnClickListener2);
		imageView4.setOnClickListener(MyOnClickListener2);

		//删除图片
		deleteImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView1.setImageResource(R.drawable.add_shop);
				deleteImage1.setVisibility(View.GONE);
			}
		});
		deleteImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView2.setImageResource(R.drawable.add_shop);
				deleteImage2.setVisibility(View.GONE);
			}
		});
		deleteImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView3.setImageResource(R.drawable.add_shop);
				deleteImage3.setVisibility(View.GONE);
			}
		});
		deleteImage4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView4.setImageResource(R.drawable.add_shop);
				deleteImage4.setVisibility(View.GONE);
			}
		});

		// Rounds the rating down to whole stars by casting to int, so 3.5 becomes 3.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				int index=0;
				index=(int) rating;
				ratingBar.setRating(index);

			}
		});

		return convertView;

	}

	/**
	 * Calls commetImage1 to commetImage4 on the context according to which slot was tapped; the
	 * context must be a BillCommentActivity or the cast throws ClassCastException.
	 */
	View.OnClickListener MyOnClickListener2=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bill_comment_imageview1:
					((BillCommentActivity) mContext).commetImage1();
					break;
				case R.id.bill_comment_imageview2:
					((BillCommentActivity) mContext).commetImage2();
					break;
				case R.id.bill_comment_imageview3:
					((BillCommentActivity) mContext).commetImage3();
					break;
				case R.id.bill_comment_imageview4:
					((BillCommentActivity) mContext).commetImage4();
					break;
				default:
					break;
			}
		}
	};

}
