/*
 * Shows the favourites by hosting a TestListFragment, whose argument names table listitemfa, in
 * the window's content view.
 */
package com.renvaren.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvaren.fragment.TestListFragment;

/**
 * The favourites: a list read from table listitemfa.
 */
public class FavoritesActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start: after a recreation the fragment manager
		// restores the earlier fragment, and adding again would stack a second list.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, TestListFragment.newInstance("AbsFavoritesActivitylistitemfa")).commit();
	}
}
