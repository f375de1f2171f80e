/*
 * Shows pictures in rows, with each row one Pictorial whose piclist holds a group of PicItems that
 * PictorialOperate.packing groups from the flat lists loaded from the database or the network.
 * Both loaders ask for count * size pictures, for example 8 * 2 = 16, before packing. Each row
 * view is a LinearLayout of listitem_pic cells sized from the phone width. Tapping an image opens
 * ImageDetailActivity at that picture's index in the list the rows unpack back into.
 */
package com.renvaren.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.Pictorial;
import com.palmtrends.entity.part;
import com.palmtrends.fragment.ListFragment;
import com.renvaren.ui.ImageDetailActivity;
import com.utils.Urls;
import com.utils.cache.PerfHelper;
import com.utils.cache.PictorialOperate;

import java.util.ArrayList;

public class TestPicListFragment extends ListFragment<Pictorial> {
	Drawable defaultimage;
	View listhead;
	AbsListView.LayoutParams list_param;
	LinearLayout.LayoutParams lin_param;
	LinearLayout.LayoutParams fra_param;
	/**
	 * Pictures per row; it sets the cell width, decides whether a recycled row fits, and scales
	 * page requests.
	 */
	private int size = 2;

	public static ListFragment<Pictorial> newInstance(String type) {
		TestPicListFragment tf = new TestPicListFragment();
		tf.init(type);
		return tf;
	}

	private static final String KEY_CONTENT = "TestPicListFragment:parttype";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		if (parttype == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			parttype = savedInstanceState.getString(KEY_CONTENT);
		}
		return super.onCreateView(inflater, containers, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}

	public void onfindView(View view) {
		// Every size scales a design 720 pixels wide to the phone width: on a 720-pixel phone a
		// cell is 360 x 254, its background 371 x 254 and its image 275 x 182.
		int itemtotalheight = PerfHelper.getIntData(PerfHelper.phone_w) * 254 / 720;
		list_param = new AbsListView.LayoutParams(PerfHelper.getIntData(PerfHelper.phone_w) / size, itemtotalheight);
		int lin_param_w = PerfHelper.getIntData(PerfHelper.phone_w) * 371 / 720;
		int lin_param_h = PerfHelper.getIntData(PerfHelper.phone_w) * 254 / 720;
		lin_param = new LinearLayout.LayoutParams(lin_param_w, lin_param_h);
		int fra_param_w = PerfHelper.getIntData(PerfHelper.phone_w) * 275 / 720;
		int fra_param_h = PerfHelper.getIntData(PerfHelper.phone_w) * 182 / 720;
		fra_param = new LinearLayout.LayoutParams(fra_param_w, fra_param_h);
		fra_param.gravity = Gravity.CENTER_HORIZONTAL;
		setsecond_Canscroll(false);
		if(parttype.startsWith("AbsFavoritesActivity")){
			setSecond(false);
		}
		// Sets the inherited page size to 8 rows, which the loaders multiply by size.
		count = 8;
	}

	@Override
	public View addSecondViewItem(part p, int position) {
		TextView v= (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.second_text, null);
		v.setText(p.part_name);
		return v;
	}

	@Override
	public void onSecondChange(View current, View oldview, View move) {
		if(current instanceof TextView){
			if(oldview != null){
				((TextView)oldview).setTextColor(getResources().getColor(R.color.black));
			}
			((TextView)current).setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public View getListHeadview(Pictorial head_part) {
		return null;
	}

	@Override
	public void itemClick(Pictorial item, int position) {
	}

	@Override
	public View getListItemview(View itemView, Pictorial allPictorial, int position) {
		// This local count shadows the field and is the number of pictures in this row.
		int count = allPictorial.piclist.size();
		hold h = null;
		if (null != itemView) {
			h = (hold) itemView.getTag();
		}
		// A new row is built when there is no holder, when the holder's cell count differs from
		// size, or when this row is not full, so a final row with one picture always gets a fresh
		// one-cell view.
		if (null == h || h.vs.length != size || count != size) {
			itemView = new LinearLayout(getActivity());
			h = new hold();
			h.vs = new Viewitem[count];
			for (int i = 0; i < count; i++) {
				Viewitem vi = new Viewitem();
				View item = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_pic, null);
				item.setLayoutParams(list_param);
				item.findViewById(R.id.image_background).setLayoutParams(lin_param);
				vi.image = (ImageView) item.findViewById(R.id.image_icon);
				vi.image.setLayoutParams(fra_param);
				vi.text = (TextView) item.findViewById(R.id.image_text);
				h.vs[i] = vi;
				vi.image.setTag(allPictorial.piclist.get(i));
				((LinearLayout) itemView).addView(item);
				vi.image.setOnClickListener(clickListener);
			}
			itemView.setTag(h);
		}
		for (int i = 0; i < count; i++) {
			PicItem p = allPictorial.piclist.get(i);
			Viewitem iv = h.vs[i];
			iv.text.setText(p.title);
			// Retagging ties each recycled cell's click to the picture it now shows.
			iv.image.setTag(allPictorial.piclist.get(i));
			ShareApplication.mImageWorker.loadImage(Urls.main + p.icon, iv.image);
		}
		return itemView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			PicItem picItem = (PicItem) v.getTag();
			jump(picItem);
		}
	};

	/**
	 * Unpacks every loaded row into ShareApplication.draw_items and passes p's position in that
	 * list as the starting index.
	 */
	public void jump(PicItem p) {
		Intent i = new Intent(getActivity(), ImageDetailActivity.class);
		i.putExtra("extra_image", 0);
		ShareApplication.draw_items = PictorialOperate.unboxing(list_adapter.datas);
		i.putExtra("current_index", ShareApplication.draw_items.indexOf(p));
		i.putExtra("content", p);
		startActivity(i);
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count) throws Exception {
		// Reads count * size pictures from the listitempic table; a non-empty result is grouped
		// into rows of size, and a null or empty one is returned as it is.
		Data d = DataSource.getPicListDataByDB("listitempic", oldtype, page, count * size, PicItem.class);
		if (d != null && d.list != null && d.list.size() > 0) {
			d.list = (ArrayList) PictorialOperate.packing(d.list, size);
		}
		return d;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		 // The request always goes to Urls.draw_list, whatever url is passed, and the result is
		 // grouped like the database result.
		 Data d = DataSource.getPicListByNet(Urls.draw_list, oldtype, page, count * size, isfirst);
		if (d != null && d.list != null && d.list.size() > 0) {
			d.list = (ArrayList) PictorialOperate.packing(d.list, size);
		}
		return d;
	}

	/**
	 * The image and caption of one picture cell.
	 */
	static class Viewitem {
		ImageView image;
		TextView text;
	}

	/**
	 * All cells of one row, kept as the row view's tag so it can be recycled.
	 */
	static class hold {
		public Viewitem[] vs;
	}
}
