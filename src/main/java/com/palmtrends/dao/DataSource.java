/*
 * Loads CMS list pages and Weibo timelines from the net, and keeps CMS and picture pages in the
 * local database so they can be shown before the net answers. The CMS loaders take a page's JSON
 * "list" array through page() and turn it into Listitem or PicItem rows. They then hand those rows
 * to cache(), and the DB readers select the rows back by cid. Favourites types are this prefix
 * plus a table name, and they are read only from the database.
 */
package com.palmtrends.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.palmtrends.entity.Data;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.PicItem;
import com.palmtrends.weibo.WeiboItemInfor;
import com.utils.cache.DBHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lists of the CMS and Weibo, and their cache.
 */
public class DataSource {
	/**
	 * A type that starts with this prefix names a favourites table by the rest of the string:
	 * "AbsFavoritesActivityX" reads table X.
	 */
	static final String FAVORITES = "AbsFavoritesActivity";

	/**
	 * Counts the rows of the table that match the where clause; a null where counts every row.
	 */
	public static long count(String table, String where) {
		return DatabaseUtils.queryNumEntries(DBHelper.getDBHelper().getReadableDatabase(), table, where);
	}

	public static void delete(String table, String where, String[] args) {
		DBHelper.getDBHelper().delete_fav(table, where, args);
	}

	public static void insertRead(String n_mark) {
		ContentValues cv = new ContentValues();
		cv.put("nid", n_mark);
		DBHelper.getDBHelper().getWritableDatabase().insert("readitem", null, cv);
	}

	/**
	 * The cached items of a list type; a favourites type reads its own table.
	 */
	public static Data getListByDB(String type, int page, int count) throws Exception {
		Data d = new Data();
		if (type.startsWith(FAVORITES))
			d.list = DBHelper.getDBHelper().select(type.substring(FAVORITES.length()), Listitem.class, null, page, count);
		else
			d.list = DBHelper.getDBHelper().select("listitemarticle", Listitem.class, "cid=?", new String[] { type }, page,
					count);
		return d;
	}

	/**
	 * One page of a CMS list, cached by its type; the first page replaces the cache.
	 */
	public static Data getListByNet(String url, String type, int page, int count, boolean isfirst) throws Exception {
		// Favourites live only in the database, so a net request for one answers its cached rows
		// instead.
		if (type.startsWith(FAVORITES))
			return getListByDB(type, page, count);
		JSONArray a = page(url, type, page, count);
		ArrayList<Listitem> l = new ArrayList<Listitem>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Listitem li = new Listitem();
			li.cid = type;
			// getString throws when "id" or "title" is missing, which aborts the whole page; the
			// optional fields fall back to null or 0.
			li.nid = o.getString("id");
			li.title = o.getString("title");
			li.des = o.optString("des", null);
			li.icon = o.optString("icon", null);
			li.u_date = o.optString("adddate", null);
			li.other = o.optString("singer", null);
			li.isread = o.optInt("is_new");
			li.sugfrom = o.optInt("sugfrom");
			// Must follow the cid and nid assignments, since the mark is built from both: cid
			// "news" with nid "12" gives "news_12".
			li.getMark();
			l.add(li);
		}
		cache(l, "listitemarticle", type, isfirst);
		Data d = new Data();
		d.list = l;
		return d;
	}

	static JSONArray page(String url, String type, int page, int count) throws Exception {
		// The offset counts items, not pages: page 2 with count 10 asks for offset=20&count=10.
		return new JSONObject(JsonDao.getInfo(url + type + "&offset=" + page * count + "&count=" + count))
				.getJSONArray("list");
	}

	static void cache(ArrayList<?> l, String table, String type, boolean isfirst) throws Exception {
		// Only a first page that brought rows wipes the type's cache, so an empty first page keeps
		// the old rows for the next offline start.
		if (isfirst && l.size() > 0)
			delete(table, "cid=?", new String[] { type });
		DBHelper.getDBHelper().insert(l, table, null);
	}

	public static Data getPicListDataByDB(String table, String type, int page, int count, Class<?> c) throws Exception {
		Data d = new Data();
		d.list = DBHelper.getDBHelper().select(table, c, "cid=?", new String[] { type }, page, count);
		return d;
	}

	/**
	 * One page of a picture type, cached in listitempic.
	 */
	public static Data getPicListByNet(String url, String type, int page, int count, boolean isfirst) throws Exception {
		JSONArray a = page(url, type, page, count);
		ArrayList<PicItem> l = new ArrayList<PicItem>();
		for (int i = 0; i < a.length(); i++) {
			PicItem p = new PicItem();
			p.title = a.getJSONObject(i).getString("title");
			p.icon = a.getJSONObject(i).getString("icon");
			p.cid = type;
			l.add(p);
		}
		cache(l, "listitempic", type, isfirst);
		Data d = new Data();
		d.list = l;
		return d;
	}

	/**
	 * Page `page` (from 0) of a Weibo user's timeline; url ends in "uid=".
	 */
	public static Data weilist_FromNet(String url, String uid, int page, int count) throws Exception {
		// The Weibo API counts pages from 1, so page 0 here is sent as page=1. This goes through
		// request(), so the app's query suffix is not added, and nothing is cached.
		JSONArray a = new JSONObject(JsonDao.request(url + uid + "&page=" + (page + 1) + "&count=" + count, null))
				.getJSONArray("statuses");
		Data d = new Data();
		d.list = new ArrayList<WeiboItemInfor>();
		for (int i = 0; i < a.length(); i++) {
			d.list.add(WeiboItemInfor.parse(a.getJSONObject(i)));
		}
		return d;
	}
}
