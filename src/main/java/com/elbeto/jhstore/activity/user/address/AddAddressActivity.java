/*
 * Collects a delivery address and submits it through UserAddAddressTask. It creates a new address,
 * or edits the Address passed in the intent when the "flagupdate" extra is non-empty. The region
 * comes back from SelectCityActivity through onActivityResult. The shop list is fetched by
 * GetUserAddressShopListTask for the chosen area_code, and the community choices come from the
 * chosen shop's own list, so selection must go region, then shop, then community. Tapping an
 * earlier step resets the labels of the later ones to placeholder text, which the save handler
 * rejects. The caller learns the outcome from result codes 1003, 2004 or 1004.
 */
package com.elbeto.jhstore.activity.user.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.AddressShop;
import com.elbeto.jhstore.model.AddressShopCommunity;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserAddressShopListTask;
import com.elbeto.jhstore.task.UserAddAddressTask;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends BaseActivity  {
	
	static final String TAG = "AddAddressActivity";
	
	private EditText nameEdit, mobileEdit,zipcodeEdit, addressEdit;
	private TextView cityView,shopView,communityView,address_moren;
	// 选中的省市区信息
	private String province, city, area;
	/**
	 * fls being non-empty switches the screen into edit mode everywhere: the action bar title, the
	 * menu, whether address_moren is shown, the success message and the id sent on save.
	 */
	private String province_code, city_code, area_code,fls;
	/**
	 * These are the ids sent on save; they come either from the edited Address or from the shop
	 * and community dialogs.
	 */
	private String shopId,communityId;
	
	/**
	 * The address being edited; it is only read when fls is non-empty.
	 */
	private Address as;
	
	private List<AddressShop> shopList;
	private List<AddressShopCommunity> shopCommunityList;

	private String zipcode;

	/**
	 * When true, a successful save returns the saved Address with result code 2004 instead of a
	 * bare 1003.
	 */
	private boolean fromBill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_address);
		
		
		address_moren=(TextView)findViewById(R.id.address_moren);
		
		Intent inten =getIntent();
		// Only the emptiness of this extra is ever tested; its content is not used.
		fls=inten.getStringExtra("flagupdate");
		
		
		if(AppUtil.isNotEmpty(fls)){
		as=(Address) inten.getSerializableExtra("addressInfo");
		
		initActionBar("管理收货地址", true);
		address_moren.setVisibility(View.VISIBLE);

		}else{
			initActionBar("添加收货地址", true);
			address_moren.setVisibility(View.GONE);
		}
		
		init();
	}

	private void init() {
		fromBill = getIntent().getBooleanExtra("fromBill", false);
		nameEdit = (EditText) findViewById(R.id.add_address_name_edit);
		mobileEdit = (EditText) findViewById(R.id.add_address_mobile_edit);
		zipcodeEdit = (EditText) findViewById(R.id.add_address_zipcode_edit);
		addressEdit = (EditText) findViewById(R.id.add_address_detail_edit);
		cityView = (TextView) findViewById(R.id.add_address_city_view);
		shopView = (TextView)findViewById(R.id.add_address_shop_view);
		communityView = (TextView)findViewById(R.id.add_address_community_view);
		
		
		
		if (AppUtil.isNotEmpty(fls) && as!=null){
			
			if(AppUtil.isNotEmpty(as.accept_name)){nameEdit.setText(as.accept_name);}
			if(AppUtil.isNotEmpty(as.mobile)){mobileEdit.setText(as.mobile);}
			if(AppUtil.isNotEmpty(as.zip)){zipcodeEdit.setText(as.zip);}
			if(AppUtil.isNotEmpty(as.address)){addressEdit.setText(as.address);}
			
			// Region codes are copied only when as.area is non-empty, so an address without an
			// area leaves province_code null and save stops at the region check.
			if(AppUtil.isNotEmpty(as.area)){
				// Names are joined with no separator, the same way onActivityResult builds the
				// label.
				cityView.setText(as.province+as.city+as.area);
				
				province_code=as.province_code;
				city_code=as.city_code;
				area_code=as.area_code;
				
				
			}
			
			if(AppUtil.isNotEmpty(as.shop_name)){
				shopView.setText(as.shop_name);
		
				shopId=as.shop_id;
				
			}
			if(AppUtil.isNotEmpty(as.village_name)){
				
				communityView.setText(as.village_name);
				communityId=as.village_id;
				
			}
			
		}
		
	
		
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.add_address_city_view:
					// Resetting both labels to the placeholders forces the shop and community to
					// be chosen again, because save compares the labels against these exact
					// strings.
					shopView.setText("门店名称");
					communityView.setText("小区名称");
					Intent intent = new Intent(mContext, SelectCityActivity.class);
					// Concatenating with "" turns a null name into the text "null" before the
					// first region pick.
					intent.putExtra("area_code", area + "");
					intent.putExtra("province_code", province + "");
					intent.putExtra("city_code", city + "");
					startActivityForResult(intent, 1000);
					break;
				case R.id.add_address_shop_view:
					communityView.setText("小区名称");
					// The shop lookup is keyed by area_code, so a region must be picked or
					// prefilled first.
					if(AppUtil.isEmpty(area_code)){
						AppUtil.showShortMessage(mContext, "请先选择省市区");
						break;
					}
					new GetUserAddressShopListTask(shopUiChange,new UserApi(mContext)).execute(area_code);					
					break;
				case R.id.add_address_community_view:
					showCommunityDialog();
					break;
					
				case R.id.address_moren:
					// Returns result 1004 with the "updateard" extra and closes without saving;
					// this view is visible only in edit mode.
					Intent intents = new Intent();					
					intents.putExtra("address", "updateard");
					setResult(1004, intents);
					finish();
					break;

				default:
					break;
				}
			}
		};
		cityView.setOnClickListener(clickListener);
		shopView.setOnClickListener(clickListener);
		communityView.setOnClickListener(clickListener);
		
		address_moren.setOnClickListener(clickListener);
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		
		if (AppUtil.isNotEmpty(fls)) {
			getSupportMenuInflater().inflate(R.menu.update_address_menu, menu);

		
		} else {
		getSupportMenuInflater().inflate(R.menu.add_address_menu, menu);

		}
		
		return true;
	}

	   //电话号码验证
	  public static boolean isMobileNO(String mobiles) {

	        // A match needs a three-character prefix followed by exactly eight digits, eleven
	        // characters in all; for example "13812345678" is "138" plus "12345678", while any
	        // number starting with 154 is refused by the 15 branch.
	        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[0,6-8])|(18[0-9]))\\d{8}$");

	        Matcher m = p.matcher(mobiles);

	        return m.matches();

	    } 
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add_address_menu_save) {
			String name = nameEdit.getText().toString();

			String mobile = mobileEdit.getText().toString();
			String zipcode = zipcodeEdit.getText().toString();
			String address = addressEdit.getText().toString();
			String shop = shopView.getText().toString();
			String comm = communityView.getText().toString();
			

			if (AppUtil.isEmpty(name)) {
				AppUtil.showShortMessage(mContext, "收货人姓名不能为空");
				return false;
			}
			if (AppUtil.isEmpty(mobile)) {
				AppUtil.showShortMessage(mContext, "手机号不能为空");
				return false;
			}
			
			// A rejected number clears the field so the user retypes it.
			if (!isMobileNO(mobile)) {
				AppUtil.showShortMessage(mContext,"手机号输入不正确");
				mobileEdit.setText("");
				return false;
				
			} else if(mobile.length()!=11){
				AppUtil.showShortMessage(mContext,"手机号必须是11位数字");
				mobileEdit.setText("");
				return false;
				
			} 
			
			
			// The zip code is only checked for presence, not format.
			if (AppUtil.isEmpty(zipcode)) {
				AppUtil.showShortMessage(mContext, "邮政编码不能为空");
				return false;
			}

			// Only province_code is checked because all three codes are set together, either from
			// the edited address or from the city picker.
			if (AppUtil.isEmpty(province_code)) {
				AppUtil.showShortMessage(mContext, "省市区不能为空");
				return false;
			}
			if (AppUtil.isEmpty(address)) {
				AppUtil.showShortMessage(mContext, "详细地址不能为空");
				return false;
			}
			
			// An unselected shop or community is detected by its label still showing the
			// placeholder text set when an earlier step was tapped.
			if (shop.equals("门店名称")) {
				AppUtil.showShortMessage(mContext, "门店名称不能为空");
				return false;
			}
			
			if (comm.equals("小区名称")) {
				AppUtil.showShortMessage(mContext, "小区名称不能为空");				
				return false;
				
			}
			
			// Argument order is user id, name, mobile, zip, an empty value, the three region
			// codes, the detail address, another empty value, shop id and community id, then the
			// address id, which is as.id when editing and empty when creating.
			if(AppUtil.isNotEmpty(fls)){
				new UserAddAddressTask(uiChange, new UserApi(mContext)).execute(MyApplication.user.userId,
						name, mobile, zipcode, "", province_code, city_code, area_code, address,"",shopId,communityId,as.id);
			}else{
				new UserAddAddressTask(uiChange, new UserApi(mContext)).execute(MyApplication.user.userId,
						name, mobile, zipcode, "", province_code, city_code, area_code, address,"",shopId,communityId,"");
			}
		}
		// A failed check returns false before reaching here; after a save is launched the item
		// still goes to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			
			// A null result leaves the screen open with no message, so the user can retry.
			Address success=(Address)result;

			if (success != null) {
				if (AppUtil.isNotEmpty(fls)) {
					AppUtil.showShortMessage(mContext, "修改成功");

				}else{
					AppUtil.showShortMessage(mContext, "新建成功");

				}
				

				
				if (fromBill) {
					Intent intent = new Intent();
					intent.putExtra("address", success);
					setResult(2004, intent);
					finish();
				} else {
					// The 1003 result carries no data; only the fromBill path returns the saved
					// address.
					setResult(1003);
					finish();
				}

			}
		}
	};

	private BaseTask.UiChange shopUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// Both task callbacks share the same progress field, showing it before the request and
			// dismissing it afterwards.
			progress = AppUtil.showProgress(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			
			shopList = (List<AddressShop>) result;
			
			// A null or empty list shows the no-shop message instead of an empty dialog.
			if(shopList != null && shopList.size() > 0){
				showShopDialog();
			}else{
				AppUtil.showShortMessage(mContext, "暂无门店信息");
			}
		}
	};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// 1000 is the request code sent when opening SelectCityActivity, and 1001 is the only
		// result accepted; any other result keeps the previous region.
		if(arg0 == 1000 && arg1 == 1001 && arg2 != null){
			province = arg2.getStringExtra("province");
			city = arg2.getStringExtra("city");
			area = arg2.getStringExtra("district");
			
			province_code = arg2.getStringExtra("province_code");
			city_code = arg2.getStringExtra("city_code");
			area_code = arg2.getStringExtra("area_code");
			
			cityView.setText(province+city+area);
		}
	}

	/**
	 * 选择门店
	 */
	private void showShopDialog(){
		// The items array is built in shopList order, so the clicked index maps straight back to
		// the matching AddressShop.
		final String items[] = new String[shopList.size()];
		for(int i = 0; i < shopList.size(); i++){
			items[i] = shopList.get(i).shop_name;
		}
		
		new AlertDialog.Builder(mContext)
		.setTitle("选择门店")
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				AddressShop item = shopList.get(whichButton);
				shopId = item.id;
				
				// Choosing a shop replaces the community choices with that shop's list.
				shopCommunityList = item.list;
				
				shopView.setText(item.shop_name);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * 选择小区
	 */
	private void showCommunityDialog(){
		// shopCommunityList is only filled by the shop dialog, so a prefilled community in edit
		// mode cannot be changed until a shop is picked again.
		if(shopCommunityList != null){
			final String items[] = new String[shopCommunityList.size()];
			for(int i = 0; i < shopCommunityList.size(); i++){
				items[i] = shopCommunityList.get(i).village;
			}
			
			new AlertDialog.Builder(mContext)
			.setTitle("选择小区")
			.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					AddressShopCommunity item = shopCommunityList.get(whichButton);
					communityId = item.id;
					
					communityView.setText(item.village);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.show();
		}else{
			AppUtil.showShortMessage(mContext, "请先选择门店");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page start and end events are paired in onResume and onPause under the same TAG, so
		// the time spent on this screen is measured between them.
		StatService.onResume(mContext);
		// 页面开始， 入口参数为该页面的名称
		StatService.onPageStart(mContext, TAG);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		// 页面结束， 入口参数为该页面的名称
		StatService.onPageEnd(mContext, TAG);
	}

}
