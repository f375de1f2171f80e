/*
 * Robolectric tests of the list fragments, the picture viewer, the home screen and the push
 * service against the test server. host places a fragment in a bare FragmentActivity as a caller
 * would, then waits for its list to reach a given row count. started returns the class name of the
 * next activity started.
 */
package com.renvaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.PicItem;
import com.palmtrends.fragment.ListFragment;
import com.renvaren.fragment.TestCommentListFragment;
import com.renvaren.fragment.TestListFragment;
import com.renvaren.fragment.TestPicListFragment;
import com.renvaren.push.PushService;
import com.renvaren.ui.ArticleActivity;
import com.renvaren.ui.HomeActivity;
import com.renvaren.ui.ImageDetailActivity;
import com.renvaren.ui.MainActivity;
import com.utils.cache.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartsTest extends WithServer {
	/** Hosts a list as a caller does, and waits for its rows. */
	static ListView host(ListFragment<?> f, int rows) throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// listview is checked for null first, since it can still be null right after the commit.
		assertTrue(AppHost.until(() -> f.listview != null && f.listview.getCount() == rows));
		return f.listview;
	}

	static String started() {
		// If no activity was started, the null intent throws and fails the test.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pictureListPacksTwoToARowAndOpensAPicture() throws Exception {
		// Five pictures, two to a row, make 3 list rows.
		ListView l = host(TestPicListFragment.newInstance("pic_live"), 3);
		assertEquals("现场1\n现场2\n现场3\n现场4\n现场5\n", AppHost.screen(l));
		ViewGroup row = (ViewGroup) l.getChildAt(1);
		// The second picture of the second row is picture 4, which is index 3 in the flat list, so
		// current_index is 3.
		row.getChildAt(1).findViewById(R.id.image_icon).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("current_index", -1));
		assertEquals("现场4", ((PicItem) i.getSerializableExtra("content")).title);
		// All five pictures are handed on in ShareApplication.draw_items, not just the tapped
		// row's.
		assertEquals(5, ShareApplication.draw_items.size());
	}

	@Test
	public void secondLevelBarSwitchesSubParts() throws Exception {
		// initparts fills table part first. The pics fragment's bar then lists its two sub-parts,
		// 现场 and 封面.
		DBHelper.getDBHelper().initparts();
		TestPicListFragment f = (TestPicListFragment) TestPicListFragment.newInstance("pics");
		ListView l = host(f, 3);
		ViewGroup bar = f.getView().findViewById(R.id.second_bar);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.second_scroll).getVisibility());
		assertEquals("现场\n封面\n", AppHost.screen(bar));
		// Tapping the second sub-part replaces the list with its three pictures.
		bar.getChildAt(1).performClick();
		assertTrue(AppHost.until(() -> AppHost.screen(l).equals("封面1\n封面2\n封面3\n")));
	}

	@Test
	public void viewerShowsThePictureHandedOn() throws Exception {
		PicItem p = new PicItem();
		p.title = "封面1";
		p.icon = "/upload/p901.png";
		// The picture arrives as current_item: its title shows at once, and the image appears once
		// it has loaded.
		Activity a = Robolectric.buildActivity(ImageDetailActivity.class, new Intent().putExtra("current_item", p)).setup().get();
		assertEquals("封面1\n", AppHost.screen(a.getWindow().getDecorView()));
		ImageView image = a.findViewById(R.id.image_icon);
		assertTrue(AppHost.until(() -> image.getDrawable() != null));
	}

	@Test
	public void homeTilesAndItemsOpenTheirScreens() throws Exception {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		ListView l = a.findViewById(R.id.list);
		// The home list counts as ready once it holds its 2 rows.
		assertTrue(AppHost.until(() -> l.getCount() == 2));
		a.findViewById(R.id.main_part1).performClick();
		assertEquals(MainActivity.class.getName(), started());
		// MainActivity opens on the tapped tile's part: its rows, title image and marker.
		a.findViewById(R.id.main_part5).performClick();
		MainActivity m = AppHost.next();
		assertTrue(AppHost.until(() -> m.frag instanceof TestListFragment && ((TestListFragment) m.frag).list_adapter.getCount() == 2));
		assertEquals("review", ((TestListFragment) m.frag).parttype);
		// The title image is checked by the drawable resource it was created from.
		assertEquals(R.drawable.main_part5_title, shadowOf(((ImageView) m.findViewById(R.id.main_titile_img)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_part5_move).getVisibility());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.main_part1_move).getVisibility());
		// Row 0 is an article and row 1 a picture, so each opens its own screen.
		l.performItemClick(l.getChildAt(0), 0, 0);
		assertEquals(ArticleActivity.class.getName(), started());
		l.performItemClick(l.getChildAt(1), 1, 1);
		assertEquals(ImageDetailActivity.class.getName(), started());
	}

	@Test
	public void commentListShowsItsRows() throws Exception {
		ListView l = host(TestCommentListFragment.newInstance("comment"), 2);
		// A comment with no text still takes its line, left empty.
		assertEquals("听众甲\n很好听\n2026-12-01 10:00\n听众乙\n\n2026-12-02 11:00\n", AppHost.screen(l));
	}

	@Test
	public void pushMessageIsPosted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starting the created service runs its background fetch. Exactly one notification must
		// then appear, with the server's push title and text.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppHost.until(() -> shadowOf(nm).size() == 1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("本周Top50出炉", shadowOf(n).getContentTitle());
		assertEquals("快来听听本周新上榜的歌曲", shadowOf(n).getContentText());
	}
}
