/*
 * Location listener that keeps the latest fix in two fields and writes each coordinate into the
 * TextView it was given. Only onLocationChanged does any work, and the provider and status
 * callbacks are empty.
 */
package com.gc.android.ecovia_free;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.TextView;

public class MylocListener implements LocationListener{
	
	double longitude;
	double latitude;
	Context context;
	TextView mTxtViewlat;
	TextView mTxtViewlong;
	
	
	public MylocListener (Context context, TextView mTxtViewlong, TextView mTxtViewlat) {
		this.context  = context;
		this.mTxtViewlong  = mTxtViewlong;
		this.mTxtViewlat  = mTxtViewlat;
	}
		@Override
		public void onLocationChanged(Location loc) {
		  // Both fields stay 0.0 until the first update arrives, and after that they hold only the
		  // most recent fix.
		  latitude=loc.getLatitude();
		  longitude =loc.getLongitude();
		  
		  // Each value is shown as a space followed by the raw double, for example " 48.8566".
		  mTxtViewlat.setText(" " + loc.getLatitude());
		  mTxtViewlong.setText(" " + loc.getLongitude());

		}
		
		@Override
		public void onProviderDisabled(String provider) {
		                
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		                
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
