/*
 * Adds no behavior of its own: it only hands the activity and the list of Weibo content items to
 * the base comment list adapter.
 */
package com.renvaren.adapter;

import android.app.Activity;

import com.palmtrends.weibo.AbsWeiboCommentListAdapter;
import com.palmtrends.weibo.WeiboContent;

import java.util.List;

public class WeiboCommentListAdapter extends AbsWeiboCommentListAdapter{
	public WeiboCommentListAdapter(Activity context, List<WeiboContent> datas) {
		super(context, datas);
	}

}
