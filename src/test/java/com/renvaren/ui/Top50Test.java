/*
 * Tests the Top50 song screen and the MusicService that plays its track, using the local server
 * that WithServer starts once per class. screen() builds Top50Activity from a Listitem in category
 * "q50" and waits until its loading view is hidden. open(), text() and background() read the
 * loaded screen. Player tests must call AppHost.player() before building the screen, so that every
 * player created gets a 200 s track and refuses calls its state forbids.
 */
package com.renvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Top50Test extends WithServer {
	static ActivityController<Top50Activity> screen(String nid) throws Exception {
		Listitem item = new Listitem();
		item.nid = nid;
		item.cid = "q50";
		item.title = "song " + nid;
		// getMark() is called after cid and nid are set, and the read row checked in the first
		// test is keyed "q50_502", which is the cid followed by the nid.
		item.getMark();
		ActivityController<Top50Activity> c = Robolectric.buildActivity(Top50Activity.class, new Intent().putExtra("item", item)).setup();
		// The loading view is hidden once the song's details have loaded, so the screen is ready
		// when this returns; after 8 s the assertion fails.
		assertTrue(AppHost.until(() -> c.get().findViewById(R.id.loading).getVisibility() == View.GONE));
		return c;
	}

	static Top50Activity open(String nid) throws Exception {
		return screen(nid).get();
	}

	static String text(Top50Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		// The play button is compared by the drawable resource its background was created from, so
		// play and pause are told apart by R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheSongAndMarksItRead() throws Exception {
		Top50Activity a = open("502");
		assertEquals("夜曲", text(a, R.id.top50_which_muisc));
		assertEquals("歌手乙", text(a, R.id.top50_which_singer));
		assertEquals("2", text(a, R.id.top50_which_No));
		assertEquals("专辑夜曲", text(a, R.id.top50_who_content));
		// The time shows minutes and unpadded seconds: a 187 s track is 3 × 60 + 7 and prints as
		// "3:7".
		assertEquals("3:7", text(a, R.id.top50_muisc_time));
		assertEquals(1, DataSource.count("readitem", "nid='q50_502'"));
		a.findViewById(R.id.sharebtn).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(WeibofenxiangActivity.class.getName(), share.getComponent().getClassName());
		// shortID is the title joined directly to the song's share link, with no space between
		// them.
		assertEquals("song 502http://q.cms.example/share/502", share.getStringExtra("shortID"));
		assertEquals("http://q.cms.example/upload/cover502.png", share.getStringExtra("shareurl"));
	}

	@Test
	public void playsPausesResumesAndSeeks() throws Exception {
		// This must run before the service creates its player, or the player would know no track
		// length.
		AppHost.player();
		ActivityController<Top50Activity> c = screen("502");
		Top50Activity a = c.get();
		SeekBar bar = a.findViewById(R.id.top50_seekbar);
		// Left and back before any play, the screen has the service up with no song: a seek finds none.
		c.pause().resume();
		// A condition that is always true makes until run one round, a 25 ms sleep and 50 ms of
		// main-looper time plus any started services, so the pause and resume settle before the
		// seek.
		AppHost.until(() -> true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		AppHost.until(() -> true);

		View play = a.findViewById(R.id.top50_muisc_bf);
		play.performClick();
		// The buffering view shows at once on click and stays until the player is prepared and the
		// button turns to pause.
		assertEquals(View.VISIBLE, a.findViewById(R.id.top50_huanchong).getVisibility());
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_pause));
		assertEquals(View.GONE, a.findViewById(R.id.top50_huanchong).getVisibility());

		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// 187 s long, at 100 s of the 200 s track: about 87 s remain.
		assertTrue(AppHost.until(() -> text(a, R.id.top50_muisc_time).startsWith("1:2")));

		// Each further click flips the button between start and pause, covering pause, resume and
		// pause again.
		play.performClick();
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_start));
		play.performClick();
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_pause));
		play.performClick();
		assertTrue(AppHost.until(() -> background(play) == R.drawable.top50_start));
	}

	@Test
	public void aNewPlayEndsTheLastProgressAndALateSongIsLetGo() throws Exception {
		AppHost.player();
		// Each song takes 100 ms to be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 100));
		Intent song = new Intent().putExtra("play", "play").putExtra("play_path", "http://q.cms.example/upload/501.mp3");
		// The service is driven directly with a "play" command, with no screen, so its progress
		// thread can be watched.
		ServiceController<MusicService> s = Robolectric.buildService(MusicService.class, song).create().startCommand(0, 1);
		assertTrue(AppHost.until(() -> s.get().current_seek != null));
		Thread first = s.get().current_seek;
		// A second play command must end the first progress thread before startCommand returns,
		// which the next line checks.
		s.withIntent(song).startCommand(0, 2);
		assertFalse(first.isAlive());
		// Called off before it is prepared: the song is let go without playing.
		MusicService.isRun = false;
		// Advancing the looper by the 100 ms prepare delay lets the second song finish preparing
		// after isRun was cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// current_seek is unchanged, so no progress thread was started for the song that was let
		// go.
		assertSame(first, s.get().current_seek);
		s.destroy();
	}

	@Test
	public void favouriteToggles() throws Exception {
		Top50Activity a = open("503");
		ImageView fav = a.findViewById(R.id.favorite);
		// The first click adds the song to favourites, a listitemfa row keyed by the bare nid,
		// unlike the cid-prefixed read key.
		fav.performClick();
		assertEquals(a.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataSource.count("listitemfa", "nid='503'"));
		// A freshly opened screen shows the filled icon, so the favourite state is read back when
		// the screen loads.
		ImageView again = open("503").findViewById(R.id.favorite);
		assertEquals(R.drawable.article_favorites_btn_y, shadowOf(again.getDrawable()).getCreatedFromResId());
		// Clicking again on the first screen removes the row and shows the cancel toast.
		fav.performClick();
		assertEquals(a.getString(R.string.cancel_collect), ShadowToast.getTextOfLatestToast());
		assertEquals(0, DataSource.count("listitemfa", "nid='503'"));
	}

	@Test
	public void songWithoutMp3OrDetailsHidesThePlayer() throws Exception {
		// For a song with no mp3 and no details, the play button and seek bar are hidden.
		Top50Activity a = open("512");
		assertEquals(View.GONE, a.findViewById(R.id.top50_muisc_bf).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.top50_seekbar).getVisibility());
		// For an unknown nid the screen shows an error toast, hides the player and starts nothing
		// when share is clicked.
		Top50Activity unknown = open("999");
		assertEquals("数据获取异常,请重新加载", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, unknown.findViewById(R.id.top50_muisc_bf).getVisibility());
		unknown.findViewById(R.id.sharebtn).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}
}
