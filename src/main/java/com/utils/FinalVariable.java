package com.utils;

public class FinalVariable {
	/** The product id this app registers under at the CMS. */
	public static final String pid = "10";
}
