/*
 * Shows an activity banner page for one city. onCreate reads the cached located city and starts
 * GetTTTHCityTask; its callback fills the parallel id and name arrays, picks the matching city or
 * a fixed default, then calls initView. initView wires the header, places an ActiveFragment for
 * the chosen id and calls selectId, whose ActiveChannelAllInfoTask result sets the header title.
 * Picking another city from the dialog replaces the fragment and reruns selectId. initView must
 * run only after the city list has loaded, since it reads id, name and the arrays.
 */
package com.elbeto.jhstore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.fragment.ActiveFragment;
import com.elbeto.jhstore.model.BannerActiveChannel;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.getTTHTHCityMoudel;
import com.elbeto.jhstore.task.ActiveChannelAllInfoTask;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetTTTHCityTask;

import java.util.List;

public class HolidayBannerActivity extends BaseActivity implements
		View.OnClickListener {

	static final String TAG = "HolidayBannerActivity";
	
	/**
	 * City name from the app cache, compared by exact string equality with each loaded area_name.
	 */
	private String location;
	/**
	 * Parallel to cityname: index i of both arrays describes the same area. Both stay null until
	 * the city task returns a non-empty list.
	 */
	private String [] cityid;
	private String [] cityname;
	/**
	 * Currently chosen city, passed to each ActiveFragment as arguments and sent by selectId as
	 * the third task argument.
	 */
	private String id,name;
	
	private ImageView actionbar_back;
	private TextView  actionbar_title,actionbar_city;
	private RelativeLayout holiday_city;
	private FragmentManager fragmentManager;
	private ActiveFragment activeFragment;

	
	private int preSelImgIndex = 0;
	private View view ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_holiday_banner,
				null);
		setContentView(view);
		// Captured here because initView commits fragments later, from the asynchronous city-list
		// callback.
		fragmentManager = getSupportFragmentManager();
				
		mActionBar = getSupportActionBar();
		mActionBar.hide();
		
		location = MyApplication.appCache.getLocatCity();
		// Asynchronous: the views are not bound until myttthCityUnChang receives a non-empty list.
		getCity();
	}
	
	
	public void initView(){
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		holiday_city = (RelativeLayout) findViewById(R.id.holiday_city);
		holiday_city.setOnClickListener(this);
		actionbar_city = (TextView) findViewById(R.id.actionbar_city);
		
		actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
		actionbar_back.setOnClickListener(this);
		actionbar_city.setText(name);
		try {
			activeFragment = new ActiveFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("name", name);
			activeFragment.setArguments(bundle);
			// replace removes whatever fragment is already in home_main_fragment.
			fragmentManager.beginTransaction()
					.replace(R.id.home_main_fragment, activeFragment)
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		selectId();
	}
	
	
	
	
	/**
	 * Shows a progress dialog before the channel request and dismisses it afterwards; a null
	 * result leaves the title as it was.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
			
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			BannerActiveChannel info = (BannerActiveChannel) result;
			if(info!=null){
				actionbar_title.setText(info.active_name);
			}
		}
		
	};

	public void selectId(){

		PageBean pagebean = new PageBean();
		pagebean.setCurrent(1);
		// Task arguments in order: channel, shop id, city id. The page bean always asks for page
		// 1.
		new ActiveChannelAllInfoTask(uiChange,
				new JHApi(mContext), pagebean).execute("257",// channel
				MyApplication.shopId,// shopId
				id);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.holiday_city:
			AlertDialog.Builder bu = new AlertDialog.Builder(mContext);
			bu.setTitle("请选择分类");
			// The dialog position indexes both cityname and cityid, so the two arrays must stay
			// aligned.
			bu.setItems(cityname, new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface arg0, int position) {
					actionbar_city.setText(cityname[position]);//给文字框赋值
					id = cityid[position];
					name = cityname[position];
 					// A new fragment is built, so the old one with the previous arguments is
 					// replaced rather than updated.
 					activeFragment = new ActiveFragment();
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putString("name", name);
					activeFragment.setArguments(bundle);
					fragmentManager.beginTransaction()
							.replace(R.id.home_main_fragment, activeFragment)
							.commit();
					selectId();
				}
			});
			bu.setNegativeButton("取消", null);
			bu.create().show();
			break;
		default:
			break;
		}
	}
	
	
	/*
	 * 
	 * 获取所有城市信息的列表的Task
	 */
	private BaseTask.UiChange myttthCityUnChang = new BaseTask.UiChange() {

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
				List<getTTHTHCityMoudel> list = (List<getTTHTHCityMoudel>) result;
				if (list != null && list.size() > 0) {
					cityid = new String[list.size()];
					cityname = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						getTTHTHCityMoudel tt = list.get(i);
						cityid[i] = tt.area_id;
						cityname[i] = tt.area_name;
					}
					// Example: if location matches index 2, iterations 0 and 1 write the default
					// and iteration 2 overwrites it with the match, then breaks. With no match,
					// the default remains.
					for(int i =0;i<list.size();i++){
						if(location.equals(cityname[i].toString())){
							name=cityname[i];
							id=cityid[i];
							break;
						}else{
							id = "310100";
							name ="上海市";
						}
					}
					initView();
				}
			}
		}

	};

	private void getCity() {

		// GetTTTHCityTask receives a single empty-string argument.
		new GetTTTHCityTask(myttthCityUnChang, new JHApi(
				mContext)).execute("");
	}
	
	/**
	 * Exceptions from the superclass or from StatService are printed rather than rethrown; onPause
	 * does the same.
	 */
	public void onResume() {
		try {
			super.onResume();
			StatService.onPageStart(mContext, TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		try {
			super.onPause();
			StatService.onPageEnd(mContext, TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
