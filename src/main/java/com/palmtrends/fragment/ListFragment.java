/*
 * Shows one part type as a paged list. reload() clears the adapter and fills it at once from the
 * database, then load() fetches page 0 on a background thread and posts the result back through
 * the handler. Scrolling to the last row loads the next page while more is set and no load runs.
 * oldtype holds the type actually shown: either the part type itself or the sub-part chosen in the
 * bar that addSecond() builds. Any answer is dropped if oldtype changed meanwhile. Subclasses
 * build the rows, the header and the bar items.
 */
package com.palmtrends.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.part;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one part type: its cached rows first, then its pages from the net, the next one when
 * the list is scrolled to its end. When table part holds sub-parts of the type, a bar of them
 * stands above the list and switches it.
 */
public abstract class ListFragment<T> extends Fragment {
	/**
	 * Set by init(); it must be set before the view is created, because the sub-parts bar and the
	 * first list both read it.
	 */
	public String parttype;
	public ListView listview;
	public ListAdapter list_adapter;
	public Context context;
	/** Rows a page. */
	public int count = 10;
	int layout = R.layout.list_content;
	/**
	 * loading is set while a fetch runs; more says the last page was full, so another may follow.
	 */
	boolean second = true, second_scroll = true, loading, more;
	/**
	 * The list type shown now; it equals parttype unless a sub-part was chosen.
	 */
	String oldtype;
	/**
	 * Number of the last page shown, counted from 0.
	 */
	int page;
	View head, current;
	Handler handler = new Handler();

	public void init(String type) {
		parttype = type;
	}

	public void setLayoutResource(int id) {
		layout = id;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}

	public void setsecond_Canscroll(boolean canscroll) {
		second_scroll = canscroll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(layout, container, false);
		listview = (ListView) view.findViewById(R.id.list);
		// Starts on the part type itself; addSecond() below may switch it to the first sub-part.
		oldtype = parttype;
		// A new view has a new ListView, so no header has been added to it yet.
		head = null;
		onfindView(view);
		list_adapter = new ListAdapter();
		if (second)
			addSecond(view);
		listview.setAdapter(list_adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				itemClick((T) parent.getItemAtPosition(position), position);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView v, int state) {
			}

			public void onScroll(AbsListView v, int first, int visible, int total) {
				// Fires when the last row is visible, e.g. first 5 plus visible 5 reaches total
				// 10. The guards keep a second load from starting while one runs, and stop loading
				// after a short page.
				if (more && !loading && total > 0 && first + visible >= total)
					load(page + 1);
			}
		});
		reload();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows opened meanwhile show their read marks.
		list_adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// Lets the header view, kept by the subclasses, join the next list.
		listview.setAdapter(null);
		super.onDestroyView();
	}

	void addSecond(View view) {
		final View bar = view.findViewById(R.id.second_scroll);
		final LinearLayout items = (LinearLayout) view.findViewById(R.id.second_bar);
		ArrayList<part> parts;
		try {
			// At most 50 sub-parts are read. A read failure leaves the bar hidden and the list on
			// parttype.
			parts = DBHelper.getDBHelper().select("part", part.class, "part_type=?", new String[] { parttype }, 0, 50);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (parts.isEmpty())
			return;
		bar.setVisibility(View.VISIBLE);
		if (!second_scroll) {
			// Swallowing every touch keeps the bar from scrolling when scrolling is turned off.
			bar.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		for (int i = 0; i < parts.size(); i++) {
			final part p = parts.get(i);
			View v = addSecondViewItem(p, i);
			items.addView(v);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the sub-part already chosen does nothing, so the list is not
					// reloaded.
					if (v == current)
						return;
					onSecondChange(v, current, bar);
					current = v;
					oldtype = p.part_sa;
					reload();
				}
			});
		}
		// The first sub-part is chosen at start and marked through onSecondChange with no former
		// view.
		current = items.getChildAt(0);
		onSecondChange(current, null, bar);
		oldtype = parts.get(0).part_sa;
	}

	void reload() {
		page = 0;
		// more stays false until page 0 arrives, so scrolling the cached rows cannot trigger a
		// load of page 1 ahead of it.
		more = false;
		list_adapter.datas.clear();
		try {
			// Cached rows appear at once; a read failure only leaves the list empty until the net
			// answers.
			show(getDataFromDB(oldtype, 0, count));
		} catch (Exception e) {
			e.printStackTrace();
		}
		load(0);
	}

	void load(final int pg) {
		loading = true;
		// The type is captured so the answer can be matched against oldtype when it comes back.
		final String type = oldtype;
		new Thread() {
			public void run() {
				Data d = null;
				try {
					d = getDataFromNet(Urls.api + "list&sa=", type, pg, count, pg == 0, parttype);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Data data = d;
				handler.post(new Runnable() {
					public void run() {
						// An answer for a type no longer shown, or one arriving after the fragment
						// left its activity, is dropped.
						if (!type.equals(oldtype) || getActivity() == null)
							return;
						loading = false;
						// On failure the cached rows stay; the error toast shows only when there
						// is nothing at all to show.
						if (data == null || data.list == null) {
							if (list_adapter.datas.isEmpty())
								Utils.showToast(R.string.network_error);
							return;
						}
						page = pg;
						// A full page means more may follow: with count 10, a page of 10 rows
						// allows the next load, and a page of 7 ends the list.
						more = data.list.size() >= count;
						if (pg == 0)
							list_adapter.datas.clear();
						show(data);
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	void show(Data d) {
		if (d == null || d.list == null)
			return;
		// Only a list's first page gives its header; later pages leave it as it is.
		boolean first = list_adapter.datas.isEmpty();
		list_adapter.datas.addAll(d.list);
		if (first && !list_adapter.datas.isEmpty()) {
			View v = getListHeadview(list_adapter.datas.get(0));
			// addHeaderView runs only while head is null. After that, head just records the view
			// that the latest first page returned.
			if (v != null && head == null)
				listview.addHeaderView(v);
			head = v;
		}
		list_adapter.notifyDataSetChanged();
	}

	public void onfindView(View view) {
	}

	public abstract View getListItemview(View itemView, T item, int position);

	public abstract View getListHeadview(T item);

	public abstract void itemClick(T item, int position);

	public View addSecondViewItem(part p, int position) {
		TextView v = new TextView(getActivity());
		v.setText(p.part_name);
		return v;
	}

	public void onSecondChange(View current, View oldview, View move) {
	}

	public Data getDataFromDB(String oldtype, int page, int count) throws Exception {
		return DataSource.getListByDB(oldtype, page, count);
	}

	/**
	 * parttype is passed for subclasses that override this; the default ignores it and uses the
	 * article cache.
	 */
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype)
			throws Exception {
		return DataSource.getListByNet(url, oldtype, page, count, isfirst);
	}

	public class ListAdapter extends BaseAdapter {
		public List<T> datas = new ArrayList<T>();

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built entirely by the subclass, which gets the recycled view to reuse.
			return getListItemview(convertView, datas.get(position), position);
		}
	}
}
