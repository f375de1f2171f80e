/*
 * Creates and accesses the app's SQLite database q.db, where each table's columns mirror the
 * public non-static fields of the class it stores. onCreate derives the tables from TABLES.
 * insertObject and insert write objects field by field as text, and select rebuilds objects from
 * rows by the same field names. initparts refills table part from the CMS. One helper is shared
 * through getDBHelper and rebuilt when the application object changes.
 */
package com.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.part;
import com.utils.Urls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's database: a table's columns are the public fields of the class it stores.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Each pair holds a table name and the class whose fields become that table's columns.
	 */
	static final Object[][] TABLES = { { "listitemarticle", Listitem.class }, { "listitemfa", Listitem.class },
			{ "listitempic", PicItem.class }, { "part", part.class } };
	static DBHelper helper;
	static Context owner;

	DBHelper(Context context) {
		super(context, "q.db", null, 1);
	}

	public static DBHelper getDBHelper() {
		// The helper is rebuilt when ShareApplication.share is a different object from the one it
		// was made for, so it never keeps an earlier application's context.
		if (helper == null || owner != ShareApplication.share) {
			owner = ShareApplication.share;
			helper = new DBHelper(owner);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Object[] t : TABLES) {
			String columns = "";
			// An int field becomes an integer column and any other type a text column. For
			// example, fields nid and title give "nid text,title text".
			for (Field f : fields((Class<?>) t[1])) {
				columns += (columns.length() == 0 ? "" : ",") + f.getName() + (f.getType() == int.class ? " integer" : " text");
			}
			db.execSQL("create table " + t[0] + " (" + columns + ")");
		}
		// readitem belongs to no class; it holds the read marks in one nid column.
		db.execSQL("create table readitem (nid text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static ArrayList<Field> fields(Class<?> c) {
		ArrayList<Field> l = new ArrayList<Field>();
		// getFields returns the public fields, inherited ones included; static ones are skipped so
		// that constants don't become columns.
		for (Field f : c.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()))
				l.add(f);
		}
		return l;
	}

	/**
	 * Fills table part with the CMS's sub-parts.
	 */
	public void initparts() throws Exception {
		// The fetch and parse run before the delete, so a failure throws and leaves the old parts
		// in place.
		JSONArray a = new JSONObject(JsonDao.getInfo(Urls.api + "part")).getJSONArray("list");
		ArrayList<part> parts = new ArrayList<part>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			part p = new part();
			p.part_name = o.getString("name");
			p.part_sa = o.getString("sa");
			p.part_type = o.getString("parent");
			parts.add(p);
		}
		// Delete followed by insert replaces the whole table; the delete runs outside the insert's
		// transaction.
		getWritableDatabase().delete("part", null, null);
		insert(parts, "part", part.class);
	}

	public void insertObject(Object o, String table) throws Exception {
		ContentValues cv = new ContentValues();
		for (Field f : fields(o.getClass())) {
			Object v = f.get(o);
			// Each value is stored as its toString text, and null stays null. For int fields,
			// SQLite's integer column affinity stores numeric text as an integer.
			cv.put(f.getName(), v == null ? null : v.toString());
		}
		getWritableDatabase().insert(table, null, cv);
	}

	public void insert(ArrayList<?> list, String table, Class<?> c) throws Exception {
		// The whole list goes in one transaction. If insertObject throws, setTransactionSuccessful
		// is skipped, and endTransaction rolls back every row of the list.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object o : list) {
				insertObject(o, table);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList select(String table, Class<?> c, String where, int page, int length) throws Exception {
		return select(table, c, where, null, page, length);
	}

	public ArrayList select(String table, Class<?> c, String where, String[] args, int page, int length)
			throws Exception {
		ArrayList<Object> l = new ArrayList<Object>();
		// Rows come in rowid order, one page at a time, with the limit given as "offset,count".
		// For example, page 2 with length 10 gives "20,10", which is rows 21 to 30.
		Cursor cursor = getReadableDatabase().query(table, null, where, args, null, null, "rowid",
				page * length + "," + length);
		try {
			while (cursor.moveToNext()) {
				// c needs a public no-argument constructor. Each field is matched to its column by
				// name and read with getInt for int fields and getString otherwise.
				Object o = c.newInstance();
				for (Field f : fields(c)) {
					int i = cursor.getColumnIndex(f.getName());
					if (f.getType() == int.class)
						f.setInt(o, cursor.getInt(i));
					else
						f.set(o, cursor.getString(i));
				}
				l.add(o);
			}
		} finally {
			cursor.close();
		}
		return l;
	}

	public Object select_Obj_1(String table, Class<?> c, String where) throws Exception {
		// Asks for page 0 with length 1, so the result is the first matching row in rowid order,
		// or null when no row matches.
		ArrayList l = select(table, c, where, 0, 1);
		return l.isEmpty() ? null : l.get(0);
	}

	public void delete_fav(String table, String where, String[] args) {
		getWritableDatabase().delete(table, where, args);
	}
}
