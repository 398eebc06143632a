/*
 * Lists the consumption records of one gift card. init reads the card id from the "id" extra,
 * which GiftCardListActivity.jumpToDetail supplies. It then runs GetGiftRecordsListTask once with
 * the user's id and that card id, using a fresh PageBean, and never requests another page. The
 * result comes back through uiChange, which shows a progress dialog around the request and then
 * fills the list through GiftRecordAdapter or shows a message when there are no records.
 */
package com.elbeto.jhstore.activity.user.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.GiftRecordAdapter;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.GiftRecords;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetGiftRecordsListTask;

import java.util.List;

public class GiftHistoryInfoActivity extends BaseActivity {

	static final String TAG = "GiftHistoryInfoActivity";

	private ListView mListView;
	private GiftRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_records_list);

		init();
	}

	private void init() {
		initActionBar("消费记录", true);
		mListView = (ListView) findViewById(R.id.gift_records_list_listview);

		mListView.setOnItemClickListener(itemClickListener);

		// getStringExtra returns null when the extra is absent, and that value is passed on to the
		// task unchanged.
		String id = getIntent().getStringExtra("id");

		new GetGiftRecordsListTask(uiChange, new GiftApi(mContext),
				new PageBean()).execute(MyApplication.user.userId, id);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// mAdapter is non-null here, because the list only has items after lateUiChange has
			// set the adapter.
			GiftRecords records = (GiftRecords) mAdapter.getItem(position);

		}
	};

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// progress is an inherited field, which lets lateUiChange dismiss this same dialog.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null){
				progress.dismiss();
			}
			@SuppressWarnings("unchecked")
			List<GiftRecords> list = (List<GiftRecords>) result;
			// A null or empty result leaves the list unchanged and only shows a message.
			if (list != null && list.size() > 0) {
				// The adapter is created on the first non-empty result, and any later result goes
				// through update.
				if (mAdapter == null) {
					mAdapter = new GiftRecordAdapter(mContext, list);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.update(list);
				}
			} else {
				AppUtil.showShortMessage(mContext, "暂无任何消费记录");
			}
		}
	};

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
