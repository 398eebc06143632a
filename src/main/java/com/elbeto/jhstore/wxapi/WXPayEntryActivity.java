/*
 * Shows the outcome of a WeChat payment and routes the user onward. onCreate builds the result
 * screen and passes the launch intent to the WeChat API, which calls back onResp; onNewIntent does
 * the same for later intents. On success, onResp reads static state from the order and VIP card
 * payment screens to open the next screen.
 */
package com.elbeto.jhstore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.BillDetailActivity;
import com.elbeto.jhstore.activity.user.bill.PayTypeListActivity;
import com.elbeto.jhstore.activity.user.bill.PayVipCardListActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardInfoActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    private ImageView payresult_back;
    private TextView payresult_text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        payresult_back= (ImageView)findViewById(R.id.payresult_back);
        payresult_text= (TextView)findViewById(R.id.payresult_text);
        payresult_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // The API object must exist before handleIntent runs here and in onNewIntent, which reuses
        // this field.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent just delivered.
		setIntent(intent);
    api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		try {
		// 5: WeChat pay response
		if (resp.getType() == 5) {
		String msg="";
		if(resp.errCode==0){//支付成功
			msg="支付成功";
			// A non-empty static order ID opens the bill detail screen for that ID. Clearing the
			// ID afterwards stops a later response from opening it again.
			if(AppUtil.isNotEmpty(PayTypeListActivity.OrderID)){
				PayVipCardListActivity.PayVipCardFlag=false;
				Intent in= new Intent(this,BillDetailActivity.class);
				in.putExtra("order_id",PayTypeListActivity.OrderID);
				startActivity(in);
				if(PayTypeListActivity.activity!=null){
					PayTypeListActivity.activity.finish();
				}
				PayTypeListActivity.OrderID="";
				finish();
			}
	
			// This branch is also reached after the order branch, but that branch has already
			// reset the flag, so at most one follow-up screen opens per response.
			if(PayVipCardListActivity.PayVipCardFlag){
				PayTypeListActivity.OrderID="";
				Intent in= new Intent(this,
						VIPCardInfoActivity.class);
				startActivity(in);
				if(PayVipCardListActivity.PayVipActivity!=null){
					PayVipCardListActivity.PayVipActivity.finish();
				}
				PayVipCardListActivity.PayVipCardFlag=false;
				finish();
			}
		

		}else if(resp.errCode==-1){
			msg="已取消支付";
		}else if(resp.errCode==-2){
			msg="支付失败";
		}
		payresult_text.setText("支付结果："+msg);
		 }
		finish();
		}catch (Exception e){ 
			e.printStackTrace();
		}
		}
}
