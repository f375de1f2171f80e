/*
 * Drives the Weibo screens under Robolectric against the local server started by AppHost, covering
 * the timeline, opening a post and its comments, binding and unbinding an account, and sharing a
 * song. timeline() hosts the list fragment in a bare FragmentActivity and polls through
 * AppHost.until until rows appear. bind() submits a name on the account screen and waits for a
 * toast. Robolectric only records started activities, so tests read the recorded intent or build
 * the next screen themselves.
 */
package com.renvaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.Q_p.R;
import com.palmtrends.weibo.WeiboGuanliActivity;
import com.palmtrends.weibo.WeiboInfoActivity;
import com.palmtrends.weibo.WeiboItemInfor;
import com.palmtrends.weibo.WeibofenxiangActivity;
import com.renvaren.fragment.TestWeiboListFragment;
import com.utils.cache.PerfHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest extends WithServer {
	/** Each test starts from the stand-in's own data. */
	@Before
	public void fresh() throws Exception {
		// The server is restarted before every test, not only once per class, because
		// sharingPostsToTheTimeline adds a post that would break the single-row count expected in
		// timelineShowsPostsAndOpensOne.
		AppHost.server(true);
	}

	static ListView timeline(String uid) throws Exception {
		TestWeiboListFragment f = (TestWeiboListFragment) TestWeiboListFragment.newInstance(uid);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// The fragment's view and rows arrive only after the commit and the load run on the main
		// looper, so listview may still be null here; until gives up after 8 s and the assertion
		// then fails.
		assertTrue(AppHost.until(() -> f.listview != null && f.listview.getCount() > 0));
		return f.listview;
	}

	static Activity bind(String name) throws Exception {
		Activity a = Robolectric.buildActivity(WeiboGuanliActivity.class).setup().get();
		((EditText) a.findViewById(R.id.form_text)).setText(name);
		a.findViewById(R.id.form_send).performClick();
		// The result of until is not asserted here; callers check the toast text themselves.
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void timelineShowsPostsAndOpensOne() throws Exception {
		ListView l = timeline("1001");
		assertEquals(1, l.getCount());
		String row = AppHost.screen(l);
		assertTrue(row, row.startsWith("Q音乐\n2026-12-15 "));
		// AppHost.screen ends each visible TextView's text with a newline, so this expected string
		// lists the row's text views in layout order.
		assertTrue(row, row.contains("本周Top50已更新\n乐迷小王\n期待新榜单\n来自Q音乐客户端\n评论 \n1\n 转发 \n3\n"));
		// The click should start WeiboInfoActivity with the whole post serialized under the extra
		// key "weoboInfo", which the next lines read back from the recorded intent.
		l.performItemClick(l.getChildAt(0), 0, 0);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeiboInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("本周Top50已更新", ((WeiboItemInfor) i.getSerializableExtra("weoboInfo")).getText());
	}

	@Test
	public void postShowsItsComments() throws Exception {
		ListView l = timeline("1001");
		// This rebuilds the intent that a row click sends, using the list's own item, because
		// Robolectric never launches the started activity.
		Intent post = new Intent().putExtra("weoboInfo", (WeiboItemInfor) l.getItemAtPosition(0));
		Activity a = Robolectric.buildActivity(WeiboInfoActivity.class, post).setup().visible().get();
		// The comments load asynchronously, so the test waits for a comment line before checking
		// the rest of the screen.
		assertTrue(AppHost.until(() -> AppHost.screen(a.getWindow().getDecorView()).contains("乐迷小王  2026-12-15")));
		assertTrue(AppHost.screen(a.getWindow().getDecorView()).startsWith("Q音乐：本周Top50已更新\n"));
		assertTrue(AppHost.screen(a.getWindow().getDecorView()).contains("第一！"));
	}

	@Test
	public void bindsAndUnbinds() throws Exception {
		// An empty name must fail to bind.
		bind("");
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		Activity a = bind("Q音乐");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// A successful bind stores a non-empty token under "sina_token" through PerfHelper.
		assertFalse(PerfHelper.getStringData("sina_token").isEmpty());
		assertTrue(AppHost.screen(a.getWindow().getDecorView()).startsWith("新浪微博：已绑定 Q音乐\n"));
		// Once the account is bound, the same send button unbinds it and clears the token to an
		// empty string.
		a.findViewById(R.id.form_send).performClick();
		assertEquals("", PerfHelper.getStringData("sina_token"));
	}

	@Test
	public void sharingPostsToTheTimeline() throws Exception {
		Intent song = new Intent().putExtra("shortID", "晴天 http://q.cms.example/share/501").putExtra("shareurl",
				"http://q.cms.example/upload/cover501.png");
		Activity a = Robolectric.buildActivity(WeibofenxiangActivity.class, song).setup().get();
		// With no account bound, sending opens the account screen instead of posting.
		a.findViewById(R.id.form_send).performClick();
		assertEquals(WeiboGuanliActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The binding happens on a separate screen, yet the share screen built earlier sees it on
		// its next send.
		bind("Q音乐");
		EditText text = a.findViewById(R.id.form_text);
		// Text that is only whitespace is rejected with a toast.
		text.setText(" ");
		a.findViewById(R.id.form_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		text.setText("晴天 http://q.cms.example/share/501");
		a.findViewById(R.id.form_send).performClick();
		// A successful share finishes the share screen, and the new post then heads the timeline
		// at child 0.
		assertTrue(AppHost.until(a::isFinishing));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.screen(timeline("1001").getChildAt(0)).contains("晴天 http://q.cms.example/share/501"));
	}
}
