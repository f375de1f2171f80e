/*
 * Static access to the "perf" shared preferences. getPerferences must run with a context before
 * any other method, since sp is null until then. A missing key reads as "" or 0, and setInfo
 * commits synchronously.
 */
package com.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its shared preferences.
 */
public class PerfHelper {
	public static final String phone_w = "phone_w";
	public static final String phone_h = "phone_h";
	static SharedPreferences sp;

	public static void getPerferences(Context context) {
		sp = context.getSharedPreferences("perf", Context.MODE_PRIVATE);
	}

	public static void setInfo(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static String getStringData(String key) {
		return sp.getString(key, "");
	}

	public static int getIntData(String key) {
		return sp.getInt(key, 0);
	}
}
