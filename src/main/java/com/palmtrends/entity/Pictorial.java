package com.palmtrends.entity;

import java.util.List;

/**
 * One row of a picture list.
 */
public class Pictorial {
	public List<PicItem> piclist;
}
