// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a marker the app placed on an AMap.
// It keeps its position, title, snippet and icon so they can be read back.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {

	private final AMap mMap;
	private LatLng mPosition;
	private final String mTitle;
	private String mSnippet;
	private final BitmapDescriptor mIcon;
	private final boolean mVisible;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
		mIcon = options.getIcon();
		mVisible = options.isVisible();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/** Asks the map's InfoWindowAdapter for this marker's window and shows it. */
	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	/** Takes the marker off its map. */
	public void remove() {
		mMap.removeMarker(this);
	}
}
