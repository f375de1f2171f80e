/*
 * Shows one PicItem: its title in image_text, and its picture, which the shared ImageWorker loads
 * from the CMS address plus the item's icon path.
 */
package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.PicItem;
import com.utils.Urls;

/**
 * Shows one picture and its title: extra "content" from a picture list, "current_item" from home.
 */
public class AbsImageDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onBeginCreate() sets the layout, so an override must set one holding image_text and
		// image_icon before the views are looked up.
		onBeginCreate();
		PicItem p = (PicItem) getIntent().getSerializableExtra("content");
		// Falls back to "current_item" when no "content" extra is given; one of the two must be
		// present.
		if (p == null)
			p = (PicItem) getIntent().getSerializableExtra("current_item");
		((TextView) findViewById(R.id.image_text)).setText(p.title);
		ShareApplication.mImageWorker.loadImage(Urls.main + p.icon, (ImageView) findViewById(R.id.image_icon));
	}

	public void onBeginCreate() {
		setContentView(R.layout.image_detail);
	}
}
