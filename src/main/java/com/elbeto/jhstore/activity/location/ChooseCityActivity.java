package com.elbeto.jhstore.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.GPSInfo;
import com.elbeto.jhstore.model.GPSItem;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHGPSListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * City list opened from LocationMainActivity's switch-city row. Tapping a city opens its district
 * grid in XuZCityActivity, which takes the name without the "市" suffix as "Citys", and finishes
 * this screen like its neighbours do.
 */
public class ChooseCityActivity extends BaseActivity {
	private ListView cityListView;
	private List<GPSItem> cityList;

	private BaseTask.UiChange cityUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			GPSInfo info = (GPSInfo) result;
			if (info != null && info.list != null && info.list.size() > 0) {
				cityList = info.list;
				List<String> names = new ArrayList<String>();
				for (GPSItem item : cityList) {
					names.add(item.area_name);
				}
				cityListView.setAdapter(new ArrayAdapter<String>(mContext,
						android.R.layout.simple_list_item_1, names));
			} else {
				AppUtil.showShortMessage(mContext, "暂无城市信息");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city_list);
		initActionBar("选择城市", true);
		cityListView = (ListView) findViewById(R.id.choose_city_listview);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = cityList.get(position).area_name;
				if (name != null && name.endsWith("市")) {
					name = name.substring(0, name.length() - 1);
				}
				startActivity(new Intent(mContext, XuZCityActivity.class).putExtra("Citys", name));
				finish();
			}
		});
		// An empty city name with option "hot" asks for the city list, as LocationActivity does.
		new GetJHGPSListTask(cityUiChange, new JHApi(mContext)).execute("", "hot");
	}
}
