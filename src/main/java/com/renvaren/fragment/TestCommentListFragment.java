/*
 * Shows a list of comment rows, each with a title, a description and a date, on top of the shared
 * ListFragment, with no list header and no action on tap. The part type passed to newInstance is
 * written to the saved state under its own key and read back in onCreateView when the field is
 * still unset, before the base class builds the view.
 */
package com.renvaren.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.entity.Listitem;
import com.palmtrends.fragment.ListFragment;

public class TestCommentListFragment extends ListFragment<Listitem> {
	Drawable defaultimage;
	View listhead;

	public static ListFragment<Listitem> newInstance(String type) {
		TestCommentListFragment tf = new TestCommentListFragment();
		tf.init(type);
		return tf;
	}
	private static final String KEY_CONTENT = "TestCommentListFragment:parttype";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers,
			Bundle savedInstanceState) {
		// Restores only when init left parttype unset, so a fresh instance keeps the type given to
		// newInstance.
		if (parttype == null && savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			parttype = savedInstanceState.getString(KEY_CONTENT);
		}
		return super.onCreateView(inflater,containers,savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}
	public void onfindView(View view) {
		// The flag is set before the base class looks up its views.
		setSecond(false);
		super.onfindView(view);
	}

	@Override
	public View getListItemview(View itemView, Listitem item, int pos) {
		// A recycled row is reused as it is; only a missing one is inflated.
		if (itemView == null) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.article_comment_items, null);
		}
		TextView title = (TextView) itemView
				.findViewById(R.id.article_comment_title);
		TextView content = (TextView) itemView
				.findViewById(R.id.article_comment_des);
		TextView time = (TextView) itemView
				.findViewById(R.id.article_comment_time);
		String des = item.des;
		// A description holding the literal text "null" is shown as blank.
		if (des != null && "null".equals(des)) {
			des = "";
		}
		content.setText(des);
		title.setText(item.title);
		time.setText(item.u_date);
		return itemView;
	}

	@Override
	public View getListHeadview(Listitem head_part) {
		// No header row is added for this list.
		return null;
	}

	@Override
	public void itemClick(Listitem item, int position) {
	}
}
