/*
 * Holds the app-scoped permission name for receiving maps as a constant.
 */
package com.gc.android.ecovia_free;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.gc.android.ecovia_free.maps.permission.MAPS_RECEIVE";
    }
}
