/*
 * On creation, starts loading a shop's detail and the first page of its goods at the same time,
 * each through a task whose UiChange callbacks update the screen. pageBean tracks the goods pages:
 * init requests page 1, and borderListener asks for the next page when the scroll view reaches its
 * bottom. isLoadingMore guards these requests and is cleared by goodsUiChange whenever a page
 * returns. ShopGoodsListAdapter builds the goods rows directly into goodsLayout, not into a
 * ListView.
 */
package com.elbeto.jhstore.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.ShopGoodsListAdapter;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.model.ShopDetail;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHShopDetailTask;
import com.elbeto.jhstore.task.GetJHShopProductListTask;

import java.util.List;

/**
 * Shop page opened from a product: the shop's logo, name, goods count and description, then its
 * goods a page at a time (the next page loads when the scroll view reaches its bottom). Extras:
 * "channel", "shopId" and "shopnums" (the goods count as displayed by the caller).
 */
public class ShopActivity extends BaseActivity {
	static final String TAG = "ShopActivity";

	private String channel;
	private String shopId;
	private JHApi api;
	private SmartImageView logoView;
	private TextView nameView, numsView, contentView;
	private LinearLayout goodsLayout;
	private ShopGoodsListAdapter goodsAdapter;
	private PageBean pageBean;
	/**
	 * Blocks a second page request while one is in flight.
	 */
	private boolean isLoadingMore;

	private BaseTask.UiChange detailUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// progress is BaseActivity's dialog, and only the detail task shows it. The goods task
			// leaves preUiChange empty, so loading more pages does not block the screen.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			ShopDetail detail = (ShopDetail) result;
			if (detail != null) {
				logoView.setImageUrl(detail.logo, R.drawable.loading2);
				nameView.setText(detail.shopName);
				// The server's goods count replaces the shopnums value only when it is non-empty,
				// so an empty count keeps the caller's figure.
				if (AppUtil.isNotEmpty(detail.goods_num)) {
					numsView.setText("商品数量：" + detail.goods_num);
				}
				contentView.setText(detail.content);
			}
		}
	};

	private BaseTask.UiChange goodsUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			List<Product> list = (List<Product>) result;
			if (list != null && list.size() > 0) {
				// The first non-empty page creates the adapter and binds it to goodsLayout; later
				// pages go through addList.
				if (goodsAdapter == null) {
					goodsAdapter = new ShopGoodsListAdapter(mContext, list, channel);
					goodsAdapter.setAdapter(goodsLayout);
				} else {
					// addList rebuilds the rows for the whole list, so the old rows are removed
					// first.
					goodsLayout.removeAllViews();
					goodsAdapter.addList(list);
				}
			} else if (goodsAdapter == null) {
				AppUtil.showShortMessage(mContext, "暂无商品");
			}
			// Cleared on every result, null included, so a failed page does not block later bottom
			// loads.
			isLoadingMore = false;
		}
	};

	private BorderScrollView.OnBorderListener borderListener = new BorderScrollView.OnBorderListener() {

		public void onTop() {
		}

		public void onBottom() {
			// A page is requested only when nothing is in flight, paging has been set up and the
			// last page has not been reached.
			if (!isLoadingMore && pageBean != null && !pageBean.isLastPage()) {
				isLoadingMore = true;
				// The same pageBean object moves to the next page before the task reads it. The
				// task shares that object, so it must not be replaced while a request runs.
				pageBean.getNextPage();
				new GetJHShopProductListTask(goodsUiChange, api, pageBean).execute(channel, shopId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_page);
		init();
	}

	private void init() {
		initActionBar("店铺详情", true);
		channel = getIntent().getStringExtra("channel");
		shopId = getIntent().getStringExtra("shopId");
		String shopnums = getIntent().getStringExtra("shopnums");
		api = new JHApi(mContext);

		logoView = (SmartImageView) findViewById(R.id.shop_detail_logo);
		nameView = (TextView) findViewById(R.id.shop_detail_name);
		numsView = (TextView) findViewById(R.id.shop_detail_nums);
		contentView = (TextView) findViewById(R.id.shop_detail_content);
		goodsLayout = (LinearLayout) findViewById(R.id.shop_detail_goods_layout);
		BorderScrollView scrollView = (BorderScrollView) findViewById(R.id.shop_detail_scrollview);
		scrollView.setOnBorderListener(borderListener);
		if (AppUtil.isNotEmpty(shopnums)) {
			numsView.setText("商品数量：" + shopnums);
		}

		new GetJHShopDetailTask(detailUiChange, api).execute(channel, shopId);

		// Paging starts at page 1 with isLoadingMore already set, so a bottom event during the
		// first load cannot request page 2 early.
		pageBean = new PageBean();
		pageBean.setCurrent(1);
		isLoadingMore = true;
		new GetJHShopProductListTask(goodsUiChange, api, pageBean).execute(channel, shopId);
	}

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
