/*
 * Gives TabHost a blank View with zero minimum size for every tab tag, so the tab widget itself
 * shows nothing and each tab's content must be shown by other views.
 */
package com.seltera.tradepub.service;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of every tab: an empty view, since each tab's fragment shows in realtabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(mContext);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
