// Stand-in for Google Maps (a map renderer, not rebuilt): a marker icon, by its drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
