package com.palmtrends.entity;

import java.util.ArrayList;

/**
 * One page of a list, as the loaders hand it to ListFragment.
 */
public class Data {
	public ArrayList list;
}
