/*
 * Shows remote images in ImageViews from a process-wide memory cache, then a file cache directory,
 * then HTTP. DisplayImage records which URL each view should show, sets the placeholder and queues
 * getBitmap on a four-thread pool. A loaded bitmap goes into the memory cache and is posted to the
 * main thread, which sets it only if the view still wants that URL.
 */
package com.elbeto.jhstore.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 → 文件缓存（FileManager.getSaveFilePath()）→ 网络，
 * 后台线程加载，加载中和失败时显示占位图
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static final int LOADING_THREADS = 4;
	private static final int TIMEOUT = 10000;

	/**
	 * The budget is one eighth of the VM's max heap, e.g. 256 MB gives 32 MB; sizeOf makes it
	 * count in bytes.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(LOADING_THREADS);
	// 每个 ImageView 当前应显示的地址；列表复用控件时丢弃旧地址的结果
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		File dir = new File(FileManager.getSaveFilePath());
		// 共享存储写不了时改用应用自己的缓存目录
		if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
			dir = context.getCacheDir();
		}
		cacheDir = dir;
	}

	/**
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param stubId 加载中及加载失败时显示的图片
	 * @param isLoadOnlyFromCache 为 true 时只用缓存里的图片，不去网络下载
	 */
	public void DisplayImage(final String url, final ImageView imageView, final int stubId,
			final boolean isLoadOnlyFromCache) {
		// Recorded before any early return, so a late result for an older URL is dropped for this
		// view.
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		if (url == null || url.length() == 0) {
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url, isLoadOnlyFromCache);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been rebound while the task ran; the bitmap stays
						// cached either way.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		// The cache file is named by the URL's hashCode in decimal, which can be negative.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null || isLoadOnlyFromCache) {
			return bitmap;
		}
		// The download goes to a per-thread temp file and is renamed afterwards, so a partial
		// download never sits under the cache name.
		File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
			bitmap = BitmapFactory.decodeFile(file.getPath());
			// An undecodable download is deleted so a later call downloads again.
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (IOException e) {
			Log.w(TAG, "load " + url + " failed", e);
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
