/*
 * Shows the Weibo post passed as extra "weoboInfo" as the header of a list, and fetches its
 * comments from Weibo's comments endpoint on a background thread. The comments are parsed into
 * WeiboContent and added on the UI thread to the list the adapter was given, then the adapter is
 * told to refresh.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.palmtrends.dao.JsonDao;
import com.renvaren.adapter.WeiboCommentListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A post, with its comments below it.
 */
public class WeiboInfoActivity extends Activity {
	/**
	 * Handed to the adapter, and changed only on the UI thread.
	 */
	List<WeiboContent> comments = new ArrayList<WeiboContent>();
	WeiboCommentListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WeiboItemInfor info = (WeiboItemInfor) getIntent().getSerializableExtra("weoboInfo");
		ListView list = new ListView(this);
		TextView post = new TextView(this);
		post.setTextSize(18);
		post.setPadding(10, 10, 10, 10);
		post.setText(info.getName() + "：" + info.getText());
		// The header is not selectable, so taps on the post do nothing.
		list.addHeaderView(post, null, false);
		adapter = new WeiboCommentListAdapter(this, comments);
		list.setAdapter(adapter);
		setContentView(list);
		new Thread() {
			public void run() {
				// Built on the worker thread and handed over whole, so comments is only touched on
				// the UI thread.
				final List<WeiboContent> l = new ArrayList<WeiboContent>();
				try {
					JSONArray a = new JSONObject(JsonDao.request("https://api.weibo.com/2/comments/show.json?id="
							+ info.getId(), null)).getJSONArray("comments");
					// Times show in this pattern, in the device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					for (int i = 0; i < a.length(); i++) {
						WeiboContent c = new WeiboContent();
						c.name = a.getJSONObject(i).getJSONObject("user").getString("name");
						c.text = a.getJSONObject(i).getString("text");
						c.time = sdf.format(WeiboItemInfor.date(a.getJSONObject(i).getString("created_at")));
						l.add(c);
					}
				} catch (Exception e) {
					// A failure partway keeps the comments parsed before it, and those are still
					// shown.
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// New comments are added after any already shown.
						comments.addAll(l);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
}
