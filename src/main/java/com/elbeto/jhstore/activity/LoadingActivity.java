/*
 * Splash screen that decides where the app goes after launch. When a network is available it
 * fetches banners, and imguiChange keeps the first one. With no banner, no network or a thrown
 * exception, it sets flag and starts runnable on a new thread without a banner. runnable either
 * logs in the cached user, with loginUiChange saving the result, or waits 800 ms and routes by
 * itself. The routes open WelcomeActivity on first start (non-login path only), AdvertActivity
 * when bannercha is set, and otherwise HomePageActivity, and then finish this activity.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.User;
import com.elbeto.jhstore.task.BannerChannelLastShowListTask;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.UserLoginTask;

import java.util.List;

public class LoadingActivity extends Activity{
	static final String TAG = "LoadingActivity";
 
	Context mContext;
	/**
	 * Both routing paths read this, so it must be set before runnable starts, which showAdver
	 * does.
	 */
	BannerChannel bannercha;
	
	/**
	 * Set to true each time runnable is started without a banner.
	 */
	boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.load);
		
		mContext = this;

		jumpToActivity();
	}
	

	private void jumpToActivity() {
		if (AppUtil.isNetwork(this)){
			try {
				// If creating or starting the task throws, routing continues without a banner.
				new BannerChannelLastShowListTask(imguiChange, new JHApi(this)).execute("");
			} catch (Exception e) {
				flag = true;
				new Thread(runnable).start();
			}
		}else{
			flag = true;
			new Thread(runnable).start();
		}
	}
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Auto-login needs both the cached flag and a user in memory. Without both, the splash
			// is held for 800 ms before routing.
			if (MyApplication.userCache.isAutoLogin()
					&& MyApplication.user != null) {
				new UserLoginTask(loginUiChange, new UserApi(mContext))
						.execute(MyApplication.user.username,
								MyApplication.user.password);
			} else {
				AppUtil.sleep(800L);
				if (MyApplication.appCache.isFirstStartApp()) {
					startActivity(new Intent(mContext,WelcomeActivity.class));
					// The first-start flag is cleared after WelcomeActivity is launched, so later
					// launches skip it.
					MyApplication.appCache.setFirstStartApp(false);
					finish();
				} else {
					System.out.println("==if (banner != null)====banner==="+(bannercha != null));
					if(bannercha != null){
						Intent intent = new Intent(LoadingActivity.this,
								AdvertActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("banner", bannercha);
						intent.putExtra("adverflag",true);
						intent.putExtras(b);
						startActivity(intent);
						finish();
					}else{
						if(flag){
							startActivity(new Intent(mContext,HomePageActivity.class));
						}else{
							startActivity(new Intent(mContext,HomePageActivity.class));
						}
						finish();
					}
				}
			}

		}
	};
	private BaseTask.UiChange loginUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			
		}

		@Override
		public void lateUiChange(Object result) {
			User u = (User) result;
			if(u != null){
				// Copies the password from the in-memory user onto the returned user before it
				// replaces MyApplication.user and is cached, so the stored user carries the
				// password used to log in.
				u.password = MyApplication.user.password;
				MyApplication.user =u;
				MyApplication.userCache.setUserInfo(u);
			}
			
			// This path never checks first start. A failed login with a null result still routes,
			// keeping the previous user.
			if(bannercha != null){
				Intent intent = new Intent(LoadingActivity.this,
						AdvertActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("banner", bannercha);
				intent.putExtra("adverflag",true);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}else{
				if(flag){
					startActivity(new Intent(mContext,HomePageActivity.class));
				}else{
					startActivity(new Intent(mContext,HomePageActivity.class));
				}
				finish();
			}
		}
	};
	private BaseTask.UiChange imguiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			List<BannerChannel> list = (List<BannerChannel>) result;
			// Only the first banner is shown; it starts a single run of runnable and is held in
			// bannercha.
			if (list != null&& list.size()>0) {
				showAdver(list.get(0));
			}else{
				flag = true;
				new Thread(runnable).start();
			}
		}
	};
	
	public void showAdver(BannerChannel banner){
		// The banner is stored before runnable starts so the routing code sees it.
		bannercha = banner;
		new Thread(runnable).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "LoadingActivity");
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "LoadingActivity");
	}
	
}
