/*
 * Downloads each image on its own thread, decodes it, and sets it on the main thread only if the
 * view still wants that url. wanted keeps the last url asked for each view. So when a reused view
 * is given a new url, an earlier download that finishes later is dropped.
 */
package com.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images off the main thread; a view shows only the last image asked for it.
 */
public class ImageWorker {
	/**
	 * Weak keys let views be collected. The synchronized wrapper covers the puts from callers and
	 * the gets on the main thread.
	 */
	final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	final Handler handler = new Handler(Looper.getMainLooper());

	public void loadImage(final String url, final ImageView view) {
		wanted.put(view, url);
		new Thread() {
			public void run() {
				try {
					byte[] b = new URL(url).openStream().readAllBytes();
					final Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(wanted.get(view)))
								view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
