/*
 * Lists the goods the user has exchanged for points. The list comes from the intent extra "list"
 * or, if that extra is missing, from a request made for the logged-in user. When the "fromBill"
 * extra is true the screen acts as a picker: finish returns the adapter's selected ids under
 * "exchange_ids" with result code 2003. At most one adapter is created, either in init or in the
 * callback.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.MyScoreGoodsListAdapter;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCGoods;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetYBSCExchangeListTask;

import java.util.List;

public class MyScoreGoodsListActivity extends BaseActivity {
	static final String TAG = "MyScoreGoodsListActivity";
	private ListView mListView;
	private MyScoreGoodsListAdapter mAdapter;
	private List<YBSCGoods> mList;
	private boolean fromBill = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_goods_list);
		init();
	}
	
	@SuppressWarnings("unchecked")
	private void init() {
		initActionBar("我的兑换商品",true);
		fromBill = getIntent().getBooleanExtra("fromBill", false);
		mListView = (ListView) findViewById(R.id.my_score_goods_list_listview);
		// This is an unchecked cast, so the extra must be a serializable list of YBSCGoods. A null
		// value means nothing was passed and the list must be fetched.
		mList = (List<YBSCGoods>) getIntent().getSerializableExtra("list");
		if (mList != null) {
			if (mAdapter == null) {
				mAdapter = new MyScoreGoodsListAdapter(mContext, mList,fromBill);
				mListView.setAdapter(mAdapter);
			}
		} else {
			// With no logged-in user nothing is requested, and the list stays empty with no
			// message.
			if (MyApplication.user != null) {
				new GetYBSCExchangeListTask(uiChange, new YBSCApi(mContext)).execute(MyApplication.user.userId);
			}
		}

		if (!fromBill) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mAdapter != null) {
						YBSCGoods goods = mAdapter.getItem(position);
						if (goods != null && AppUtil.isNotEmpty(goods.goods_id)) {
						}
					}
				}
			});
		}
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// progress is the inherited dialog field; the matching lateUiChange dismisses it.
			progress = AppUtil.showProgress(mContext);
		}
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			@SuppressWarnings("unchecked")
			List<YBSCGoods> list = (List<YBSCGoods>) result;
			if (list != null && list.size() > 0) {
				// This branch only runs when init passed no list, so the adapter is still null
				// here and the two creation paths never both apply.
				if (mAdapter == null) {
					mAdapter = new MyScoreGoodsListAdapter(mContext, list,fromBill);
					mListView.setAdapter(mAdapter);
				}
			} else {
				// A null result from the task and an empty list produce the same message.
				AppUtil.showShortMessage(mContext, "暂无已兑换商品");
			}
		}
	};
	
	@Override
	public void finish() {
		// A result is set only in picker mode and only if an adapter exists. It must be set before
		// super.finish so the caller receives it. Otherwise the caller gets no result from this
		// screen.
		if (fromBill) {
			if (mAdapter != null) {
				String result = mAdapter.getSelectedIds();
				Intent intent = new Intent();
				intent.putExtra("exchange_ids", result);
				setResult(2003, intent);
			}
		}
		super.finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each visit is reported under TAG, between StatService.onPageStart here and onPageEnd in
		// onPause.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
