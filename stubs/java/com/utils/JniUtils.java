package com.utils;

/**
 * Stand-in for the app's native key library, which is not here. The real getkey() reads a key
 * held in that library; this one holds no key and answers an empty one.
 */
public class JniUtils {
	public static String getkey() {
		return "";
	}
}
