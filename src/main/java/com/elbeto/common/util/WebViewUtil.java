/*
 * Fills a WebView with HTML built from the readability.html asset, whose text serves as a
 * String.format template: the first argument is empty and the second is the given content.
 * initWebView then turns on images, zoom and JavaScript, sets the font size, exposes a
 * JavaScriptInterface to page scripts under the name Android, and keeps link navigation inside the
 * same view.
 */
package com.elbeto.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WebViewUtil {
	private Context mContext;
	private JavaScriptInterface javaScriptInterface;

	public WebViewUtil(Context mContext) {
		this.mContext = mContext;

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(WebView detail_body, String productContent) {
		javaScriptInterface = new JavaScriptInterface(mContext);
		BufferedReader br = null;
		String s = "";
		try {
			br = new BufferedReader(new InputStreamReader(mContext.getAssets()
					.open("readability.html")));
			String temp = "";
			// readLine drops line terminators, so the template lines are joined with nothing
			// between them.
			while ((temp = br.readLine()) != null) {
				s += temp;
			}
		} catch (IOException e) {
			// On a read failure s stays empty, and formatting it yields an empty page.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The asset base URL lets relative references in the template resolve to files under
		// assets.
		detail_body.loadDataWithBaseURL("file:///android_asset/",
				String.format(s, "", productContent), "text/html", "utf-8",
				null);
		detail_body.setSaveEnabled(true);
		detail_body.getSettings().setLoadsImagesAutomatically(true);
		detail_body.getSettings().setDefaultFontSize(19);
		detail_body.getSettings().setSupportZoom(true);
		detail_body.setBackgroundColor(0);// 设置背景色透明
		detail_body.addJavascriptInterface(javaScriptInterface, "Android");
		detail_body.setScrollBarStyle(0);
		detail_body.requestFocus();
		detail_body.getSettings().setJavaScriptEnabled(true);
		detail_body.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps each clicked link in this WebView instead of
			// handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	private class JavaScriptInterface {
		public Context mContext;

		public JavaScriptInterface(Context context) {
			this.mContext = context;
		}

		public void viewBigPicture(String urls) {
		}

	}
}
