/*
 * Shows a shop's comments in a pull-to-refresh list, fetched page by page for the shopId and
 * channel taken from the launching intent. The first load and each pull-down set isDropdown, so
 * doRequest resets the shared PageBean to page 1 before starting a GetBMFWCommentListTask.
 * Reaching the last item advances the page instead. The task's result comes back to uiChange,
 * which on a refresh drops the old list, then appends the page and passes it to the adapter
 * through setData.
 */
package com.elbeto.jhstore.activity.bmfw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.bmfw.BMFWCommentListAdapter;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetBMFWCommentListTask;

import java.util.ArrayList;
import java.util.List;

public class BMFWCommentListActivity extends BaseActivity {

	/**
	 * Page name passed to both StatService.onPageStart and onPageEnd so the two calls pair up.
	 */
	static final String TAG = "BMFWCommentListActivity";
	
	private PullToRefreshListView mListView;
	private BMFWCommentListAdapter mAdapter;

	private PageBean pageBean;
	/**
	 * Set before a request that must start over from page 1; lateUiChange clears it when that
	 * response arrives.
	 */
	private boolean isDropdown;//是否是下拉刷新
	/**
	 * Set in doRequest and cleared in lateUiChange; only the last-item listener reads it, to avoid
	 * requesting another page while one is pending.
	 */
	private boolean isLoading;

	private List<Comment> mList;

	private String channel;
	private String shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list);
		init();
	}

	private void init(){
		Intent intent = getIntent();
		channel = intent.getStringExtra("channel");
		shopId = intent.getStringExtra("shopId");
		
		initActionBar("评论列表", true);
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
				// pageBean is non-null by now because the doRequest call at the end of init
				// creates it.
				if(isLoading || pageBean.isLastPage())
					return;
				else{
					// Advances the page kept in pageBean, so the doRequest below fetches the
					// following page.
					pageBean.getNextPage();
					doRequest();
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
			// A pull-down always reloads from page 1, even after several pages were appended.
			pageBean.setCurrent(1);
		}
		isLoading = true;
		new GetBMFWCommentListTask(uiChange, new BMFWApi(mContext), pageBean).execute(shopId, channel);
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			
		}
		
		@Override
		public void lateUiChange(Object data) {
			isLoading = false;
			if(isDropdown){
				mListView.onRefreshComplete();
				isDropdown = false;
				// Setting mList to null makes the page below replace the old rows instead of being
				// appended to them.
				mList = null;
			}
			@SuppressWarnings("unchecked")
			List<Comment> list = (List<Comment>) data;
			
			// A null or empty result after a refresh shows an empty list in the adapter.
			if(list != null && list.size() > 0){
				 if(mList == null){
					 // The first page's list is kept as is, and later pages are added into that
					 // same list.
					 mList = list;
				 }else{
					 mList.addAll(list);
				 }
				 setData();
			}else if(mList == null && mAdapter != null){
				 mList = new ArrayList<Comment>();
				 setData();
			}
		}
	};
	
	private void setData(){	
		if(mAdapter == null){
            // The adapter is created on the first data and only updated after that.
            mAdapter = new BMFWCommentListAdapter(mContext, mList);           
            mListView.setAdapter(mAdapter);
        }else{
        	mAdapter.update(mList);
        }
	}
	
	
	/**
	 * 页面时长统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
}
