/*
 * A started service that fetches the newest push message from the CMS's push action on a
 * background thread on each start. It posts the message as a notification whose tap opens
 * InitActivity, then stops itself. Binding isn't supported.
 */
package com.renvaren.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.Q_p.R;
import com.palmtrends.dao.JsonDao;
import com.renvaren.ui.InitActivity;
import com.utils.Urls;

import org.json.JSONObject;

/**
 * Fetches the CMS's newest push message and posts it as a notification that opens the app.
 */
public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					JSONObject o = new JSONObject(JsonDao.getInfo(Urls.api + "push"));
					NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// The same channel id is used on every run, and a notification can be posted
					// on newer Android versions only once its channel exists.
					nm.createNotificationChannel(new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
					PendingIntent open = PendingIntent.getActivity(PushService.this, 0,
							new Intent(PushService.this, InitActivity.class), PendingIntent.FLAG_IMMUTABLE);
					// The message id becomes the notification id, so a later message with the same
					// id replaces the earlier notification; a missing id gives 0. A missing title
					// or content throws, and nothing is posted.
					nm.notify(o.optInt("id"), new Notification.Builder(PushService.this, "push").setSmallIcon(R.drawable.icon)
							.setContentTitle(o.getString("title")).setContentText(o.getString("content"))
							.setContentIntent(open).setAutoCancel(true).build());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on success and on failure alike, so the service doesn't keep running
				// after its one fetch.
				stopSelf();
			}
		}.start();
		// Not sticky: if the process is killed, the service isn't restarted until something starts
		// it again.
		return START_NOT_STICKY;
	}
}
