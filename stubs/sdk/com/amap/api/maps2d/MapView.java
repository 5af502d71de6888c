// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map view that layouts hold. It
// draws no tiles; it holds its AMap and shows that map's info window as a child view.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap mMap;

	public MapView(Context context) {
		super(context);
		mMap = new AMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new AMap(this);
	}

	MapView(Context context, AMap map) {
		super(context);
		mMap = map;
		map.mHost = this;
	}

	public AMap getMap() {
		return mMap;
	}

	// No tiles are loaded or cached, so the lifecycle has nothing to start, stop or save.

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
