/*
 * Full-screen page that shows a fixed remote shop-application web page in a WebView with
 * JavaScript and zoom enabled. Every link navigation stays inside the same view. A progress dialog
 * is shown until a page finishes loading, and the back text view closes the activity.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.R;

public class ApplyShopActivity extends Activity{

	private WebView develop_web;
	private LinearLayout develop_line;
	private TextView develope_title;
	private TextView tx_back;
	private Context mContext;
	String url;
	public RadioButton cateBtn;
	public RadioButton couponBtn;
	public RadioButton personalBtn;
	public RadioButton carBtn;
	public RadioButton homeBtn;
	public CustomProgressDialog progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applyshop);
		mContext=this;
		tx_back=(TextView) findViewById(R.id.tiger_back_jianshe);
		develop_web=(WebView) findViewById(R.id.shop_web);
		initView();
	}
	public void initView() {
		  // The dialog is shown before loading starts; only onPageFinished dismisses it.
		  progress= AppUtil.showProgress(this);
		 url="http://shop.example/shop/index.php?act=show_joinin&op=mobile";
		WebSettings set=develop_web.getSettings();
		  set.setJavaScriptEnabled(true);
          set.setAllowFileAccess(false);
          set.setBuiltInZoomControls(true);  //设置显示缩放按钮  
          develop_web.clearView();
          develop_web.loadUrl(url);
          develop_web.setWebViewClient(new WebViewClient(){
             	@Override
              	public boolean shouldOverrideUrlLoading(WebView view, String url) {
              		view.loadUrl(url);
              		return true;
              	}
             	@Override
              	public void onPageFinished(WebView view, String url) {
              		super.onPageFinished(view, url);
              		// onPageFinished fires again for later navigations, so dismiss can be called
              		// on the same dialog more than once.
              		if(progress !=null){
     					progress.dismiss();
     				}
              	}
         });
          
  			       
  		// The back text ends this activity directly, without stepping back through the web
  		// history.
  		tx_back.setOnClickListener(new View.OnClickListener() {
  				
         @Override
    	  public void onClick(View v) {
  			ApplyShopActivity.this.finish();
    	  }
  		});
	}
}
