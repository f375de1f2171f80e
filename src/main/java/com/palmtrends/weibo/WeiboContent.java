package com.palmtrends.weibo;

/**
 * A comment on a Weibo post.
 */
public class WeiboContent {
	public String name, text, time;
}
