/*
 * Shows a web image in an ImageView. setImageUrl records the address, shows the loading resource,
 * and hands WebImage.getBitmap to a shared pool of background threads. The result is posted back
 * to the main thread and shown only if the view still wants that address; otherwise it is dropped.
 */
package com.elbeto.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示网络图片的 ImageView：图片在后台线程加载，加载中显示 loadingResource，
 * 地址为空或加载失败时显示 fallbackResource
 */
public class SmartImageView extends ImageView {
	private static final int LOADING_THREADS = 4;
	/**
	 * These are static, so every instance shares the same threads: at most four loads run at once
	 * and the rest wait in the queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	// 当前要显示的地址；列表复用控件时，旧地址的结果到达后不再显示
	private String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null);
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		// The fallback also serves as the loading image.
		setImageUrl(url, fallbackResource, fallbackResource);
	}

	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource) {
		// This is set before the empty-address return, so a load still pending for an earlier
		// address is discarded even when the new address is empty.
		currentUrl = url;
		if (url == null || url.length() == 0) {
			if (fallbackResource != null) {
				setImageResource(fallbackResource);
			}
			return;
		}
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		final Context context = getContext();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = new WebImage(url).getBitmap(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(currentUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}
}
