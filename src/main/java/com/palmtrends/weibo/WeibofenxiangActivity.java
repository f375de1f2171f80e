/*
 * Posts the edited text as a status on the bound Sina Weibo account. onCreate fills the form with
 * the intent's shortID text and loads the shareurl image. A tap on send opens WeiboGuanliActivity
 * when no account is bound. Otherwise it sends the status on a background thread, reports the
 * result on the UI thread, and closes the screen only on success.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.JsonDao;
import com.utils.Utils;
import com.utils.cache.PerfHelper;

import java.net.URLEncoder;

/**
 * Shares a text to the bound sina account; opens the share settings when none is bound.
 */
public class WeibofenxiangActivity extends Activity implements View.OnClickListener {
	EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		text = (EditText) findViewById(R.id.form_text);
		text.setText(getIntent().getStringExtra("shortID"));
		ImageView cover = (ImageView) findViewById(R.id.form_image);
		cover.setVisibility(View.VISIBLE);
		ShareApplication.mImageWorker.loadImage(getIntent().getStringExtra("shareurl"), cover);
		Button send = (Button) findViewById(R.id.form_send);
		send.setText("分享");
		send.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The binding is checked before the text, so an unbound user is sent to bind first, and
		// this screen stays open with its text.
		if (!WeiboGuanliActivity.bound()) {
			startActivity(new Intent(this, WeiboGuanliActivity.class));
			return;
		}
		// The text is trimmed, so text of only spaces counts as empty and gets the prompt instead
		// of a request.
		final String status = text.getText().toString().trim();
		if (status.length() == 0) {
			Utils.showToast("请输入内容");
			return;
		}
		new Thread() {
			public void run() {
				boolean sent = false;
				try {
					// The token comes from the sina_token setting, and the status is URL-encoded
					// as UTF-8 into the form body. Any exception thrown here leaves sent false.
					JsonDao.request("https://api.weibo.com/2/statuses/update.json", "access_token="
							+ PerfHelper.getStringData("sina_token") + "&status=" + URLEncoder.encode(status, "UTF-8"));
					sent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = sent;
				// The toast and finish run on the UI thread. ok is a final copy of sent, because
				// sent is reassigned and an inner class can capture only effectively final locals.
				runOnUiThread(new Runnable() {
					public void run() {
						Utils.showToast(ok ? "分享成功" : "分享失败");
						if (ok)
							finish();
					}
				});
			}
		}.start();
	}
}
