/*
 * Shows WeiboContent comments in the platform's two-line row: name and time on the first line,
 * text on the second. The list is held by reference, so the caller's later additions show after
 * notifyDataSetChanged().
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The comments of a post: name and time, then the text.
 */
public class AbsWeiboCommentListAdapter extends BaseAdapter {
	Activity context;
	List<WeiboContent> datas;

	public AbsWeiboCommentListAdapter(Activity context, List<WeiboContent> datas) {
		this.context = context;
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		WeiboContent c = datas.get(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(c.name + "  " + c.time);
		((TextView) v.findViewById(android.R.id.text2)).setText(c.text);
		return v;
	}
}
