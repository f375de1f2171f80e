package com.palmtrends.entity;

import java.io.Serializable;

/**
 * An item of a CMS list; its public fields are the columns of the tables that cache it.
 */
public class Listitem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nid, title, des, icon, cid, u_date, other, n_mark;
	public int isread, sugfrom;

	/**
	 * Sets n_mark, the key of the item's read mark in table readitem.
	 */
	public void getMark() {
		n_mark = cid + "_" + nid;
	}
}
