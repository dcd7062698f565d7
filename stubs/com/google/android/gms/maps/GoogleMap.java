// Stand-in for Google Maps (a map renderer, not rebuilt): it keeps what the app draws since the last
// clear(), its camera target and a visible region around it, and hands a tap to the click listener.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Half the side of the visible region, in degrees. */
	private static final double HALF_SPAN = 0.005;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public static final class UiSettings {
		public void setRotateGesturesEnabled(boolean enabled) {
		}
	}

	public static final class VisibleRegion {
		public final LatLngBounds latLngBounds;

		VisibleRegion(LatLngBounds latLngBounds) {
			this.latLngBounds = latLngBounds;
		}
	}

	public final class Projection {
		public VisibleRegion getVisibleRegion() {
			// The region is fixed at 0.005 degrees on either side of the target, whatever the
			// zoom; a real map's visible region depends on zoom and view size.
			LatLng southwest = new LatLng(cameraTarget.latitude - HALF_SPAN, cameraTarget.longitude - HALF_SPAN);
			LatLng northeast = new LatLng(cameraTarget.latitude + HALF_SPAN, cameraTarget.longitude + HALF_SPAN);
			return new VisibleRegion(new LatLngBounds(southwest, northeast));
		}
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private OnMapClickListener onMapClickListener;
	private LatLng cameraTarget = new LatLng(0, 0);

	GoogleMap() {
	}

	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return new UiSettings();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** What a user's tap at this point does on a real map. */
	public void click(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/**
	 * Returns nothing; the real addMarker and addPolyline return the Marker or Polyline they draw.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	/**
	 * The camera jumps at once; a real map moves there over an animation.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public Projection getProjection() {
		return new Projection();
	}

	/** Hands the callback a blank picture: no map is drawn here. */
	/** Like the real map, hands the picture over later, on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSnapshotReady(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			}
		});
	}
}
