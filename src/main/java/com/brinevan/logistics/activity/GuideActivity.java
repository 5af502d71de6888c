/*
 * Shows three guide pages in a ViewPager, one TranslateFragment for each layout id, and starts
 * JPush, reporting resume and pause to it. The pager's scroll callback passes each page's offset
 * to MyPageTransformer, which scales and turns every fragment view that has been created.
 */
package com.brinevan.logistics.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.fragment.TranslateFragment;

import java.util.ArrayList;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private 
	ViewPager vp;
	/**
	 * The order of this array sets the page order.
	 */
	private int[] layouts = {R.layout.guide_one, R.layout.guide_two,R.layout.guide_three};
	/**
	 * The same list is given to the adapter and walked in onPageScrolled.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private MyPageTransformer transformer = new MyPageTransformer();
	class MyPagerAdapter extends FragmentStatePagerAdapter{

		private ArrayList<Fragment> mFragments;
		
		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getCount() {
			// A null list gives a pager with no pages.
			return mFragments !=null ? mFragments.size() :0; 
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initJpush();
		initViews();
	}

	private void initViews() {
		TranslateFragment f0 = new TranslateFragment();
		f0.setV(layouts[0]);
		TranslateFragment f1 = new TranslateFragment();
		f1.setV(layouts[1]);
		TranslateFragment f2 = new TranslateFragment();
		f2.setV(layouts[2]);
		fragments.add(f0);
		fragments.add(f1);
		fragments.add(f2);
		vp = (ViewPager) findViewById(R.id.viewpager);
		MyPagerAdapter ma = new MyPagerAdapter(getSupportFragmentManager(),fragments);
		vp.setAdapter(ma);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// support-v4 r7 的 ViewPager 没有 setPageTransformer,滑动时在这里变换各页
		for (int i = 0; i < fragments.size(); i++) {
			View page = fragments.get(i).getView();
			if (page != null) {
				// The offset is measured from the page in view; for example, at page 0 with arg1
				// 0.25, page 0 gets -0.25 and page 1 gets 0.75.
				transformer.transformPage(page, i - arg0 - arg1);
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		
		
	}
    @Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
	private void initJpush() {
		JPushInterface.init(getApplicationContext());
	}
	
	class MyPageTransformer {
		public void transformPage(View view, float position) {
			 // Scale is 1 - |position| with a floor of 0.8; for example, 0.1 gives 0.9 and 0.75
			 // gives 0.8.
			 view.setScaleX(Math.max(0.8f, 1-Math.abs(position)));
			 view.setScaleY(Math.max(0.8f, 1-Math.abs(position)));
			 // Pages left of centre pivot on their right edge and the others on their left edge,
			 // so neighbours turn about the edge they share.
			 view.setPivotX(position<0?view.getWidth():0);
			 view.setPivotY(view.getHeight()*0.5f);
			 // The turn grows with the offset; for example, position 0.75 rotates the page 67.5
			 // degrees.
			 view.setRotationY(90*position);
		}
		
	}
}
