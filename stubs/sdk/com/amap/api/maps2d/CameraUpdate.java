// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a camera move, applied by
// AMap.moveCamera / animateCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdate {

	private final LatLng mTarget;		// null: keep the target
	private final LatLngBounds mBounds;	// null: no bounds to centre on
	private final float mZoom;			// NaN: keep the zoom

	CameraUpdate(LatLng target, LatLngBounds bounds, float zoom) {
		mTarget = target;
		mBounds = bounds;
		mZoom = zoom;
	}

	CameraPosition apply(CameraPosition from) {
		LatLng target = from.target;
		if (mTarget != null) {
			target = mTarget;
		} else if (mBounds != null) {
			target = new LatLng((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
					(mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
		}
		float zoom = Float.isNaN(mZoom) ? from.zoom : mZoom;
		return new CameraPosition(target, zoom);
	}
}
