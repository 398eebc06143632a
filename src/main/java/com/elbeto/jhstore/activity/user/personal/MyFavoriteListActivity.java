/*
 * Lists the user's favorites with pull-to-refresh and paging. sendRequest starts GetJHFavoriteTask
 * with the shared PageBean. The isDropdown flag decides whether the request is for page 1 and
 * whether uiChange replaces mList or appends to it, and updateList then updates the count title
 * and the adapter. Tapping a row opens GoodsDetailActivity, delete() removes a favorite and
 * reloads from page 1, and getAddCar() adds a product to the cart.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.adapter.user.FavoriteListAdapter;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.Favorite;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CarJoinCarTask;
import com.elbeto.jhstore.task.GetJHFavoriteTask;
import com.elbeto.jhstore.task.JHFavoriteTask;

import java.util.List;

public class MyFavoriteListActivity extends BaseActivity {
	static final String TAG = "MyFavoriteListActivity";

	// 显示
	private PullToRefreshListView mListView;
	private List<Product> mList;
	private FavoriteListAdapter mAdapter;
	private TextView titleView;
	// 下拉刷新
	private boolean isDropdown;
	private PageBean pageBean;
	// 正在取消收藏的商品
	private Product mDeleting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list);
		init();
	}

	private void init() {
		// 初始化actionbar
		initActionBar("我的收藏", true);

		// 显示总数
		titleView = (TextView) findViewById(R.id.favorite_list_count_view);

		// 列表初始化
		mListView = (PullToRefreshListView) findViewById(R.id.favorite_list_listview);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				sendRequest();
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// pageBean already exists here because init's first sendRequest creates it. Once
				// the last page is reached, reaching the bottom sends no request.
				if (!pageBean.isLastPage()) {
					pageBean.getNextPage();
					sendRequest();
				}
			}
		});

		// 显示progressload
		isDropdown = true;
		mListView.setRefreshing(true);

		sendRequest();

		// 视图显示
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mAdapter != null) {
					// 显示商品的详细的信息
					Product product = (Product) mAdapter.getItem(position - 1);
					if (product != null) {
						Intent intent = new Intent(mContext,
								GoodsDetailActivity.class);
						intent.putExtra("channel", product.channel);
						intent.putExtra("proId", product.goods_commonid);
						mContext.startActivity(intent);
					}
				}
			}
		});
	}

	public void getAddCar(String id, String channel, int num,
			String goods_id) {
		// Task arguments in order: user id, id, channel, quantity as a string, an empty string,
		// and goods_id.
		new CarJoinCarTask(carUiChange, new CarApi(mContext)).execute(
				MyApplication.user.userId, id, channel, num + "", "",
				goods_id);
	}

	private BaseTask.UiChange carUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {
			Boolean flag = (Boolean) result;
			// A null or false result shows nothing.
			if ((flag != null) && flag) {
				AppUtil.showShortMessage(mContext, "添加购物车成功");
			}
		}

	};

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result) {
			// A refresh result clears mList first, so page 1 replaces the old rows instead of
			// being appended to them.
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				mList = null;
			}
			Favorite favorite = (Favorite) result;
			if (favorite != null) {
				if (mList == null) {
					mList = favorite.list;
				} else {
					mList.addAll(favorite.list);
				}
				updateList(favorite);
			}
		}
	};

	private void sendRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}

		// A refresh restarts at page 1; a load-more request keeps the page that getNextPage
		// advanced to.
		if (isDropdown) {
			pageBean.setCurrent(1);
		}
		// mList收藏列表
		new GetJHFavoriteTask(uiChange, new JHApi(mContext), pageBean)
				.execute(MyApplication.user.userId);
	}

	private void updateList(Favorite favorite) {
		// For example, countNum 5 gives the title "全部收藏(5)". With a count of 0 only a message is
		// shown and the adapter is not updated, so rows already on screen stay.
		if (favorite.countNum > 0) {
			titleView.setText("全部收藏(" + favorite.countNum + ")");
			initAdapter();
		} else {
			// 没有收藏显示
			AppUtil.showShortMessage(mContext, "暂无收藏");
		}
	}

	private void initAdapter() {
		// The adapter is created once, over mList; later results update it in place.
		if (mAdapter == null) {
			mAdapter = new FavoriteListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void delete(Product product) {
		if (product != null) {
			mDeleting = product;
			new JHFavoriteTask(favUiChange, new JHApi(mContext))
					.execute(product.id, product.channel,
							MyApplication.user.userId);
		}
	}

	private BaseTask.UiChange favUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}

			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "取消收藏成功");
				// The item is removed locally for immediate feedback, and then the list is
				// reloaded from page 1.
				mList.remove(mDeleting);
				mAdapter.notifyDataSetChanged();
				isDropdown = true;
				sendRequest();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);//百度统计
		StatService.onPageStart(mContext, "MyFavoriteListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);//百度统计
		StatService.onPageEnd(mContext, "MyFavoriteListActivity");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
