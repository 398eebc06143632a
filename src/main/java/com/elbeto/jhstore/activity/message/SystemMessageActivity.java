/*
 * Shows system messages in a list nested inside a border-aware scroll view, with a text box and a
 * send button. onCreate reads the "commid" extra and creates the page bean before initView binds
 * the views. initView also wires the back button and a tap on the input that jumps the list to its
 * last row, sets the page through getMsgInfo and attaches the scroll listener. Reaching the top
 * border advances the page counter. The first-load callback shows the result and scrolls to the
 * bottom, the earlier-messages callback puts fetched items in front of those held, and both record
 * in booleanflag whether the last fetch returned any items.
 */
package com.elbeto.jhstore.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.message.adapter.SystemMessageAdapter;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShMsgInfo;
import com.elbeto.jhstore.model.ShMsgItemModel;
import com.elbeto.jhstore.task.BaseTask;

public class SystemMessageActivity extends BaseActivity {

	private MyListView system_message_list;
	private EditText system_msg_edit_context;
	private Button system_msg_btn_submit;
	private TextView system_message_back;
	private Context mContext;
	private ShMsgInfo sysmsg;
	private PageBean pageBean;
	private String commId;// 店铺编号
	private ImageView system_msg_imgview_biaoqing;
	private ImageView system_msg_imgview_add;
	private SystemMessageAdapter systemMsgAdapter;
	private BorderScrollView system_msg_scroll;
	private CustomProgressDialog progress;
	private int currents = 1;
	private boolean booleanflag = true;

	/**
	 * Only used to post the scroll-to-bottom after the list is refilled.
	 */
	private Handler handler = new Handler() {

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message);
		mActionBar = getSupportActionBar();
		mActionBar.hide();
		mContext = this;
		// 获取前面页面传来的数据
		Intent intent = getIntent();
		if (intent != null) {
			commId = intent.getStringExtra("commid");
		}
		pageBean = new PageBean();
		initView();
	}

	/**
	 * 界面条件初始化
	 */
	private void initView() {
		system_msg_scroll = (BorderScrollView) findViewById(R.id.system_msg_scroll);
		system_msg_imgview_biaoqing = (ImageView) findViewById(R.id.system_msg_imgview_biaoqing);
		system_msg_imgview_add = (ImageView) findViewById(R.id.system_msg_imgview_add);
		system_msg_edit_context = (EditText) findViewById(R.id.system_msg_edit_context);
		system_msg_btn_submit = (Button) findViewById(R.id.system_msg_btn_submit);
		system_message_list = (MyListView) findViewById(R.id.system_message_list);
		system_message_back = (TextView) findViewById(R.id.system_message_back);
		system_message_back.setOnClickListener(new View.OnClickListener() {// 标题栏返回事件

			@Override
			public void onClick(View arg0) {

				SystemMessageActivity.this.finish();
			}
		});
		// 文本输入框的点击事件
		system_msg_edit_context.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Jumps to the last row, for example index 9 when the list holds ten rows.
				system_message_list.setSelection(system_message_list
						.getCount() - 1);
			}
		});
		// 获取信息
		getMsgInfo();
		system_msg_scroll.setOnBorderListener(MySysListeners);
	}

	BorderScrollView.OnBorderListener MySysListeners = new BorderScrollView.OnBorderListener() {

		@Override
		public void onTop() {

			// Each hit on the top border moves on by one page, 1 to 2 and so on; the counter only
			// ever grows.
			currents = currents + 1;

			pageBean.setCurrent(currents);

		}

		@Override
		public void onBottom() {
		}

	};

	/**
	 * 设置当前页码
	 */
	private void getMsgInfo() {

		// Uses the shared counter, which is 1 when the screen first opens.
		pageBean.setCurrent(currents);

	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {// 获取消息UI变更的回调
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);// 显示加载对画框
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			if (result != null) {

				sysmsg = (ShMsgInfo)result;
				// shitemList is read without a null check; an empty list keeps the old adapter and
				// sets booleanflag to false.
				if (sysmsg.shitemList.size() > 0) {
					setAdapterView(sysmsg);
					// Posted so the scroll runs on a later turn of the main message queue, after
					// setHeight has requested the new list height, rather than inside this
					// callback.
					handler.post(new Runnable() {
						@Override
						public void run() {

								system_msg_scroll
										.fullScroll(View.FOCUS_DOWN);

						}
					});
					booleanflag = true;
				} else {

					booleanflag = false;
				}

			}
		}
	};
	private BaseTask.UiChange uiChange2 = new BaseTask.UiChange() {// 加载更早消息UI变更的回调
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);// 显示加载对画框
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
				if (result != null) {
					ShMsgInfo msg = (ShMsgInfo)result;
					if (msg.shitemList.size() > 0) {
						// 新取得的消息插入到列表前面
						for (int i = 0; i < msg.shitemList.size(); i++) {
							// Inserting each item at its own index i keeps the fetched order at
							// the head: fetched [a, b] before held [c, d] gives [a, b, c, d].
							// sysmsg must already hold a first load, since it is the list being
							// extended.
							ShMsgItemModel sim = msg.shitemList.get(i);
							sysmsg.shitemList.add(i, sim);
						}
						// The adapter is rebuilt over the merged list and the height is
						// recomputed, so the list grows to fit the added rows.
						setAdapterView(sysmsg);
						booleanflag = true;
					} else {

						booleanflag = false;
					}
			}
		}
	};

	/**
	 * 设置适配器
	 */
	private void setAdapterView(ShMsgInfo lis) {
		systemMsgAdapter = new SystemMessageAdapter(mContext, lis);
		system_message_list.setAdapter(systemMsgAdapter);
		setHeight();
	}

	/**
	 * Adds up each row's natural height, measured with unspecified specs, and sets the list to
	 * that total so the enclosing scroll view can show every row; two rows of 100 and 60 pixels
	 * give 160. An unset adapter throws inside the try and is only printed.
	 */
	public void setHeight() {
		try {
			ListAdapter listAdapter = systemMsgAdapter;
			int totalHeight = 0;
			int adaptCount = listAdapter.getCount();
			for (int i = 0; i < adaptCount; i++) {
				View temp = listAdapter.getView(i, null, system_message_list);
				temp.measure(0, 0);
				totalHeight += temp.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = system_message_list.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = totalHeight;
			system_message_list.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏屏幕键盘
	 */
	private void hintKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive()) {
			// toggleSoftInput flips the keyboard's state rather than only hiding it;
			// HIDE_NOT_ALWAYS hides it only when it was not shown with a forced request.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
