/*
 * A ListView with a refresh header and a load-more footer that turns vertical drags into
 * IXListViewListener callbacks. onTouchEvent records the raw Y on press and compares the travel
 * with PULL_DISTANCE on release. A pull down while the first row shows sets the header to loading
 * and calls onRefresh, and a push up at the last row goes through loadMore. The caller resets the
 * hints with stopRefresh or stopLoadMore and controls the footer with setPullLoadEnable; the
 * footer starts hidden.
 */
package com.brinevan.logistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;

/**
 * 
 * 下拉刷新、上拉加载更多的列表.列表头占一行,所以点击的位置要减1
 * 
 */
public class XListView extends ListView {

	/**
	 * Compared with raw screen coordinates and not scaled for density, so 60 means at least 60
	 * pixels between press and release.
	 */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListener;
	private View mHeader;
	private View mFooter;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterHint;
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.vw_header, null);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.header_hint_time);
		addHeaderView(mHeader);
		mFooter = inflater.inflate(R.layout.vw_footer, null);
		mFooterHint = (TextView) mFooter.findViewById(R.id.footer_hint_text);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFooter.getVisibility() == View.VISIBLE) {
					loadMore();
				}
			}
		});
		addFooterView(mFooter);
		hideFoot();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			showFoot();
		} else {
			hideFoot();
		}
	}

	public void showFoot() {
		mFooter.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.footer_hint_load_normal);
	}

	public void hideFoot() {
		mFooter.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		mHeaderHint.setText(R.string.header_hint_refresh_normal);
	}

	public void stopLoadMore() {
		mFooterHint.setText(R.string.footer_hint_load_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * With no listener set, nothing happens, not even the hint change.
	 */
	private void loadMore() {
		if (mListener != null) {
			mFooterHint.setText(R.string.footer_hint_load_ready);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// mDownY is -1 when no press was recorded, so the mDownY >= 0 tests ignore a release
			// without its press. For example, a press at 300 and a release at 380 give dy 80 > 60,
			// which is a refresh if the first row is showing.
			float dy = ev.getRawY() - mDownY;
			if (mDownY >= 0 && dy > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				// 下拉刷新
				mHeaderHint.setText(R.string.header_hint_refresh_loading);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mDownY >= 0 && dy < -PULL_DISTANCE
					&& getLastVisiblePosition() >= getCount() - 1) {
				// 上拉加载更多
				loadMore();
			}
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

}
