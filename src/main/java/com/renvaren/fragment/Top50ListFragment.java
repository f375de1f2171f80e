/*
 * Shows a ranked list of Listitem entries, read from a JSON feed or, for favorites types, from the
 * local database. list_Fromnet chooses the source by the "AbsFavoritesActivity" prefix.
 * getJsonString parses the "list" array, replaces the cached rows for that cid on a first load,
 * and stores the new rows. getListItemview binds title, singer, rank number, read color and new
 * badge per row, while getListHeadview refills one shared header. In favorites mode a confirmed
 * long press removes an entry from the adapter and the favorites table. A tap publishes the whole
 * list to ShareApplication.items and opens Top50Activity.
 */
package com.renvaren.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.part;
import com.palmtrends.fragment.ListFragment;
import com.renvaren.ui.Top50Activity;
import com.utils.Urls;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Top50ListFragment extends ListFragment<Listitem> {

	/**
	 * Bundle key for parttype, written in onSaveInstanceState and read in onCreateView only while
	 * parttype is still null.
	 */
	private static final String KEY_CONTENT = "TestListFragment:parttype";

	/**
	 * Both color lists are loaded from resources each time onfindView runs.
	 */
	ColorStateList csl_r;

	ColorStateList csl_n;

	/**
	 * Reassigned on every getListItemview call, so it holds the holder of the most recently bound
	 * row.
	 */
	public ViewHolder holder;

	// 列表页第一项容器
	View listhead;

	// 返回图片
	Drawable defaultimage;

	/**
	 * Built in onfindView and applied to the header image in getListHeadview.
	 */
	FrameLayout.LayoutParams headparam;

	FrameLayout.LayoutParams itemparam;

	public static ListFragment<Listitem> newInstance(String type) {
		Top50ListFragment tf = new Top50ListFragment();
		tf.init(type);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		if (parttype == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				parttype = savedInstanceState.getString(KEY_CONTENT);
			}
		}
		return super.onCreateView(inflater, containers, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}

	/* (non-Javadoc)
	 * @see com.palmtrends.fragment.ListFragment#onfindView()
	 */
	@Override
	public void onfindView(View view) {
		// 控制 字体 /设置  是否 加载 二级页面 等
		Resources resource = getResources();
		csl_r = resource.getColorStateList(R.color.list_item_title_r);
		csl_n = resource.getColorStateList(R.color.list_item_title_n);
		// parttype must already be set here, from init or the restored bundle, or startsWith
		// throws.
		if (parttype.startsWith("AbsFavoritesActivity")) {
			listview.setLongClickable(true);
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View clickedView, final int position, long id) {
					final Listitem li = (Listitem) parent.getItemAtPosition(position);
					// The header only shows the first row again: it deletes nothing.
					if (li == null)
						return true;

					new AlertDialog.Builder(getActivity()).setMessage("您确认要删除本条记录吗？").setPositiveButton("确定",

					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// The entry is removed from the adapter's data and the list redrawn
							// before the listitemfa rows with the same nid are deleted.
							list_adapter.datas.remove(li);

							list_adapter.notifyDataSetChanged();
							//从收藏列表中删掉
							DBHelper.getDBHelper().delete_fav("listitemfa", "nid=?",
									new String[] { li.nid });

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
					// Consumed, so the long press opens no item as a tap would.
					return true;

				}
			});
			setSecond(false);
		}

		// 图片 条目参数赋值
		int headheight = PerfHelper.getIntData(PerfHelper.phone_w) * 210 / 480;
		// 头看图
		headparam = new FrameLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.phone_w), headheight);

		itemparam = new FrameLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.phone_w), 50);
		// 设置二级页默认不显示
		setSecond(false);
	    //禁止二级页面滑动
		setsecond_Canscroll(false);
		
		// The parent's own setup runs last, after the colors, layout params and second-level flags
		// are set.
		super.onfindView(view);
		
	}

	// 添加二级页面item
	@Override
	public View addSecondViewItem(part p, int position) {
		// Each second-level entry is a plain TextView holding the part name.
		TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.second_text, null);
		v.setText(p.part_name);
		return v;

	}

	// 移动 二级菜单内容
	@Override
	public void onSecondChange(View current, View oldview, View move) {
		// The new selection turns red and the previous one goes back to black. Views that are not
		// TextViews are left unchanged.
		if (current instanceof TextView) {
			if (oldview != null) {
				((TextView) oldview).setTextColor(getResources().getColor(R.color.black));
			}
			((TextView) current).setTextColor(getResources().getColor(R.color.red));
		}
	}

	// 获取item 容器
	@Override
	public View getListItemview(View itemView, Listitem item, int position) {
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.top50item, null);

			holder.title = (TextView) itemView.findViewById(R.id.item_title);
			holder.content = (TextView) itemView.findViewById(R.id.item_des);

			holder.ranking = (TextView) itemView.findViewById(R.id.listitem_No_text);
			holder.listitemisnew = (ImageView) itemView.findViewById(R.id.listitem_isnew);
			// 保存数据
			itemView.setTag(holder);
		} else {
			// 取出数据
			holder = (ViewHolder) itemView.getTag();

		}

		holder.title.setText(item.title);

		holder.content.setText(item.other);

		// 单引号转义，防止拼接 SQL 出错
		long count = DataSource.count("readitem", "nid='" + String.valueOf(item.n_mark).replace("'", "''") + "'");

		// Titles already recorded in readitem use the isread_b color, and all others use black.
		if (count > 0) {
			holder.title.setTextColor(context.getResources().getColor(R.color.isread_b));

		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.black));

		}

		// With exactly one header the rank is position + 1, so position 0 shows "1". With any
		// other header count the raw position is shown.
		if (listview.getHeaderViewsCount() == 1) {

			holder.ranking.setText(position + 1 + "");
		} else {
			holder.ranking.setText(position + "");
		}

		// isread is filled from the JSON "is_new" field, so a value of 1 shows the new badge.
		if (item.isread == 1) {

			holder.listitemisnew.setVisibility(View.VISIBLE);
		} else {
			holder.listitemisnew.setVisibility(View.GONE);

		}

		return itemView;

	}

	// 获取头部
	@Override
	public View getListHeadview(Listitem item) {
		// The header is inflated once and reused. Each call rebinds its title, icon tag, size and
		// image.
		if (listhead == null) {
			listhead = LayoutInflater.from(getActivity()).inflate(R.layout.headlist, null);
		}
		ImageView list_head_image = (ImageView) listhead.findViewById(R.id.head_image);
		TextView list_head_view = (TextView) listhead.findViewById(R.id.head_text);

		list_head_view.setText(item.title);

		list_head_image.setTag(item.icon);

		list_head_image.setLayoutParams(headparam);

		// icon holds a path relative to Urls.main.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, list_head_image);
		return listhead;
	}

	// 一级list中的item点击事件
	@Override
	public void itemClick(Listitem item, int position) {

		// The whole adapter list is shared so Top50Activity can reach neighboring items around
		// current_index.
		ShareApplication.items = list_adapter.datas;

		Intent i = new Intent();
		if (item != null) {
			// Converts the list position to a data index: position 3 with one header gives 2.
			i.putExtra("current_index", position - listview.getHeaderViewsCount());
			i.setClass(context, Top50Activity.class);
			i.putExtra("item", item);
			 
			context.startActivity(i);

		}
	}

	@Override
	public Data getDataFromNet(String Url, String oldtype, int page, int count,
			boolean isfirst, String parttype) throws Exception {
		return list_Fromnet(Url, oldtype, page, count, isfirst, parttype);
	}

	// 内部类，定义item界面控件
	public final class ViewHolder {

		public TextView title;

		public TextView content;

		public ImageView iv;

		public TextView ranking;

		public ImageView listitem_title_bg;

		public ImageView listitem_anxia;

		public View listitemv;

		public ImageView listitemisnew;

	}

	// 收藏类型从本地数据库读取，其余从网络加载
	public static Data list_Fromnet(String listUrl, String oldtype, int page, int length,
			boolean isfirstload, String part_type) throws Exception {
		Data data = null;
		// Favorites come from the table named by the type minus its prefix, e.g.
		// "AbsFavoritesActivitylistitemfa" reads "listitemfa", paged by page and length.
		if (oldtype.startsWith("AbsFavoritesActivity")) {
			DBHelper db = DBHelper.getDBHelper();
			ArrayList al = db.select(oldtype.replace("AbsFavoritesActivity", ""),
					Listitem.class, null, page, length);
			data = new Data();
			data.list = al;
		} else {
			// oldtype is appended directly after listUrl, and the offset is page*length: page 2
			// with length 20 sends offset=40&count=20.
			String urls = listUrl + oldtype + "&offset=" + (page * length) + "&count=" + length;
			data = getJsonString(urls, oldtype, isfirstload);
		}
		return data;
	}

	public static Data getJsonString(String url, String cid, boolean isfirstload) throws Exception {
		DBHelper db = DBHelper.getDBHelper();
		String strs = JsonDao.getInfo(url);
	    System.out.println("请求返回:" + strs);
		// The response must hold a top-level "list" array. Otherwise the JSONException reaches the
		// caller.
		JSONArray json = new JSONObject(strs).getJSONArray("list");
		Data d = new Data();
		ArrayList<Listitem> al = new ArrayList<Listitem>();
		int count = json.length();
		// Cached rows for this cid are cleared only on a first load that returned at least one
		// item, so an empty reply keeps the old cache.
		if (isfirstload && count > 0) {
			DataSource.delete("listitemarticle", "cid=?", new String[] { cid });
		}
		for (int i = 0; i < count; i++) {
			Listitem o = new Listitem();
			JSONObject obj = json.getJSONObject(i);
			o.cid = cid;
			o.nid = obj.getString("id");
			o.title = obj.getString("title").replaceAll("'", "‘");
			// id, title, is_new and singer are required and throw if absent. des, adddate and icon
			// are read in the try block below, and a missing icon is swallowed and leaves it
			// unset.
			o.isread = obj.getInt("is_new");
			o.other=obj.getString("singer");
			try {
				if (obj.has("des"))
					o.des = obj.getString("des").replaceAll("'", "‘");
				if (obj.has("adddate"))
					o.u_date = obj.getString("adddate");
				o.icon = obj.getString("icon");
			} catch (Exception e) {

			}
			o.getMark();
			al.add(o);
		}
		d.list = al;
		// Every parsed item is written to listitemarticle under its cid, including on later pages.
		db.insert(al, "listitemarticle", Listitem.class);
		return d;
	}

	
}
