/*
 * Binds or unbinds a sina Weibo account on the shared form layout. Bound means a non-empty
 * "sina_token" in preferences, and show() switches the screen between the bound state with its
 * name and the login fields. Binding posts the name and password to Weibo's access_token endpoint
 * on a background thread, then keeps the returned token and the name. Unbinding only clears the
 * token.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.JsonDao;
import com.utils.Utils;
import com.utils.cache.PerfHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Share settings: binds the sina account (its token is kept as "sina_token") or unbinds it.
 */
public class WeiboGuanliActivity extends Activity implements View.OnClickListener {
	TextView state;
	EditText name, password;
	Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		state = (TextView) findViewById(R.id.form_state);
		state.setVisibility(View.VISIBLE);
		name = (EditText) findViewById(R.id.form_text);
		name.setHint("用户名");
		password = (EditText) findViewById(R.id.form_password);
		button = (Button) findViewById(R.id.form_send);
		button.setOnClickListener(this);
		show();
	}

	static boolean bound() {
		// An empty token means unbound, which is why unbinding stores "" instead of removing the
		// key.
		return PerfHelper.getStringData("sina_token").length() > 0;
	}

	void show() {
		boolean bound = bound();
		// The name shown comes from "sina_name", written at bind time; unbinding leaves it stored
		// but no longer shown.
		state.setText(bound ? "新浪微博：已绑定 " + PerfHelper.getStringData("sina_name") : "新浪微博：未绑定");
		name.setVisibility(bound ? View.GONE : View.VISIBLE);
		password.setVisibility(bound ? View.GONE : View.VISIBLE);
		button.setText(bound ? "解除绑定" : "绑定");
	}

	public void onClick(View v) {
		if (bound()) {
			// Only the local token is cleared; no request is sent to Weibo.
			PerfHelper.setInfo("sina_token", "");
			show();
			return;
		}
		final String user = name.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed.
		final String pass = password.getText().toString();
		new Thread() {
			public void run() {
				String token = null;
				try {
					// Any failure leaves token null: a non-200 answer, bad JSON or a missing
					// access_token.
					token = new JSONObject(JsonDao.request("https://api.weibo.com/oauth2/access_token", "username="
							+ URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8")))
							.getString("access_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String answer = token;
				runOnUiThread(new Runnable() {
					public void run() {
						if (answer == null) {
							Utils.showToast("绑定失败");
							return;
						}
						// Preferences are written on the UI thread only after a token arrives, so
						// a failed bind keeps the former state.
						PerfHelper.setInfo("sina_token", answer);
						PerfHelper.setInfo("sina_name", user);
						Utils.showToast("绑定成功");
						show();
					}
				});
			}
		}.start();
	}
}
