/*
 * Supplies a view pager with a fixed number of pages, each a new DetailFragment built from its
 * position. The page count is given once to the constructor and never changes.
 */
package com.seltera.tradepub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seltera.tradepub.fragments.DetailFragment;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

	private int size;

	public DetailPagerAdapter(FragmentManager fragmentManager, int size) {
		super(fragmentManager);
		this.size = size;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new DetailFragment(position);
		return fragment;
	}

	@Override
	public int getCount() {
		return size;
	}

}
