/*
 * Settings screen that gives its base class a six-row table and a list adapter built from it; the
 * title's left button closes the screen.
 */
package com.renvaren.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.Q_p.R;
import com.palmtrends.setting.FeedBack;
import com.palmtrends.setting.SetListAdapter;
import com.palmtrends.setting.TextSize;
import com.palmtrends.setting.Version;
import com.palmtrends.ui.AbsSettingActivity;
import com.palmtrends.weibo.WeiboGuanliActivity;

public class SettingActivity extends AbsSettingActivity {
	/**
	 * Each row holds an icon, a label, the int 0, a "1" or "0" string, a target screen class and a
	 * background. Backgrounds run top, centre, centre, centre, centre, below by position. The last
	 * row, clear cache, has "0" in place of a class.
	 */
	Object data1[][] = {
			{ R.drawable.setting_textsize_logo, "文章字号", 0, "1", TextSize.class,
					R.drawable.setting_listbg_top },
			{ R.drawable.setting_shouchang_logo, "我的收藏", 0, "1",
					FavoritesActivity.class, R.drawable.setting_listbg_center },
			{ R.drawable.setting_accountmanagement_logo, "分享设置", 0, "1",
					WeiboGuanliActivity.class, R.drawable.setting_listbg_center },
			{ R.drawable.setting_feedback_logo, "用户反馈", 0, "1", FeedBack.class,
					R.drawable.setting_listbg_center },
			{ R.drawable.setting_version_logo, "关于我们", 0, "1", Version.class,
					R.drawable.setting_listbg_center },
			{ R.drawable.setting_clear_logo, "清除缓存", 0, "0", "0",
					R.drawable.setting_listbg_below }, };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.common_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void initdata() {
		super.initdata();
		// Assigned after super.initdata, so this table takes the place of whatever the base class
		// set.
		data = data1;
	}

	@Override
	public void findview() {
		listView = (ListView) findViewById(R.id.set_main_ListView);
		// The adapter is built from data, so data must already hold the table when this runs.
		adapter = new SetListAdapter(this, data, listView);
		listView.setAdapter(adapter);
	}
}
