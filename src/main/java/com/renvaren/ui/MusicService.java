package com.renvaren.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.utils.Utils;

/**
 * Plays one audio path with MediaPlayer, driven by "play" extras. Reports state on CONTROL
 * broadcasts and progress on PROGRESS broadcasts.
 */
public class MusicService extends Service implements Runnable {
	public static final int PAUSE = 1;
	public static final int START = 2;
	public static final int STOP = 3;
	public static final int ERROR = 4;
	/**
	 * isRun is static and also ends the progress loop in run(). Clearing it stops that thread
	 * within one 200 ms sleep.
	 */
	public static Boolean isRun = false;
	public static final String CONTROL = "com.keke.paly.pause";
	public static final String PROGRESS = "com.keke.paly.progress";
	public static int playing_id = 0;
	public String play_path;
	private MediaPlayer player;
	public Boolean playing = false;
	String loaction;
	Thread current, current_seek;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	SeekBarBroadcastReceiver receiver;

	private class SeekBarBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
			// seekBarPosition is a percent of the track: 25 on a 200000 ms track seeks to 50000
			// ms. Multiplying first keeps precision, and the product fits an int for tracks under
			// about six hours. Before the first play there is no player to seek; a paused song plays
			// on as "playing" resumes it.
			if (player == null)
				return;
			player.seekTo(seekBarPosition * player.getDuration() / 100);
			if (isRun)
				player.start();
			else
				onStart(new Intent().putExtra("play", "playing").putExtra("play_path", play_path), 0);
		}
	}

	@Override
	public void onCreate() {
		receiver = new SeekBarBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.karl.seekBar");
		registerReceiver(receiver, filter);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent means the system restarted the service with nothing to play.
		if (intent == null) {
			stopSelf();
		} else {
			String play = intent.getStringExtra("play");
			if (play != null) {
				play_path = intent.getStringExtra("play_path");
				if (play.equals("play")) {
					// "play" always starts over from play_path and drops any current player, once its
					// progress thread has ended.
					if (player != null) {
						endProgress();
						player.release();
						player = null;
					}
					playMusic();
				} else if (play.equals("pause")) {
					if (player != null) {
						if (player.isPlaying()) {
							player.pause();
							isRun = false;
							// Waits for the progress thread to exit, so no progress broadcast
							// arrives after PAUSE. This blocks the calling thread for up to about
							// 200 ms.
							try {
								if(current_seek != null)
									current_seek.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Intent i = new Intent(CONTROL);
							i.putExtra("type", PAUSE);
							sendBroadcast(i);
						}
					}

				} else if (play.equals("playing")) {
					// Resuming starts a new progress thread in place of any running one. Without a
					// player, "playing" starts from play_path the same way as "play".
					if (player != null) {
						endProgress();
						player.start();
						isRun = true;
						Intent i = new Intent(CONTROL);
						i.putExtra("type", START);
						sendBroadcast(i);
						current_seek = new Thread(this);
						current_seek.start();
					}else{
						playMusic();
					}
				}
			}
		}
	}

	private void playMusic() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
		player = new MediaPlayer();
		// Set before prepareAsync so that onPrepared starts playback. If isRun is false by then,
		// the prepared player is discarded.
		isRun = true;
		player.reset();
		player.setVolume(10f, 10f);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (!isRun) {
					player.pause();
					player.stop();
					player.release();
					player = null;
				} else {
					player.start();
					Intent i = new Intent(CONTROL);
					i.putExtra("type", START);
					sendBroadcast(i);
					current_seek = new Thread(MusicService.this);
					current_seek.start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Intent i = new Intent(CONTROL);
				i.putExtra("type", STOP);
				sendBroadcast(i);
				stopSelf();
				isRun = false;
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isRun = false;
				Utils.showToast("播放错误");
				Intent i = new Intent(CONTROL);
				i.putExtra("type", ERROR);
				sendBroadcast(i);
				// Returning false makes MediaPlayer call onCompletion as well, which sends STOP
				// and stops the service.
				return false;
			}
		});
		try {
			player.setDataSource(play_path);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			isRun = false;
			Intent i = new Intent(CONTROL);
			i.putExtra("type", ERROR);
			sendBroadcast(i);
		}
	}

	public void onDestroy() {
		endProgress();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * Ends the progress loop and waits for its thread, so that it no longer reads the player.
	 */
	private void endProgress() {
		isRun = false;
		try {
			if (current_seek != null)
				current_seek.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Intent i = null;
		// Sends position and duration in ms about five times a second while isRun is true.
		while (isRun) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (player != null) {
				int position = player.getCurrentPosition();
				int total = player.getDuration();
				i = new Intent(PROGRESS);
				i.putExtra("position", position);
				i.putExtra("total", total);
				sendBroadcast(i);
			}

			if (player != null) {
				if (player.isPlaying()) {
					playing = true;
				} else {
					playing = false;
				}
			}
		}
	}
}
