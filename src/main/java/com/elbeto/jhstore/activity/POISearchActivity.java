/*
 * Search screen where typing a place name fetches matching places from the app's own server and
 * lists them. A store lookup result is offered in a popup that either makes that store the current
 * shop or leads to the shop application page. Each text change clears the list, bumps mSearchSeq
 * and starts a POISearchNameTask; only the task whose captured sequence still matches fills the
 * list through uinameChange. The map SDK poi and suggestion searches are created and torn down
 * here, and their callbacks also append to mPoiResults. getDataShop runs POISearchTask, whose
 * result goes through uiChange to showDialogs or showDialogsNO.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.elbeto.common.poi.bean.MrPoiResult;
import com.elbeto.common.poi.bean.POIsearchBean;
import com.elbeto.common.poi.bean.PoiResultAdapter;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.ClearEditText;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.PoiResultInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.POISearchNameTask;
import com.elbeto.jhstore.task.POISearchTask;

import java.util.ArrayList;
import java.util.List;

public class POISearchActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,AdapterView.OnItemClickListener,PoiResultAdapter.onPoiResultSelectedListener {
	private ClearEditText mEditText;
	private TextView iv_right;
	private ListView mListView;
	private List<MrPoiResult> mPoiResults = null;
	
	private String mSearchName;
	private View mFooterView;
	private PoiResultAdapter mPoiResultAdapter = null;
	private Context mContext;
	MyPopupWindows popupWindows;
	String store_id;
	String store_name;
	String cityName;
	public CustomProgressDialog progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialised with the application context before any SDK search object is
		// made in initData.
		SDKInitializer.initialize(getApplicationContext());
		// view is inflated but not set as content; both popups pass it to showAtLocation as their
		// anchor.
		view=LayoutInflater.from(this).inflate(R.layout.activity_poisearch, null);
		setContentView(R.layout.activity_search_detail);
		mContext=this;
		// getExtras() must not be null: the launching intent has to carry a "cityName" extra.
		cityName=getIntent().getExtras().getString("cityName");
		initView();
		initData();
	}

	private void initView() {
		
		mEditText = ((ClearEditText) findViewById(R.id.et_search));
		iv_right = ((TextView) findViewById(R.id.iv_right));
		mListView = ((ListView) findViewById(R.id.lv_position_list));
		mFooterView = getLayoutInflater().inflate(
				R.layout.item_poi_result_footer, null);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 2010 with shopflag set to true is returned only when neither a shop
				// name nor a shop id is cached yet.
				if (AppUtil.isEmpty(MyApplication.appCache
						.getShopName())
						&& AppUtil.isEmpty(MyApplication.appCache
								.getShopId())) {
					Intent intent = new Intent();
					intent.putExtra("shopflag", true);
					setResult(2010, intent);
				}
				POISearchActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				POISearchActivity.this.finish();
			}
		});

	}
   private PoiSearch mPoiSearch = null;
   
   private void initData()
   {
	   mPoiResults=new ArrayList<MrPoiResult>();
	   // The adapter gets mPoiResults, and the same list is passed again to updateListView after
	   // each change.
	   mPoiResultAdapter = new PoiResultAdapter(this, mPoiResults);
	   
	   if(mPoiResults.size()>0){
		 
		 mListView.addFooterView(mFooterView);
	   }
       
	   mListView.setAdapter(mPoiResultAdapter);
       
	   mPoiSearch = PoiSearch.newInstance();
	   mPoiSearch.setOnGetPoiSearchResultListener(this);
      
	   mSuggestionSearch = SuggestionSearch.newInstance();
	   mSuggestionSearch.setOnGetSuggestionResultListener(this);
	   
       mEditText.addTextChangedListener(new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
				
				// Every edit, including clearing the field, restarts the search with the full
				// current text.
				mSearchName=mEditText.getText().toString();
				excuteSuggestionSearch();
		}
    	   
       });
   }
   
   private SuggestionSearch mSuggestionSearch = null;
   
   private void excuteSuggestionSearch()
   {
	   // Clearing the list first and bumping mSearchSeq means replies to earlier keystrokes fail
	   // the sequence check in getSearchShopName and never mix with this search's results.
	   mPoiResults.clear();
	   mSearchSeq++;
       // Empty text only refreshes the now-empty list, passing null instead of a search name, and
       // starts no request.
       if(mSearchName.equals("") || mSearchName==null)
       {
    	   mPoiResultAdapter.updateListView(mPoiResults, null);
    	   return;
       }
       
      if(AppUtil.isNotEmpty(mSearchName)){
    	  getSearchShopName(mSearchName);
      }
	   
   }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}
	// 获取搜索结果
	public void getSearchShopName(String sname) {
		// The sequence is captured when the task starts. For example, typing "ab" quickly starts
		// tasks with seq 1 and 2; when task 1 returns, mSearchSeq is already 2, so its result is
		// ignored.
		final int seq = mSearchSeq;
		new POISearchNameTask(new BaseTask.UiChange() {

			@Override
			public void preUiChange() {
				// preUiChange is forwarded without a sequence check; the version in uinameChange
				// does nothing.
				uinameChange.preUiChange();
			}

			@Override
			public void lateUiChange(Object result) {
				if (seq == mSearchSeq) {
					uinameChange.lateUiChange(result);
				}
			}
		}, new UserApi(mContext))
				.execute(sname);
	}

	/**
	 * excuteSuggestionSearch increments this counter, and the callbacks in getSearchShopName
	 * compare against it.
	 */
	private int mSearchSeq = 0;

	@Override
	protected void onDestroy() {
		// Destroys each SDK search object created in initData.
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		super.onDestroy();
	}

	private BaseTask.UiChange uinameChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			// The task result is cast to a List of PoiResultInfo; a null result leaves the list as
			// excuteSuggestionSearch cleared it.
			List<PoiResultInfo> poisearch = (List<PoiResultInfo>) result;
			if(null != poisearch)
			{
				for (int i=0;i<poisearch.size();i++) {
					
					PoiResultInfo ser=poisearch.get(i);
					MrPoiResult poiResult = new MrPoiResult();
					poiResult.setId(ser.uid);
					poiResult.setCity(ser.city);
					poiResult.setName(ser.name);
					// The shown address is the city followed directly by the street address with
					// no separator; e.g. city "A" and address "B 1" give "AB 1".
					poiResult.setAddress(ser.city + ser.address);
					poiResult.setLocations(ser.location);
					mPoiResults.add(poiResult);
				}
				mPoiResultAdapter.updateListView(mPoiResults,mSearchName);
				
			}
			
			
		}

	};
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Suggestions are appended to mPoiResults without clearing it, so they join whatever is
		// already listed.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if(info.key != null){
				MrPoiResult poiResult = new MrPoiResult();
				poiResult.setId(info.uid);
				poiResult.setCity(info.city);
				poiResult.setName(info.key);
				poiResult.setAddress(info.city+info.district);
				// The location is stored as the text form of the point object, not as separate
				// coordinates.
				poiResult.setLocations(""+info.pt); 
				System.out.println("info.pt====="+info.pt);
				mPoiResults.add(poiResult);
				
			}
		}
		
		mPoiResultAdapter.updateListView(mPoiResults,mSearchName);
	
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {
			POIsearchBean poisearch = (POIsearchBean) result;
			if (null != poisearch) {
				showDialogs(poisearch);
			} else {
				showDialogsNO();
			}
		}

	};
	private View view;

	@Override
	public void onGetPoiDetailResult(PoiDetailResult detailResult) {
		
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// A null result or a not-found error shows a long toast saying the poi search failed.
			Toast.makeText(this, "poi搜索失败", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			recordPoiInfo(result);

			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// For an ambiguous keyword, the toast text lists every suggested city, each followed
			// by a comma, between fixed leading and trailing words.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
			return;
		}
	}

	private void recordPoiInfo(PoiResult result) {

		// Each found place is added to mPoiResults without calling updateListView, so the list on
		// screen changes only on a later update.
		List<PoiInfo> poiInfos = result.getAllPoi();

		if (poiInfos != null) {
			for (PoiInfo poiInfo : poiInfos) {
				MrPoiResult poiResult = new MrPoiResult();
				// add PoiResult
				poiResult.setId(poiInfo.uid);
				poiResult.setCity(poiInfo.city);
				poiResult.setName(poiInfo.name);
				poiResult.setAddress(poiInfo.address);
				poiResult.setLatitude(poiInfo.location.latitude);
				poiResult.setLongtitude(poiInfo.location.longitude);
				poiResult.setLocations("" + poiInfo.location);
				// 各种类型表示
				PoiInfo.POITYPE poiType = poiInfo.type;
				if (poiType == PoiInfo.POITYPE.BUS_STATION) {
					poiResult.setPoiType("bus_station");
				} else if (poiType == PoiInfo.POITYPE.POINT) {
					poiResult.setPoiType("point");
				} else if (poiType == PoiInfo.POITYPE.BUS_LINE) {
					poiResult.setPoiType("bus_line");
				} else if (poiType == PoiInfo.POITYPE.SUBWAY_STATION) {
					poiResult.setPoiType("subway_station");
				} else if (poiType == PoiInfo.POITYPE.SUBWAY_LINE) {
					poiResult.setPoiType("subway_line");
				}
				mPoiResults.add(poiResult);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void getDataShop(String uid, String location, String address, String city,
			String village) {
		// The five strings go to the task in this order; uiChange casts the result to
		// POIsearchBean and treats null as "no store".
		new POISearchTask(uiChange, new UserApi(mContext)).execute(uid, location,
				address, city, village);
	}

	public void showDialogsNO() {
		try {
			popupWindows = new MyPopupWindows(mContext,
					R.layout.dialog_poisearch_no, new MyPopChangeListener());
			popupWindows.setAutoDisMisss(R.id.dialog_line);
			// 0x66000000 is ARGB black with alpha 0x66, about 40% opaque.
			popupWindows.setBackground(0x66000000);
			popupWindows.setListener(R.id.poisearch_btncentel);
			popupWindows.setListener(R.id.poisearch_btnchange);
			popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialogs(POIsearchBean poisearch) {

		try {
			popupWindows = new MyPopupWindows(mContext,
					R.layout.dialog_poisearch_location,
					new MyPopChangeListener());
			// "1" means a store exists: its id and name are kept for the confirm button and shown
			// in the popup. "0" only changes the texts. A null is_have throws, and the catch below
			// skips showing the popup.
			if (poisearch.is_have.equals("1")) {
				store_id = poisearch.store_id;
				store_name = poisearch.store_name;
				popupWindows.setTextForTextView(R.id.change_text1, "是否选择");
				popupWindows.setTextForTextView(R.id.change_text2,
						poisearch.store_name + "");
				popupWindows.setTextForButton(R.id.change_btnchange, "进入小区");
			} else if (poisearch.is_have.equals("0")) {
				popupWindows
						.setTextForTextView(R.id.change_text1, "您当前选择小区尚未入驻门店");
				popupWindows
						.setTextForTextView(R.id.change_text2, "您可以申请开店,是否申请？");
			}
			popupWindows.setAutoDisMisss(R.id.dialog_line);
			popupWindows.setBackground(0x66000000);
			popupWindows.setListener(R.id.change_btncentel);
			popupWindows.setListener(R.id.change_btnchange);
			popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPoiResultSelected(MrPoiResult poiResult) {
	}
	
	class MyPopChangeListener implements MyPopupListeners {
		public MyPopChangeListener() {
		}

		@Override
		public void OnPopItemSelect(View v) {
			// Handles the buttons of both popup layouts, since both popups use this listener.
			switch (v.getId()) {
			case R.id.change_btncentel:
				popupWindows.dismiss();
				break;
			case R.id.change_btnchange:
				try {
					// Without a stored id and name, the confirm button opens the shop application
					// page instead.
					if (AppUtil.isNotEmpty(store_id)
							&& AppUtil.isNotEmpty(store_name)) {
						// When no shop was set before, the home page is opened after saving;
						// otherwise the same values are only saved.
						if (AppUtil.isEmpty(MyApplication.shopId)) {
							MyApplication.shopId = store_id;
							MyApplication.appCache.setShopId(store_id);
							MyApplication.appCache.setShopName(store_name);
							startActivity(new Intent(POISearchActivity.this,
									HomePageActivity.class));
						}else{
							MyApplication.shopId = store_id;
							MyApplication.appCache.setShopId(store_id);
							MyApplication.appCache.setShopName(store_name);
						}
						if (AppUtil.isEmpty(MyApplication.appCache
								.getShopName())
								&& AppUtil.isEmpty(MyApplication.appCache
										.getShopId())) {
							Intent intent = new Intent();
							intent.putExtra("shopflag", true);
							POISearchActivity.this.setResult(2010, intent);
						}
						// Closes POIAroundSearchActivity through its static searchactivity field
						// and then this screen. Any exception here is swallowed, and the popup is
						// still dismissed below.
						POIAroundSearchActivity.searchactivity.finish();
						POISearchActivity.this.finish();
						POISearchActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					} else {
						startActivity(new Intent(mContext,
								ApplyShopActivity.class));
					}
				} catch (Exception e) {
				}
				popupWindows.dismiss();
				break;
			case R.id.poisearch_btncentel:
				popupWindows.dismiss();
				break;
			// The apply button of the no-store popup always goes to the shop application page.
			case R.id.poisearch_btnchange:
				startActivity(new Intent(mContext, ApplyShopActivity.class));
				popupWindows.dismiss();
				break;
			}
		}
	}
}
