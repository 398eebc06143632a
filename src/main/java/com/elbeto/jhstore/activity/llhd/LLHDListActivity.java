/*
 * Shows a paged, pull-to-refresh list of products for the class and channel given by the launching
 * intent. doRequest runs the list task with one shared PageBean. A pull resets it to page 1, and
 * the isDropdown flag tells the callback to replace the list rather than append to it. Reaching
 * the last row advances the page and appends the results. Tapping a row opens LLHDDetailActivity
 * with that row's id and phone number.
 */
package com.elbeto.jhstore.activity.llhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.llhd.LLHDListAdapter;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.LLHDProduct;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetLLHDProductListTask;

import java.util.List;

public class LLHDListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private LLHDListAdapter mAdapter;
	private List<LLHDProduct> mList;
	private PageBean pageBean;
	private String classId,channel;
	/**
	 * Set true while a reload from page 1 is pending; the callback clears it when the result
	 * arrives.
	 */
	private boolean isDropdown;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list);
		init();
	}
	
	private void init(){
		channel = getIntent().getStringExtra("channel");
		classId = getIntent().getStringExtra("classId");
		String title = getIntent().getStringExtra("title");
		initActionBar(title, true);
		
		mListView = (PullToRefreshListView) findViewById(R.id.convenient_list_listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				doRequest();
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// pageBean is never null here, since the first doRequest in init creates it before
				// the list can be scrolled.
				if (!pageBean.isLastPage()) {
					pageBean.getNextPage();
					doRequest();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies position 0
				LLHDProduct model = (LLHDProduct) mAdapter.getItem(position - 1);
				if (model != null) {
					Intent intent = new Intent(mContext, LLHDDetailActivity.class);
					intent.putExtra("channel", channel);
					intent.putExtra("shopId", model.id);
					intent.putExtra("mobile", model.tel);
					startActivity(intent);
				}
			}
		});
		isDropdown = true;
		doRequest();
		mListView.setRefreshing(true);
	}
	
	private void doRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		// A pull always restarts at page 1; a last-row load keeps the page that getNextPage set.
		if(isDropdown) pageBean.setCurrent(1);
		new GetLLHDProductListTask(uiChange, new LLHDApi(mContext), pageBean).execute(new String[] { classId, channel,"" });
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		public void preUiChange() {
		}

		public void lateUiChange(Object result) {
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				// Dropping mList makes the block below start a fresh list from this page instead
				// of appending to the old rows.
				mList = null;
			}
			@SuppressWarnings("unchecked")
			List<LLHDProduct> lst = (List<LLHDProduct>) result;
			// A null or empty page skips setData, so after a refresh that returns nothing the
			// adapter still holds the earlier rows.
			if (lst != null && lst.size() > 0) {
				if(mList == null){
					mList = lst;
				} else {
					mList.addAll(lst);
				}
				setData();
			}
		}
	};

	/**
	 * Creates the adapter on the first non-empty result; after that it passes the merged list to
	 * update.
	 */
	private void setData() {
		if (mAdapter == null) {
			mAdapter = new LLHDListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
		}
	}
}
