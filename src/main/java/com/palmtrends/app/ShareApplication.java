package com.palmtrends.app;

import android.app.Application;
import android.view.Display;

import com.palmtrends.entity.PicItem;
import com.utils.cache.ImageWorker;
import com.utils.cache.PerfHelper;

import java.util.List;

/**
 * The app, and what its screens share.
 */
public class ShareApplication extends Application {
	public static ShareApplication share;
	public static Display dis;
	/** The query suffix every CMS request carries; InitActivity builds it. */
	public static String mainurl = "";
	public static List items;
	public static List<PicItem> draw_items;
	public static ImageWorker mImageWorker;

	@Override
	public void onCreate() {
		super.onCreate();
		share = this;
		PerfHelper.getPerferences(this);
		mImageWorker = new ImageWorker();
	}
}
