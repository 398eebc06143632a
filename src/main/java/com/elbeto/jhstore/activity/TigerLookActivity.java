/*
 * Shows the logged-in user's lottery winning records in a swipeable list. onCreate binds the views
 * and starts a TigerRecordTask from a new thread with the current user id. The task's result
 * reaches MyUichang, which builds the adapter, wires the right-swipe action for each record and
 * then stretches the list to the summed height of its rows. The swipe action branches first on the
 * record's type and then on the string the adapter passes. onResume and onPause report page start
 * and end to StatService under TAG.
 */
package com.elbeto.jhstore.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.SwipeListView;
import com.elbeto.jhstore.adapter.TigerLookAdapter;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerRecord;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.TigerRecordTask;
import com.elbeto.jhstore.tiger.util.TigerUtils;

import java.util.List;

public class TigerLookActivity extends BaseActivity {
	static final String TAG = TigerLookActivity.class.getSimpleName();
	private SwipeListView tiger_loockview;
	// 显示抽奖记录进行中布局
	private SwipeListView tiget_flagShopls;
	private TextView text_back2;
	private TextView tm;
	private TextView text_item;
	private TigerLookAdapter shopadapter;
	private TigerRecord tr = null;
	private String tid = null;
	// 申明dialog
	private ProgressDialog pr = null;
	private View vlist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiger_record);
		// Holds the "myid" extra, which is null when the starting Intent did not set it.
		tid = getIntent().getStringExtra("myid");
		init();
		startWinningTask();
		text_back2.setOnClickListener(MyOnclick);
	}

	/**
	 * Reads MyApplication.user.userId inside the thread, so a user must be logged in before this
	 * screen opens or the thread throws.
	 */
	private void startWinningTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new TigerRecordTask(MyUichang, new TigerApi(mContext)).execute(MyApplication.user.userId);
			}
		}).start();
	}

	// 初始化点
	private void init() {
		text_back2 = (TextView) findViewById(R.id.tiger_back_record); // 列表信息返回按钮
		tiger_loockview = (SwipeListView) findViewById(R.id.tiger_look_listview2);
		// Inflated with a null parent, so this layout and the list found in it are not attached to
		// the screen set in onCreate.
		vlist = LayoutInflater.from(mContext).inflate(R.layout.tiger_flagship_list, null);
		tiget_flagShopls = (SwipeListView) vlist.findViewById(R.id.tiger_flagship_list);
	}

	/**
	 * Receives the record query result, expected to be a List of TigerRecord or null. Null shows
	 * the "no winning info" toast and leaves the list without an adapter.
	 */
	BaseTask.UiChange MyUichang = new BaseTask.UiChange() {
		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			List<TigerRecord> tiRecList = (List<TigerRecord>) result;
			if (tiRecList != null) {
				shopadapter = new TigerLookAdapter(getApplicationContext(), tiger_loockview.getRightViewWidth(), tiRecList);
				tiger_loockview.setAdapter(shopadapter);
				shopadapter.setOnRightItemClickListener(new TigerLookAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, TigerRecord position, String t) {
						tm = (TextView) v.findViewById(R.id.tiger_look_img2);
						// position is the clicked record and t is a code from the adapter. For
						// example, type "0" with t "2" shows a toast and then a confirm dialog
						// whose OK button only shows another toast and closes.
						if ("0".equals(position.type)) {
							if ("1".equals(t)) {
								Intent i = new Intent(TigerLookActivity.this, TigerFlagShipActivity.class);
								i.putExtra("awardid", position.id.toString());
								startActivity(i);
							} else if ("2".equals(t)) {
								AppUtil.showLongMessage(getApplicationContext(), "代金券！");
								AlertDialog.Builder dialog2 = TigerUtils.dialogMsg(mContext, "你确定要领取代金劵吗！");
								dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int arg1) {
										AppUtil.showLongMessage(getApplicationContext(), "代金劵！");
										d.dismiss();
									}
								});
								dialog2.show();
							} else if ("3".equals(t)) {
								AppUtil.showLongMessage(getApplicationContext(), "满减券！");
							} else {
								AppUtil.showLongMessage(getApplicationContext(), "元宝！");
							}
						} else if ("1".equals(position.type)) {
							// shop_name, shop_address and shop_phone are each dereferenced, so a
							// type "1" record must have all three non-null.
							String msg = "店铺名：" + position.shop_name.toString() + "\n" + "地址：" + position.shop_address.toString()
									+ "\n" + "电话：" + position.shop_phone.toString() + "\n";
							AlertDialog.Builder dialog2 = TigerUtils.dialogMsg(mContext, msg);
							dialog2.setTitle("领奖信息");
							dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int arg1) {
									d.dismiss();
								}
							});
							dialog2.show();
						} else {
							AlertDialog.Builder dialog2 = TigerUtils.dialogMsg(mContext, "此奖品已经过期了！");
							dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int arg1) {
									d.dismiss();
								}
							});
							dialog2.show();
						}
					}
				});
				// Runs only after setAdapter, because setHeight measures rows through shopadapter.
				setHeight();
				// 取出数据中的值
				for (int i = 0; i < tiRecList.size(); i++) {
					tr = tiRecList.get(i);
				}
			} else {
				AppUtil.showLongMessage(getApplicationContext(), "你暂时没有中奖信息");
			}
		}

		@Override
		public void preUiChange() {

		}
	};

	// 给控件添加监听事件
	View.OnClickListener MyOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tiger_back_record:
				TigerLookActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Measures every row with measure(0, 0), which is UNSPECIFIED in both directions, so each row
	 * reports its natural height. Three rows of 120px give a list height of 360px. This lets the
	 * list show every row at once. shopadapter must already be set.
	 */
	public void setHeight() {
		int listViewHeight = 0;
		int adaptCount = shopadapter.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View temp = shopadapter.getView(i, null, tiger_loockview);
			temp.measure(0, 0);
			listViewHeight += temp.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = tiger_loockview.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = listViewHeight;
		tiger_loockview.setLayoutParams(layoutParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 此处传入的是的上下文context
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
