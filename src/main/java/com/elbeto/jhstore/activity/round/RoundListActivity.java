/*
 * Shows a paged, pull-to-refresh list of ZBYHProduct items for the channel and classId passed in
 * the launching Intent, and opens RoundDetailActivity for a tapped item. Opening the screen or
 * pulling down sets isDropdown, which makes doRequest reset pageBean to page 1 and makes
 * lateUiChange drop the old list. Reaching the last visible row advances pageBean and appends the
 * next page. isLoading is set before each request and cleared in lateUiChange, so the scroll
 * listener does not start another page request while one is running.
 */
package com.elbeto.jhstore.activity.round;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.round.RoundListAdapter;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ZBYHProduct;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetZBYHProductListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面 - 周边优惠
 * 最终二级页面
 *
 */
public class RoundListActivity extends BaseActivity {
	private PullToRefreshListView mListView;

	private String channel;
	private String classId;

	private RoundListAdapter mAdapter;
	private List<ZBYHProduct> mList;
	private PageBean pageBean;
	private boolean isDropdown;
	private boolean isLoading;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_list);
        
    	channel = getIntent().getStringExtra("channel");
    	classId = getIntent().getStringExtra("classId");
    	String title = getIntent().getStringExtra("title");
    	
    	initActionBar(title, true);
    	init();
    }
	
	private void init() {
		mListView = (PullToRefreshListView) findViewById(R.id.convenient_list_listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				doRequest();
			}

		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// pageBean is never null here because init calls doRequest, which creates it,
				// before the list can be scrolled.
				if(!isLoading && !pageBean.isLastPage()){
					pageBean.getNextPage();
					doRequest();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The offset of one skips the header row the pull-to-refresh list places before
				// the adapter items, so tapping position 1 opens adapter item 0.
				ZBYHProduct product = (ZBYHProduct) mAdapter.getItem(position-1);
				if(product != null){
					Intent intent = new Intent(mContext, RoundDetailActivity.class);
					intent.putExtra("channel", channel);
					intent.putExtra("shopId", product.id);
					intent.putExtra("mobile", product.tel);
					startActivity(intent);
				}
			}
		});
		
		isDropdown = true;
		doRequest();
	}
	
	/**
	 * Only isDropdown decides whether the page is reset; a last-item load keeps the page number
	 * that onLastItemVisible just advanced.
	 */
	private void doRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			// 若是下拉刷新或是首次刷新，则需将页数设为1
			pageBean.setCurrent(1);
		}
		
		isLoading = true;
		new GetZBYHProductListTask(uiChange, new ZBYHApi(mContext), pageBean).execute(classId, channel, "");
	}

	/**
	 * The first non-empty result creates and binds the adapter; later results reuse it through
	 * update with the current mList.
	 */
	private void setData() {
		if (mAdapter == null) {
			mAdapter = new RoundListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
		}
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void lateUiChange(Object result) {
            isLoading = false;
            // Clearing mList after a refresh makes the code below start a new list from this page
            // instead of appending to the old rows.
            if (isDropdown) {
                mListView.onRefreshComplete();
                isDropdown = false;
                mList = null;
            }
            List<ZBYHProduct> list = (List<ZBYHProduct>) result;
            // A null or empty page after a refresh shows an empty list in the adapter.
            if (list != null && list.size() > 0) {
                if (mList == null) {
                    mList = list;
                } else {
                    mList.addAll(list);
                }

                setData();
            } else if (mList == null && mAdapter != null) {
                mList = new ArrayList<ZBYHProduct>();
                setData();
            }
        }
    };
	
}
