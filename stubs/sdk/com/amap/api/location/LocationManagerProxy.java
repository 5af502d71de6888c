// Stand-in for the AMap location SDK (com.amap.api.location): hands location requests on to
// Android's own LocationManager and gives each fix to the app's listener, on the main looper, as an
// AMapLocation. A geofence alert sends its PendingIntent with int extra "status": 0 when a fix
// enters the circle, 1 when a fix leaves it. There is no weather source on this device.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private static LocationManagerProxy sInstance;

	private final Context mContext;
	private final LocationManager mManager;
	private final List<Request> mRequests = new ArrayList<Request>();
	private final List<Fence> mFences = new ArrayList<Fence>();
	private DeviceListener mFenceListener;

	/** One requestLocationData call. */
	private class Request extends DeviceListener {
		AMapLocationListener listener;
		long minTime;
		float minDistance;
		Location last;

		@Override
		void onFix(Location fix) {
			// A fix is handed on when it is the first, or minTime has passed, or it moved
			// minDistance since the last one handed on.
			if (last == null || fix.getTime() - last.getTime() >= minTime
					|| last.distanceTo(fix) >= minDistance) {
				last = new Location(fix);
				listener.onLocationChanged(toAMapLocation(fix));
			}
		}
	}

	/** One addGeoFenceAlert call. */
	private static class Fence {
		double latitude;
		double longitude;
		float radius;
		long expiresAt;
		PendingIntent intent;
		Boolean inside;		// null until the first fix
	}

	private abstract static class DeviceListener implements LocationListener {
		abstract void onFix(Location fix);

		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	private LocationManagerProxy(Context context) {
		mContext = context;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		// One proxy per application (a new application, as in each test run, gets a new one).
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new LocationManagerProxy(app);
		}
		return sInstance;
	}

	/**
	 * provider: "gps" asks the GPS provider; "lbs" (network positioning) or any other asks the
	 * network provider when it is on, else GPS. minTime in ms, minDistance in metres.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		Request r = new Request();
		r.listener = listener;
		r.minTime = minTime;
		r.minDistance = minDistance;
		mRequests.add(r);
		register(deviceProvider(provider), r);
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (int i = mRequests.size() - 1; i >= 0; i--) {
			if (mRequests.get(i).listener == listener) {
				mManager.removeUpdates(mRequests.remove(i));
			}
		}
	}

	/** radius in metres; expiration in ms from now, -1 for none. */
	public void addGeoFenceAlert(double latitude, double longitude, float radius,
			long expiration, PendingIntent intent) {
		Fence f = new Fence();
		f.latitude = latitude;
		f.longitude = longitude;
		f.radius = radius;
		f.expiresAt = expiration < 0 ? Long.MAX_VALUE
				: SystemClock.elapsedRealtime() + expiration;
		f.intent = intent;
		mFences.add(f);
		if (mFenceListener == null) {
			mFenceListener = new DeviceListener() {
				@Override
				void onFix(Location fix) {
					checkFences(fix);
				}
			};
			register(deviceProvider("lbs"), mFenceListener);
		}
	}

	public void removeGeoFenceAlert(PendingIntent intent) {
		for (int i = mFences.size() - 1; i >= 0; i--) {
			if (mFences.get(i).intent.equals(intent)) {
				mFences.remove(i);
			}
		}
		stopFenceListenerIfIdle();
	}

	/** No weather source on this device: nothing is delivered. */
	public void requestWeatherUpdates(int type, AMapLocalWeatherListener listener) {
	}

	public void destroy() {
		for (Request r : mRequests) {
			mManager.removeUpdates(r);
		}
		mRequests.clear();
		mFences.clear();
		stopFenceListenerIfIdle();
		synchronized (LocationManagerProxy.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	private void checkFences(Location fix) {
		long now = SystemClock.elapsedRealtime();
		for (Fence f : new ArrayList<Fence>(mFences)) {
			if (now > f.expiresAt) {
				mFences.remove(f);
				continue;
			}
			float[] d = new float[1];
			Location.distanceBetween(f.latitude, f.longitude, fix.getLatitude(),
					fix.getLongitude(), d);
			boolean inside = d[0] <= f.radius;
			boolean wasInside = f.inside != null && f.inside.booleanValue();
			// The first fix counts as an entry when inside; after that only changes are sent.
			if (inside != wasInside) {
				Intent status = new Intent();
				status.putExtra("status", inside ? 0 : 1);
				try {
					f.intent.send(mContext, 0, status);
				} catch (PendingIntent.CanceledException e) {
					mFences.remove(f);
				}
			}
			f.inside = Boolean.valueOf(inside);
		}
		stopFenceListenerIfIdle();
	}

	private void stopFenceListenerIfIdle() {
		if (mFences.isEmpty() && mFenceListener != null) {
			mManager.removeUpdates(mFenceListener);
			mFenceListener = null;
		}
	}

	private String deviceProvider(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			return LocationManager.GPS_PROVIDER;
		}
		if (mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		return LocationManager.GPS_PROVIDER;
	}

	private void register(String provider, LocationListener listener) {
		// Every fix comes in; the proxy itself applies minTime / minDistance.
		try {
			mManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission: no fixes", e);
		}
	}

	private AMapLocation toAMapLocation(Location fix) {
		String city = "";
		String address = "";
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(fix.getLatitude(),
						fix.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					city = a.getLocality();
					address = a.getAddressLine(0);
				}
			} catch (IOException e) {
				Log.w(TAG, "no address for the fix", e);
			}
		}
		return new AMapLocation(fix, city, address);
	}
}
