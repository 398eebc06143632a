/*
 * Renders an array of image URLs as a grid inside a caller-supplied LinearLayout, four cells per
 * horizontal row. The constructor and update both store the array and the target layout, then
 * rebuild every child view through initData, so the grid always reflects the last call.
 */
package com.elbeto.jhstore.adapter.bmfw;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;

public class BMFWImageListAdapter {

	private Context mContext;
	private String[] mList;

	private LinearLayout mLayout;

	public BMFWImageListAdapter(Context context, String[] list, LinearLayout layout) {
		this.mContext = context;
		this.mList = list;
		this.mLayout = layout;
		initData();
	}

	public void update(String[] list, LinearLayout layout, String channel) {
		this.mList = list;
		this.mLayout = layout;
		initData();
	}

	/**
	 * Clears the target and rebuilds it from scratch. Row breaks come from i % 4, and after the
	 * last item the open row is padded with blank views up to four cells so every cell keeps the
	 * same weighted width. For example, 6 URLs give rows of 4 and 2; since 5 % 4 == 1, two blanks
	 * are added. An empty array leaves the target empty.
	 */
	private void initData() {
		mLayout.removeAllViews();
		LinearLayout linearLayout = null;
		for (int i = 0; i < mList.length; i++) {
			if (i % 4 == 0) {
				linearLayout = new LinearLayout(mContext);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.addView(createItemView(mList[i]), createLLP());
				mLayout.addView(linearLayout);
			} else {
				View view = createItemView(mList[i]);
				if (linearLayout == null) {
					linearLayout = new LinearLayout(mContext);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.addView(view, createLLP());
					mLayout.addView(linearLayout);
				} else {
					linearLayout.addView(view, createLLP());
				}
			}
			if (i == mList.length - 1) {
				if (i % 4 == 0) {
					linearLayout.addView(createNullItem(), createLLP());
					linearLayout.addView(createNullItem(), createLLP());
					linearLayout.addView(createNullItem(), createLLP());
				} else if (i % 4 == 1) {
					linearLayout.addView(createNullItem(), createLLP());
					linearLayout.addView(createNullItem(), createLLP());
				} else if (i % 4 == 2) {
					linearLayout.addView(createNullItem(), createLLP());
				}
			}
		}
	}

	private View createItemView(String item) {
		SmartImageView view = new SmartImageView(mContext);
		// A blank entry still gets an image view, so it keeps its cell and the items after it stay
		// in place.
		if (AppUtil.isNotEmpty(item)) {
			view.setImageUrl(item, null);
		}
		return view;
	}

	private View createNullItem() {
		View view = new View(mContext);
		return view;
	}

	private LinearLayout.LayoutParams createLLP() {
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 80);
		llp.weight = 1;
		return llp;
	}
}
