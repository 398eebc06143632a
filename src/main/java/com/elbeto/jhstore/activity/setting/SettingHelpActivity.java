/*
 * Lists FAQ questions fetched in the background by GetUserFAQListTask. The adapter and item click
 * listener are set only after the task returns, so the list is empty until then. Tapping a row
 * opens SettingContentActivity with TYPE_HELP and the whole FAQ object, which shows the answer
 * without fetching again.
 */
package com.elbeto.jhstore.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.FAQ;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserFAQListTask;

import java.util.List;

public class SettingHelpActivity extends BaseActivity {
	static final String TAG = "SettingHelpActivity";
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help);
		init();
	}
	
	private void init(){
		initActionBar("使用帮助", true);
		listview = (ListView) findViewById(R.id.setting_help_listview);
		new GetUserFAQListTask(new BaseTask.UiChange() {
			
			@Override
			public void preUiChange() {
				progress = AppUtil.showProgress(mContext);
			}
			
			@Override
			public void lateUiChange(Object result) {
				// The dialog is dismissed before the adapter is built, so it closes even if
				// building the list takes time.
				if (progress != null) progress.dismiss();
				List<FAQ> list = (List<FAQ>) result;
				initAdapter(list);
			}
		}, new UserApi(mContext)).execute(new String[0]);
	}
	
	private void initAdapter(final List<FAQ> list){
		// Declared final so the click listener reads items from the same adapter the list shows.
		final SettingHelpListAdapter adapter = new SettingHelpListAdapter(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes straight into the fetched list, because getItem returns
				// mList.get(position) with no offset.
				FAQ item = (FAQ) adapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(mContext, SettingContentActivity.class);
					intent.putExtra("title", "使用帮助");
					intent.putExtra("faq", item);
					intent.putExtra("type", SettingContentActivity.TYPE_HELP);
					startActivity(intent);
				}
			}
		});
	}
	
	private class SettingHelpListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private List<FAQ> mList;

		public SettingHelpListAdapter(Context context, List<FAQ> list) {
			mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, since FAQ ids are not used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused, and a new one is inflated only when none is
			// available.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_list_item, null);
			}
			TextView titleView = ViewHolder.get(convertView,
					R.id.setting_list_item_title);
			
			FAQ item = mList.get(position);
			// A null entry leaves the reused row showing whatever question text it had before.
			if (item != null) {
				titleView.setText(item.question);
			}
			return convertView;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		// Paired with onPageEnd in onPause under the same page name.
		StatService.onPageStart(mContext, "SettingHelpActivity");
	}
	
	@Override
    public void onPause() {
            super.onPause();
            StatService.onPause(mContext);
            StatService.onPageEnd(mContext, "SettingHelpActivity");
    }
	
}
