/*
 * Shows a chat screen for one shop whose display name and id arrive as the intent extras "name"
 * and "commid". onCreate reads the extras and builds the paging beans before initView binds the
 * views, sets the title, resets paging through getMsgInfo and wires the click and scroll-border
 * listeners. Sending URL-encodes the typed text and hands it to replyMsg. The reply callback, on a
 * result code of 200, resets paging, clears the input and hides the keyboard. Messages sit in a
 * list nested inside a scroll view, so setHeight sizes the list to the full height of its rows.
 */
package com.elbeto.jhstore.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elbeto.jhstore.activity.message.adapter.ChatMessageAdapter;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShMsgInfo;
import com.elbeto.jhstore.task.BaseTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChatMessageActivity extends BaseActivity{
	private MyListView chat_message_list;
	private EditText chat_msg_edit_context;
	private Button chat_msg_btn_submit;
	private TextView chat_message_back;
	private TextView chat_message_topinfo;//咨询店铺名称
	private Context mContext;
	private ShMsgInfo msg;
	private PageBean bean;
	private View faceLay;
	private ImageView chat_msg_imgview_biaoqing;
	private ImageView chat_msg_imgview_add;
	private String name;//咨询店铺名称
	private String commId;//店铺ID
	private ChatMessageAdapter chatMsgAdapter;
	private int currint = 1;
	private boolean booleanfac = true;
	private BorderScrollView system_orsh_msg_scroll;
	private CustomProgressDialog progress;
	private PageBean pageBean;
	/**
	 * Scrolls the outer scroll view to its bottom only for this one message code; any other code
	 * is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 145612) {
				system_orsh_msg_scroll.fullScroll(View.FOCUS_DOWN);
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_message);
		mActionBar = getSupportActionBar();
		mActionBar.hide();
		mContext = this;
		// 接收前面页面传来的参数值
		Intent intent = getIntent();
		// Extras are read before initView because it puts name into the title view; a missing
		// extra leaves name or commId null.
		if (intent != null) {
			name = intent.getStringExtra("name");
			commId = intent.getStringExtra("commid");
		}
		bean = new PageBean();
		pageBean = new PageBean();
		initView();
	}

	/**
	 * 界面条件初始化
	 */
	private void initView() {
		system_orsh_msg_scroll = (BorderScrollView) findViewById(R.id.system_orsh_msg_scroll);
		chat_message_topinfo = (TextView) findViewById(R.id.chat_message_topinfo);
		chat_msg_imgview_add = (ImageView) findViewById(R.id.chat_msg_imgview_add);
		chat_msg_edit_context = (EditText) findViewById(R.id.chat_msg_edit_context);
		chat_msg_btn_submit = (Button) findViewById(R.id.chat_msg_btn_submit);
		chat_message_list = (MyListView) findViewById(R.id.chat_message_list);
		chat_message_back = (TextView) findViewById(R.id.chat_message_back);
		chat_message_topinfo.setText(name);
		getMsgInfo();
		// 添加点击事件
		chat_message_back.setOnClickListener(MyOnClick);
		chat_msg_btn_submit.setOnClickListener(MyOnClick);
		system_orsh_msg_scroll.setOnBorderListener(MySysMesListener); 
	}

	/*
	 * OnClick事件处理
	 */
	View.OnClickListener MyOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chat_message_back:// 返回键
				finish();
				break;
			case R.id.chat_msg_btn_submit:// 提交键
				String editVal = chat_msg_edit_context.getText().toString();
				// Blank input shows a toast instead of sending anything.
				if (AppUtil.isNotEmpty(editVal)) {
					String replycon = null;
					try {
						// If encoding throws, replycon stays null and replyMsg is still called
						// with it.
						replycon = URLEncoder.encode(editVal, "UTF-8"); // 编码回复内容
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					replyMsg(replycon);
				} else {
					AppUtil.showLongMessage(mContext, "内容不能为空！");
				}
				break;
			default:
				break;
			}
		}
	};

	private void replyMsg(String replycon) {
	}

	private BaseTask.UiChange ReplyUiChange = new BaseTask.UiChange() {// 回复消息UI变更的回调
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			try {
				if (result != null) {
					// The result is cast to an Integer status code; a failed cast is caught below
					// and only printed, leaving the input and keyboard as they were.
					int returnCode = (Integer) result;
					if (returnCode == 200) {
						getMsgInfo();
						chat_msg_edit_context.setText("");
						hintKb();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	BorderScrollView.OnBorderListener MySysMesListener = new BorderScrollView.OnBorderListener() {

		@Override
		public void onTop() {

			// Each hit on the top border advances the page counter by one, from 1 to 2 on the
			// first hit; nothing in this class ever resets it.
			currint = currint + 1;

			pageBean.setCurrent(currint);

		}

		@Override
		public void onBottom() {
		
		}

	};

	/**
	 * 重置分页参数
	 */
	private void getMsgInfo() {
		// 从第一条开始读取
		bean = new PageBean();
		// A fresh bean is built on every call, so each reload starts from page 1 whatever the
		// earlier paging state was, while currint keeps its value.
		bean.setCurrent(1);
		// booleanfac is cleared whenever a shop id was passed in and is never set back to true
		// here.
		if (AppUtil.isNotEmpty(commId)) {
			booleanfac = false;
		}
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {// UI变更的回调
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
				// A null result leaves the previously stored message info unchanged.
				msg = (ShMsgInfo) result;
			}
		}
	};
	private BaseTask.UiChange uiChange2 = new BaseTask.UiChange() {// UI变更的回调
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
		}
	};
	/**
	 * 设置适配器
	 */
	private void setAdapterView(ShMsgInfo slist) {
		chatMsgAdapter = new ChatMessageAdapter(mContext, slist);
		chat_message_list.setAdapter(chatMsgAdapter);
		setHeight();
	}

	/**
	 * Sums each row's natural height and sets the list height to that total, so the list, nested
	 * in a scroll view, lays out every row at once; rows of 80, 120 and 80 pixels give a height of
	 * 280. Calling it before chatMsgAdapter is set throws inside the try, and the exception is
	 * only printed.
	 */
	public void setHeight() {
		try {
			ListAdapter listAdapter = chatMsgAdapter;
			int totalHeight = 0;
			int adaptCount = listAdapter.getCount();
			for (int i = 0; i < adaptCount; i++) {
				View temp = listAdapter.getView(i, null, chat_message_list);
				// Passing 0 for both specs means UNSPECIFIED, so each row reports its
				// unconstrained size.
				temp.measure(0, 0);
				totalHeight += temp.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = chat_message_list.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = totalHeight;
			chat_message_list.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏屏幕键盘
	 */
	private void hintKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard, and it is called only while the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(chat_msg_edit_context.getWindowToken(), 0);
		}
	}
}
