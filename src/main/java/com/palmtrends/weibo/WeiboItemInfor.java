/*
 * Turns one post object from a Weibo JSON response into a serializable record and exposes its
 * fields through plain getters. When the post has a retweeted_status, parse follows it into a
 * nested record of the same kind.
 */
package com.palmtrends.weibo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A Weibo post.
 */
public class WeiboItemInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	String id, thumbnail_pic, bmiddle_pic, profile_image_url, name, text, cCount, rCount, source;
	Date created_at;
	WeiboItemInfor retweeted;

	/**
	 * Parses the API's created_at text, which gives the day name, month name, day, time, zone
	 * offset and year. Locale.US keeps the English day and month names parseable whatever the
	 * device language is. A new formatter is made on each call, so no SimpleDateFormat instance is
	 * shared between threads.
	 */
	static Date date(String s) throws Exception {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(s);
	}

	/**
	 * id, created_at, text and user.name are required: if one is missing, or the date doesn't
	 * parse, parse throws and returns no record. The optional strings fall back to "" and the two
	 * counts to "0". A retweet is parsed by recursion, one call per nested level.
	 */
	public static WeiboItemInfor parse(JSONObject o) throws Exception {
		WeiboItemInfor w = new WeiboItemInfor();
		w.id = o.getString("id");
		w.created_at = date(o.getString("created_at"));
		w.text = o.getString("text");
		w.source = o.optString("source");
		w.thumbnail_pic = o.optString("thumbnail_pic");
		w.bmiddle_pic = o.optString("bmiddle_pic");
		w.cCount = o.optString("comments_count", "0");
		w.rCount = o.optString("reposts_count", "0");
		JSONObject user = o.getJSONObject("user");
		w.name = user.getString("name");
		w.profile_image_url = user.optString("profile_image_url");
		if (o.has("retweeted_status"))
			w.retweeted = parse(o.getJSONObject("retweeted_status"));
		return w;
	}

	public String getId() {
		return id;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getName() {
		return name;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public String getText() {
		return text;
	}

	public WeiboItemInfor getRetweeted() {
		return retweeted;
	}

	public String getcCount() {
		return cCount;
	}

	public String getrCount() {
		return rCount;
	}

	public String getSource() {
		return source;
	}
}
