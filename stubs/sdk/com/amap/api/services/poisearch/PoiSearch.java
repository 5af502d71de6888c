// Stand-in for the AMap search SDK (com.amap.api.services): POI search around a point. Places come
// from the data file amap-places.txt on the class path (name|category|lat|lng|phone|address); a
// search keeps those whose category is the query's category (and whose name holds its keyword),
// within the bound's radius (haversine), nearest first when asked, cuts out the query's page and
// answers the listener on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String mQueryString;
		private final String mCategory;
		/**
		 * The city is stored but search() never reads it, so results are not limited to it, unlike
		 * the SDK, which searches within the query's city.
		 */
		private final String mCity;
		private int mPageSize = 20;
		private int mPageNum = 0;
		private boolean mLimitDiscount;
		private boolean mLimitGroupbuy;

		public Query(String query, String ctgr, String city) {
			mQueryString = query == null ? "" : query;
			mCategory = ctgr == null ? "" : ctgr;
			mCity = city == null ? "" : city;
		}

		public void setPageSize(int size) {
			mPageSize = size;
		}

		/** Pages count from 0. */
		public void setPageNum(int num) {
			mPageNum = num;
		}

		// The places carry no discount or group-buy data, so these limits change nothing.

		public void setLimitDiscount(boolean limit) {
			mLimitDiscount = limit;
		}

		public void setLimitGroupbuy(boolean limit) {
			mLimitGroupbuy = limit;
		}
	}

	public static class SearchBound {
		private final LatLonPoint mCenter;
		private final int mRadius;
		private final boolean mDistanceSort;

		/** radius in metres. */
		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			mCenter = center;
			mRadius = radius;
			mDistanceSort = isDistanceSort;
		}
	}

	/** One line of amap-places.txt. */
	private static class Place {
		String name;
		String category;
		double lat;
		double lng;
		String phone;
		String address;
		double distance;
	}

	private static List<Place> sPlaces;

	private final Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	/**
	 * search() runs on the calling thread before the post, so only the answer is delayed; the SDK
	 * does the search itself off the main thread.
	 */
	public void searchPOIAsyn() {
		final PoiResult result = search();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					// The code is always 0 here, so no failure is ever reported, whereas the SDK
					// can answer with error codes.
					mListener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private PoiResult search() {
		List<Place> found = new ArrayList<Place>();
		for (Place p : places()) {
			if (mQuery.mCategory.length() > 0 && !mQuery.mCategory.equals(p.category)) {
				continue;
			}
			if (mQuery.mQueryString.length() > 0 && !p.name.contains(mQuery.mQueryString)) {
				continue;
			}
			Place m = copy(p);
			if (mBound != null) {
				m.distance = distance(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude(),
						p.lat, p.lng);
				if (m.distance > mBound.mRadius) {
					continue;
				}
			}
			found.add(m);
		}
		if (mBound != null && mBound.mDistanceSort) {
			Collections.sort(found, new Comparator<Place>() {
				@Override
				public int compare(Place a, Place b) {
					return Double.compare(a.distance, b.distance);
				}
			});
		}
		int size = mQuery.mPageSize > 0 ? mQuery.mPageSize : 20;
		int pageCount = (found.size() + size - 1) / size;
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = mQuery.mPageNum * size;
		for (int i = from; i >= 0 && i < found.size() && i < from + size; i++) {
			Place p = found.get(i);
			page.add(new PoiItem(p.name, new LatLonPoint(p.lat, p.lng), p.address, p.phone));
		}
		return new PoiResult(mQuery, page, pageCount);
	}

	private static Place copy(Place p) {
		Place c = new Place();
		c.name = p.name;
		c.category = p.category;
		c.lat = p.lat;
		c.lng = p.lng;
		c.phone = p.phone;
		c.address = p.address;
		return c;
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<Place> places() {
		if (sPlaces != null) {
			return sPlaces;
		}
		// Places come from a class-path file, read once and kept in sPlaces, not from the SDK's
		// online search.
		InputStream in = PoiSearch.class.getResourceAsStream("/amap-places.txt");
		if (in == null) {
			throw new IllegalStateException("amap-places.txt is not on the class path");
		}
		List<Place> list = new ArrayList<Place>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				Place p = new Place();
				p.name = f[0].trim();
				p.category = f[1].trim();
				p.lat = Double.parseDouble(f[2].trim());
				p.lng = Double.parseDouble(f[3].trim());
				p.phone = f[4].trim();
				p.address = f[5].trim();
				list.add(p);
			}
			r.close();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read amap-places.txt", e);
		}
		sPlaces = list;
		return sPlaces;
	}
}
