/*
 * Lists the current user's messages and sends taps to the detail screens. initView wires the back
 * button and starts GetMyMessageInfoTask for page 1 with the user id from MyApplication.user. The
 * uiChange callback shows a progress dialog before the load, dismisses it afterwards and builds
 * the adapter only when the returned list has items. Tapping the row at position 1 opens
 * SystemMessageActivity; any other row opens ChatMessageActivity with no extras.
 */
package com.elbeto.jhstore.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.message.adapter.MessageAdminAdapter;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.MessageInfoModel;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetMyMessageInfoTask;

import java.util.List;

public class MessageAdminActivity extends BaseActivity {
	private ListView message_list;
	private MessageAdminAdapter messageAdapter;
	private Context mContext;
	private TextView message_back;

	private List<MessageInfoModel> success;
	private PageBean pagebean;
	private CustomProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
		mActionBar = getSupportActionBar();
		mActionBar.hide();
		mContext = this;

		initView();
	}

	/**
	 * 界面控件初始化
	 */
	private void initView() {
		
		message_list = (ListView) findViewById(R.id.message_list);
		message_back = (TextView) findViewById(R.id.message_back);
		message_back.setOnClickListener(new View.OnClickListener() { // 返回键

					@Override
					public void onClick(View view) {

						finish();
					}
				});
		// The bean has to exist before getMyMsgInfo runs, since that method sets its page.
		pagebean = new PageBean();
		getMyMsgInfo(); // 查询个人消息

	}

	/**
	 * 查找个人消息！
	 */
	private void getMyMsgInfo() {
		pagebean.setCurrent(1);
		// The task reports back through uiChange; MyApplication.user has to be set before this
		// screen opens, or reading userId throws.
		new GetMyMessageInfoTask(uiChange, new UserApi(mContext), pagebean)
				.execute(new String[] { MyApplication.user.userId });
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {// 获取消息UI变更的回调
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			if (result != null) {
				// A null or empty result leaves the list without an adapter, so the screen stays
				// blank.
				success = (List<MessageInfoModel>) result;
				if (success.size() > 0) { // 当消息集合有值得时候，为适配器添加数据
					setAdapterView(success);
				}
			}
		}
	};

	/**
	 * 设置适配器
	 */
	private void setAdapterView(List<MessageInfoModel> list) {
		messageAdapter = new MessageAdminAdapter(mContext, list);
		message_list.setAdapter(messageAdapter);

		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				MessageInfoModel message = (MessageInfoModel) (message_list
						.getItemAtPosition(position));
				// Only the second row, position 1, opens the system message screen; position 0 and
				// every later row go to the chat screen.
				if (position == 1) { // 系统信息
					
					startActivity(new Intent(
							mContext,
							SystemMessageActivity.class).putExtra("commid", 0));
					
					
				} else {// 客户聊天

					startActivity(new Intent(mContext, ChatMessageActivity.class));

				}
			}
		});
	}
}
