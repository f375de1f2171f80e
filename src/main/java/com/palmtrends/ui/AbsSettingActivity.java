package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.Q_p.R;
import com.palmtrends.setting.SetListAdapter;

/**
 * The settings screen: a title bar and a list of rows, given by initdata() and set up by findview().
 */
public class AbsSettingActivity extends Activity {
	public Object[][] data;
	public ListView listView;
	public SetListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initdata();
		findview();
	}

	public void initdata() {
	}

	public void findview() {
	}
}
