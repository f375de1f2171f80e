/*
 * Shows the details of one chart song and lets the user play, favorite and share it. onCreate
 * fetches the song's JSON on a worker thread and passes the parsed fields to the handler, whose
 * update() fills the views and ends loading. Playback runs in MusicService. The play button and
 * seek bar send it intents and broadcasts, and two receivers turn its progress and state
 * broadcasts back into the seek bar, the remaining time and the button state. The field now and
 * the string miao are shared between these paths, and the favorite button toggles the item's row
 * in the listitemfa table.
 */
package com.renvaren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Listitem;
import com.palmtrends.weibo.WeibofenxiangActivity;
import com.utils.BaseActivity;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Top50Activity extends Activity implements BaseActivity {

	private View loading;
	private TextView music_content, music_from, music_name, music_which_No,
			music_time, singer, top50_huanchong;

	private SeekBar progressBar;
	private ImageView music_title_image, top50_return, top50_fengxiang,
			top50_shouchang;
	private ImageView music_start_image;
	private Map<String, String> map;
	private boolean isPlaying;
	private MediaPlayer mediaPlayer;
	private Listitem current_item = null;
	private DBHelper db = DBHelper.getDBHelper();
	private String shortID = " ";
	private int mark = 0;
	public String shareURL = null;
	private String song_url;
	/**
	 * Detail endpoint. onCreate appends "&id=" and the item's nid before fetching.
	 */
	String top_url = Urls.api + "q.q50.detail";

	/**
	 * Created during field setup on the UI thread, so handleMessage runs there. The code 10000 is
	 * the only one sent, by getJsonString.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				map = (Map<String, String>) msg.obj;
				update();
				break;

			}
		}
	};
	SeekListener seekListener;
	PauseListener pauseListener;

	/**
	 * Song length in whole seconds as text. update() sets it and SeekListener reads it to count
	 * down the remaining time.
	 */
	public String miao = "";
	int now = MusicService.STOP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top50_xm);
		// Read before findView(), because the favorite lookup there builds its query from this
		// item's nid.
		current_item = (Listitem) getIntent().getSerializableExtra("item");
		registerReceiver();
		findView();
		new Thread() {
			public void run() {
				try {

					// Runs off the UI thread because it does network I/O. On any failure (network,
					// JSON, missing key) update() runs with no data: it says so and ends loading.
					getJsonString(top_url + "&id=" + current_item.nid, handler);

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							update();
						}
					});
				}
			}
		}.start();
		// Runs after findView(), since the listeners attach to the views found there.
		addListener();

	}

	/**
	 * Song length from the last progress broadcast. 1 is the starting value and also the fallback
	 * when the extra is absent.
	 */
	int total = 1;

	@Override
	public void findView() {
		music_content = (TextView) findViewById(R.id.top50_title_content);
		music_from = (TextView) findViewById(R.id.top50_who_content);
		music_name = (TextView) findViewById(R.id.top50_which_muisc);
		music_which_No = (TextView) findViewById(R.id.top50_which_No);
		music_title_image = (ImageView) findViewById(R.id.top50_content_image);
		music_start_image = (ImageView) findViewById(R.id.top50_muisc_bf);
		music_time = (TextView) findViewById(R.id.top50_muisc_time);
		top50_return = (ImageView) findViewById(R.id.content_return);
		top50_fengxiang = (ImageView) findViewById(R.id.sharebtn);
		top50_shouchang = (ImageView) findViewById(R.id.favorite);

		singer = (TextView) findViewById(R.id.top50_which_singer);
		progressBar = ((SeekBar) findViewById(R.id.top50_seekbar));
		loading = findViewById(R.id.loading);
		top50_huanchong = (TextView) findViewById(R.id.top50_huanchong);

		// 收藏状态
		Object select = null;
		try {
			select = db.select_Obj_1("listitemfa", Listitem.class,
					nidWhere());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed lookup leaves select null, so the star then shows as not favorited.
		if (select == null)
			top50_shouchang.setImageResource(R.drawable.article_favorites_btn);
		else
			top50_shouchang.setImageResource(R.drawable.article_favorites_btn_y);

	}

	@Override
	public void initData(String type) {

	}

	private String nidWhere() {
		// The nid is quoted and escaped for SQL, so nid 42 gives nid='42'.
		return "nid=" + DatabaseUtils.sqlEscapeString(String.valueOf(current_item.nid));
	}

	public void changview(View v) {
		Object o = null;
		int id = v.getId();
		switch (id) {

		case R.id.favorite:
			try {
				o = db.select_Obj_1("listitemfa", Listitem.class, nidWhere());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// o does not change between the two checks, so exactly one branch runs per tap. A
			// lookup that throws counts as not favorited and leads to an insert.
			if (o == null) {
				top50_shouchang
						.setImageResource(R.drawable.article_faved_btn);
				try {
					db.insertObject(current_item, "listitemfa");
					Utils.showToast(R.string.collect_success);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// 删除收藏
			if (o != null) {
				top50_shouchang
						.setImageResource(R.drawable.article_favorites_btn);
				// Deletes with a bound argument, not the escaped clause that the lookups use.
				db.delete_fav("listitemfa", "nid=?",
						new String[] { current_item.nid });
				Utils.showToast(R.string.cancel_collect);
			}
			break;
		case R.id.content_return:
			finish();
			break;

		case R.id.sharebtn:
			// With no details fetched there is nothing to share.
			if (map == null)
				break;
			Intent i = new Intent();
			i.setClass(this, WeibofenxiangActivity.class);
			i.putExtra("sname", "sina");

			String ur;
			if (map.get("share_url") != null)
				ur = map.get("share_url");
			else
				ur = " ";

			// The shortID extra carries the title followed by the share link, or by a single space
			// when the link is missing.
			i.putExtra("shortID", current_item.title + ur);
			i.putExtra("aid", current_item.nid);
			i.putExtra("title", current_item.title);
			// The shareurl extra gets the cover image address, the same one that update() loads
			// into the header image.
			i.putExtra("shareurl", Urls.main + map.get("cover_url"));
			startActivity(i);

			break;
		}
	}

	@Override
	public void update() {
		if (map != null) {
			music_name.setText(map.get("song"));
			singer.setText(map.get("singer"));
			music_content.setText(map.get("des"));
			music_which_No.setText(map.get("order"));
			music_from.setText(map.get("from"));
			song_url = map.get("mp3_url");
			if (song_url != null && !song_url.equals("")) {
				/**
				 * 播放器
				 */
				int i = map.get("mp3_length").indexOf(".");
				if (i == -1)
					miao = map.get("mp3_length");
				else {
					miao = map.get("mp3_length").substring(0, i);
				}
				// Minutes and seconds are not zero padded, so 245 seconds shows as "4:5".
				music_time.setText(Integer.parseInt(miao) / 60 + ":"
						+ Integer.parseInt(miao) % 60);

			} else {
				// Without an mp3 link the play button, seek bar and time are hidden, leaving the
				// text and cover.
				music_start_image.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				music_time.setVisibility(View.GONE);

			}
			ShareApplication.mImageWorker.loadImage(
					Urls.main + map.get("cover_url"), music_title_image);
		} else {
			Utils.showToast("数据获取异常,请重新加载");
			music_start_image.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			music_time.setVisibility(View.GONE);
		}
		// Marks the item read once its fetch has ended, with data or without.
		DataSource.insertRead(current_item.n_mark);
		loading.setVisibility(View.GONE);

	}

	@Override
	public void addListener() {
		// An empty listener makes the loading overlay consume taps, so they don't reach the views
		// beneath it while loading.
		loading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		music_start_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// now mirrors the last "type" from PauseListener and starts at STOP. The first tap
				// therefore sends "play", shows the buffering text and disables the button until
				// START arrives.
				switch (now) {
				// PAUSE resumes with "playing", START pauses, and STOP and ERROR both start a
				// fresh "play". Only STOP also shows buffering and locks the button.
				case MusicService.PAUSE:
					i = new Intent();
					i.putExtra("play", "playing");
					i.putExtra("play_path", Urls.main + song_url);
					i.setClass(Top50Activity.this, MusicService.class);
					startService(i);
					break;

				case MusicService.START:
					i = new Intent();
					i.putExtra("play", "pause");
					i.putExtra("play_path", Urls.main + song_url);
					i.setClass(Top50Activity.this, MusicService.class);
					startService(i);
					break;

				case MusicService.STOP:
					i = new Intent();
					i.putExtra("play", "play");
					i.putExtra("play_path", Urls.main + song_url);
					i.setClass(Top50Activity.this, MusicService.class);
					startService(i);
					top50_huanchong.setVisibility(View.VISIBLE);
					music_start_image.setClickable(false);

					break;
				case MusicService.ERROR:
					i = new Intent();
					i.putExtra("play", "play");
					i.putExtra("play_path", Urls.main + song_url);
					i.setClass(Top50Activity.this, MusicService.class);
					startService(i);
					break;

				}
			}
		});
		// Letting go of the seek bar moves playback to its position, a percent of the song.
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The position sent is 0 to 100, the bar's max.
				Intent i = new Intent("cn.com.karl.seekBar");
				i.putExtra("seekBarPosition", seekBar.getProgress());
				sendBroadcast(i);
			}
		});

	}

	public void registerReceiver() {
		seekListener = new SeekListener();
		// Listens on the actions MusicService broadcasts progress and play state on.
		IntentFilter filter = new IntentFilter(MusicService.PROGRESS);
		registerReceiver(seekListener, filter);
		pauseListener = new PauseListener();
		IntentFilter filter_pause = new IntentFilter(MusicService.CONTROL);
		registerReceiver(pauseListener, filter_pause);
	}

	private class SeekListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras fall back to defaults when absent: total to 1 and position to 0.
			total = intent.getIntExtra("total", 1);
			int position = intent.getIntExtra("position", 0);
			progressBar.setMax(100);
			// A total of 0 would divide by zero, so the bar and time are left unchanged then.
			if(total!=0){
			// Scales position to a percent: 30000 of 120000 gives 30000*100/120000 = 25.
			progressBar.setProgress(position * 100 / total);
			if (position != 0) {
				// position is divided by 1000, so it is treated as milliseconds. With miao 245 and
				// position 30000 the time shows (245-30)/60 : (245-30)%60 = 3:35. At position 0
				// the full length set by update() stays.
				music_time.setText((Integer.parseInt(miao) - position / 1000)
						/ 60
						+ ":"
						+ (Integer.parseInt(miao) - position / 1000) % 60);
			}}
		}
	}

	private class PauseListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A type other than the four handled ones leaves now and the button as they are.
			int i = intent.getIntExtra("type", 0);
			switch (i) {
			case MusicService.PAUSE:
				music_start_image
						.setBackgroundResource(R.drawable.top50_start);
				now = i;
				break;
			case MusicService.START:

				music_start_image.setBackgroundResource(R.drawable.top50_pause);
				top50_huanchong.setVisibility(View.GONE);
				// START re-enables the button that the STOP case of the click handler disabled.
				music_start_image.setClickable(true);

				now = i;
				break;
			case MusicService.STOP:
				music_start_image
						.setBackgroundResource(R.drawable.top50_start);
				now = i;
				break;
			case MusicService.ERROR:
				music_start_image
						.setBackgroundResource(R.drawable.top50_start);
				top50_huanchong.setVisibility(View.GONE);
				// After an error the button plays again, so it takes taps once more.
				music_start_image.setClickable(true);
				now = i;
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops both receivers registered in onCreate, then asks MusicService to stop as the
		// screen closes.
		unregisterReceiver(seekListener);
		unregisterReceiver(pauseListener);
		Intent i = new Intent();
		i.setClass(this, MusicService.class);
		stopService(i);
		super.onDestroy();
	}


	@Override
	public void reflash() {

	}

	/**
	 * Runs on the worker thread from onCreate. All nine keys are read before anything is sent, so
	 * the handler gets either a complete map or no message at all. The map here is local, and the
	 * field is replaced only on the UI thread in the handler.
	 */
	public void getJsonString(String url, Handler handler) throws Exception {

		DBHelper.getDBHelper();
		String strs = JsonDao.getInfo(url);
		JSONObject obj1 = new JSONObject(strs);

		Map<String, String> map = new HashMap<String, String>();
		map.put("order", obj1.getString("order"));
		map.put("song", obj1.getString("song"));
		map.put("singer", obj1.getString("singer"));
		map.put("des", obj1.getString("des"));
		map.put("from", obj1.getString("from"));
		map.put("cover_url", obj1.getString("cover_url"));
		map.put("mp3_length", obj1.getString("mp3_length"));
		map.put("mp3_url", obj1.getString("mp3_url"));
		map.put("share_url", obj1.getString("share_url"));

		// what 10000 matches the only case the handler acts on.
		Message msg = new Message();
		msg.obj = map;
		msg.what = 10000;
		handler.sendMessage(msg);

	}

	@Override
	protected void onPause() {
		// Whenever the screen loses the foreground, sends the same pause request as the play
		// button, with the same path.
		Intent i = new Intent();
		i.putExtra("play", "pause");
		i.putExtra("play_path", Urls.main + song_url);
		i.setClass(Top50Activity.this, MusicService.class);
		startService(i);
		super.onPause();
	}
}
