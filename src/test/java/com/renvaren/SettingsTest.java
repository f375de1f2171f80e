/*
 * Robolectric tests of the settings list, the text size and article screens, deleting favourites
 * by long press, the feedback form and the version screen. item builds a Listitem with its mark
 * derived. longPress simulates a held touch on a list row by advancing the main looper's clock.
 */
package com.renvaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.palmtrends.setting.FeedBack;
import com.palmtrends.setting.TextSize;
import com.palmtrends.setting.Version;
import com.renvaren.fragment.Top50ListFragment;
import com.renvaren.ui.ArticleActivity;
import com.renvaren.ui.FavoritesActivity;
import com.renvaren.ui.SettingActivity;
import com.utils.cache.DBHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends WithServer {
	static Listitem item(String cid, String nid) {
		Listitem li = new Listitem();
		li.cid = cid;
		li.nid = nid;
		li.title = "t" + nid;
		// getMark fills n_mark from cid and nid. The article test expects qnow and 101 to be
		// stored in readitem as "qnow_101".
		li.getMark();
		return li;
	}

	@Test
	public void rowsOpenTheirScreensAndClearTheCache() throws Exception {
		// Caches an article row, so clearing the cache has something to remove.
		DBHelper.getDBHelper().insertObject(item("qnow", "101"), "listitemarticle");
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView rows = a.findViewById(R.id.set_main_ListView);
		// There are six settings rows: row 1 opens the favourites and row 5 clears the cache.
		assertEquals(6, rows.getCount());
		assertEquals("文章字号", ((TextView) rows.getChildAt(0).findViewById(R.id.set_text)).getText());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(FavoritesActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(rows.getChildAt(5), 5, 5);
		// Clearing must empty listitemarticle and confirm with a toast.
		assertEquals(0, DataSource.count("listitemarticle", null));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.common_title_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void articleShowsItsContentInTheChosenSizeAndIsMarkedRead() throws Exception {
		// The radio button with id 22 chooses size 22. The article's content must then have that
		// size in sp, so a scaledDensity of 2 would mean 44 px.
		Activity sizes = Robolectric.buildActivity(TextSize.class).setup().get();
		((RadioButton) sizes.findViewById(22)).setChecked(true);
		ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("item", item("qnow", "101")))
				.setup().get();
		TextView content = a.findViewById(R.id.item_des);
		assertTrue(AppHost.until(() -> content.getText().toString().trim().equals("冬日新声的正文。")));
		assertEquals(22 * a.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.1);
		// Opening the article stores its mark qnow_101 in readitem exactly once.
		assertEquals(1, DataSource.count("readitem", "nid='qnow_101'"));
	}

	/** Holds a row down past the long-press time, then lets it go. */
	static void longPress(ListView l, int position) {
		// The touch lands 5 pixels inside the row's top edge, so the press hits that row.
		int y = l.getChildAt(position).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// One second is longer than the usual long-press timeout, so the long click fires while
		// the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesListAndLongPressDeletes() throws Exception {
		// The favourites screen, and a Top 50 list of the favourites.
		for (int i = 0; i < 2; i++) {
			// Each pass starts from the same two favourites.
			DataSource.delete("listitemfa", null, null);
			DBHelper.getDBHelper().insertObject(item("q50", "501"), "listitemfa");
			DBHelper.getDBHelper().insertObject(item("q50", "502"), "listitemfa");
			// Pass 0 uses the favourites screen and pass 1 a Top 50 list on listitemfa. Both show
			// 3 rows for 2 favourites, with a row before the items.
			ListView l = i == 0 ? (ListView) Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get().findViewById(R.id.list)
					: PartsTest.host(Top50ListFragment.newInstance("AbsFavoritesActivitylistitemfa"), 3);
			assertTrue(AppHost.until(() -> l.getCount() == 3));
			int asked = ShadowDialog.getShownDialogs().size();
			longPress(l, 0);
			// Row 0 holds no favourite, so long-pressing it must show no new dialog.
			assertEquals(asked, ShadowDialog.getShownDialogs().size());
			longPress(l, 2);
			// The long press on row 2, item 502, must ask for confirmation instead of opening the
			// item.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming deletes 502 from listitemfa, and the list drops to 2 rows with 501 left.
			assertTrue(AppHost.until(() -> l.getCount() == 2));
			assertEquals("t501", ((Listitem) l.getItemAtPosition(1)).title);
			assertEquals(0, DataSource.count("listitemfa", "nid='502'"));
		}
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() throws Exception {
		Activity a = Robolectric.buildActivity(FeedBack.class).setup().get();
		// An empty form is refused with a prompt and stays open.
		a.findViewById(R.id.form_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.form_text)).setText("很好用");
		a.findViewById(R.id.form_send).performClick();
		// A filled form is sent, the user is thanked, and the screen closes.
		assertTrue(AppHost.until(a::isFinishing));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionShowsNameAndVersion() throws Exception {
		Activity a = Robolectric.buildActivity(Version.class).setup().get();
		// The version screen's only text is the app name and version.
		assertEquals("Q 1.0\n", AppHost.screen(a.getWindow().getDecorView()));
	}
}
