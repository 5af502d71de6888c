// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a support-v4 Fragment holding a map.
// getMap() works before the fragment has a view; its view is a MapView on the same AMap.
package com.amap.api.maps2d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private AMap mMap;

	public AMap getMap() {
		if (mMap == null) {
			mMap = new AMap(null);
		}
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new MapView(inflater.getContext(), getMap());
	}
}
