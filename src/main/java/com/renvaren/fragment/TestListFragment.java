/*
 * Renders a news list on the shared ListFragment with two row layouts: items whose cid is "q50"
 * get a ranking row, all others a news row with alternating colors, a read marker and a remote
 * thumbnail. Read state is looked up for each row by counting readitem entries whose nid matches
 * the item's n_mark. A tap publishes the whole adapter list in ShareApplication.items and opens
 * Top50Activity or ArticleActivity with the item and its index. For favorites part types, a long
 * press asks for confirmation and then removes the item from the list and from the listitemfa
 * table.
 */
package com.renvaren.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.DatabaseUtils;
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
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.part;
import com.palmtrends.fragment.ListFragment;
import com.renvaren.ui.ArticleActivity;
import com.renvaren.ui.Top50Activity;
import com.utils.Urls;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

public class TestListFragment extends ListFragment<Listitem> {
	/**
	 * Reassigned on every row bind, so it only ever refers to the row bound most recently.
	 */
	public ViewHolder holder;

	
	ColorStateList csl_r;
	ColorStateList csl_n;
	Drawable defaultimage;
	FrameLayout.LayoutParams headparam;
	View listhead;

	public static ListFragment<Listitem> newInstance(String type) {
		TestListFragment tf = new TestListFragment();
		tf.init(type);
		return tf;
	}
	
	private static final String KEY_CONTENT = "TestListFragment:parttype";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers,
			Bundle savedInstanceState) {
		if (parttype == null && savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			parttype = savedInstanceState.getString(KEY_CONTENT);
		}
		return super.onCreateView(inflater,containers,savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}
	/**
	 * Loads the title colors, sets up favorites deletion and the header size, and sets the scroll
	 * flags, all before calling the base class.
	 */
	public void onfindView(View view) {
		Resources resource = getResources();
		csl_r = resource.getColorStateList(R.color.list_item_title_r);
		csl_n = resource.getColorStateList(R.color.list_item_title_n);
		// Only part types starting with AbsFavoritesActivity get delete on long press.
		if (parttype.startsWith("AbsFavoritesActivity")) {
			listview.setLongClickable(true);
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
					final Listitem li = (Listitem) adapter.getItemAtPosition(position);
					// The header only shows the first row again: it deletes nothing.
					if (li == null)
						return true;
					new AlertDialog.Builder(getActivity()).setMessage("您确认要删除本条记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// The item leaves the in-memory list and the view refreshes before the
							// stored favorite with the same nid is deleted.
							list_adapter.datas.remove(li);
							list_adapter.notifyDataSetChanged();
							DBHelper.getDBHelper().delete_fav("listitemfa", "nid=?", new String[] { li.nid });
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
					// The long press is consumed, so it opens no item as a tap would.
					return true;
				}
			});
			setSecond(false);
		}
		// The header spans the full width and is 210/480 of it high; at a width of 720 that is 720
		// * 210 / 480 = 315 pixels, with integer division.
		int headheight = PerfHelper.getIntData(PerfHelper.phone_w) * 210 / 480;
		headparam = new FrameLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.phone_w),headheight);
		// Applied to every part type, favorites included.
		setSecond(false);
		setsecond_Canscroll(false);
		super.onfindView(view);
	}

	@Override
	public View addSecondViewItem(part p, int position) {
		TextView v= (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.second_text, null);
		v.setText(p.part_name);
		return v;
	}

	@Override
	public void onSecondChange(View current, View oldview, View move) {
		// Only TextView tabs are recolored: the newly selected one turns red and the previous one,
		// if any, turns black.
		if(current instanceof TextView){
			if(oldview != null){
				((TextView)oldview).setTextColor(getResources().getColor(R.color.black));
			}
			((TextView)current).setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public View getListItemview(View itemView, Listitem item, int pos) {
		// cid must be non-null here; a "q50" item is bound through the ranking layout instead.
		if (item.cid.equals("q50")) {
			return getListItemviewtop(itemView, item, pos);
		}else{
			
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(context).inflate(R.layout.listitem_q, null);
				holder.listitemv = itemView.findViewById(R.id.listitem_bg);
				holder.iv = (ImageView) itemView.findViewById(R.id.newsHead);
				holder.title = (TextView) itemView.findViewById(R.id.item_title);
				holder.content = (TextView) itemView.findViewById(R.id.item_des);
				holder.listitemisread = (ImageView) itemView.findViewById(R.id.item_cur);
				holder.listitem_title_bg = (ImageView) itemView.findViewById(R.id.listitem_titile_bg);
				holder.listitem_anxia = (ImageView) itemView.findViewById(R.id.listitem_anxia);
				holder.date = (TextView) itemView.findViewById(R.id.date);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			holder.date.setText(item.u_date);
			// Even positions get a red title, white description and the _h backgrounds; odd
			// positions get a white title, black description and the plain backgrounds, so rows 0,
			// 2, 4 look alike.
			if(pos%2==0){
				holder.listitem_title_bg.setBackgroundResource(R.drawable.listitem_title_b);
				holder.title.setTextColor(context.getResources().getColor(R.color.red));
				holder.listitemv.setBackgroundResource(R.drawable.listitem_bg_h);
				holder.iv.setBackgroundResource(R.drawable.list_item_imge_bg_h);
				holder.content.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				holder.listitem_title_bg.setBackgroundResource(R.drawable.listitem_title_h);
				holder.title.setTextColor(context.getResources().getColor(R.color.white));
				holder.listitemv.setBackgroundResource(R.drawable.listitem_bg_n);
				holder.iv.setBackgroundResource(R.drawable.list_item_imge_bg);
				holder.content.setTextColor(context.getResources().getColor(R.color.black));
			}
			String des = item.des;
			if (des == null || "null".equals(des)) {
				des = "";
			}
			holder.content.setText(des);
			holder.title.setText(item.title);
			// Read when readitem has at least one row whose nid equals n_mark, quoted by
			// sqlEscapeString; a read row shows the marker and swaps the description to a read
			// color that still follows the position's parity.
			if (DataSource.count("readitem", "nid=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))) > 0) {
				holder.listitemisread.setVisibility(View.VISIBLE);
				if(pos%2==0){
					holder.content.setTextColor(context.getResources().getColor(R.color.isread_h));	
				}else{
					holder.content.setTextColor(context.getResources().getColor(R.color.isread_b));
				}
			} else {
				holder.listitemisread.setVisibility(View.GONE);
			}
			String icon = item.icon;
			// Only icons longer than 10 characters after trimming are loaded, prefixed with
			// Urls.main; shorter or null icons start no load.
			if (icon != null && icon.trim().length() > 10) {
				ShareApplication.mImageWorker.loadImage(Urls.main + icon, holder.iv);
			} 
		}
		return itemView;
	}
	
	/**
	 * Binds a ranking row: the title, the item's other field as description, a fixed logo, and a
	 * title color that depends on whether the item is in readitem.
	 */
	public View getListItemviewtop(View itemView, Listitem item, int pos) {
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.top50item, null);
			holder.title = (TextView) itemView.findViewById(R.id.item_title);
			holder.content = (TextView) itemView.findViewById(R.id.item_des);
			holder.ranking = (TextView) itemView.findViewById(R.id.listitem_No_text);
			holder.listitemisnew = (ImageView) itemView.findViewById(R.id.listitem_isnew);
			holder.iv = (ImageView) itemView.findViewById(R.id.newsHead);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		holder.title.setText(item.title);
		holder.content.setText(item.other);
		
		if (DataSource.count("readitem", "nid=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))) > 0) {
			holder.title.setTextColor(context.getResources().getColor(R.color.isread_b));
		}else{
			holder.title.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.iv.setBackgroundResource(R.drawable.top50_logo);
		
		// An isread of 1 shows the new badge; any other value hides it.
		if(item.isread == 1){
			holder.listitemisnew.setVisibility(View.VISIBLE);		
		}else{
			holder.listitemisnew.setVisibility(View.GONE);
		}
		return itemView;
	}

	@Override
	public View getListHeadview(Listitem head_part) {
		// A single header view is inflated once and then rebound on each call with the title, the
		// icon tag, the full-width size and the image.
		if (listhead == null) {
			listhead = LayoutInflater.from(getActivity()).inflate(R.layout.headlist, null);
		}
		ImageView list_head_image = (ImageView) listhead.findViewById(R.id.head_image);
		TextView list_head_view = (TextView) listhead.findViewById(R.id.head_text);
		list_head_view.setText(head_part.title);
		list_head_image.setTag(head_part.icon);
		list_head_image.setLayoutParams(headparam);
		ShareApplication.mImageWorker.loadImage(Urls.main + head_part.icon, list_head_image);
		return listhead;
	}

	@Override
	public void itemClick(Listitem item, int position) {
		// Set before the null check, so it is updated even when no activity starts.
		ShareApplication.items = list_adapter.datas;
		Intent i = new Intent();
		if (item != null) {
			Class<?> clazz = null;
			if(item.cid.equals("q50")){
				clazz = Top50Activity.class;
			}else{
				clazz = ArticleActivity.class;
			}
			i.setClass(context, clazz);
			// Positions count header rows, so they are subtracted: with one header, a tap at
			// position 3 sends current_index 2.
			i.putExtra("current_index",position-listview.getHeaderViewsCount());
			i.putExtra("item", item);
			context.startActivity(i);
		}
	}
	/**
	 * Caches one row's views. A news row fills listitemv, iv, title, content, listitemisread,
	 * listitem_title_bg, listitem_anxia and date. A ranking row fills only title, content,
	 * ranking, listitemisnew and iv.
	 */
	final public class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView date;
		public ImageView iv;
		public TextView ranking;
		public ImageView listitemisnew;
		public ImageView listitemisread;
		public ImageView listitem_title_bg;
		public ImageView listitem_anxia;
		public View  listitemv;
	}
}
