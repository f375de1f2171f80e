/*
 * Sets up the home screen. Each of the five tiles passes its taps to the subclass's dothings(). A
 * background thread loads the first 20 items of the CMS "home" list, replacing its cache, and
 * shows their titles on the UI thread. A tap on a title hands the subclass the item, its position
 * and the whole list.
 */
package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.utils.Urls;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: part tiles, and the CMS's home list below them.
 */
public abstract class AbsHomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Each id must exist in layout home, or setting its listener fails in onCreate.
	 */
	static final int[] TILES = { R.id.main_part1, R.id.main_part2, R.id.main_part3, R.id.main_part4, R.id.main_part5 };
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		for (int id : TILES) {
			findViewById(id).setOnClickListener(this);
		}
		listView = (ListView) findViewById(R.id.list);
		new Thread() {
			public void run() {
				List<Listitem> items = null;
				try {
					// The home list is fetched anew each time the screen is created; unlike
					// ListFragment, no cached rows are shown first.
					items = DataSource.getListByNet(Urls.api + "list&sa=", "home", 0, 20, true).list;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called with null after any failure, which the UI thread turns into a toast.
				show(items);
			}
		}.start();
	}

	void show(final List<Listitem> items) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (items == null) {
					Utils.showToast(R.string.network_error);
					return;
				}
				List<String> titles = new ArrayList<String>();
				for (Listitem li : items) {
					titles.add(li.title);
				}
				// The list shows titles only; the items keep the same positions in items, which
				// the click handler reads.
				listView.setAdapter(new ArrayAdapter<String>(AbsHomeActivity.this, android.R.layout.simple_list_item_1, titles));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						itemClick(items.get(position), position, items);
					}
				});
			}
		});
	}

	public void onClick(View v) {
		dothings(v);
	}

	public abstract void dothings(View v);

	@SuppressWarnings("rawtypes")
	public abstract void itemClick(Listitem li, int current_index, List current_items);
}
