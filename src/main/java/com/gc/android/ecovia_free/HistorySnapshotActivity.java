/*
 * Shows one recorded trip on a Google map and lets the user share it or export it. onCreate reads
 * a six-entry string array from the launching intent. If Play Services are available,
 * setInfoAndMapsGpsPosition_Hsv then loads the trip's rows from the ecovia table into markers, a
 * polyline and points_Hsv, and fills the time, CO2, distance and speed views. The share menu item
 * calls shareit, which either starts the chooser at once or hands off to captureMapScreen, whose
 * snapshot callback writes a PNG first; both paths then close the screen. createGPX writes the
 * same rows as a GPX track file on external storage.
 */
package com.gc.android.ecovia_free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The intent values are stored in fields once in onCreate and read later by the views, the share
 * text and the GPX export, so shareit and createGPX rely on onCreate having taken its Play
 * Services branch.
 */
public class HistorySnapshotActivity extends FragmentActivity {
	
	ProgressDialog dialog;
	/**
	 * Stays null when Play Services are unavailable; onPrepareOptionsMenu checks it to decide
	 * whether share is offered.
	 */
	private GoogleMap obj_googleMap;
	/**
	 * Trip positions in the order the query returns them; the polyline is drawn through them in
	 * that order and the camera centres on the last one.
	 */
	private ArrayList<LatLng> points_Hsv;

	/**
	 * Used as the id_ev filter in every query, so display and export read the same rows.
	 */
	String mEvId;
	String mTransportId;
	String mTitleName;
	String mElapseTime;
	String mConsoCO2_Tot;
	String mSpeed_Avg;
	String mDistance_Tot;
	String mStartTime;
	
	TextView mTxtViewConsoCO2_Hsv;
	TextView mTxtViewDistance_Hsv;
	TextView mTxtViewSpeed_Hsv;		
	TextView mTxtViewStartTime_Hsv;		
	TextView mTxtViewElapseTime_Hsv;
	
	private Button mBtn_QuitSnapshotHsv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Triggered when the Activity is created: Load layout
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_snapshot_view);
		Log.d("EcoVia Sam", "onCreate : oui");
		AdBuddiz.showAd(this);

		mBtn_QuitSnapshotHsv = (Button) findViewById(R.id.btn_QuitSnapshot_hsv);
		mBtn_QuitSnapshotHsv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				}
			});
		
		//Check if Google Play services is available?
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		// On failure only the error dialog is shown, so the map, the text views and the trip
		// values all stay null for the rest of the activity.
		if(status!=ConnectionResult.SUCCESS){  // Google Play Services are not available
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
			dialog.show();
		}else{ // Google Play Services are available: initialise Google Maps
			points_Hsv = new ArrayList<LatLng>();
			// getMap returns the map directly, which is why markers can be added later in this
			// same onCreate call.
			obj_googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_hsv)).getMap();
			obj_googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			obj_googleMap.getUiSettings().setRotateGesturesEnabled(false);

			mTxtViewConsoCO2_Hsv = (TextView) findViewById(R.id.tv_ValCO2_hsv);
			mTxtViewDistance_Hsv = (TextView) findViewById(R.id.tv_ValDistance_hsv);
			mTxtViewSpeed_Hsv = (TextView) findViewById(R.id.tv_ValSpeed_hsv);		
			mTxtViewStartTime_Hsv = (TextView) findViewById(R.id.tv_ValStartTime_hsv);		
			mTxtViewElapseTime_Hsv = (TextView) findViewById(R.id.tv_ValElapseTime_hsv);
			
	    	Intent caller= getIntent();
	    	// Expected order: event id, transport id, title, CO2 total, average speed, distance.
	    	// An array with fewer than six entries throws here.
	    	String[] mAction = caller.getStringArrayExtra("com.gc.ecovia.history.info");
			mEvId = mAction[0];
			mTransportId = mAction[1];
			mTitleName = mAction[2];
			mConsoCO2_Tot = mAction[3];
			mSpeed_Avg = mAction[4];
			mDistance_Tot = mAction[5];
			
			// Must come after the findViewById calls above, because it writes into those text
			// views.
			setInfoAndMapsGpsPosition_Hsv();
		}
	}
	
	
	@Override
	protected void onResume() {
		// Triggered when the Activity is resumed
		super.onResume();
		Log.d("EcoVia Sam", "onResume : oui");
		Log.d("EcoVia Sam", "onResume : " + mElapseTime + " | " + mTransportId + " | " + mConsoCO2_Tot + " | " + mSpeed_Avg + " | " + mDistance_Tot);
	}

	@Override
	public void onPause() {
		// Triggered when our Activity is paused
		Log.d("EcoVia Sam", "onPause : oui");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
	    Log.d("FootPrint Sam", "onDestroy : oui");
	    super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void setInfoAndMapsGpsPosition_Hsv() {
		Log.d("EcoVia Sam", "setMapsGpsPosition : Marker = OK");
		Cursor MyCursorHsv = null;
		Cursor MyCursorHsv_time = null;
		
		SQLiteDbAdapter mDbHelper_Main = null;
		// sqlEscapeString wraps the id in quotes and doubles any quote inside it, so the value
		// stays one SQL string literal.
		String myRq = "SELECT latitude, longitude FROM ecovia WHERE id_ev = " + DatabaseUtils.sqlEscapeString(mEvId);
		
		try {
			mDbHelper_Main = new SQLiteDbAdapter(this);
			mDbHelper_Main.open();
			MyCursorHsv = mDbHelper_Main.rawQueryEcoVia(myRq);
			if (MyCursorHsv.getCount() > 0 ) {
				int i=0;
				
				while (MyCursorHsv.moveToNext() ) {
					// Coordinates are stored as text. A value that does not parse jumps to the
					// outer catch; markers added before it stay on the map, but no polyline is
					// drawn and the text fields are left unset.
					Double dlatitude = Double.parseDouble(MyCursorHsv.getString(0));
					Double dlongitude = Double.parseDouble(MyCursorHsv.getString(1));
					LatLng MyGeopoint = new LatLng(dlatitude, dlongitude);
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(MyGeopoint);
					markerOptions.title(getString(R.string.Title_GpsMarker));
					
					// Snippet with the position in degrees, minutes and seconds
					try {
						// The provider string is only a label; the Location just carries the two
						// coordinates.
						Location myLocation = new Location("Test");
						myLocation.setLatitude(MyGeopoint.latitude);
						myLocation.setLongitude(MyGeopoint.longitude);
						String sLongitude ="";
						String sLatitude="";
						double absLongitude= myLocation.getLongitude();
						double absLatitude = myLocation.getLatitude();
						String EastWest = "E";
						// Zero or negative values take W or S and are made positive, so the
						// conversion below only sees non-negative numbers; for example, -73.9857
						// becomes 73.9857 W.
						if (absLongitude > 0.0) {
							EastWest = "E";
						}
						else {
							EastWest = "W";
							absLongitude = absLongitude*-1.0;
						}
						
						String NorthSouth = "N";
						if (absLatitude > 0.0) {
							NorthSouth = "N";
						}
						else {
							NorthSouth = "S";
							absLatitude = absLatitude*-1.0;
						}
			
						
						// Whole degrees come from the int cast, minutes from 60 times the
						// fraction, and seconds from 60 times what is left. For 73.9857 that gives
						// 73, then 59.142 cut to 59, then 0.142 times 60 = 8.52 cut to 8. Each
						// step truncates rather than rounds.
						String Longitude1 = String.valueOf((int) absLongitude) + (char) 0x00B0;
						String Longitude2 = String.valueOf((int) (60.*(absLongitude - (int) (absLongitude)))) + (char) 0x0027;
						String Longitude3 = String.valueOf((int) ((60.*(absLongitude - (int) (absLongitude)) - (int) (60.*(absLongitude - (int) (absLongitude))))*60.)) + (char) 0x0022; 
						
						String Latitude1 = String.valueOf((int) absLatitude) + (char) 0x00B0;
						String Latitude2 = String.valueOf((int) (60.*(absLatitude - (int) absLatitude))) + (char) 0x0027;
						String Latitude3 = String.valueOf((int) ((60.*(absLatitude - (int) (absLatitude)) - (int) (60.*(absLatitude - (int) (absLatitude))))*60.)) + (char) 0x0022;
						sLongitude = Longitude1 + Longitude2 + Longitude3 + EastWest;
						sLatitude = Latitude1 + Latitude2 + Latitude3 + NorthSouth;
				        markerOptions.snippet("Lat:" + sLatitude + "," + "Lng:" + sLongitude);
					}
					catch (Exception e) {
					}
						
					try {
						// The first row gets the start flag and the last row gets the end flag.
						// With a single row, i is 0, so that point shows only the start flag.
						if (i == 0) {
							markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapsmarker_startflag));
						}
						else if (i == (MyCursorHsv.getCount()-1)){
							markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapsmarker_endflag));
						}
						else {
							markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapsmaker2));
				        }
						
					}
					catch (Exception e) {
					}
					
					obj_googleMap.addMarker(markerOptions);
					points_Hsv.add(MyGeopoint);
					i++;
					
				}
			}
			
			// Skipped when the trip has no rows, so no empty polyline is added and the camera
			// stays where it is.
			if (points_Hsv.size() > 0)
			{
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.color(Color.GREEN);
				polylineOptions.width(3f);            
				polylineOptions.addAll(points_Hsv);
				
				obj_googleMap.addPolyline(polylineOptions);
 				// Zoom 15 centred on the trip's final point.
 				LatLng myLastGeoPoint = points_Hsv.get(points_Hsv.size()-1);
 				obj_googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLastGeoPoint.latitude, myLastGeoPoint.longitude), 15f));
			}
			
			// An aggregate query like this returns a single row, so the loop below runs once.
			String myRq2 = "SELECT MIN(time) AS minTime, MAX(time) AS maxTime FROM ecovia WHERE id_ev = " + DatabaseUtils.sqlEscapeString(mEvId);
			MyCursorHsv_time = mDbHelper_Main.rawQueryEcoVia(myRq2);
			if (MyCursorHsv_time.getCount() > 0 ) {
			// First and last recorded times of the trip
				int i=0;
				// If either time value is null or not a number, parsing throws and control goes to
				// the outer catch, skipping the three text fields set after this block.
				while (MyCursorHsv_time.moveToNext()) {
				
					// The offset at the trip's start is added to both times, so the duration is
					// unchanged. Only the start time of day shifts to local time.
					Long lStartTime = Long.parseLong(MyCursorHsv_time.getString(0)) 
							+ TimeZone.getDefault().getOffset(Long.parseLong(MyCursorHsv_time.getString(0)));
					Long lEndTime = Long.parseLong(MyCursorHsv_time.getString(1)) 
							+ TimeZone.getDefault().getOffset(Long.parseLong(MyCursorHsv_time.getString(0)));
					Long countUp = lEndTime - lStartTime;
				    // Whole days are split off and then left out of the string. A 25-hour trip
				    // therefore shows as 1:0:0. Fields are not zero-padded: 5,025,000 ms gives
				    // 1:23:45, and 65,000 ms gives 0:1:5.
				    long days = TimeUnit.MILLISECONDS.toDays(countUp);
				    countUp -= TimeUnit.DAYS.toMillis(days);
				    long hours = TimeUnit.MILLISECONDS.toHours(countUp);
				    countUp -= TimeUnit.HOURS.toMillis(hours);
				    long minutes = TimeUnit.MILLISECONDS.toMinutes(countUp);
				    countUp -= TimeUnit.MINUTES.toMillis(minutes);
				    long seconds = TimeUnit.MILLISECONDS.toSeconds(countUp);
					String strElapsedTime = hours+":"+minutes+":"+seconds;
					mTxtViewElapseTime_Hsv.setText(strElapsedTime);
					
					// Removing whole days from the offset-adjusted epoch value leaves the time of
					// day. For example, 01:00 UTC with a +2 hour offset shows as 3:0:0.
					countUp = lStartTime;
					days = TimeUnit.MILLISECONDS.toDays(countUp);
				    countUp -= TimeUnit.DAYS.toMillis(days);
				    hours = TimeUnit.MILLISECONDS.toHours(countUp);
				    countUp -= TimeUnit.HOURS.toMillis(hours);
				    minutes = TimeUnit.MILLISECONDS.toMinutes(countUp);
				    countUp -= TimeUnit.MINUTES.toMillis(minutes);
				    seconds = TimeUnit.MILLISECONDS.toSeconds(countUp);
					String strStartTime = hours+":"+minutes+":"+seconds;
					mTxtViewStartTime_Hsv.setText(strStartTime);
					i += 1;
					}
				}

			// These come straight from the intent strings, not from the database, so they appear
			// even when the trip has no points.
			mTxtViewConsoCO2_Hsv.setText(mConsoCO2_Tot);
			mTxtViewDistance_Hsv.setText(mDistance_Tot+" Km");
			mTxtViewSpeed_Hsv.setText(mSpeed_Avg+" Km/h");
 				
			Log.d("EcoVia Sam", "setMapsGpsPosition : points = " + String.valueOf(points_Hsv.size()));
			
		}
		catch (Exception e) {
			Log.d("FootPrint Sam", "displayListView : Erreur = " + e.toString());
		}
		finally {
			// The helper is closed before the cursors; any error while closing is ignored so
			// cleanup cannot throw out of this method.
			try {
				if (mDbHelper_Main != null) mDbHelper_Main.close();
				if (MyCursorHsv != null) MyCursorHsv.close();
				if (MyCursorHsv_time != null) MyCursorHsv_time.close();
			} catch (Exception e1) { }
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate menu's items from XML		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Respond when a menu item is selected
		switch (item.getItemId()) {
		case R.id.menu_share:
			// shareit starts the share and closes this screen, once the map picture is written.
			shareit();
			return true;
		case R.id.menu_help:
			// HelpActivity receives "hsa" under the help id key.
			Intent callIntent_Help = new Intent(this, HelpActivity.class);
			String sIdActivity = "hsa";
			callIntent_Help.putExtra("com.gc.ecovia.id.activity.help", sIdActivity);
			startActivity(callIntent_Help);
			return true;
		case R.id.menu_about:
			Intent callIntent_About = new Intent(this, AboutActivity.class);
			startActivity(callIntent_About);
			return true;
		case R.id.menu_quit:
			HistorySnapshotActivity.this.finish();
			return true;
		case R.id.menu_exportgpx:  // Free version: offer the full app from the store
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.AlertDialog_FreeApps_message)
			       .setCancelable(false)
			       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			          
					        // Opens the store page with ACTION_VIEW. If no activity can handle it,
					        // the exception is ignored and the dialog simply closes.
					        Intent intent = new Intent(Intent.ACTION_VIEW);
					        try { 
					        	intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
					        	startActivity(intent);
					        }
					        catch(Exception e) {
					        }
			          }
			       })
			       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			                dialog.cancel();
			           }
			       });
			// setCancelable(false) means only the two buttons can dismiss the dialog.
			final AlertDialog alert = builder.create();
			alert.show();

			return true;
		
		default:
			return super.onMenuItemSelected(featureId, item);
		}	
	}
	
	/**
	 * Items are hidden by their position in R.menu.main, so reordering that menu changes which
	 * items these calls affect.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hide the menu items not used on this screen
	    menu.getItem(3).setVisible(false);
	    // Share reads the trip, which is loaded only with Play Services.
	    menu.getItem(4).setVisible(obj_googleMap != null);
	    menu.getItem(6).setVisible(false);
	    return super.onPrepareOptionsMenu(menu);
	}

	public void shareit() {
		File picFile = null;
		
		// External storage is checked on every share, so a card removed between shares switches to
		// the text-only path.
		final String state = Environment.getExternalStorageState();
		
		// Without mounted external storage, picFile stays null and only the text is shared.
		if (Environment.MEDIA_MOUNTED.equals(state)){
			// The folder is created with mkdir, which makes only the last level; its result is not
			// checked.
			File picDir= new File(Environment.getExternalStorageDirectory() + "/EcoVia_Pic");
		    if (!picDir.exists()){
		       picDir.mkdir();
		    }
		    String fileName = "EcoVia_MapScreenShot.png";
		    
		    // The file name is fixed, so each share overwrites the previous picture.
		    picFile= new File(picDir + "/" + fileName);
		}
		
		String sConsoCO2 = mConsoCO2_Tot + " KgCO2eq";
		String sDistance = mDistance_Tot + " Km";
		String sSpeed = mSpeed_Avg + " Km/h";
		
		// Reads the elapsed time from the view rather than recomputing it, so the text matches
		// what the screen showed.
		String sTime = mTxtViewElapseTime_Hsv.getText().toString();
		
		String sStartShareTxt = getString(R.string.msg_ShareHsv_DefaultStart);
		String sShareTxt = sStartShareTxt + " " + getString(R.string.msg_ShareHsv1) + sSpeed + getString(R.string.msg_ShareHsv2) + sDistance + getString(R.string.msg_ShareHsv3) + sTime + getString(R.string.msg_ShareHsv4) + sConsoCO2;
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, sShareTxt);
	    
	    if (picFile != null) {
		    // Takes everything after the last dot, here "png". The MIME type from that replaces
		    // the text/plain type set above.
		    int dotPos = picFile.getName().lastIndexOf(".") + 1;
		    String extension = picFile.getName().substring(dotPos);
		    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			intent.setType(mimetype);	// mime type based on file name extension
		    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picFile));
		    // snapshot is asynchronous, so the return stops the chooser from starting twice; the
		    // callback starts it and finishes the activity.
		    captureMapScreen(picFile, intent);
		    return;
	    }
	    
	    // The text-only path also closes the screen right after the chooser is launched.
	    startActivity(Intent.createChooser(intent, "Share via"));
	    finish();
	}

	
	
	/**
	 * Builds the shared picture from two layers: the map snapshot drawn as a bitmap, with the
	 * view's drawing cache painted over it at the same origin.
	 */
	public void captureMapScreen(final File picFile, final Intent intent) {
		// This runs after snapshot() returns. picFile must still be writable then. The share
		// intent is started once the picture is written.
		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
		        try {
			        // Draw the map snapshot, then the view's drawing cache on top of it
			        View mView = findViewById(R.id.map_hsv);
			        mView.setDrawingCacheEnabled(true);
			        Bitmap bm = mView.getDrawingCache();
			        // The output takes its size and pixel config from the drawing cache, so any
			        // part of the snapshot outside those bounds is cut off.
			        Bitmap bmOverlay = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
			        Canvas canvas = new Canvas(bmOverlay);
			        // The snapshot is drawn first, so the drawing cache is on top wherever the two
			        // overlap.
			        canvas.drawBitmap(snapshot, new Matrix(), null);
			        canvas.drawBitmap(bm, 0f, 0f, null);

		            // Writes to the path that shareit already put in EXTRA_STREAM, so the intent
		            // and the file refer to the same location.
		            FileOutputStream out = new FileOutputStream(picFile);
		            bmOverlay.compress(Bitmap.CompressFormat.PNG,90,out);
		            out.close();
		        }catch (Exception e) {
			           e.printStackTrace();
		        }
		        // This sits outside the try, so the chooser starts whether or not the write
		        // succeeded.
		        startActivity(Intent.createChooser(intent, "Share via"));
		        finish();

		    }
		};

		// The callback runs later on the map's schedule; this method returns straight away.
		obj_googleMap.snapshot(callback);
	}

	/**
	 * Writes one track segment with a trkpt for each ecovia row of the trip, into a folder on
	 * external storage named after the trip title. The folder is created if missing.
	 */
	public void createGPX() {
		File gpxfile = null;
		File dgpx=null;
		
		dgpx=new File(Environment.getExternalStorageDirectory() + "/EcoVia_GPX");
		
	    if (!dgpx.exists()){
	       dgpx.mkdir();
	    }
		// If the folder is not writable, nothing is written and no toast appears.
		if (dgpx.canWrite() ) {

			BufferedWriter out = null;
			try {  // Write file
				// These steps rewrite the mTitleName field itself, so later calls see the cleaned
				// name. Example: "Trip #3 A/B" becomes "Trip  3 A/B", then "Trip__3_A/B", then
				// "Trip_3_A/B", then "Trip_3_AB".
				mTitleName = mTitleName.replace("#", " ");
				mTitleName = mTitleName.replace(" ", "_");
				mTitleName = mTitleName.replace("__", "_");
				mTitleName = mTitleName.replace("/", "");
				gpxfile = new File(dgpx, "/EcoVia_" + mTitleName + ".gpx");

				FileWriter gpxwriter = new FileWriter(gpxfile);
				out = new BufferedWriter(gpxwriter);
				// The header, track name and segment opening are written before the query, so the
				// file is already started if the query fails.
				out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n\n<gpx version=\"1.0\" creator=\"Traceify\">\n<trk>\n");
				out.write("<name>MyGPX GPX DOC</name>\n");
				out.write("<trkseg>\n");
				
				
		        Cursor MyCursorGpx = null;
				SQLiteDbAdapter mDbHelper_Main = null;
				String myRq = "SELECT latitude, longitude, time, altitude, speed FROM ecovia WHERE id_ev = " + DatabaseUtils.sqlEscapeString(mEvId);
				
		        try {
		        	mDbHelper_Main = new SQLiteDbAdapter(this);
					mDbHelper_Main.open();
					MyCursorGpx = mDbHelper_Main.rawQueryEcoVia(myRq);
					int i=0;
					if (MyCursorGpx.getCount()> 0) {
						
						while (MyCursorGpx.moveToNext() ) {
							Double dlatitude =  Double.parseDouble(MyCursorGpx.getString(0));
							Double dlongitude =  Double.parseDouble(MyCursorGpx.getString(1));
							Long lTime =  Long.parseLong(MyCursorGpx.getString(2));
							Double lAlt =  Double.parseDouble(MyCursorGpx.getString(3));
							Double lSpeed =  Double.parseDouble(MyCursorGpx.getString(4));
							// Times are formatted in the device's default time zone with a numeric
							// offset, for example 2.5 seconds past the epoch in UTC formats as
							// 1970-01-01T00:00:02.500+0000.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
							String sTime = simpleDateFormat.format(lTime);
							// Each point writes latitude and longitude as attributes, followed by
							// elevation and time elements, using Double's default text form.
							out.write("<trkpt lat=\"" + dlatitude + "\"" + " " + "lon=" + "\"" + dlongitude + "\"" + ">"
									+ "\n" + "<ele>" + lAlt + "</ele>" + "\n" + "<time>" + sTime + "</time>" 
				    				+ "\n" + "</trkpt>" + "\n");
							i++;
							}
						}
						
				}
				catch (Exception e) {
					// A failed query or row ends the export as a write error does.
					throw new IOException(e);
				}
				finally {
					try {
						if (mDbHelper_Main != null) mDbHelper_Main.close();
						if (MyCursorGpx != null) MyCursorGpx.close();
					} catch (Exception e1) { }
				}
				
				// The closing tags are reached only when every row was read without error;
				// otherwise the IOException skips straight to the catch.
				out.write("</trkseg>\n</trk>\n</gpx>");
				
		       // Close the connection
		       out.close();
		       
		       // The toast appears only when the points were read and written without error.
		       Toast.makeText(this, getString(R.string.msg_SaveGpx),Toast.LENGTH_LONG).show();   
			}
			catch (IOException e) {
				// On any failure the writer is closed, and the partly written file is left in
				// place.
				e.printStackTrace();
				try {
					if (out != null) out.close();
				} catch (IOException e1) { }
			}
		}
	}
}
