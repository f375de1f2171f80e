package com.renvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.palmtrends.weibo.WeibofenxiangActivity;
import com.renvaren.AppHost;
import com.renvaren.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Top50Test extends WithServer {
	static Top50Activity open(String nid) throws Exception {
		Listitem item = new Listitem();
		item.nid = nid;
		item.cid = "q50";
		item.title = "song " + nid;
		item.getMark();
		Top50Activity a = Robolectric.buildActivity(Top50Activity.class, new Intent().putExtra("item", item)).setup().get();
		assertTrue(AppHost.until(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		return a;
	}

	static String text(Top50Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheSongAndMarksItRead() throws Exception {
		Top50Activity a = open("502");
		assertEquals("夜曲", text(a, R.id.top50_which_muisc));
		assertEquals("歌手乙", text(a, R.id.top50_which_singer));
		assertEquals("2", text(a, R.id.top50_which_No));
		assertEquals("专辑夜曲", text(a, R.id.top50_who_content));
		assertEquals("3:7", text(a, R.id.top50_muisc_time));
		assertEquals(1, DataSource.count("readitem", "nid='q50_502'"));
		a.findViewById(R.id.sharebtn).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(WeibofenxiangActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("song 502http://q.cms.example/share/502", share.getStringExtra("shortID"));
		assertEquals("http://q.cms.example/upload/cover502.png", share.getStringExtra("shareurl"));
	}

	@Test
	public void playsPausesResumesAndSeeks() throws Exception {
		AppHost.player();
		Top50Activity a = open("502");
		View play = a.findViewById(R.id.top50_muisc_bf);
		play.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.top50_huanchong).getVisibility());
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_pause));
		assertEquals(View.GONE, a.findViewById(R.id.top50_huanchong).getVisibility());

		SeekBar bar = a.findViewById(R.id.top50_seekbar);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// 187 s long, at 100 s of the 200 s track: about 87 s remain.
		assertTrue(AppHost.until(() -> text(a, R.id.top50_muisc_time).startsWith("1:2")));

		play.performClick();
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_start));
		play.performClick();
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_pause));
		play.performClick();
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_start));
	}

	@Test
	public void favouriteToggles() throws Exception {
		Top50Activity a = open("503");
		ImageView fav = a.findViewById(R.id.favorite);
		fav.performClick();
		assertEquals(a.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataSource.count("listitemfa", "nid='503'"));
		ImageView again = open("503").findViewById(R.id.favorite);
		assertEquals(R.drawable.article_favorites_btn_y, shadowOf(again.getDrawable()).getCreatedFromResId());
		fav.performClick();
		assertEquals(a.getString(R.string.cancel_collect), ShadowToast.getTextOfLatestToast());
		assertEquals(0, DataSource.count("listitemfa", "nid='503'"));
	}

	@Test
	public void songWithoutMp3HidesThePlayer() throws Exception {
		Top50Activity a = open("512");
		assertEquals(View.GONE, a.findViewById(R.id.top50_muisc_bf).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.top50_seekbar).getVisibility());
	}
}
