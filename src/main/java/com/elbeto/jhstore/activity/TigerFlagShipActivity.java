/*
 * Fetches the stores where the logged-in user's prize can be collected and shows them in a
 * SwipeListView, whose hidden right strip acts as the choose button. Tapping that strip marks the
 * row and asks for confirmation. On confirmation, TigerObtainShopTask runs with the user id,
 * awardid and the store id, and a non-null result closes the screen. MyApplication.user must be
 * set before this screen opens, because both tasks read its userId.
 */
package com.elbeto.jhstore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.SwipeListView;
import com.elbeto.jhstore.adapter.TigerFlagShopListAdapter;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerShopInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.TigerObtainShopTask;
import com.elbeto.jhstore.task.TigerShopPrizeTask;

import java.util.List;

/**
 * Flagship-store prize: lists the stores where the prize can be collected and, once the user
 * confirms a store, tells the server which store the prize with the "awardid" extra is collected
 * at.
 */
public class TigerFlagShipActivity extends BaseActivity {
	static final String TAG = "TigerFlagShipActivity";
	private SwipeListView shopListView;
	private TigerFlagShopListAdapter shopAdapter;
	private String awardid;
	private TigerApi api;

	private BaseTask.UiChange shopUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			List<TigerShopInfo> list = (List<TigerShopInfo>) result;
			if (list != null && list.size() > 0) {
				shopAdapter = new TigerFlagShopListAdapter(mContext,
						shopListView.getRightViewWidth(), list);
				shopListView.setAdapter(shopAdapter);
				shopAdapter.setOnRightItemClickListener(new TigerFlagShopListAdapter.onRightItemClickListener() {

					@Override
					public void onRightItemClick(View v, TigerShopInfo info, int position) {
						// The chosen position is marked and the rows are redrawn before the
						// confirmation dialog appears, so the mark stays even if the user cancels.
						shopAdapter.setCurrentID(position);
						shopAdapter.notifyDataSetChanged();
						confirmShop(info);
					}
				});
			} else {
				AppUtil.showShortMessage(mContext, "暂无可领奖的门店");
			}
		}
	};

	private BaseTask.UiChange obtainUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// The obtain call answers an empty list on success and null on failure.
			if (result != null) {
				AppUtil.showShortMessage(mContext, "领取成功");
				// The screen finishes only on success, so after a failure the list stays open for
				// another try.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiger_flagship_list);
		initActionBar("选择领奖门店", true);
		awardid = getIntent().getStringExtra("awardid");
		api = new TigerApi(mContext);
		shopListView = (SwipeListView) findViewById(R.id.tiger_flagship_list);
		// The store list is requested with the user id as the task's only argument.
		new TigerShopPrizeTask(shopUiChange, api).execute(MyApplication.user.userId);
	}

	private void confirmShop(final TigerShopInfo info) {
		new AlertDialog.Builder(mContext).setMessage("确定到" + info.shopName + "领取奖品吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The store id comes from the tapped row's TigerShopInfo, which is
						// captured as final for this dialog listener.
						new TigerObtainShopTask(obtainUiChange, api).execute(
								MyApplication.user.userId, awardid, info.shopId);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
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
