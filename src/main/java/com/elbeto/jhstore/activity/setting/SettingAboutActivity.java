/*
 * Shows the about screen: version text, help and notice pages, an app-store rating link, and
 * sharing through the WeChat SDK. onCreate creates and registers the WeChat API object before init
 * wires the rows, so wxApi is ready whenever the share menu is used. The share action item opens a
 * popup. Its item clicks come back to MyPopShareListener, which calls wechatShare with a scene
 * flag and then dismisses the popup.
 */
package com.elbeto.jhstore.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.InfoActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Util;

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener{

	static final String TAG = "SettingAboutActivity";
	private IWXAPI wxApi;
	MyPopupWindows popupWindows;
	/**
	 * Side length in pixels of the square thumbnail attached to the shared message.
	 */
	private static final int THUMB_SIZE = 120;
	private RelativeLayout about_grade;
	private RelativeLayout about_special;
	private RelativeLayout about_help_rl;
	private TextView about_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		wxApi=WXAPIFactory.createWXAPI(SettingAboutActivity.this, "WX_APP_ID_PLACEHOLDER");
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
		init();
	}
	
	private void init() {
		initActionBar("  关  于",true);
		about_help_rl=(RelativeLayout) findViewById(R.id.about_help_rl);
		about_special=(RelativeLayout) findViewById(R.id.about_special);
		about_grade=(RelativeLayout) findViewById(R.id.about_grade);
		about_grade.setOnClickListener(this);
		about_special.setOnClickListener(this);
		about_help_rl.setOnClickListener(this);
		about_version=(TextView) findViewById(R.id.about_version);
		// Shows the version code, not a version name, after a fixed prefix; a code of 12 displays
		// as For Android V12.
		about_version.setText("For Android V"+MyApplication.getAppVersionCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_help_rl:
			Intent helpIntent = new Intent(mContext, InfoActivity.class);
			helpIntent.putExtra("title", "帮助中心");
			helpIntent.putExtra("url", "http://app.shop.example/doc/helpCenter.html");
			startActivity(helpIntent);
			break;
		case R.id.about_special:
			Intent explainIntent = new Intent(mContext, InfoActivity.class);
			explainIntent.putExtra("url", "http://app.shop.example/doc/specialTell.html");
			explainIntent.putExtra("title", "特别声明");
			startActivity(explainIntent);
			break;
		case R.id.about_grade:
			// Points at the market details page for this app's own package name; the new-task flag
			// starts it in a separate task.
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent scoreIntent = new Intent(Intent.ACTION_VIEW,uri); 
			scoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no app can handle the market URI, the exception is caught and only printed, so
			// the tap does nothing visible.
			try {
				startActivity(scoreIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	

	private void wechatShare(int flag) {
		try {
			// Without the WeChat client installed, only a toast is shown; any exception from
			// building or sending the message is caught and printed below.
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl ="http://www.shop.example/index.php?controller=app&action=app_down";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "乐购商城";
				msg.description = "嗨，乐购商城提供优质、高效、安全、免邮的送货上门服务，快来和我感受足不出户的购物体验吧！";
				Bitmap bmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.ico_launcher);
				// The launcher icon is scaled to 120 by 120 whatever its aspect ratio, and the
				// full-size bitmap is recycled right after because only the thumbnail is used.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
						THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp,	true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Any nonzero flag maps to scene 1: flag 0 gives 0, while 1 or 5 both give 1; the
				// WeChat SDK treats 0 as a chat session and 1 as the timeline.
				req.scene = flag == 0 ? 0 : 1;
				wxApi.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//利用popuwindow框实现分享
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.add_share, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		   if(item.getItemId()==R.id.share_tv){	
			    showDialogs();
		   }
		// super is called for every item, share_tv included, so the base class still sees each
		// selection.
		return super.onOptionsItemSelected(item);
	}
	
	public void showDialogs(){
		popupWindows = new MyPopupWindows(mContext, R.layout.popuwindow_share, new MyPopShareListener());
		popupWindows.setAutoDisMisss(R.id.dialog_line);
		// ARGB value: alpha 0x66 over black, a dim translucent backdrop.
		popupWindows.setBackground( 0x66000000);
		popupWindows.setListener(R.id.share_appwx);
		popupWindows.setListener(R.id.share_wx);
		popupWindows.setListener(R.id.share_btn);
		// The three ids passed to setListener are the ones OnPopItemSelect switches on.
		popupWindows.showAtLocation(findViewById(R.id.about_linelayout), Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

	
	class MyPopShareListener implements MyPopupListeners{
		
		
		public MyPopShareListener(){}
		@Override
		public void OnPopItemSelect(View v) {
			// share_appwx shares to scene 0 and share_wx to scene 1, while share_btn only closes
			// the popup; each branch dismisses the popupWindows instance that showDialogs created.
			switch (v.getId()) {
			case R.id.share_appwx:
				wechatShare(0);
				popupWindows.dismiss();
				break;
			case R.id.share_wx:
				wechatShare(1);
				popupWindows.dismiss();
				break;
			case R.id.share_btn:
				popupWindows.dismiss();
				break;
			}
		}	
		
	}
}
