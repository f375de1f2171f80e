/*
 * A FrameLayout holding one ImageView. Each tap flips isThumb and loads the other of the two
 * addresses given by setImg() through the shared ImageWorker.
 */
package com.palmtrends.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.palmtrends.app.ShareApplication;

/**
 * A post's picture: a tap switches between its thumbnail and its middle-sized picture.
 */
public class WeiboImageView extends FrameLayout implements View.OnClickListener {
	public ImageView txt_view;
	/**
	 * True at start, so the first tap loads the middle picture.
	 */
	public boolean isThumb = true;
	String thumb, middle;

	public WeiboImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		txt_view = new ImageView(context);
		txt_view.setAdjustViewBounds(true);
		addView(txt_view);
		setOnClickListener(this);
	}

	public void setImg(String thumb, String middle) {
		this.thumb = thumb;
		// Only stores the addresses; this class loads nothing until the first tap.
		this.middle = middle;
	}

	public void onClick(View v) {
		isThumb = !isThumb;
		ShareApplication.mImageWorker.loadImage(isThumb ? thumb : middle, txt_view);
	}
}
