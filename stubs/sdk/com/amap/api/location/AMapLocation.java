// Stand-in for the AMap location SDK (com.amap.api.location): a fix from Android's own
// LocationManager, with the city and address the device's Geocoder knows for it ("" when it
// knows none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String mCity;
	private final String mAddress;

	public AMapLocation(Location location, String city, String address) {
		super(location);
		mCity = city == null ? "" : city;
		mAddress = address == null ? "" : address;
	}

	/** A fix handed on from LocationManager has no error. */
	public AMapLocException getAMapException() {
		return new AMapLocException(0, "");
	}

	public String getCity() {
		return mCity;
	}

	public String getAddress() {
		return mAddress;
	}
}
