/*
 * Launch screen that caches ads, blinks a tap-to-start prompt and, when the root layout is tapped,
 * checks the location providers before opening SelectorMenuActivity. onCreate sets up a single
 * click listener, and onResume restarts the blinking each time the screen comes back to the
 * foreground. The tap handler queries LocationManager again on every click, so a provider switched
 * on in system settings is picked up on the next tap. With both providers off, the user can only
 * go to location settings. With only GPS off, they may go to settings or continue, and otherwise
 * the menu opens directly.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class MainActivity extends Activity {

	// Layout menu Main
	private RelativeLayout mRl_ActivityMain;
	private TextView mTv_TapToStart;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
	    super.onCreate( savedInstanceState );
	    setContentView( R.layout.activity_main );	    
	    
	    // Mise en cache des annonces AdBuddiz le plus tôt possible, avant leur affichage
	    AdBuddiz.cacheAds(this);
	    
	    mRl_ActivityMain	= (RelativeLayout) findViewById(R.id.LinearLayout_ActivityMain);
	    mTv_TapToStart		= (TextView) findViewById(R.id.tv_TapToStart);
	    
		// Initialisations listener Main Activity
	    mRl_ActivityMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Gestion de la localisation
				LocationManager myGeolocManager = (LocationManager)MainActivity.this.getSystemService(LOCATION_SERVICE);
				
				// Case order matters: the both-off test must come first, because the GPS-only test
				// below would also match it. Example: GPS off and network on goes to the second
				// branch, while GPS on and network off matches neither test and opens the menu.
				if ((!myGeolocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!myGeolocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(R.string.AlertDialog_AllGeolocServiceFailed_title);
					builder.setMessage(R.string.AlertDialog_AllGeolocServiceFailed_message);
					// This dialog's only button leads to settings and nothing here starts the
					// menu, so the user must enable a provider, return and tap again.
					builder.setPositiveButton(R.string.AlertDialog_AllGeolocServiceFailed_Ok, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							Intent intent_GeolocDisabled = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent_GeolocDisabled);
						}
					});
					
					AlertDialog alert = builder.create();
					// This only stops touches outside the dialog from dismissing it. The back key
					// can still cancel it, because setCancelable is left at its default.
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
				
				else if (!myGeolocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(R.string.AlertDialog_GpsGeolocServiceFailed_title);
					builder.setMessage(R.string.AlertDialog_GpsGeolocServiceFailed_message);
					builder.setPositiveButton(R.string.AlertDialog_GpsGeolocServiceFailed_Yes, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							Intent intent_GeolocDisabled = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent_GeolocDisabled);
						}
					}).setNegativeButton(R.string.AlertDialog_GpsGeolocServiceFailed_Cancel, new DialogInterface.OnClickListener() {
										
							public void onClick(DialogInterface dialog, int id) {
								// Cancel continues to the menu without GPS, with network location
								// as the only enabled provider.
								Intent callIntent = new Intent(MainActivity.this,SelectorMenuActivity.class);
								
								// The dialog is cancelled after the menu starts so that it is gone
								// when the user comes back to this screen.
								startActivity(callIntent);
								// Annuler l'action
								dialog.cancel();
							}
						});
				
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}	
				else
				{	
					// Standard Menu
					Intent callIntent = new Intent(MainActivity.this,SelectorMenuActivity.class);
					startActivity(callIntent);
				}	
			}
		});
	}
		
		@Override
		protected void onResume() {
			
			Log.i("", "onResume");
			super.onResume();
			
			// Animation Clignotant TextView TapToStart
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(600); //You can manage the time of the blink with this parameter
			anim.setStartOffset(20);
			// With REVERSE and INFINITE, the text fades 0 to 1 and then 1 to 0 forever, so one
			// full blink takes 2 × 600 = 1200 ms after the 20 ms offset.
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			mTv_TapToStart.startAnimation(anim);	
		}
	 
}
