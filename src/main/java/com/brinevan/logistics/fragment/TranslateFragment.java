package com.brinevan.logistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;

/**
 * 
 * 引导页的一页:显示GuideActivity传入的布局,点击最后一页(guide_three)结束引导,进入登录界面
 * 
 */
public class TranslateFragment extends BaseFragment implements View.OnClickListener {

	private static final String KEY_LAYOUT = "layout";

	private int mLayout;

	/**
	 * 设置本页显示的布局
	 */
	public void setV(int layout) {
		mLayout = layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面重建时恢复布局
		if (savedInstanceState != null) {
			mLayout = savedInstanceState.getInt(KEY_LAYOUT);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(mLayout, container, false);
		if (mLayout == R.layout.guide_three) {
			v.setOnClickListener(this);
		}
		return v;
	}

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	/**
	 * 结束引导:记下已看过引导(WelcomeActivity下次直接登录),打开登录界面
	 */
	@Override
	public void onClick(View v) {
		PrefsUtils.getInstance().setValue(Constants.PREFERENCES_WELCOME_FALST, true);
		startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_LAYOUT, mLayout);
	}

}
