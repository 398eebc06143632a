/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and the IWXAPI it
 * makes, which no package registry serves. WeChat is not on these machines, so it is not rebuilt:
 *  - registerApp keeps the app id and succeeds;
 *  - isWXAppInstalled asks the package manager for WeChat's package (com.tencent.mm), so it is
 *    false unless a test installs that package;
 *  - sendReq succeeds and keeps the request as the last one sent (getLastReqForTest);
 *  - a PayReq is answered as WeChat answers a pay: the app's <package>.wxapi.WXPayEntryActivity is
 *    started (posted to the main looper), and its handleIntent call hands its handler a PayResp
 *    (type 5) whose errCode is -2, not paid. Only a test's own call to setPayAnswerForTest can
 *    change that code (0 = paid); the answer intent carries no code of its own.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String EXTRA_PAY_ANSWER = "com.tencent.mm.sdk.standin.PAY_ANSWER";

	private static int sPayAnswer = -2;
	private static int sPaysAwaitingAnswer;
	private static BaseReq sLastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	/**
	 * For tests only: the errCode later pay answers carry, e.g. 0 for paid. Until a test calls
	 * this, every pay answers -2 (not paid). The value stays until the next call.
	 */
	public static void setPayAnswerForTest(int errCode) {
		sPayAnswer = errCode;
	}

	/** For tests only: the last request handed to sendReq, or null if none was sent. */
	public static BaseReq getLastReqForTest() {
		return sLastReq;
	}

	private static final class StandInApi implements IWXAPI {

		private final Context mContext;
		private String mAppId;

		StandInApi(Context context, String appId) {
			this.mContext = context;
			this.mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			sLastReq = req;
			if (req instanceof PayReq) {
				sPaysAwaitingAnswer++;
				final Intent answer = new Intent();
				answer.setClassName(mContext.getPackageName(),
						mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra(EXTRA_PAY_ANSWER, true);
				if (!(mContext instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				new Handler(mContext.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mContext.startActivity(answer);
					}
				});
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.getBooleanExtra(EXTRA_PAY_ANSWER, false)
					|| sPaysAwaitingAnswer == 0) {
				return false;
			}
			sPaysAwaitingAnswer--;
			PayResp resp = new PayResp();
			resp.errCode = sPayAnswer;
			handler.onResp(resp);
			return true;
		}
	}
}
