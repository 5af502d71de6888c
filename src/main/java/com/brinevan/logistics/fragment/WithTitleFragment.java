/*
 * Builds the subclass's view, then finds the title text and the back area in it. Subclasses fill
 * the title and choose whether the back area reacts to clicks or is hidden.
 */
package com.brinevan.logistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;

public abstract class WithTitleFragment extends BaseFragment {
	private TextView titleTV;
	private RelativeLayout backLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout returned by initView must contain tv_title_content and rlayout_back, or the
		// steps below throw.
		View v = initView(inflater, container, savedInstanceState);
		titleTV = (TextView) v.findViewById(R.id.tv_title_content);

		setTitle(titleTV);

		backLayout = (RelativeLayout) v.findViewById(R.id.rlayout_back);
		// When false the back area is only made invisible and gets no click listener.
		if (backIsShow()) {
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backOnclick();
				}
			});

		} else {
			backLayout.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	public abstract void setTitle(TextView title);

	protected abstract void backOnclick();

	protected abstract boolean backIsShow();
}
