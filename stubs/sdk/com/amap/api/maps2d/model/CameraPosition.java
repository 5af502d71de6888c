// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): where the map looks and how close.
package com.amap.api.maps2d.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
