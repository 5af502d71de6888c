// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a marker icon, kept as the drawable
// resource it was made from.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** The drawable resource id (for reading back what the app set). */
	public int getResourceId() {
		return mResourceId;
	}
}
