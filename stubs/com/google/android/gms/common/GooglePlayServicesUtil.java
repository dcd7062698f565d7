// Stand-in for Google Play services (not served, not rebuilt): the map stand-in is there unless a
// test sets another status.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	/** What isGooglePlayServicesAvailable answers; only a test's own call sets another code. */
	public static int status = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		// Returns the settable field and never looks at the device, unlike the real check.
		return status;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).create();
	}
}
