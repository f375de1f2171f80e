package com.palmtrends.entity;

/**
 * A sub-part of the CMS (table part): part_sa is its list type, part_type the type it belongs to.
 */
public class part {
	public String part_name, part_sa, part_type;
}
