/*
 * A started service that loops one raw sound while it runs. The player is created only once, so
 * repeated starts don't restart it, and onDestroy stops and releases it.
 */
package com.elbeto.jhstore.tiger.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.elbeto.jhstore.R;

/**
 * 抽奖页的背景声音：启动后循环播放老虎机转动的声音，停止服务时停止播放
 */
public class MyService extends Service {

	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player == null) {
			// 声音文件打不开时 create 返回 null，这时就不放声音
			player = MediaPlayer.create(this, R.raw.tiger_zhuandong_sound);
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
		// Not sticky: the system won't recreate the service to resume the sound.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
