/*
 * Binds a table of settings rows to a ListView and handles taps itself; the constructor registers
 * it as the list's click listener. Columns 0 and 5 are drawable resource ids and column 1 is the
 * label. Column 4 decides what a tap does.
 */
package com.palmtrends.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.utils.Utils;

/**
 * The settings rows: { icon, label, int, flag, Activity class or "0", background }. A row opens
 * its Activity; the "0" row clears the cached lists.
 */
public class SetListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	Activity activity;
	Object[][] data;

	public SetListAdapter(Activity activity, Object[][] data, ListView listView) {
		this.activity = activity;
		this.data = data;
		listView.setOnItemClickListener(this);
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// Recycled row views are reused, and every field is set again for each position.
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.setting_item, parent, false);
		((ImageView) v.findViewById(R.id.set_icon)).setImageResource((Integer) data[position][0]);
		((TextView) v.findViewById(R.id.set_text)).setText((String) data[position][1]);
		// The background comes from column 5, so rows may differ in background.
		v.setBackgroundResource((Integer) data[position][5]);
		return v;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Object target = data[position][4];
		// Any value that is not a Class, the "0" string included, clears the caches.
		if (target instanceof Class) {
			activity.startActivity(new Intent(activity, (Class<?>) target));
		} else {
			// Deletes the cached article and picture rows of every type; favourites tables and
			// read marks stay.
			DataSource.delete("listitemarticle", null, null);
			DataSource.delete("listitempic", null, null);
			Utils.showToast("缓存已清除");
		}
	}
}
