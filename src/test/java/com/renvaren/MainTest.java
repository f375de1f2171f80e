/*
 * Robolectric tests of MainActivity's part tiles and lists against the test server. The helpers
 * build the activity, count the current fragment's adapter rows, click a tile and wait for its
 * rows, and tap a row and return the intent it started. The tests cover part switching, the Top 50
 * list, the article list, recreation, paging, and cached rows without the server.
 */
package com.renvaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.palmtrends.fragment.ListFragment;
import com.renvaren.fragment.TestListFragment;
import com.renvaren.fragment.Top50ListFragment;
import com.renvaren.ui.ArticleActivity;
import com.renvaren.ui.MainActivity;
import com.renvaren.ui.Top50Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends WithServer {
	static MainActivity main() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Waits until the first part's list has rows, so each test starts from a loaded list.
		assertTrue(AppHost.until(() -> rows(a) > 0));
		return a;
	}

	static ListView list(MainActivity a) {
		return a.findViewById(R.id.list);
	}

	static int rows(MainActivity a) {
		// Gives 0 until both the fragment and its list view exist, so polling never reads an
		// adapter before its list is shown.
		return a.frag == null || list(a) == null ? 0 : ((ListFragment<?>) a.frag).list_adapter.getCount();
	}

	static MainActivity part(MainActivity a, int tile) throws Exception {
		a.findViewById(tile).performClick();
		// The new fragment must have a view as well as rows before the tile counts as shown.
		assertTrue(AppHost.until(() -> a.frag.getView() != null && rows(a) > 0));
		return a;
	}

	static Intent tap(MainActivity a, int position) {
		ListView l = list(a);
		// Returns the next activity started after the click, or null if none was started.
		l.performItemClick(l.getChildAt(position), position, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void switchesParts() throws Exception {
		MainActivity a = main();
		assertTrue(a.frag instanceof Top50ListFragment);
		part(a, R.id.main_part6);
		assertEquals("qlive", ((TestListFragment) a.frag).parttype);
		assertEquals("音乐节回顾", ((Listitem) list(a).getItemAtPosition(1)).title);
		Object shown = a.frag;
		a.findViewById(R.id.main_part6).performClick();
		// The condition never holds, which gives the second tap on the shown tile time to act. The
		// fragment must then still be the same instance.
		AppHost.until(() -> false);
		assertSame(shown, a.frag);
		// Tile 1 goes back to the Top 50 list, whose screen text includes 晴天.
		assertTrue(AppHost.screen(part(a, R.id.main_part1).frag.getView()).contains("晴天"));
	}

	@Test
	public void top50ShowsRankedRowsAndOpensTheSong() throws Exception {
		// Song 502 is marked read before loading, so its row is drawn in the read color.
		DataSource.insertRead("q50_502");
		MainActivity a = main();
		// Position 2 is song 502. Position 0 holds a row before the ranked songs, which is why the
		// song's index in the intent is 1.
		assertEquals(a.getColor(R.color.isread_b), ((TextView) list(a).getChildAt(2).findViewById(R.id.item_title)).getCurrentTextColor());
		String shown = AppHost.screen(list(a));
		// The screen text shows a first row with 晴天, then each song as rank, title and singer.
		assertTrue(shown, shown.startsWith("晴天\n1\n晴天\n歌手甲\n2\n夜曲\n歌手乙\n"));
		Intent i = tap(a, 2);
		assertEquals(Top50Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("502", ((Listitem) i.getSerializableExtra("item")).nid);
		assertEquals(1, i.getIntExtra("current_index", -1));
	}

	@Test
	public void articlePartOpensTheArticle() throws Exception {
		MainActivity a = part(main(), R.id.main_part2);
		// Each article row shows its title, summary and date.
		assertTrue(AppHost.screen(list(a)).contains("冬日新声\n冬日新声的导读\n2026-12-01\n"));
		Intent i = tap(a, 1);
		assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", ((Listitem) i.getSerializableExtra("item")).nid);
		// A reused row shows the read mark of its new item, not of the last one.
		DataSource.insertRead("qnow_101");
		BaseAdapter rows = ((ListFragment<?>) a.frag).list_adapter;
		View row = rows.getView(0, null, list(a));
		// Row 0's item isn't read, so item_cur shows. The same view reused for row 1, whose item
		// 101 is now read, must hide it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_cur).getVisibility());
		assertEquals(View.GONE, rows.getView(1, row, list(a)).findViewById(R.id.item_cur).getVisibility());
	}

	@Test
	public void aRestartShowsOneListOfThePartShown() throws Exception {
		for (int tile : new int[] { R.id.main_part1, R.id.main_part2 }) {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
			part(c.get(), tile);
			Object shown = c.get().frag.getClass();
			MainActivity a = c.recreate().get();
			// The restored fragment must be of the class shown before and have rows. Content must
			// hold exactly one child, so no second list was added on top.
			assertTrue(AppHost.until(() -> a.frag != null && a.frag.getClass() == shown && rows(a) > 0));
			assertEquals(1, ((ViewGroup) a.findViewById(R.id.content)).getChildCount());
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		MainActivity a = main();
		// The first page holds 10 rows. Selecting past the end must load the next page, which adds
		// 2 more.
		assertEquals(10, rows(a));
		list(a).setSelection(10);
		assertTrue(AppHost.until(() -> rows(a) == 12));
	}

	@Test
	public void withoutTheServerAShownPartKeepsItsCachedRows() throws Exception {
		MainActivity a = part(main(), R.id.main_part3);
		AppHost.server(false);
		try {
			part(a, R.id.main_part1);
			part(a, R.id.main_part3);
			// Part 3 was loaded while the server was up, so it comes back with its 2 cached rows.
			// Part 4 never loaded, so it shows the network error and no rows.
			assertEquals(2, rows(a));
			a.findViewById(R.id.main_part4).performClick();
			assertTrue(AppHost.until(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(0, rows(a));
		} finally {
			AppHost.server(true);
		}
	}
}
