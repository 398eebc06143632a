/*
 * Downloads an APK from the URL given in the start intent into a fixed file on external storage.
 * While it downloads, a custom notification shows the progress; when it ends, the same
 * notification becomes either a tap-to-install entry or a failure notice. onStartCommand reads the
 * extras, builds the notification and calls startUpdate, which opens the connection on a new
 * thread and hands both streams to an AsyncTask that copies the bytes and publishes the
 * percentage. The task's outcome goes as a message to a Handler created on the starting thread,
 * which updates the notification and stops the service. The static show and startUpdateService let
 * an activity ask the user first and then start this service with the extras it reads.
 */
package com.elbeto.jhstore.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.model.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	/**下载apk的url*/
	private String urls;

	/**
	 * Set from the "appName" extra and used in the notification title, in both ticker texts and as
	 * the directory name passed to createFile.
	 */
	private String appName;

	/** 连接超时时间 ***/
	private static final int TIMEOUT = 5 * 1000;

	private static final String TAG = "UpdateService";

	/**
	 * The what value of the Handler message that turns the notification into a failure notice.
	 */
	private static final int DOWN_ERROR = 0;

	/**
	 * The what value of the Handler message that turns the notification into an install entry.
	 */
	private static final int DOWN_OK = 1;

	/** 状态栏通知 ** */
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	/** notification标识 ***/
	private int notification_id = 1;

	/**
	 * Shared with UpdateAsyncTask.onProgressUpdate, which edits it and posts it again;
	 * createNotification must build it before any progress arrives.
	 */
	RemoteViews contentView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags,
			int startId) {

		// A null intent carries no extras, so this start stops at once without downloading
		// anything.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		appName  = intent.getStringExtra("appName");

		urls  =  intent.getStringExtra("url");

		// Creates a directory named after appName under external storage and ignores the boolean
		// result; the APK itself is written to the path from getFile().
		createFile(appName);

		// The notification must exist before startUpdate runs, because both the progress task and
		// the Handler update its fields.
		createNotification();

		startUpdate();
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * 创建目录
	 * @param director
	 * @return
	 */
	private boolean createFile(String director){

		File file = getFile(director);

		// Returns true when the directory already exists or mkdirs creates it.
		return (file.exists() || file.mkdirs());
	}
	/**
	 * 返回外部存储下的目录
	 * @return
	 */
	private File getFile(String director){
		File file  = new File(Environment.getExternalStorageDirectory(),director);
		return file;
	}

	/**
	 * 取得保存下载的文件
	 * @return File 下载下来的文件
	 * @throws Exception
	 */
	public  File getFile() throws Exception {
		// The path is fixed, so every download overwrites the same file; the DOWN_OK handler calls
		// this method again to point the install intent at that same file.
		String SavePath = getSDCardPath() + "/App";
		File path = new File(SavePath);
		File file = new File(SavePath + "/juhui.apk");
		if (!path.exists()) {
			path.mkdirs();
		}
		if (!file.exists()) {
			// A file that is already there is kept here; the download later truncates it, because
			// its FileOutputStream opens with append set to false.
			file.createNewFile();
		}
		return file;
	}

	/**
	 * * 获取SDCard路径
	 * @return SDCard路径
	 **/
	private String getSDCardPath() {
		File sdcardDir = null;
		// 判断sdcard是否可用
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			// 获取sdcard的路径：外存目录
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		// 获取sdcard的路径：外存目录
		return sdcardDir.toString();
	}

	/*****************************create Notification **/
	public void createNotification() {

		//创建 RemoteViews  对象
		contentView = new RemoteViews(getPackageName(),R.layout.notification_item);

		//为RemoteViews获取的控件赋值
		contentView.setTextViewText(R.id.notificationTitle, appName+"—正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		/******设置PendingIntent********/
		updateIntent = new Intent(this, MainActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0,
				updateIntent, 0);

		notification = new Notification(R.drawable.ico_launcher, "开始下载 "
				+ appName, System.currentTimeMillis());
		// Stops the user from clearing the entry during the download; the Handler later replaces
		// all the flags with FLAG_AUTO_CANCEL.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.contentView = contentView;

		notification.contentIntent = pendingIntent; // 该通知要启动的Intent
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(notification_id, notification);
		// Defaults are cleared after the first post, so the reposts from onProgressUpdate neither
		// sound nor vibrate at each new percentage.
		notification.defaults = 0;
	}
	/** 开始更新*/
	public void startUpdate() {
		/******** 更新UI************/
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Turns sound back on for the final post only, since createNotification cleared
				// the defaults.
				notification.defaults |= Notification.DEFAULT_SOUND; // 设置声音
				switch (msg.what) {
				case DOWN_OK:
					// 下载完成，提示安装，点击跳到安装界面
					Uri uri = null;
					try {
						uri = Uri.fromFile(getFile());
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					pendingIntent = PendingIntent.getActivity(
							UpdateService.this, 0, installIntent, 0);

					notification.tickerText = appName + " 下载完成";
					notification.setLatestEventInfo(UpdateService.this,
							appName, " 下载完成", pendingIntent);

					break;
				case DOWN_ERROR:
					notification.tickerText = appName + " 下载失败";
					notification.setLatestEventInfo(UpdateService.this,
							appName, " 下载失败", pendingIntent);
					break;
				default:
					break;
				}
				// Assigning instead of OR-ing drops FLAG_NO_CLEAR, so the finished entry can be
				// dismissed and disappears once tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除notification
				notificationManager.notify(notification_id, notification);

				stopService(updateIntent);
				stopSelf();
			}
		};

		// The connection is opened here, off the main thread; a failure here never reaches
		// UpdateAsyncTask, so the catch below must send DOWN_ERROR itself.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadUpdateFile(urls, getFile().toString(), handler);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while opening the connection or the file still ends in a
					// failure notice and a stopped service.
					handler.sendMessage(handler.obtainMessage(DOWN_ERROR));
				}
			}
		}).start();
	}

	/**
	 * 下载文件
	 *
	 * @param down_url url
	 * @param file     file
	 * @param handler  handler
	 * @throws Exception Exception
	 */
	public void downloadUpdateFile(String down_url, String file,
								   final Handler handler) throws Exception {
		int totalSize;// 文件总大小
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// 获取下载文件的size
		totalSize = httpURLConnection.getContentLength();
		// Only 404 is rejected here; other error codes surface when getInputStream throws, and
		// run() catches that.
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}

		InputStream inputStream = httpURLConnection.getInputStream();
		FileOutputStream fos = new FileOutputStream(file, false);
		// The task now owns both streams and closes them in its finally block, whether the copy
		// succeeds or fails.
		new UpdateAsyncTask(inputStream,fos,handler).execute(totalSize);
	}
	private class UpdateAsyncTask extends AsyncTask<Integer,Integer,Boolean>{

		private InputStream in;
		private FileOutputStream fos;
		private  Handler handler;
		public UpdateAsyncTask(InputStream in, FileOutputStream fos,Handler handler) {
			super();
			this.in = in;
			this.fos = fos;
			this.handler = handler;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			int totalSize = params[0];
			int downloadCount = 0;
			int updateProgress = 0;
			int readsize = 0;
			byte[] buffer = new byte[1024];
			try {
				while ((readsize = in.read(buffer)) != -1) {
					fos.write(buffer, 0, readsize);
					downloadCount += readsize;// 时时获取下载到的大小

					// The 100L makes the product a long, so byte counts above about 21 MB cannot
					// overflow int; for example, 1,024,000 of 2,048,000 bytes gives 50.
					int now = totalSize > 0 ? (int) (downloadCount * 100L / totalSize) : 0;
					// Progress is published only when the percentage rises, so there are at most
					// 100 notification updates, however small the reads are.
					if (updateProgress < now) {// 进度发生变化
						updateProgress = now;
						Log.d(TAG, "update: " + updateProgress + "%");
						publishProgress(updateProgress);
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "download err===>\n");
				e.printStackTrace();
				return false;
			}finally{
				try {
					// Both streams are closed after a normal end and after an exception; a failing
					// close is only logged and does not change the result.
					fos.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			int progress = values[0];
			contentView.setTextViewText(R.id.notificationPercent, progress+"%");
			contentView.setProgressBar(R.id.notificationProgress, 100,progress, false);

			// Posting the same notification object again is what makes the edited contentView
			// visible.
			notificationManager.notify(notification_id, notification);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				// Turns the boolean outcome of the copy into the Handler message that sets the
				// final notification and stops the service.
				handler.sendMessage(handler.obtainMessage(DOWN_OK));
			}else {
				handler.sendMessage(handler.obtainMessage(DOWN_ERROR));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 显示版本信息更新
	 *
	 * @param context Context
	 * @param url     url
	 * @param update  Update
	 * @param flag    flag
	 */
	public static void show(final Context context, final String url,
							Update update, boolean flag) {

		final View v = LayoutInflater.from(context).inflate(
				R.layout.version_update_line, null);
		TextView textview = (TextView) v.findViewById(R.id.version_upp_text);

		// When flag is true a fixed prompt is shown and update is not read; otherwise
		// update.description is shown, so update must then be non-null.
		if (flag) {
			textview.setText("您当前不是最新版本，请先更新!");
		} else {
			textview.setText(update.description);
		}

		new AlertDialog.Builder(context)
				.setTitle("您有重要功能需要更新哦！")
				.setView(v)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 启动更新Service
						startUpdateService(context, url);

					}

				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}
	/**
	 * 启动更新服务
	 */
	public static void startUpdateService(final Context context, final String url){

		Intent intent = new Intent(context,UpdateService.class);
		// These extra keys must match the ones onStartCommand reads; the app name comes from the
		// string resource.
		intent.putExtra("appName", context.getString(R.string.app_name));
		intent.putExtra("url",url);

		context.startService(intent);
	}
	/**
	 * 安装 APK
	 */
	private void installApk() {
		String SavePath = getSDCardPath() + "/App";
		File apkfile = new File(SavePath + "/juhui.apk");
		// Returns without doing anything when no downloaded file exists at the fixed path.
		if (!apkfile.exists()) {
			return;
		}
		// 通过意图界面启动安装程序
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}


 }
