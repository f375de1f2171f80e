package com.utils;

/**
 * The steps of a screen that loads its data itself.
 */
public interface BaseActivity {
	void findView();

	void initData(String type);

	void update();

	void addListener();

	void reflash();
}
