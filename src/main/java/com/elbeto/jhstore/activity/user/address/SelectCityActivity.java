/*
 * Lets the user pick a province, city and district from a three-level list parsed from a JSON
 * asset, and hands the picks back to the caller. A background task parses the asset into nested
 * ChannelClass lists. When it finishes, setUpData fills the province views, and updateCities then
 * updateAreas cascade down, each replacing the next level's list and adapters and choosing a
 * default. Each level is shown both as a collapsible grid and as a spinner, and a click in either
 * sets the shared current name and code fields. Presets from the launching intent preselect
 * entries, and the confirm button returns the six current fields with result code 1001.
 */
package com.elbeto.jhstore.activity.user.address;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.component.MultiGridView;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.task.BaseTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省市区
 */
public class SelectCityActivity extends BaseActivity {
	/**
	 * Page name that onResume and onPause pass to StatService.
	 */
	static final String TAG = "SelectCityActivity";
	/**
	 * The spinners show the same three levels as the grids and write the same current-selection
	 * fields.
	 */
	private Spinner mViewProvince;
	private Spinner mViewCity;
	private Spinner mViewDistrict;
	private Button mBtnConfirm;

	/**
	 * 所有省
	 */
	protected List<ChannelClass> mProvinceList;
	/**
	 * 所有市
	 */
	protected List<ChannelClass> mCityList;
	/**
	 * 所有区
	 */
	protected List<ChannelClass> mAreaList;

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName;

	/**
	 * 当前省的代码
	 */
	protected String mCurrentProvinceCode;
	/**
	 * 当前市的代码
	 */
	protected String mCurrentCityCode;
	/**
	 * 当前区的代码
	 */
	protected String mCurrentAreaCode;

	/**
	 * Presets read from the launching intent in onCreate. Despite the names, setUpData,
	 * updateCities and updateAreas compare them with item names, not ids. When AppUtil.isNotEmpty
	 * rejects one, it is ignored. They are never cleared, so every later province or city change
	 * tries to match them again and falls back to the first entry when the new list has no such
	 * name.
	 */
	private String area_code;
	private String province_code;
	private String city_code;

	/**
	 * 省一级的GridView
	 */
	private MultiGridView classfilcation_to_gridview;
	private LinearLayout classfication_one_layout;
	private RelativeLayout classfilcation_to_lay;
	private TextView classfilcation_to_fenlei_text;
	private TextView classfilcation_to_goimg;
	/**
	 * 二级的GridView
	 */
	private MultiGridView classfilcation_to_gridview2;
	private LinearLayout classfication_one_layout2;
	private RelativeLayout classfilcation_to_lay2;
	private TextView classfilcation_to_fenlei_text2;
	private TextView classfilcation_to_goimg2;

	/**
	 * 三级的GridView
	 */
	private MultiGridView classfilcation_to_gridview3;
	private LinearLayout classfication_one_layout3;
	private RelativeLayout classfilcation_to_lay3;
	private TextView classfilcation_to_fenlei_text3;
	private TextView classfilcation_to_goimg3;

	/**
	 * Highlighting adapters for the province, city and district grids. listAdapter22 and
	 * listAdapter23 are replaced whenever the level above changes, so changeState always acts on
	 * the adapter of the current list.
	 */
	private SpinnerListAdapter2 listAdapter21;
	private SpinnerListAdapter2 listAdapter22;
	private SpinnerListAdapter2 listAdapter23;

	/**
	 * Toggle counters for the three collapsible headers, starting at 1. An odd value means the
	 * next click expands the section and an even value means it collapses, so the first click
	 * opens it.
	 */
	private int nums = 1; // 记录点击次数

	private int nums2 = 1;
	private int nums3 = 1;

	/**
	 * Presets are read first and parsing starts last, so setUpData, reached later through
	 * uiChange, finds every view field and listener already in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		initActionBar("请选择省市区", true);
		Intent intent = this.getIntent();
		this.area_code = intent.getStringExtra("area_code");
		this.province_code = intent.getStringExtra("province_code");
		this.city_code = intent.getStringExtra("city_code");
		initView();
		setUpViews();
		setUpListener();
		new ParseAsyncTask(uiChange).execute();
	}

	private void initView() {
		classfilcation_to_gridview = (MultiGridView) findViewById(R.id.classfilcation_to_gridview);
		classfication_one_layout = (LinearLayout) findViewById(R.id.classfication_one_layout);
		classfilcation_to_lay = (RelativeLayout) findViewById(R.id.classfilcation_to_lay);
		classfilcation_to_fenlei_text = (TextView) findViewById(R.id.classfilcation_to_fenlei_text);
		classfilcation_to_goimg = (TextView) findViewById(R.id.classfilcation_to_goimg);
		// All three headers share one listener, which tells them apart by view id.
		classfilcation_to_lay.setOnClickListener(MyONClickListener);

		// to_gridview2
		classfilcation_to_gridview2 = (MultiGridView) findViewById(R.id.classfilcation_to_gridview2);
		classfication_one_layout2 = (LinearLayout) findViewById(R.id.classfication_one_layout2);
		classfilcation_to_lay2 = (RelativeLayout) findViewById(R.id.classfilcation_to_lay2);
		classfilcation_to_fenlei_text2 = (TextView) findViewById(R.id.classfilcation_to_fenlei_text2);
		classfilcation_to_goimg2 = (TextView) findViewById(R.id.classfilcation_to_goimg2);
		classfilcation_to_lay2.setOnClickListener(MyONClickListener);

		// to view_gridview3
		classfilcation_to_gridview3 = (MultiGridView) findViewById(R.id.classfilcation_to_gridview3);
		classfication_one_layout3 = (LinearLayout) findViewById(R.id.classfication_one_layout3);
		classfilcation_to_lay3 = (RelativeLayout) findViewById(R.id.classfilcation_to_lay3);
		classfilcation_to_fenlei_text3 = (TextView) findViewById(R.id.classfilcation_to_fenlei_text3);
		classfilcation_to_goimg3 = (TextView) findViewById(R.id.classfilcation_to_goimg3);
		classfilcation_to_lay3.setOnClickListener(MyONClickListener);
		classfilcation_to_lay.setVisibility(View.VISIBLE);
		classfilcation_to_lay2.setVisibility(View.VISIBLE);
		classfilcation_to_lay3.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void setUpViews() {
		mViewProvince = (Spinner) findViewById(R.id.select_city_province);
		mViewCity = (Spinner) findViewById(R.id.select_city_city);
		mViewDistrict = (Spinner) findViewById(R.id.select_city_district);
		mBtnConfirm = (Button) findViewById(R.id.select_city_btn_confirm);
	}

	/**
	 * 添加各种事件监听器
	 */
	private void setUpListener() {

		// 添加省change的事件
		classfilcation_to_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid position indexes mProvinceList directly because the grid
						// adapter was built from that list. Flag 66 keeps updateCities from
						// highlighting the province, since this handler calls
						// listAdapter21.changeState itself.
						mCurrentProviceName = mProvinceList.get(position).name;
						mCurrentProvinceCode = mProvinceList.get(position).id;

						updateCities(position, 66);
						classfilcation_to_fenlei_text
								.setText(mCurrentProviceName);
						listAdapter21.changeState(position);
					}
				});

		// 添加市change的事件
		classfilcation_to_gridview2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same pattern one level down. updateAreas then resets the district to the
						// area_code name match, or else to the first district.
						mCurrentCityName = mCityList.get(position).name;
						mCurrentCityCode = mCityList.get(position).id;
						updateAreas(position, 66);
						classfilcation_to_fenlei_text2
								.setText(mCurrentCityName);
						listAdapter22.changeState(position);
					}
				});

		// 添加区change的事件
		classfilcation_to_gridview3
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Leaf level: only the current district fields, the header text and the
						// highlight change.
						mCurrentDistrictName = mAreaList.get(position).name;
						mCurrentAreaCode = mAreaList.get(position).id;
						classfilcation_to_fenlei_text3
								.setText(mCurrentDistrictName);
						listAdapter23.changeState(position);
					}
				});
		// The spinner handlers run the same cascade as the grid clicks but leave the province
		// header text and grid highlight alone. Selections made in code through setSelection can
		// also reach these listeners, which then repeat the cascade for the same position.
		mViewProvince
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mCurrentProviceName = mProvinceList.get(position).name;
						mCurrentProvinceCode = mProvinceList.get(position).id;
						updateCities(position, 66);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// 添加市change的事件
		mViewCity
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mCurrentCityName = mCityList.get(position).name;
						mCurrentCityCode = mCityList.get(position).id;
						updateAreas(position, 66);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 添加区change的事件
		mViewDistrict
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mCurrentDistrictName = mAreaList.get(position).name;
						mCurrentAreaCode = mAreaList.get(position).id;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// 添加button事件
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any field never set goes back as a null extra. This happens when parsing failed
				// or no preset province name matched.
				Intent intent = new Intent();
				intent.putExtra("province", mCurrentProviceName);
				intent.putExtra("city", mCurrentCityName);
				intent.putExtra("district", mCurrentDistrictName);
				intent.putExtra("province_code", mCurrentProvinceCode);
				intent.putExtra("city_code", mCurrentCityCode);
				intent.putExtra("area_code", mCurrentAreaCode);

				setResult(1001, intent);
				finish();
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setUpData() {
		// Runs once on the main thread after parsing, with a non-empty mProvinceList. The preset
		// province_code is compared with province names. On a match the province is selected in
		// both views, and updateCities(i, 55) cascades down, with 55 telling each lower step to
		// highlight the level above it. If no name matches, the loop ends without setting any
		// current field or loading any cities.
		listAdapter21 = new SpinnerListAdapter2(mContext, mProvinceList);
		classfilcation_to_gridview.setAdapter(listAdapter21);
		mViewProvince.setAdapter(new SpinnerListAdapter(mContext, mProvinceList));
		if (AppUtil.isNotEmpty(this.province_code)) {
			for (int i = 0; i < mProvinceList.size(); i++) {
				if (mProvinceList.get(i).name.equals(this.province_code)) {
					mCurrentProviceName = mProvinceList.get(i).name;
					mCurrentProvinceCode = mProvinceList.get(i).id;
					classfilcation_to_fenlei_text.setText(mProvinceList.get(i).name);
					classfilcation_to_gridview.requestFocus();
					classfilcation_to_gridview.setSelection(i);
					mViewProvince.setSelection(i, true);
					updateCities(i, 55);
					break;
				}
			}
		} else {
			// Without a preset the first province is taken. The size check in lateUiChange
			// guarantees that get(0) exists.
			mCurrentProviceName = mProvinceList.get(0).name;
			mCurrentProvinceCode = mProvinceList.get(0).id;
			classfilcation_to_fenlei_text.setText(mProvinceList.get(0).name);
			updateCities(0, 55);
		}
	}

	/**
	 * 根据当前的市，更新区的信息
	 */
	private void updateAreas(int sub, int from) {
		// Re-reads the city fields from mCityList, so callers need not set them. mAreaList becomes
		// the chosen city's subClassList, and the new listAdapter23 starts with no highlight until
		// changeState below. A from value of 55 (setup path) highlights the city here; click paths
		// pass 66. Example: districts [A, B] with area_code "B" select index 1, and with area_code
		// "C" they select A. The fallback's get(0) throws when a city has no districts.
		mCurrentCityName = mCityList.get(sub).name;
		mCurrentCityCode = mCityList.get(sub).id;
		mAreaList = mCityList.get(sub).subClassList;
		listAdapter23 = new SpinnerListAdapter2(mContext, mAreaList);
		classfilcation_to_gridview3.setAdapter(listAdapter23);
		if (from == 55) {
			listAdapter22.changeState(sub);
		}
		mViewDistrict.setAdapter(new SpinnerListAdapter(mContext, mAreaList));

		// "area_code" is also matched by name. When nothing matches, the first district is taken.
		boolean areaMatched = false;
		if (AppUtil.isNotEmpty(this.area_code)) {
			for (int i = 0; i < mAreaList.size(); i++) {
				if (mAreaList.get(i).name.equals(this.area_code)) {
					areaMatched = true;
					classfilcation_to_gridview3.requestFocus();
					classfilcation_to_gridview3.setSelection(i);
					mViewDistrict.setSelection(i, true);
					this.mCurrentDistrictName = mAreaList.get(i).name;
					this.mCurrentAreaCode = mAreaList.get(i).id;
					classfilcation_to_fenlei_text3.setText(mAreaList.get(i).name);
					listAdapter23.changeState(i);
					break;
				}
			}
		}
		if (!areaMatched) {
			classfilcation_to_gridview3.requestFocus();
			classfilcation_to_gridview3.setSelection(0);
			mViewDistrict.setSelection(0);
			this.mCurrentDistrictName = mAreaList.get(0).name;
			this.mCurrentAreaCode = mAreaList.get(0).id;
			classfilcation_to_fenlei_text3.setText(mAreaList.get(0).name);
			listAdapter23.changeState(0);
		}

	}

	/**
	 * 根据当前的省，更新市的信息
	 * 
	 * @param index
	 * @param flag
	 */
	private void updateCities(int index, int flag) {
		// Replaces mCityList with the province's subClassList and rebuilds the grid and spinner
		// adapters. It then picks the first city whose name equals city_code, or else index 0.
		// Both branches call updateAreas with the same flag, so the districts are rebuilt for
		// whichever city is picked. Flag 55 comes from setUpData and highlights the province here;
		// 66 comes from the click and spinner handlers.
		mCityList = mProvinceList.get(index).subClassList;
		listAdapter22 = new SpinnerListAdapter2(mContext, mCityList);
		classfilcation_to_gridview2.setAdapter(listAdapter22);
		if (flag == 55) {
			listAdapter21.changeState(index);
		}
		mViewCity.setAdapter(new SpinnerListAdapter(mContext, mCityList));
		boolean cityMatched = false;
		if (AppUtil.isNotEmpty(this.city_code)) {
			for (int i = 0; i < mCityList.size(); i++) {
				if (mCityList.get(i).name.equals(this.city_code)) {
					cityMatched = true;
					classfilcation_to_fenlei_text2.setText(mCityList.get(i).name);
					classfilcation_to_gridview2.requestFocus();
					classfilcation_to_gridview2.setSelection(i);
					mViewCity.setSelection(i, true);
					updateAreas(i, flag);
					// This runs after updateAreas, so the city is highlighted even on the 66 path,
					// where updateAreas skips it.
					listAdapter22.changeState(i);
					break;
				}
			}
		}
		if (!cityMatched) {
			// With no matching preset city the first city is taken, so every province in the data
			// needs at least one city or get(0) throws.
			classfilcation_to_fenlei_text2.setText(mCityList.get(0).name);
			classfilcation_to_gridview2.requestFocus();
			classfilcation_to_gridview2.setSelection(0);
			listAdapter22.changeState(0);
			mViewCity.setSelection(0);
			updateAreas(0, flag);
		}

	}

	// 绑定点击事件
	View.OnClickListener MyONClickListener = new View.OnClickListener() {
		// Only the province header collapses the other two sections when it expands. Closing them
		// that way leaves nums2 and nums3 unchanged, so their next clicks still follow their own
		// counters' parity.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.classfilcation_to_lay:
				// 这里分别控制不同的线性布局是否展开
				if (nums % 2 == 0) {
					classfication_one_layout.setVisibility(View.GONE);
					classfilcation_to_goimg
							.setBackgroundResource(R.drawable.class_fli_bottom);
				} else {
					classfication_one_layout.setVisibility(View.VISIBLE);
					classfilcation_to_goimg
							.setBackgroundResource(R.drawable.class_fil_top);
					// 关闭其他展开的线性布局
					classfication_one_layout2.setVisibility(View.GONE);
					classfilcation_to_goimg2
							.setBackgroundResource(R.drawable.class_fli_bottom);
					classfication_one_layout3.setVisibility(View.GONE);
					classfilcation_to_goimg3
							.setBackgroundResource(R.drawable.class_fli_bottom);
				}
				// The counter is incremented after the parity check, so successive clicks
				// alternate between expanding and collapsing.
				nums++;
				break;
			case R.id.classfilcation_to_lay2:
				if (nums2 % 2 == 0) {
					classfication_one_layout2.setVisibility(View.GONE);
					classfilcation_to_goimg2
							.setBackgroundResource(R.drawable.class_fli_bottom);
				} else {
					classfication_one_layout2.setVisibility(View.VISIBLE);
					classfilcation_to_goimg2
							.setBackgroundResource(R.drawable.class_fil_top);
				}
				nums2++;
				break;
			case R.id.classfilcation_to_lay3:
				// 三级
				if (nums3 % 2 == 0) {
					classfication_one_layout3.setVisibility(View.GONE);
					classfilcation_to_goimg3
							.setBackgroundResource(R.drawable.class_fli_bottom);
				} else {
					classfication_one_layout3.setVisibility(View.VISIBLE);
					classfilcation_to_goimg3
							.setBackgroundResource(R.drawable.class_fil_top);
				}
				nums3++;
				break;

			}
		}
	};// 绑定事件结束

	/**
	 * 从assets中的JSON文件解析省市区数据
	 */
	private class ParseAsyncTask extends
			BaseTask<String, Integer, List<ChannelClass>> {

		/**
		 * The String params are ignored; onCreate executes the task with none.
		 */
		public ParseAsyncTask(BaseTask.UiChange uiChange) {
			super(uiChange);
		}

		@Override
		protected List<ChannelClass> doInBackground(String... params) {
			return this.initProvinceDatas();
		}

		/**
		 * 从assets文件夹中解析省市区中的数据，失败时返回null
		 */
		protected List<ChannelClass> initProvinceDatas() {
			// Reads the whole asset into one string, joining lines with no separator, then builds
			// three nested levels. Each province's "city" array becomes its subClassList, and each
			// city's "area" array becomes the city's subClassList. Any Throwable, such as a
			// missing asset or malformed JSON, discards the partial list and returns null, which
			// lateUiChange treats as no data.
			List<ChannelClass> list = null;
			try {
				AssetManager assetManager = SelectCityActivity.this.getAssets();
				InputStream input = assetManager.open("Citylist.txt");
				String result = "";
				// 创建一个Buffered字符流
				InputStreamReader isr = new InputStreamReader(input);
				BufferedReader bufferedReader = new BufferedReader(isr);
				String line = "";
				try {
					while ((line = bufferedReader.readLine()) != null) {
						result += line;
					}
				} finally {
					// Closing the BufferedReader also closes the wrapped reader and the asset
					// stream.
					bufferedReader.close();
				}
				list = new ArrayList<ChannelClass>();
				// 解析
				JSONArray jsonArrayProv = new JSONArray(result);
				for (int i = 0; i < jsonArrayProv.length(); i++) {
					JSONObject jsonProv = AppUtil.getJsonObject(jsonArrayProv,
							i);
					ChannelClass cacProv = parseItem(jsonProv);
					// 解析城市
					JSONArray jsonCityArray = AppUtil.getJsonArray(jsonProv,
							"city");
					cacProv.subClassList = new ArrayList<ChannelClass>();
					for (int j = 0; j < jsonCityArray.length(); j++) {
						JSONObject jsonCity = AppUtil.getJsonObject(
								jsonCityArray, j);
						ChannelClass cacCity = parseItem(jsonCity);
						// 解析区域
						JSONArray jsonAreaArray = AppUtil.getJsonArray(
								jsonCity, "area");
						cacCity.subClassList = new ArrayList<ChannelClass>();
						for (int k = 0; k < jsonAreaArray.length(); k++) {
							cacCity.subClassList.add(parseItem(AppUtil
									.getJsonObject(jsonAreaArray, k)));
						}
						cacProv.subClassList.add(cacCity);
					}
					list.add(cacProv);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

		/**
		 * 解析item
		 * 
		 * @param jsonItem
		 * @return
		 */
		public ChannelClass parseItem(JSONObject jsonItem) {
			// Used for all three levels, so objects at every level must carry the same keys. The
			// "sort" value is stored in img, and subClassList is left for the caller to fill.
			ChannelClass item = new ChannelClass();
			item.id = AppUtil.getJsonStringValue(jsonItem, "area_id");
			item.img = AppUtil.getJsonStringValue(jsonItem, "sort");
			item.name = AppUtil.getJsonStringValue(jsonItem, "area_name");
			item.parent_id = AppUtil.getJsonStringValue(jsonItem, "parent_id");
			return item;
		}

	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// Runs before parsing starts. The dialog is kept in progress so that lateUiChange can
			// dismiss it.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// A null or empty result skips setUpData, which leaves every grid and spinner without
			// an adapter and the current fields null.
			mProvinceList = (List<ChannelClass>) result;
			if (null != mProvinceList && mProvinceList.size() > 0) {
				setUpData();
			}
		}
	};

	/**
	 * Adapter for the three spinners. Each row is the platform simple_spinner_item TextView
	 * showing the item name, and item ids are simply positions. It holds a reference to the list
	 * it is given.
	 */
	private class SpinnerListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChannelClass> mList;

		public SpinnerListAdapter(Context context, List<ChannelClass> list) {
			inflater = LayoutInflater.from(context);
			mList = list;
		}

		public void update(List<ChannelClass> mList) {
			this.mList = mList;
			this.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, null);
				// Padding is set only on newly inflated rows; recycled rows already carry it.
				convertView.setPadding(20, 20, 20, 20);
			}
			ChannelClass c = mList.get(position);
			if (null != c) {
				((TextView) convertView).setText(c.name);
			}
			return convertView;
		}
	}

	/**
	 * Grid adapter that draws the entry at lastPosition in red with a rounded red background and
	 * every other entry in black, which marks the current choice at each level.
	 */
	private class SpinnerListAdapter2 extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ChannelClass> mList;
		/**
		 * -1 means nothing is highlighted, and every new adapter starts this way.
		 */
		private int lastPosition = -1;

		public SpinnerListAdapter2(Context context, List<ChannelClass> list) {
			inflater = LayoutInflater.from(context);
			mList = list;
		}

		public void update(List<ChannelClass> mList) {
			this.mList = mList;
			this.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, null);
				convertView.setPadding(20, 20, 20, 20);
			}
			ChannelClass channelClass = mList.get(position);
			if (null != channelClass) {
				((TextView) convertView).setGravity(Gravity.CENTER);
				((TextView) convertView).setText(channelClass.name);
				// Both branches set the text color and background, because a recycled row may
				// still carry the other style.
				if (lastPosition == position) {
					ColorStateList redColors = mContext.getResources()
							.getColorStateList(R.color.textview_red);
					((TextView) convertView).setTextColor(redColors);
					((TextView) convertView)
							.setBackgroundResource(R.drawable.yuanjiao_img_red3);
				} else {
					ColorStateList redColors = mContext.getResources()
							.getColorStateList(R.color.class_black_font);
					((TextView) convertView)
							.setBackgroundResource(R.drawable.yuanjiao_img_without);
					((TextView) convertView).setTextColor(redColors);
				}

			}
			return convertView;
		}

		/**
		 * Passing -1 records it but skips the redraw, so a row already drawn red stays red until
		 * the next refresh.
		 */
		public void changeState(int pos) {
			lastPosition = pos;
			if (lastPosition != -1)
				notifyDataSetChanged();
		}
	}

	/**
	 * The page start here pairs with the page end under the same TAG in onPause, so StatService
	 * can bracket each visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	};

	/**
	 * Returning true makes the inflated menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
