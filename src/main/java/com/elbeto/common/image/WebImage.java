/*
 * Loads a bitmap for one address through two static caches that all instances share. getBitmap
 * tries the in-memory LRU cache first, then a file in the app cache directory, and then downloads.
 * A download writes the raw bytes to that file and puts the decoded bitmap in memory.
 * getBitmapFromUrl skips both caches, and clearAll empties both.
 */
package com.elbeto.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片：先查内存缓存，再查磁盘缓存（应用的 cache 目录），最后下载并存进两级缓存
 */
public class WebImage implements SmartImage {
	private static final String TAG = "WebImage";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	private static final String CACHE_DIR = "web_image_cache";

	// 内存缓存占可用内存的八分之一，按字节计
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * This is set on the first getBitmap call; until then clearAll can only empty the memory
	 * cache.
	 */
	private static File diskCacheDir;

	private final String url;

	public WebImage(String url) {
		this.url = url;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = cacheFile(context);
		if (file.exists()) {
			// A file that fails to decode leaves bitmap null, so the image is downloaded again and
			// the file is rewritten.
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap == null) {
			bitmap = download(file);
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 直接从网络取图片，不读也不写缓存（验证码这类每次都变的图片用它）
	 */
	public Bitmap getBitmapFromUrl() {
		return download(null);
	}

	/**
	 * 清除内存缓存和磁盘缓存
	 */
	public static void clearAll() {
		memoryCache.evictAll();
		File dir = diskCacheDir;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File cacheFile(Context context) {
		if (diskCacheDir == null) {
			diskCacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
			diskCacheDir.mkdirs();
		}
		// The file name is the decimal hashCode of the address, so it depends only on the address
		// text.
		return new File(diskCacheDir, String.valueOf(url.hashCode()));
	}

	/** 下载图片；saveTo 不为空时同时把原始数据存进该文件 */
	private Bitmap download(File saveTo) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200, redirects included, yields null, and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "load " + url + " failed: " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				if (saveTo == null) {
					return BitmapFactory.decodeStream(in);
				}
				// Written under a name of this thread and renamed when complete, so a thread loading
				// the same address never decodes a file that is still being written.
				File tmp = new File(saveTo.getPath() + "." + Thread.currentThread().getId() + ".tmp");
				OutputStream out = new FileOutputStream(tmp);
				try {
					try {
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					tmp.delete();
					throw e;
				}
				// If the rename fails, the temporary file is dropped, and the decode below reads
				// whatever file already sits at saveTo.
				if (!tmp.renameTo(saveTo)) {
					tmp.delete();
				}
				Bitmap bitmap = BitmapFactory.decodeFile(saveTo.getPath());
				if (bitmap == null) {
					// An undecodable download is removed, so the next call fetches it again
					// instead of reusing it.
					saveTo.delete();
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "load " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
