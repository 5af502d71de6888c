// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.overlay): a marker per found place on an
// AMap, and the way back from such a marker to its place.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

	private final AMap mMap;
	private final List<PoiItem> mPois;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		mMap = map;
		mPois = pois;
	}

	/** One marker per place, in list order: title = name, snippet = address. */
	public void addToMap() {
		for (PoiItem poi : mPois) {
			mMarkers.add(mMap.addMarker(new MarkerOptions()
					.position(toLatLng(poi))
					.title(poi.getTitle())
					.snippet(poi.getSnippet())));
		}
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
	}

	/** Moves the camera onto the places. */
	public void zoomToSpan() {
		if (mPois.isEmpty()) {
			return;
		}
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (PoiItem poi : mPois) {
			b.include(toLatLng(poi));
		}
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 5));
	}

	/** Index of the place the marker stands for, or -1 when it is not one of this overlay's. */
	public int getPoiIndex(Marker marker) {
		return mMarkers.indexOf(marker);
	}

	public PoiItem getPoiItem(int index) {
		if (index < 0 || index >= mPois.size()) {
			return null;
		}
		return mPois.get(index);
	}

	private static LatLng toLatLng(PoiItem poi) {
		return new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
	}
}
