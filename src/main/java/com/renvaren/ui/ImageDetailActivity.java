/*
 * Only defers to the base creation step and adds nothing of its own.
 */
package com.renvaren.ui;

import com.palmtrends.ui.AbsImageDetailActivity;

public class ImageDetailActivity extends AbsImageDetailActivity {
	
	@Override
	public void onBeginCreate(){
		super.onBeginCreate();
	}
}
