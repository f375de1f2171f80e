/*
 * CMS addresses: api ends in "action=", so callers append an action name, such as "push".
 */
package com.utils;

/**
 * The CMS's addresses.
 */
public class Urls {
	public static final String main = "http://q.cms.example";
	public static final String api = main + "/api_v2.php?action=";
	public static final String draw_list = api + "pic&sa=";
}
