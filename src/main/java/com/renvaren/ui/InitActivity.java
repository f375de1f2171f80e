/*
 * Shows the start screen full screen and stores the display size in preferences. It then asks for
 * a location and, on a worker thread, either registers the client and sets up parts or just waits
 * two seconds. The worker reports to a main-thread handler. Message 4 closes the screen with a
 * network error toast. Message 1 builds the shared URL suffix, starts PushService and opens
 * MainActivity.
 */
package com.renvaren.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.ClientInfo;
import com.palmtrends.entity.Data;
import com.renvaren.push.PushService;
import com.utils.FinalVariable;
import com.utils.GpsUtils;
import com.utils.JniUtils;
import com.utils.Utils;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import java.net.URLEncoder;

@SuppressLint("WrongCall")
public class InitActivity extends Activity {
	Data data = null;
	DBHelper db = DBHelper.getDBHelper();
	Data d;

	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PerfHelper.getPerferences(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_ui);
		Display dis = getWindowManager().getDefaultDisplay();
		ShareApplication.dis = dis;
		PerfHelper.setInfo(PerfHelper.phone_w, dis.getWidth());
		PerfHelper.setInfo(PerfHelper.phone_h, dis.getHeight());
		PerfHelper.getPerferences(this);
		GpsUtils.getLocation();
		initData();
	}

	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty stored "set_user" value is taken as a first launch.
				if ("".equals(PerfHelper.getStringData("set_user"))) {// 不存在用户就是第一次安装
					try {
						ClientInfo.sendClient_UserInfo(FinalVariable.pid,
								InitActivity.this);
						db.initparts();
						// The first-launch path signals success with the same message 1 as the
						// returning path. Any exception from registration or part setup sends 4
						// instead.
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						handler.sendEmptyMessage(4);
						e.printStackTrace();
					}
				} else {
					try {
						// If this sleep is interrupted, no message is sent.
						Thread.sleep(2000);
						handler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				InitActivity.this.finish();
				Utils.showToast(R.string.network_error);
			} else {
				// The uid is read only after the worker has finished. The device model is
				// URL-encoded because it can contain spaces.
				ShareApplication.mainurl = "&uid="
						+ PerfHelper.getStringData("set_user") + "&e="
						+ JniUtils.getkey() + "&platform=a" + "&pid="
						+ FinalVariable.pid + "&mobile="
						+ URLEncoder.encode(Build.MODEL);
				Intent service = new Intent();// 启动推送服务
				service.setClass(InitActivity.this, PushService.class);
				startService(service);
				Intent i = new Intent();
				i.setClass(InitActivity.this, MainActivity.class);
				startActivity(i);
				InitActivity.this.finish();
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result coming back to this screen closes it.
		finish();
	}

}
