// Stand-in for the AMap search SDK (com.amap.api.services): one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {

	private final String mTitle;
	private final LatLonPoint mPoint;
	private final String mSnippet;
	private final String mTel;

	/** title = name, snippet = address, tel = numbers separated by ";" (may be empty). */
	public PoiItem(String title, LatLonPoint point, String snippet, String tel) {
		mTitle = title;
		mPoint = point;
		mSnippet = snippet;
		mTel = tel;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public String getTel() {
		return mTel;
	}
}
