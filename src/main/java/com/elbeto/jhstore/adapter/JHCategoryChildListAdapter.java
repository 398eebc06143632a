/*
 * Fills a LinearLayout with product images, three to a horizontal row, all with equal weight. It
 * is not an AdapterView adapter. Rows are added only when setAdapter is called. Each call appends
 * rows for the whole list to the given layout without clearing what is already there. A short last
 * row is padded with empty weighted views so its images keep one-third width.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Product;

import java.util.List;

public class JHCategoryChildListAdapter {
	private Context mContext;
	private List<Product> mList;
	private LinearLayout mLayout;

	public JHCategoryChildListAdapter(Context context, List<Product> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setAdapter(LinearLayout layout) {
		this.mLayout = layout;
		init();
	}

	/**
	 * With 5 items: i=0 starts row 1, and i=1 and i=2 join it. i=3 starts row 2 and i=4 joins it.
	 * i=4 is last and 4 % 3 is 1, so one spacer is added, giving row 2 three equal slots. An empty
	 * list adds nothing.
	 */
	private void init() {
		LinearLayout itemLayout = null;
		for (int i = 0; i < mList.size(); i++) {
			Product item = mList.get(i);
			// Every index divisible by 3 starts a new row, which is attached to mLayout at once,
			// and later items go into it.
			if (i % 3 == 0) {
				itemLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				itemLayout.addView(createImageItem(item), lp);
				mLayout.addView(itemLayout);
			} else if (itemLayout != null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				itemLayout.addView(createImageItem(item), lp);
			}
			if (i == mList.size() - 1) {
				// A last row holding one image gets two spacers, one holding two images gets one,
				// and a full row gets none.
				if (i % 3 == 0) {
					itemLayout.addView(createNullItem(), createLLP());
					itemLayout.addView(createNullItem(), createLLP());
				} else if (i % 3 == 1) {
					itemLayout.addView(createNullItem(), createLLP());
				}
			}
		}
	}

	private View createImageItem(final Product item) {
		SmartImageView view = (SmartImageView) LayoutInflater.from(mContext)
				.inflate(R.layout.main_category_list_child_image_item, null);
		// A null product still gives an image view, with no URL and no listener.
		if (item != null) {
			view.setImageUrl(item.img, Integer.valueOf(R.drawable.loading2));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return view;
	}

	private View createNullItem() {
		// An empty view with the same weight as an image, used only to take up a slot.
		View view = new View(mContext);
		return view;
	}

	private LinearLayout.LayoutParams createLLP() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		return lp;
	}
}
