/*
 * Routes taps on the five home part views to MainActivity, and routes list item taps by their
 * sugfrom value to either the article screen or the image detail screen.
 */
package com.renvaren.ui;

import android.content.Intent;
import android.view.View;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.PicItem;
import com.palmtrends.ui.AbsHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AbsHomeActivity {

	@Override
	public void dothings(View current_view) {
		// Each branch passes the tapped part's own id as "type" and its paired *_move view id as
		// "move". A view that is none of the five parts starts nothing.
		if (current_view.getId() == R.id.main_part1) {
			Intent m_Intent = new Intent();
			m_Intent.setClass(this, MainActivity.class);

			m_Intent.putExtra("type", R.id.main_part1);
			m_Intent.putExtra("move", R.id.main_part1_move);
			startActivity(m_Intent);
		} else if (current_view.getId() == R.id.main_part2) {
			Intent m_Intent = new Intent();
			m_Intent.setClass(this, MainActivity.class);
			m_Intent.putExtra("type", R.id.main_part2);
			m_Intent.putExtra("move", R.id.main_part2_move);
			startActivity(m_Intent);
		} else if (current_view.getId() == R.id.main_part3) {
			Intent m_Intent = new Intent();
			m_Intent.setClass(this, MainActivity.class);
			m_Intent.putExtra("type", R.id.main_part3);
			m_Intent.putExtra("move", R.id.main_part3_move);
			startActivity(m_Intent);
		} else if (current_view.getId() == R.id.main_part4) {
			Intent m_Intent = new Intent();
			m_Intent.setClass(this, MainActivity.class);
			m_Intent.putExtra("type", R.id.main_part4);
			m_Intent.putExtra("move", R.id.main_part4_move);
			startActivity(m_Intent);
		} else if (current_view.getId() == R.id.main_part5) {
			Intent m_Intent = new Intent();
			m_Intent.setClass(this, MainActivity.class);
			m_Intent.putExtra("type", R.id.main_part5);
			m_Intent.putExtra("move", R.id.main_part5_move);
			startActivity(m_Intent);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void itemClick(Listitem li, int current_index,
			List current_items) {
		Intent i = new Intent();
		// sugfrom 0 opens an article and 1 opens an image; the index within current_items goes
		// along in both cases.
		switch (li.sugfrom) {
		case 0:
			// The article screen gets the whole list through the static ShareApplication.items,
			// not the intent. Only the index and the tapped item travel as extras.
			ShareApplication.items = current_items;
			i.setClass(this, ArticleActivity.class);
			i.putExtra("current_index", current_index);
			i.putExtra("item", li);
			break;
		case 1:
			// Only title and icon are copied from the list item into the PicItem.
			PicItem pic = new PicItem();
			pic.title = li.title;
			pic.icon = li.icon;
			i.setClass(this, ImageDetailActivity.class);
			i.putExtra("current_index", current_index);
			i.putExtra("current_item", pic);
			// current_items must really be an ArrayList here, or this cast throws before the
			// activity starts.
			i.putExtra("current_items", (ArrayList) current_items);
			break;
		default:
			break;
		}
		startActivity(i);
	}
}
