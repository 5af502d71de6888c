// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's control settings.
package com.amap.api.maps2d;

public class UiSettings {

	private boolean mMyLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}
}
