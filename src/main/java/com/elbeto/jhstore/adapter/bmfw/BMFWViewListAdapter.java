/*
 * Builds a grid of category labels from ChannelClass entries inside a caller-supplied
 * LinearLayout, four per horizontal row. Each label opens BMFWListActivity for its category. The
 * constructor and update both store the list and the target, then rebuild all children through
 * initData.
 */
package com.elbeto.jhstore.adapter.bmfw;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.jhstore.activity.bmfw.BMFWListActivity;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class BMFWViewListAdapter {

	private Context mContext;
	private List<ChannelClass> mList;

	private LinearLayout mLayout;

	public BMFWViewListAdapter(Context context, List<ChannelClass> list,
			LinearLayout layout) {
		this.mContext = context;
		this.mList = list;
		this.mLayout = layout;
		initData();
	}

	public void update(List<ChannelClass> list, LinearLayout layout,
			String channel) {
		this.mList = list;
		this.mLayout = layout;
		initData();
	}

	/**
	 * Rebuilds the target completely. A new row begins whenever i % 4 == 0, so items 0-3 share the
	 * first row, items 4-7 the second, and so on. An empty list leaves the target cleared.
	 */
	private void initData() {
		mLayout.removeAllViews();
		LinearLayout linearLayout = null;
		for (int i = 0; i < mList.size(); i++) {
			if (i % 4 == 0) {
				linearLayout = new LinearLayout(mContext);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.addView(createItemView(mList.get(i)),
						createLLP());
				mLayout.addView(linearLayout);
			} else {
				View view = createItemView(mList.get(i));
				if (linearLayout == null) {
					linearLayout = new LinearLayout(mContext);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.addView(view, createLLP());
					mLayout.addView(linearLayout);
				} else {
					linearLayout.addView(view, createLLP());
				}
			}
			// At the last item the open row is filled up to four cells with blank views. For
			// example, 5 items end at i = 4, and 4 % 4 == 0, so three blanks follow and the lone
			// label keeps a quarter of the width.
			if (i == mList.size() - 1) {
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

	private View createItemView(final ChannelClass item) {
		TextView textView = new TextView(mContext);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		llp.gravity = Gravity.CENTER;
		textView.setTextSize(12.0f);
		textView.setTextColor(0xff616161);
		textView.setText(item.name);
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity receives the fixed channel "bmfw", the category id as classId and
				// its name as title.
				Intent intent = new Intent(mContext, BMFWListActivity.class);
				intent.putExtra("channel", "bmfw");
				intent.putExtra("classId", item.id);
				intent.putExtra("title", item.name);
				mContext.startActivity(intent);
			}
		});
		return textView;
	}

	private View createNullItem() {
		View view = new View(mContext);
		return view;
	}

	/**
	 * Fresh params for each child: full width, 80 px tall, weight 1, so the four cells of a row
	 * split its width evenly.
	 */
	private LinearLayout.LayoutParams createLLP() {
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 80);
		llp.weight = 1;
		return llp;
	}
}
