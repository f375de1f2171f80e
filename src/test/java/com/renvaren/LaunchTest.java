/*
 * Robolectric tests of InitActivity, with the test server switched on and off through
 * AppHost.server. A first start with the server registers a user, builds the main URL, stores the
 * parts and opens MainActivity. A start without it shows the network error and opens nothing.
 */
package com.renvaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.renvaren.ui.InitActivity;
import com.renvaren.ui.MainActivity;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends WithServer {
	@Test
	public void firstStartRegistersAndOpensTheMainScreen() throws Exception {
		AppHost.server(true);
		// Location permission is granted and a GPS fix is simulated, so registration has a
		// location to send.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertTrue(AppHost.next() instanceof MainActivity);
		String uid = PerfHelper.getStringData("set_user");
		assertFalse(uid.isEmpty());
		// The main URL starts with the new uid and e=, and later carries the platform, product id
		// 10 and a mobile field.
		assertTrue(ShareApplication.mainurl.startsWith("&uid=" + uid + "&e="));
		assertTrue(ShareApplication.mainurl.contains("&platform=a&pid=10&mobile="));
		assertTrue(init.isFinishing());
		// Two parts from the server's part list must now be in table part.
		assertEquals(2, DBHelper.getDBHelper().select("part", com.palmtrends.entity.part.class, null, 0, 10).size());

		// A second start keeps the user.
		Robolectric.buildActivity(InitActivity.class).setup();
		// The second start must reuse the stored uid instead of registering again.
		assertTrue(AppHost.next() instanceof MainActivity);
		assertEquals(uid, PerfHelper.getStringData("set_user"));
	}

	@Test
	public void firstStartWithoutTheServerShowsANetworkError() throws Exception {
		AppHost.server(false);
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Without the server, the screen finishes with the network error toast and starts no
		// activity.
		assertTrue(AppHost.until(init::isFinishing));
		assertEquals(init.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Registered, but the parts can't be kept: the same error, and still no main screen.
		AppHost.server(true);
		// Dropping table part makes storing the parts fail after registration succeeds, so the uid
		// is kept but the main screen still isn't opened.
		DBHelper.getDBHelper().getWritableDatabase().execSQL("drop table part");
		Activity again = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertTrue(AppHost.until(again::isFinishing));
		assertFalse(PerfHelper.getStringData("set_user").isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
