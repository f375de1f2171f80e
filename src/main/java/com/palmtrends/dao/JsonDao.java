package com.palmtrends.dao;

import com.palmtrends.app.ShareApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonDao {
	/**
	 * Fetches a CMS address with the app's query suffix; throws on any failure.
	 */
	public static String getInfo(String url) throws Exception {
		return request(url + ShareApplication.mainurl, null);
	}

	/**
	 * GET, or POST of a form body when post is not null; the answer's text.
	 */
	public static String request(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes("UTF-8"));
		}
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(url + " answered " + c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
