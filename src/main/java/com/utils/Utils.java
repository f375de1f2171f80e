/*
 * Shows short toasts through the application context, so no activity is needed; the int overload
 * resolves the string resource first.
 */
package com.utils;

import android.widget.Toast;

import com.palmtrends.app.ShareApplication;

public class Utils {
	public static void showToast(int res) {
		showToast(ShareApplication.share.getString(res));
	}

	public static void showToast(String text) {
		Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
	}
}
