/*
 * Supplies a ViewPager's pages straight from the fragment list it is given: a position indexes the
 * list, and the count is its size. The list is kept by reference, so changes to it change the
 * pages.
 */
package com.seltedor.lkpaysdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a ViewPager, one fragment each, in the list's order. */
public class PagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public PagerAdapter(FragmentManager manager, List<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
