package com.palmtrends.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.utils.cache.PerfHelper;

/**
 * Chooses the text size of articles: small, medium or large.
 */
public class TextSize extends Activity implements RadioGroup.OnCheckedChangeListener {
	static final int[] SIZES = { 14, 18, 22 };
	static final String[] NAMES = { "小号字", "中号字", "大号字" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RadioGroup group = new RadioGroup(this);
		for (int i = 0; i < SIZES.length; i++) {
			RadioButton b = new RadioButton(this);
			// A button's id is its size in sp.
			b.setId(SIZES[i]);
			b.setText(NAMES[i]);
			b.setTextSize(SIZES[i]);
			group.addView(b);
		}
		group.check(size());
		group.setOnCheckedChangeListener(this);
		setContentView(group);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		PerfHelper.setInfo("textsize", checkedId);
	}

	/**
	 * The chosen size of article text in sp, medium until one is chosen.
	 */
	public static int size() {
		int size = PerfHelper.getIntData("textsize");
		return size == 0 ? SIZES[1] : size;
	}
}
