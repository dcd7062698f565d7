// Stand-in for Google Maps (a map renderer, not rebuilt): marker icons from the app's drawables.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
