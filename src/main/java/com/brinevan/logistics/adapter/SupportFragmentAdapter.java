package com.brinevan.logistics.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 
 * ViewPager的页面适配器,页面顺序即列表顺序
 * 
 */
public class SupportFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments;

	public SupportFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

}
