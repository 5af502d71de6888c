// Stand-in for the AMap search SDK (com.amap.api.services): one page of a POI search's answer.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

	private final PoiSearch.Query mQuery;
	private final ArrayList<PoiItem> mPois;
	private final int mPageCount;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
		mQuery = query;
		mPois = pois;
		mPageCount = pageCount;
	}

	/** The query that was searched (the same object the app passed in). */
	public PoiSearch.Query getQuery() {
		return mQuery;
	}

	public ArrayList<PoiItem> getPois() {
		return mPois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return new ArrayList<SuggestionCity>();
	}

	/** Number of pages of the query's page size that all matching places fill. */
	public int getPageCount() {
		return mPageCount;
	}
}
