/*
 * Lists the items of one classId within a channel in a pull-to-refresh list, fetched page by page
 * with GetBMFWProductListTask, under a title taken from the intent. The first load and each
 * pull-down set isDropdown so doRequest resets the shared PageBean to page 1, while reaching the
 * last item advances the page. uiChange empties the list and adapter on a refresh, then appends
 * each non-empty page and hands it to setData. Tapping an item opens BMFWDetailActivity with the
 * item's id and phone number.
 */
package com.elbeto.jhstore.activity.bmfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.bmfw.BMFWListAdapter;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.BMFWProduct;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetBMFWProductListTask;

import java.util.ArrayList;
import java.util.List;

public class BMFWListActivity extends BaseActivity {
	
	private PullToRefreshListView mListView;
	private BMFWListAdapter mAdapter;

	private PageBean pageBean;
	private boolean isDropdown;//是否是下拉刷新

	private List<BMFWProduct> mList;

	private String channel;
	/**
	 * Sent as the first argument of every product-list request.
	 */
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list);
		init();
	}

	private void init(){
		Intent intent = getIntent();
		channel = intent.getStringExtra("channel");
		classId = intent.getStringExtra("classId");
		
		String title = intent.getStringExtra("title");
		initActionBar(title, true);
		mListView = (PullToRefreshListView) findViewById(R.id.convenient_list_listview);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				doRequest();
			}
		});
		
		//滑到底部加载更多
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Only the last-page check gates this; each call advances the page and starts
				// another request.
				if(pageBean.isLastPage())
					return;
				else{
					pageBean.getNextPage();
					doRequest();
				}
			}
		});
		
		ListView lv = mListView.getRefreshableView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions are offset by one for the header row the pull-to-refresh list places
				// before the data; tapping the first item gives position 1, which maps to index 0.
				BMFWProduct productInfo = (BMFWProduct) mAdapter.getItem(position - 1);
				if(productInfo != null){
					Intent intent = new Intent(mContext, BMFWDetailActivity.class);
					intent.putExtra("channel", channel);
					// The item's id and tel go out under the shopId and mobile keys that
					// BMFWDetailActivity reads.
					intent.putExtra("shopId", productInfo.id);
					intent.putExtra("mobile", productInfo.tel);
					startActivity(intent);
				}
			}
		});
		
		isDropdown = true;
		doRequest();
		mListView.setRefreshing(true);
	}
		
	private void doRequest(){
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if(isDropdown){
			pageBean.setCurrent(1);
		}
		new GetBMFWProductListTask(uiChange, new BMFWApi(mContext), pageBean).execute(classId, channel, "");
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			
		}
		
		@Override
		public void lateUiChange(Object data) {
			if(isDropdown){
				mListView.onRefreshComplete();
				isDropdown = false;
				// On a refresh the list is replaced by an empty one and pushed to the adapter at
				// once, so old rows disappear even when the new page is empty.
				mList = new ArrayList<BMFWProduct>();
				if(mAdapter != null){
					mAdapter.update(mList);
				}
			}
			@SuppressWarnings("unchecked")
			List<BMFWProduct> list = (List<BMFWProduct>) data;
			
			// A null or empty result adds nothing to the list.
			if(list != null && list.size() > 0){
				 if(mList == null){
					 mList = list;
				 }else{
					 mList.addAll(list);
				 }
				 // Runs only for a non-empty page; an empty result leaves the list as it is.
				 setData();
			}
		}
	};
	
	private void setData(){	
		if(mAdapter == null){
            // The adapter is created on the first non-empty page and only updated after that.
            mAdapter = new BMFWListAdapter(mContext, mList);           
            mListView.setAdapter(mAdapter);
        }else{
        	mAdapter.update(mList);
        }
	}
}
