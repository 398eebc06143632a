/*
 * Shows a channel's categories: a list of top-level classes, and for the chosen one its
 * subclasses, placed in a linear layout by an expandable adapter. onCreate reads class_id and
 * channel from the arguments, and onCreateView binds the views and starts GetJHClassListTask. That
 * task's callback stores the classes in list, sets the top-level adapter and checks the row
 * matching class_id. A row click passes that row's subClassList to showSubCategory. A ViewPager
 * with a tab strip inside a ScrollView keeps the tab colour and scroll position in step with the
 * selected page.
 */
package com.elbeto.jhstore.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.SearchActivity;
import com.elbeto.jhstore.adapter.JHCategoryExpandableListAdapter;
import com.elbeto.jhstore.adapter.JHCategoryListAdapter;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHClassListTask;

import java.io.Serializable;
import java.util.List;

/**
 * 分类Fragment
 */

public class CategoryFragment extends Fragment {

	static final String TAG = "CategoryFragment";

	private String class_id;
	/**
	 * Default channel; onCreate replaces it whenever arguments exist.
	 */
	private String channel = "sqcs";// 所属的频道

	private List<ChannelClass> list;// 一级分类

	private JHCategoryListAdapter categoryAdapter;// 一级分类
	private JHCategoryExpandableListAdapter expandableAdapter;// 二级分类

	private EditText category_search_eidtext;
	private ScrollView scrollView;
	private LinearLayout subCateListView;// 二级分类显示
	private ListView cateListView;// 一级分类显示

	private Context mContext;

	private CustomProgressDialog progress; // 进度条

	private View view;

	private ViewPager shop_pager;
	private TextView[] toolsTextViews;
	private View[] views;
	private int currentItemPage = 0;
	private ShopAdapter shopAdapter;
	private LayoutInflater inflatertool;
	private int scrllViewWidth = 0;
	private int scrollViewMiddle = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			class_id = bundle.getString("class_id");
			// getString gives null for an absent key, and that null then replaces the "sqcs"
			// default.
			channel = bundle.getString("channel");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_category, null);
		mContext = getActivity();
		category_search_eidtext = (EditText) view.findViewById(R.id.category_search_eidtext);
		scrollView = (ScrollView) view.findViewById(R.id.tools_scrlllview);
		cateListView = (ListView) view.findViewById(R.id.main_category_cate_listview);
		subCateListView = (LinearLayout) view.findViewById(R.id.main_category_expandablelistview);
		cateListView.setOnItemClickListener(itemClickListener);
		category_search_eidtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				// The search screen is always opened with channel "ttth", whatever channel this
				// fragment holds.
				intent.putExtra("channel", "ttth");
				startActivity(intent);
			}
		});

		// The channel is the task's only parameter; preUiChange shows a progress dialog and
		// lateUiChange receives the class list.
		new GetJHClassListTask(classUiChange, new JHApi(mContext)).execute(new String[] { channel });
		inflatertool = LayoutInflater.from(mContext);
		initPager();
		return view;
	}

	/**
	 * showToolsView gives each tab view its index as its id, so the clicked view's id is the page
	 * to select.
	 */
	private View.OnClickListener toolsItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			shop_pager.setCurrentItem(v.getId());
		}
	};

	/**
	 * The list view has an adapter only after lateUiChange has run, so categoryAdapter is set
	 * before any row can be clicked.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChannelClass classlist = (ChannelClass) categoryAdapter.getItem(position);
			if (classlist != null) {
				showSubCategory(classlist.subClassList);
			}
			// Checking the row keeps the chosen category highlighted after the click.
			cateListView.setItemChecked(position, true);
		}
	};

	/**
	 * 界面更新的回调
	 */
	private BaseTask.UiChange classUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(getActivity());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			// The unchecked cast expects a List of ChannelClass; a null or empty result leaves the
			// list view without an adapter.
			list = (List<ChannelClass>) result;
			if (list != null && list.size() > 0) {
				setCategoryAdapter(list);
				if (AppUtil.isNotEmpty(class_id)) {
					// getSubClassIndex returns 0 when no class has this id, so an unknown class_id
					// checks the first row, as in the else branch.
					cateListView.setItemChecked(getSubClassIndex(class_id), true);
				} else {
					cateListView.setItemChecked(0, true);
				}
			}
		}
	};

	/**
	 * 显示分类
	 * 
	 * @param classlist
	 */
	private void showToolsView(List<ChannelClass> classlist) {
		// Builds one tab view per class and gives it the id i so that toolsItemListener can map a
		// click to a page. Tab 0 is then highlighted.
		shopAdapter = new ShopAdapter(getActivity().getSupportFragmentManager(), classlist);
		LinearLayout toolsLayout = (LinearLayout) view.findViewById(R.id.tools);
		toolsTextViews = new TextView[classlist.size()];
		views = new View[classlist.size()];
		for (int i = 0; i < classlist.size(); i++) {
			ChannelClass item = classlist.get(i);
			View tview = inflatertool.inflate(R.layout.item_b_top_nav_layout, null);
			tview.setId(i);
			tview.setOnClickListener(toolsItemListener);
			TextView textView = (TextView) tview.findViewById(R.id.text);
			textView.setText(item.name);
			toolsLayout.addView(tview);
			toolsTextViews[i] = textView;
			views[i] = tview;
		}
		changeTextColor(0);
	}

	/**
	 * 一级目录
	 * 
	 * @param list
	 */
	private void setCategoryAdapter(List<ChannelClass> list) {
		// The adapter is made only once; later calls set that same adapter again, with the list
		// and class_id it was built with.
		if (categoryAdapter == null) {
			categoryAdapter = new JHCategoryListAdapter(mContext, list, cateListView, class_id);
		}
		cateListView.setAdapter(categoryAdapter);
		// Initial subclasses come from the class matching class_id, or from the first class when
		// none matches.
		showSubCategory(list.get(getSubClassIndex(class_id)).subClassList);
	}

	/**
	 * 展示二级分类
	 * 
	 * @param list
	 */
	private void showSubCategory(List<ChannelClass> list) {
		// The first call builds the adapter around subCateListView; later calls pass the new list
		// to update, which reuses that adapter.
		if (expandableAdapter == null) {
			expandableAdapter = new JHCategoryExpandableListAdapter(mContext, list, subCateListView, channel);
		} else {
			expandableAdapter.update(mContext, list, subCateListView, channel);
		}

	}

	/**
	 * Linear search by id; it returns the first match, or 0 when list is null or nothing matches.
	 */
	private int getSubClassIndex(String id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ChannelClass item = list.get(i);
				if (item.id.equals(id)) {
					return i;
				}
			}
		}
		return 0;
	}

	private void initPager() {
		shop_pager = (ViewPager) view.findViewById(R.id.goods_pager);
		shop_pager.setAdapter(shopAdapter);
		shop_pager.setOnPageChangeListener(onPageChangeListener);
		shop_pager.setCurrentItem(currentItemPage);

	}

	/**
	 * Page count is the size of the list given to the constructor. Each page is a new
	 * Fragment_pro_type whose "listclass" argument is the subClassList of the class at
	 * getSubClassIndex(class_id).
	 */
	private class ShopAdapter extends FragmentPagerAdapter {

		List<ChannelClass> lists;

		public ShopAdapter(FragmentManager fm, List<ChannelClass> list) {
			super(fm);
			lists = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new Fragment_pro_type();
			Bundle bundle = new Bundle();
			bundle.putSerializable("listclass", (Serializable) list.get(getSubClassIndex(class_id)).subClassList);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// currentItemPage still holds the previous page during the comparison, so tabs are
		// recoloured and scrolled only when the page really changes; it is updated last.
		@Override
		public void onPageSelected(int position) {
			if (shop_pager.getCurrentItem() != position) {
				shop_pager.setCurrentItem(position);
			}
			if (currentItemPage != position) {
				changeTextColor(position);
				changeTextLocation(position);
			}
			currentItemPage = position;
		}
	};

	/**
	 * 对TextView设置不同的状态
	 * 
	 * @param id
	 */
	private void changeTextColor(int id) {
		// Every tab other than id gets a transparent background and black text. The chosen tab
		// then gets a white background and colour 0xffff5d5e.
		for (int i = 0; i < toolsTextViews.length; i++) {
			if (i != id) {
				toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
				toolsTextViews[i].setTextColor(Color.BLACK);
			}
		}
		toolsTextViews[id].setBackgroundResource(android.R.color.white);
		toolsTextViews[id].setTextColor(0xffff5d5e);
	}

	/**
	 * 对改变的Item的位置进行处理
	 * 
	 * @param clickPosition
	 *            根据位置处理
	 */
	private void changeTextLocation(int clickPosition) {
		// The scroll target is the tab's top, minus half the scroll view's height, plus half the
		// tab's height, which centres the tab. Example: top 400, scroll view height 600 (middle
		// 300), tab height 80 gives 400 - 300 + 40 = 140.
		int x = views[clickPosition].getTop() - getScrollViewMiddle()
				+ getViewheight(views[clickPosition]) / 2;
		scrollView.smoothScrollTo(0, x);

	}

	/**
	 * ScrollView中间点的位置
	 */
	private int getScrollViewMiddle() {
		// 0 means the value is not measured yet, so it is recomputed until layout gives a non-zero
		// height, and cached after that.
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	private int getScrollViewheight() {
		if (scrllViewWidth == 0) {
			// Caches the scroll view's height (bottom minus top) once it is non-zero.
			scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
		}
		return scrllViewWidth;
	}

	/**
	 * 获得组建高度
	 * 
	 * @param view
	 */
	private int getViewheight(View view) {
		return view.getBottom() - view.getTop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page period that onResume started under TAG.
		StatService.onPageEnd(mContext, TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(mContext, TAG);
	}
}
