package com.brinevan.logistics.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 
 * 抢单页(一页一单)的页面适配器:getItem返回列表里的那个实例,即显示中的页面
 * (不按tag复用旧的Fragment,重建适配器后页面就是新列表里的)
 * 
 */
public class TakeOrderSubAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> mFragments;

	public TakeOrderSubAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	/**
	 * 页面列表变化(如追加一页)后刷新
	 */
	public void refreshPage(ArrayList<Fragment> fragments) {
		mFragments = fragments;
		notifyDataSetChanged();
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
