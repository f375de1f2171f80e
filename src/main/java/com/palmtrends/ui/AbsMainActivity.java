package com.palmtrends.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.Q_p.R;

/**
 * The main screen: a row of part tiles, a marker under the part shown, and the part's list below.
 */
public abstract class AbsMainActivity extends FragmentActivity {
	public boolean hasAnimation, hasHome;
	public int partSize;
	public ImageView[] m_MoveView;
	/** The part shown. */
	public Fragment frag;
	ImageView marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		beginCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A home screen tile hands on its id as "type": its part opens as a tap on that tile opens it.
		// After a restart the part that was shown opens again: its list is tagged with its tile's id.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content);
		int type = shown != null ? Integer.parseInt(shown.getTag()) : getIntent().getIntExtra("type", 0);
		if (type != 0)
			findViewById(type).performClick();
	}

	public void beginCreate() {
		m_MoveView = initMoveView(partSize);
	}

	public void sethasHome(boolean hasHome) {
		this.hasHome = hasHome;
	}

	public void setPartSize(int size) {
		partSize = size;
	}

	public void setHasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	public abstract ImageView[] initMoveView(int size);

	public abstract void changePart(View v, FragmentManager manager);

	public abstract void dothings(View v);

	/**
	 * Slides the marker from the part shown to the tapped tile, then shows that tile's part.
	 */
	public void startSlip(final View tile, ImageView move) {
		if (marker != null && marker != move) {
			marker.setVisibility(View.INVISIBLE);
			move.setTranslationX(((View) marker.getParent()).getLeft() - ((View) move.getParent()).getLeft());
		}
		marker = move;
		move.setVisibility(View.VISIBLE);
		move.animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
			public void run() {
				changePart(tile, getSupportFragmentManager());
			}
		});
	}
}
