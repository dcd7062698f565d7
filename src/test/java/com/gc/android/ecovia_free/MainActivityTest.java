/*
 * Starts MainActivity from the launcher intent with the GPS and network location providers
 * switched on or off. It then taps the main layout and checks where the tap leads: straight to the
 * menu when GPS is on, and otherwise to a dialog whose buttons lead to the location settings or
 * the menu.
 */
package com.gc.android.ecovia_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Provider states are set before the activity is built, so the tap sees them. The launch
	 * intent is the one the package manager reports for this app.
	 */
	private MainActivity tapToStart(boolean gps, boolean network) {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		activity.findViewById(R.id.LinearLayout_ActivityMain).performClick();
		return activity;
	}

	@Test
	public void tapWithGpsOnOpensTheMenu() {
		MainActivity activity = tapToStart(true, true);
		// With GPS on, the tap starts SelectorMenuActivity with no dialog in between.
		assertEquals(SelectorMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gpsOffNetworkOnOffersSettingsOrTheMenu() {
		// With only the network provider on, no screen starts until the dialog is answered. The
		// negative button continues to the menu and the positive one opens the location settings;
		// the same dialog object is clicked twice.
		MainActivity activity = tapToStart(false, true);
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SelectorMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void bothProvidersOffLeadOnlyToTheLocationSettings() {
		// With both providers off, the negative button is GONE, so the settings are the only way
		// on.
		MainActivity activity = tapToStart(false, false);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
