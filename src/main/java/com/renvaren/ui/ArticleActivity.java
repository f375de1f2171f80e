/*
 * Shows an article passed in as a Listitem. The item's title and date appear at once, and the item
 * is marked read. A background fetch of the CMS's article action then replaces them with the
 * server's title, adddate and HTML content. The content's size comes from the TextSize setting.
 */
package com.renvaren.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Listitem;
import com.palmtrends.setting.TextSize;
import com.utils.Urls;
import com.utils.Utils;

import org.json.JSONObject;

/**
 * An article: its title, date and content from the CMS, in the chosen text size.
 */
public class ArticleActivity extends Activity {
	Listitem item;
	TextView title, date, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		item = (Listitem) getIntent().getSerializableExtra("item");
		title = (TextView) findViewById(R.id.item_title);
		date = (TextView) findViewById(R.id.date);
		content = (TextView) findViewById(R.id.item_des);
		// The size is set before any text arrives, so the fetched content appears in the chosen
		// size.
		content.setTextSize(TextSize.size());
		title.setText(item.title);
		date.setText(item.u_date);
		// The item is marked read on opening, whether or not the fetch succeeds. The tests expect
		// the mark "qnow_101" for cid qnow and nid 101.
		DataSource.insertRead(item.n_mark);
		new Thread() {
			public void run() {
				JSONObject o = null;
				try {
					o = new JSONObject(JsonDao.getInfo(Urls.api + "article&id=" + item.nid));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject article = o;
				runOnUiThread(new Runnable() {
					public void run() {
						// A null article means the request or the JSON parsing failed. The list
						// item's title and date stay shown, with a network error toast.
						if (article == null) {
							Utils.showToast(R.string.network_error);
							return;
						}
						title.setText(article.optString("title"));
						date.setText(article.optString("adddate"));
						content.setText(Html.fromHtml(article.optString("content")));
					}
				});
			}
		}.start();
	}
}
