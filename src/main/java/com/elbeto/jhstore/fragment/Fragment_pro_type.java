package com.elbeto.jhstore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elbeto.jhstore.adapter.JHCategoryExpandableListAdapter;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

/**
 * One page of the category pager: the classes passed in "listclass", each as a header followed
 * by its sub-classes three to a row (JHCategoryExpandableListAdapter), in a scrolling column. A
 * tap opens GoodsListActivity for the class in the channel given as "channel".
 */
public class Fragment_pro_type extends Fragment {

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Context context = getActivity();
		ScrollView scrollView = new ScrollView(context);
		LinearLayout classLayout = new LinearLayout(context);
		classLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(classLayout, new ScrollView.LayoutParams(
				ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));

		Bundle bundle = getArguments();
		if (bundle != null) {
			List<ChannelClass> list = (List<ChannelClass>) bundle.getSerializable("listclass");
			// Without a class list the page stays empty.
			if (list != null) {
				new JHCategoryExpandableListAdapter(context, list, classLayout,
						bundle.getString("channel"));
			}
		}
		return scrollView;
	}
}
