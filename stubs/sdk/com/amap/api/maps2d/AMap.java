// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map of a MapView or
// SupportMapFragment. It draws no tiles; it keeps the markers, circles, camera and listeners it is
// handed so that what the app placed can be read back, and shows a marker's info window (the
// InfoWindowAdapter's View) inside its MapView, where a tap on it reaches the
// OnInfoWindowClickListener.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	/** The MapView that shows info windows; null until a view holds this map. */
	ViewGroup mHost;

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 10f);
	private final UiSettings mUiSettings = new UiSettings();
	private boolean mMyLocationEnabled;
	private boolean mTrafficEnabled;

	private OnMapLoadedListener mMapLoadedListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnMapClickListener mMapClickListener;
	private boolean mLoadedPosted;

	private Marker mInfoWindowMarker;
	private View mInfoWindowView;

	AMap(ViewGroup host) {
		mHost = host;
	}

	/** onMapLoaded is called once, on the main looper, after the first listener is set. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mMapLoadedListener = listener;
		if (!mLoadedPosted) {
			mLoadedPosted = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mMapLoadedListener != null) {
						mMapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		mCircles.add(circle);
		return circle;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.apply(mCamera);
	}

	/** Nothing is drawn, so the move is done at once and the callback told so. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	/** Called by Marker.showInfoWindow: one info window at a time, as on the map. */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View view = null;
		if (mInfoWindowAdapter != null) {
			view = mInfoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = mInfoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null && mHost != null) {
			TextView text = new TextView(mHost.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle()
					: marker.getTitle() + "\n" + marker.getSnippet());
			view = text;
		}
		mInfoWindowMarker = marker;
		mInfoWindowView = view;
		if (view != null && mHost != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInfoWindowClickListener != null) {
						mInfoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			});
			mHost.addView(view);
		}
	}

	/** Called by Marker.remove. */
	public void removeMarker(Marker marker) {
		mMarkers.remove(marker);
		if (marker == mInfoWindowMarker) {
			hideInfoWindow();
		}
	}

	private void hideInfoWindow() {
		if (mInfoWindowView != null && mHost != null) {
			mHost.removeView(mInfoWindowView);
		}
		mInfoWindowMarker = null;
		mInfoWindowView = null;
	}

	// Read-back of what the app placed (the map draws nothing itself).

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(mCircles);
	}

	/** The marker whose info window shows, or null. */
	public Marker getInfoWindowMarker() {
		return mInfoWindowMarker;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}
}
