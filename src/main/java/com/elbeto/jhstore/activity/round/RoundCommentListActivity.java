/*
 * Shows a paged list of comments for the shop and channel passed in the Intent, inside a
 * pull-to-refresh list. doRequest runs GetZBYHCommentListTask with the current PageBean, and the
 * task reports back through uiChange.lateUiChange. lateUiChange replaces the rows after a refresh
 * and appends them after a next-page load. setData then creates the adapter once and only updates
 * it afterwards. isDropdown marks a refresh that restarts paging, and isLoading blocks another
 * next-page request while one is still running.
 */
package com.elbeto.jhstore.activity.round;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.round.RoundCommentListAdapter;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetZBYHCommentListTask;

import java.util.ArrayList;
import java.util.List;

public class RoundCommentListActivity extends BaseActivity {
    private List<Comment> mList;

    private RoundCommentListAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Set by a pull-down and by the first load, and cleared in lateUiChange; doRequest uses it to
     * restart paging, and lateUiChange uses it to drop the old rows.
     */
    private boolean isDropdown;
    private boolean isLoading;

    private String channel;
    private String shopId;
    /**
     * Recreated for each refresh, and advanced by getNextPage before a scroll-end load.
     */
    private PageBean pageBean;

    private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {

        }

        // result is cast to List<Comment> without a check; any non-List value throws
        // ClassCastException at the cast.
        @SuppressWarnings("unchecked")
        @Override
        public void lateUiChange(Object result) {
            isLoading = false;
            // Ends the pull-down spinner and discards the old rows, so the first page of the
            // refresh replaces them rather than being appended.
            if (isDropdown) {
                mListView.onRefreshComplete();
                isDropdown = false;
                mList = null;
            }
            List<Comment> list = (List<Comment>) result;
            // An empty or null result after a refresh shows an empty list in the adapter.
            if (list != null && list.size() > 0) {
                // The first page becomes the list itself, and later pages are appended; for
                // example, 10 rows followed by a page of 10 gives 20 rows.
                if (mList == null)
                    mList = list;
                else
                    mList.addAll(list);
                setData();
            } else if (mList == null && mAdapter != null) {
                mList = new ArrayList<Comment>();
                setData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_list);
        init();
    }

    private void init() {
        // getStringExtra returns null for a missing extra, and that value is passed on to the task
        // as it is.
        channel = getIntent().getStringExtra("channel");
        shopId = getIntent().getStringExtra("shopId");

        initActionBar("评论列表", true);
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
                // init's doRequest has already created pageBean; skipping while a load is running
                // avoids advancing and requesting the same page twice, and isLastPage stops paging
                // at the end.
                if (!isLoading && !pageBean.isLastPage()) {
                    pageBean.getNextPage();
                    doRequest();
                }
            }
        });

        // The first load goes through the refresh path, so it starts from a fresh PageBean, and
        // the spinner shown here is closed by onRefreshComplete in lateUiChange.
        isDropdown = true;
        doRequest();
        mListView.setRefreshing(true);
    }

    private void doRequest() {
        if(isDropdown){
            // Discarding the old PageBean makes a refresh start again from a new PageBean's first
            // page.
            pageBean = null;
        }

        if (pageBean == null) {
            pageBean = new PageBean();
        }

        isLoading = true;
        // The task receives shopId first and channel second.
        new GetZBYHCommentListTask(uiChange, new ZBYHApi(mContext), pageBean).execute(
                new String[]{
                        shopId,
                        channel
                });
    }

    private void setData() {
        // The first data creates and attaches the adapter; later calls hand mList to update on the
        // same adapter.
        if (mAdapter == null) {
            mAdapter = new RoundCommentListAdapter(mContext, mList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.update(mList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
        return true;
    }
}
