package com.utils.cache;

import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.Pictorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs pictures into rows of a picture list and back.
 */
public class PictorialOperate {
	public static List<Pictorial> packing(List<PicItem> items, int size) {
		List<Pictorial> rows = new ArrayList<Pictorial>();
		for (int i = 0; i < items.size(); i += size) {
			Pictorial row = new Pictorial();
			// Each slice is copied into its own list, so a row doesn't stay a view of the input
			// list. min trims the last row: five items with size 2 give rows of 2, 2 and 1, and
			// unboxing gives the five back in order.
			row.piclist = new ArrayList<PicItem>(items.subList(i, Math.min(i + size, items.size())));
			rows.add(row);
		}
		return rows;
	}

	public static List<PicItem> unboxing(List<Pictorial> rows) {
		List<PicItem> items = new ArrayList<PicItem>();
		for (Pictorial row : rows) {
			items.addAll(row.piclist);
		}
		return items;
	}
}
