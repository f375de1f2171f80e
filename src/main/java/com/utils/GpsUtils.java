/*
 * Stores the last known position of the first enabled provider that has one, as
 * "latitude,longitude", in a shared static field.
 */
package com.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.palmtrends.app.ShareApplication;

/**
 * The last known location, sent along when the install registers.
 */
public class GpsUtils {
	/** "latitude,longitude", or "" while unknown. */
	public static String location = "";

	public static void getLocation() {
		try {
			LocationManager lm = (LocationManager) ShareApplication.share.getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are asked, and the loop stops at the first one with a fix, so
			// provider order decides which one wins.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					location = l.getLatitude() + "," + l.getLongitude();
					return;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the field keeps its earlier value, which is "" on a
			// first call.
			e.printStackTrace();
		}
	}
}
