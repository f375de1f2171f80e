package com.palmtrends.entity;

import java.io.Serializable;

/**
 * A picture; cid is the picture type it was listed under (table listitempic).
 */
public class PicItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title, icon, cid;
}
