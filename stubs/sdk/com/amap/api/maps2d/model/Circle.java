// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a circle the app placed on an AMap.
package com.amap.api.maps2d.model;

public class Circle {

	private final CircleOptions mOptions;

	/** Made by AMap.addCircle. */
	public Circle(CircleOptions options) {
		mOptions = options;
	}

	public LatLng getCenter() {
		return mOptions.getCenter();
	}

	public double getRadius() {
		return mOptions.getRadius();
	}

	public int getFillColor() {
		return mOptions.getFillColor();
	}

	public int getStrokeColor() {
		return mOptions.getStrokeColor();
	}
}
