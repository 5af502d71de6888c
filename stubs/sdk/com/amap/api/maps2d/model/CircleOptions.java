// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): what a new circle looks like.
package com.amap.api.maps2d.model;

public class CircleOptions {

	private LatLng mCenter;
	private double mRadius;
	private int mFillColor;
	private int mStrokeColor;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public double getRadius() {
		return mRadius;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}
}
