/*
 * Posts the text typed into the form to the CMS feedback address on a background thread. On
 * success it thanks the user and closes. On failure it shows a network error and stays open, so
 * the text can be sent again.
 */
package com.palmtrends.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.JsonDao;
import com.utils.Urls;
import com.utils.Utils;

import java.net.URLEncoder;

/**
 * Sends the user's feedback to the CMS.
 */
public class FeedBack extends Activity implements View.OnClickListener {
	EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		text = (EditText) findViewById(R.id.form_text);
		text.setHint("请输入您的意见或建议");
		Button send = (Button) findViewById(R.id.form_send);
		send.setText("发送");
		send.setOnClickListener(this);
	}

	public void onClick(View v) {
		final String content = text.getText().toString().trim();
		// Blank or whitespace-only input is refused before any request is made.
		if (content.length() == 0) {
			Utils.showToast("请输入内容");
			return;
		}
		new Thread() {
			public void run() {
				String answer = "感谢您的反馈";
				try {
					// The app's query suffix is appended here because request(), unlike getInfo(),
					// does not add it. Any answer other than 200 throws and counts as failure.
					JsonDao.request(Urls.api + "feedback" + ShareApplication.mainurl,
							"content=" + URLEncoder.encode(content, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
					// null tells the UI thread that the send failed.
					answer = null;
				}
				final String toast = answer;
				runOnUiThread(new Runnable() {
					public void run() {
						if (toast == null) {
							Utils.showToast(R.string.network_error);
						} else {
							Utils.showToast(toast);
							finish();
						}
					}
				});
			}
		}.start();
	}
}
