/*
 * Hosts six tab parts and shows one list fragment at a time in R.id.content. beginCreate wires the
 * six part views to this listener and turns on animation before the base creation runs.
 * initMoveView hands over the six move views in part order. onClick ignores a repeat tap on the
 * current part, then either swaps fragments at once through changePart or starts a slip with the
 * part's move view. changePart sets the title image and puts the part's fragment in place of the
 * one in frag.
 */
package com.renvaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.Q_p.R;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.ui.AbsMainActivity;
import com.renvaren.fragment.TestListFragment;
import com.renvaren.fragment.Top50ListFragment;

public class MainActivity extends AbsMainActivity implements View.OnClickListener {

	ListFragment m_list_frag_1;
	ListFragment m_list_frag_2;
	ListFragment m_list_frag_3;
	ListFragment m_list_frag_4;
	ListFragment m_list_frag_5;
	ListFragment m_list_frag_6;
	ListFragment m_list_frag_7;
	ImageView main_title_img;// 标题
	/**
	 * Scratch slot for the fragment found by tag in changePart, overwritten on each call.
	 */
	Fragment findresult = null;

	@Override
	public void dothings(View current_view) {

	}
	/**
	 * Opens SettingActivity; it takes a View so it fits the click-handler signature.
	 */
	public void setting(View current_view){
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Selects part 1 at start-up through the same path as a tap. m_Oldclick is still null at
		// this point, so the tap is not ignored.
		onClick(findViewById(R.id.main_part1));
	}

	@Override
	public void beginCreate() {
		sethasHome(false);
		// initMoveView fills indexes 0 to 5, so the size it receives must be at least 6.
		setPartSize(6);
		findViewById(R.id.main_part1).setOnClickListener(this);
		findViewById(R.id.main_part2).setOnClickListener(this);
		findViewById(R.id.main_part3).setOnClickListener(this);
		findViewById(R.id.main_part4).setOnClickListener(this);
		findViewById(R.id.main_part5).setOnClickListener(this);
		findViewById(R.id.main_part6).setOnClickListener(this);
		main_title_img = (ImageView) findViewById(R.id.main_titile_img);
		setHasAnimation(true);
		// Listeners, the part count and the animation flag are set before the base creation step
		// runs.
		super.beginCreate();
	}

	@Override
	public ImageView[] initMoveView(int size) {
		ImageView[] m_MoveView = new ImageView[size];
		// Index i holds the move view of part i+1, and onClick relies on the same order.
		m_MoveView[0] = (ImageView) findViewById(R.id.main_part1_move);
		m_MoveView[1] = (ImageView) findViewById(R.id.main_part2_move);
		m_MoveView[2] = (ImageView) findViewById(R.id.main_part3_move);
		m_MoveView[3] = (ImageView) findViewById(R.id.main_part4_move);
		m_MoveView[4] = (ImageView) findViewById(R.id.main_part5_move);
		m_MoveView[5] = (ImageView) findViewById(R.id.main_part6_move);

		return m_MoveView;
	}

	/**
	 * Last part view tapped, used to ignore repeat taps.
	 */
	ImageView m_Oldclick;

	@Override
	public void onClick(View v) {

		if (m_Oldclick != null) {
			// Tapping the part already shown does nothing: no animation and no fragment swap.
			if (m_Oldclick.getId() == v.getId())
				return;
		}
		// Every part view must be an ImageView, or this cast throws.
		m_Oldclick = (ImageView) v;
		if (!hasAnimation) {
			changePart(v, getSupportFragmentManager());
		} else {
			if (v.getId() == R.id.main_part1) {
				// Part n slips with m_MoveView[n-1], matching the order set in initMoveView.
				startSlip(v, m_MoveView[0]);
			} else if (v.getId() == R.id.main_part2) {

				startSlip(v, m_MoveView[1]);
			} else if (v.getId() == R.id.main_part3) {
				startSlip(v, m_MoveView[2]);
			} else if (v.getId() == R.id.main_part4) {
				startSlip(v, m_MoveView[3]);
			} else if (v.getId() == R.id.main_part5) {
				startSlip(v, m_MoveView[4]);
			} else if (v.getId() == R.id.main_part6) {
				startSlip(v, m_MoveView[5]);
			}
		}
	}

	@Override
	public void changePart(View v, FragmentManager manager) {
		// One transaction per call, committed inside the branch that matches. A view outside the
		// six parts opens a transaction that is never committed.
		FragmentTransaction ft = manager.beginTransaction();
		if (v.getId() == R.id.main_part1) {
			main_title_img.setImageResource(R.drawable.main_part_1_title);
			// Fragments are tagged with the part's resource id as a decimal string. Looking the
			// tag up first reuses a fragment the manager already holds instead of making another.
			findresult = manager.findFragmentByTag(R.id.main_part1 + "");
			if (findresult != null) {
				// Part 1 is cast to Top50ListFragment, while parts 2 to 6 are cast to
				// TestListFragment.
				m_list_frag_1 = (Top50ListFragment) findresult;
			}
			if (m_list_frag_1 == null) {
				// Only part 1 sets its own layout; the other parts keep their fragment's default.
				m_list_frag_1 = Top50ListFragment.newInstance("q50");
				m_list_frag_1.setLayoutResource(R.layout.main_list_top);
			}
			// frag holds the fragment now shown. Removing it in the same transaction as the add
			// leaves a single list in R.id.content.
			if (frag != null)
				ft.remove(frag);
			frag = m_list_frag_1;
			ft.add(R.id.content, frag, R.id.main_part1 + "");
			ft.commit();
		} else if (v.getId() == R.id.main_part2) {
			main_title_img.setImageResource(R.drawable.main_part2_title);
			findresult = manager.findFragmentByTag(R.id.main_part2 + "");
			if (findresult != null)
				m_list_frag_2 = (TestListFragment) findresult;
			if (m_list_frag_2 == null)
				m_list_frag_2 = TestListFragment.newInstance("qnow");
			if (frag != null)
				ft.remove(frag);
			frag = m_list_frag_2;
			ft.add(R.id.content, frag, R.id.main_part2 + "");
			ft.commit();
		} else if (v.getId() == R.id.main_part3) {
			main_title_img.setImageResource(R.drawable.main_part3_title);
			findresult = manager.findFragmentByTag(R.id.main_part3 + "");
			if (findresult != null)
				m_list_frag_3 = (TestListFragment) findresult;
			if (m_list_frag_3 == null)
				m_list_frag_3 = TestListFragment.newInstance("newtoq");
			if (frag != null)
				ft.remove(frag);
			frag = m_list_frag_3;
			ft.add(R.id.content, frag, R.id.main_part3 + "");
			ft.commit();
		} else if (v.getId() == R.id.main_part4) {
			main_title_img.setImageResource(R.drawable.main_part4_title);
			findresult = manager.findFragmentByTag(R.id.main_part4 + "");
			if (findresult != null)
				m_list_frag_4 = (TestListFragment) findresult;
			if (m_list_frag_4 == null)
				m_list_frag_4 =TestListFragment.newInstance("features");
			if (frag != null)
				ft.remove(frag);
			frag = m_list_frag_4;
			ft.add(R.id.content, frag, R.id.main_part4 + "");
			ft.commit();
		} else if (v.getId() == R.id.main_part5) {
			main_title_img.setImageResource(R.drawable.main_part5_title);

			findresult = manager.findFragmentByTag(R.id.main_part5 + "");
			if (findresult != null)
				m_list_frag_5 = (TestListFragment) findresult;
			// Here removal comes before creation, unlike parts 1 to 4. The outcome is the same
			// because both steps land in one transaction.
			if (frag != null)
				ft.remove(frag);
			if (m_list_frag_5 == null)
				m_list_frag_5 = TestListFragment.newInstance("review");
			frag = m_list_frag_5;
			ft.add(R.id.content, frag, R.id.main_part5 + "");
			ft.commit();

		} else if (v.getId() == R.id.main_part6) {
			main_title_img.setImageResource(R.drawable.main_part6_title);

			findresult = manager.findFragmentByTag(R.id.main_part6 + "");
			if (findresult != null)
				m_list_frag_6 = (TestListFragment) findresult;
			if (frag != null)
				ft.remove(frag);
			if (m_list_frag_6 == null)
				m_list_frag_6 = TestListFragment.newInstance("qlive");
			frag = m_list_frag_6;
			ft.add(R.id.content, frag, R.id.main_part6 + "");
			ft.commit();
		}
	}
}
