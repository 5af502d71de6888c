// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the smallest box holding the points
// given to its Builder.
package com.amap.api.maps2d.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static class Builder {
		private double mSouth = Double.NaN;
		private double mNorth;
		private double mWest;
		private double mEast;

		public Builder include(LatLng point) {
			if (Double.isNaN(mSouth)) {
				mSouth = mNorth = point.latitude;
				mWest = mEast = point.longitude;
			} else {
				mSouth = Math.min(mSouth, point.latitude);
				mNorth = Math.max(mNorth, point.latitude);
				mWest = Math.min(mWest, point.longitude);
				mEast = Math.max(mEast, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(mSouth)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
