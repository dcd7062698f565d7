/*
 * Records a trip from location fixes. Each fix that moves from the previous one adds its step
 * distance and a CO2 figure, scaled from a per-kilometre reference, to running totals. It also
 * writes a row to the ecovia_snapshot table, reads back the average speed and draws the path and a
 * marker on a Google map. onCreate computes the next trip id from the ecovia table, empties the
 * snapshot table and waits up to a minute for a first fix, while onResume registers the location
 * listener with thresholds taken from the launching Intent. The save button copies the snapshot
 * rows into the ecovia table under a name built from the id and today's date, empties the snapshot
 * table and closes the screen. ClearDataView zeroes the trip id along with everything else, so
 * GetMaxIdEcoViaDataBase has to run after it before rows are written again.
 */
package com.gc.android.ecovia_free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SnapshotActivity extends FragmentActivity {
		
	/**
	 * Set to null after updates are removed on save, on the GPS timeout and in onDestroy, so the
	 * null checks before removeUpdates skip a listener that is already gone.
	 */
	LocationManager obj_locationManager;
	LocationListener obj_locationListener;

	/**
	 * Previous accepted fix, used as the far end of each step. Null means the next fix is taken as
	 * a new start point and adds nothing to the totals.
	 */
	Location mLastLoc;

	// Informations saises par l'utilisateur
	String mTransportId;
	// Informations récupérées dans l'objet Location via le LocationListener	
	double mlatitude;
	double mlongitude;
	long mTime;
	float mSpeed;
	/**
	 * Mean of the speed column of ecovia_snapshot, in metres per second as Location.getSpeed gives
	 * it, and shown multiplied by 3.6 as km/h.
	 */
	float mSpeedAverage;
	float mSpeedSum;
	/**
	 * Running trip distance in metres, the sum of each step's distanceTo, and shown divided by
	 * 1000 as km.
	 */
	double mSumDistance;
	/**
	 * Length of the latest step in metres; it is stored with that fix's row and drives the step's
	 * CO2.
	 */
	float mDistance;
	float mConsoCO2;
	/**
	 * Sum of the per-step CO2 values since the last ClearDataView.
	 */
	float mSumConsoCO2;
	double mAltitude;
	float mAccuracy;
	
	/**
	 * Trip start as a decimal string of local-time milliseconds, which is UTC milliseconds plus
	 * the zone offset. It is empty until displayElapsedTime runs, and each chronometer tick parses
	 * it.
	 */
	private String myStartTime = "";
	/**
	 * After displayElapsedTime this no longer holds the start. It is reduced to the leftover below
	 * one minute while the shown hour and minute are taken out of it, so myStartTime is the value
	 * to read.
	 */
	private long startTime;
	/**
	 * Scratch value for each tick: the elapsed milliseconds, reduced step by step as days, hours
	 * and minutes are taken out.
	 */
	private long countUp;
	// Conso carburant de Reference 
	float mCO2Ref;
	String mNameEv;
	/**
	 * Trip id stamped on each snapshot row: the largest id_ev in ecovia plus one, or 1 when that
	 * table is empty. It is 0 between ClearDataView and the next id lookup.
	 */
	long mMyIdEvs;

	// Parmètres permettant de définir les conditions d'acquisition du positionnement GPS
	float minDistance = 200;
	/**
	 * Both thresholds are replaced from the Intent in onResume before requestLocationUpdates is
	 * called, so these initial values are not the ones in force.
	 */
	long minTime = 0;
	
	private ArrayList<Object> mArr_SpeedAverage;
	
	//Parametre pour permettre de sortir de l'application après un certains temps
	ProgressDialog dialog;
	/**
	 * Created with the activity on the main thread, so the one-minute GPS timeout posted to it
	 * runs there and can show dialogs.
	 */
	Handler handler = new Handler(); 
	
	//Declaration des textView  
	TextView mTxtViewlong;
    TextView mTxtViewlat;
    TextView mTxtViewTime;
    TextView mTxtViewSpeed;
    TextView mTxtViewAltitude;
    TextView mTxtViewAccuracy;
    TextView mTxtViewDistance;
    TextView mTxtViewStartTime;
    TextView mTxtViewElapseTime;
    TextView mTxtViewConsoCO2;
    TextView mTxtViewWait;
    private Button mBtn_SaveSnapshot;
    private Chronometer mChrono_ElapsedTime;
    
   
    
	/**
	 * Null when Play Services are missing. onResume then requests no fixes, so the drawing code
	 * that dereferences it is not reached.
	 */
	private GoogleMap obj_googleMap = null;
	
	//Points du trajet parcouru
	private ArrayList<LatLng> points = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snapshot_view);
				
		Log.d("EcoVia Sam", "onCreate : oui");

			
		mBtn_SaveSnapshot = (Button)findViewById(R.id.btn_SaveSnapshot);
		mTxtViewWait = (TextView)findViewById(R.id.tv_WaitSnapshot);
	    mChrono_ElapsedTime = (Chronometer)findViewById(R.id.myChrono);	
		
		// The click stops fixes before copying, so no new snapshot row arrives while the rows are
		// moved into ecovia. Any exception in the background work is swallowed, and the screen
		// still closes.
		mBtn_SaveSnapshot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ProgressDialog progress = ProgressDialog.show(SnapshotActivity.this, getString(R.string.save_wait_title) , getString(R.string.save_wait_message), true);
				
				AsyncTask<Void, Void, Boolean> waitForCompletion = new AsyncTask<Void, Void, Boolean>() {
															
					@Override
					protected Boolean doInBackground(Void... params) {
						//Envoit les données dans la base de données principale
							
							try { 
									
								if(null != obj_locationManager){
									obj_locationManager.removeUpdates(obj_locationListener);
									obj_locationManager = null;
								}
						
								// Arrêt du compteur de temps
								mChrono_ElapsedTime.stop();
								
								// Has to run before ClearSnapshotDataBase, because it reads the
								// very rows that the next call deletes.
								SetInfoEcoViaDataBase(SnapshotActivity.this);
								
								//Nettoie les données de la base de données SnapShot
								ClearSnapshotDataBase(SnapshotActivity.this);	
										
							} catch (Exception e) {
								
							}
							progress.dismiss();	
							return null;		
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						//efface les données dans le contexte
						ClearDataView();

						finish();
					}
				};	
				waitForCompletion.execute(null, null, null);


			}
		});
		
		mChrono_ElapsedTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer arg0) {
				
				long currentTime = System.currentTimeMillis();
				currentTime += TimeZone.getDefault().getOffset(System.currentTimeMillis());			
				// myStartTime is only set in displayElapsedTime, which sets it before it starts
				// the chronometer, and ClearDataView stops the chronometer when it empties it, so
				// ticks always find a number here. Both it and the current
				// time carry the same time-zone offset, which cancels in the difference.
				long savedStartTime = Long.parseLong(myStartTime);
				countUp = currentTime - savedStartTime;

				// Each unit is taken out by subtracting its whole part. For example, 3,725,000 ms
				// gives 0 days, 1 hour, 2 minutes and 5 seconds, shown as 1:2:5 since days are
				// dropped and nothing is zero-padded.
				long days = TimeUnit.MILLISECONDS.toDays(countUp);
				countUp -= TimeUnit.DAYS.toMillis(days);
				long hours = TimeUnit.MILLISECONDS.toHours(countUp);
				countUp -= TimeUnit.HOURS.toMillis(hours);
				long minutes = TimeUnit.MILLISECONDS.toMinutes(countUp);
				countUp -= TimeUnit.MINUTES.toMillis(minutes);
				long seconds = TimeUnit.MILLISECONDS.toSeconds(countUp);
				
				String strElapsedTime =  hours + ":" + minutes + ":" + seconds;
				mTxtViewElapseTime.setText(strElapsedTime);

			}
		});
		
		
		mTxtViewlong = (TextView)findViewById(R.id.tv_ValLong);
		mTxtViewlat = (TextView)findViewById(R.id.tv_ValLat);
		mTxtViewTime = (TextView)findViewById(R.id.tv_ValTime);
		mTxtViewSpeed = (TextView)findViewById(R.id.tv_ValSpeed);
		mTxtViewAltitude = (TextView)findViewById(R.id.tv_ValAltitude);
		mTxtViewAccuracy = (TextView)findViewById(R.id.tv_ValAccuracy);
		mTxtViewDistance = (TextView)findViewById(R.id.tv_ValDistance);
		mTxtViewStartTime = (TextView)findViewById(R.id.tv_ValStartTime);
		mTxtViewElapseTime = (TextView)findViewById(R.id.tv_ValElapseTime);
		mTxtViewConsoCO2 = (TextView)findViewById(R.id.tv_ValCO2);
		
		points = new ArrayList<LatLng>();
		mArr_SpeedAverage = new ArrayList<Object>();
		
		// Without Play Services only the error dialog is shown. None of the map, trip id or
		// GPS-wait setup below runs, and onResume then registers no listener.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if(status!=ConnectionResult.SUCCESS){ // Google Play Services is not available
		           
		            int requestCode = 10;
		            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
		            dialog.show();
    		
		}else { 
		   	
			obj_googleMap = (((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))).getMap();
			obj_googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			obj_googleMap.getUiSettings().setRotateGesturesEnabled(false);
		        		    
		    // Order matters: ClearDataView sets mMyIdEvs to 0, so the id lookup has to follow it
		    // or no snapshot row would ever be written.
		    ClearDataView();
		    
		  //Récupére le MAX Id de la table
			mMyIdEvs = 0;
			GetMaxIdEcoViaDataBase(this);
			//Nettoie les données de la base de données SnapShot
			ClearSnapshotDataBase(this);	
			 
			// The first fix dismisses this dialog in onLocationChanged. If it is still showing
			// after 60,000 ms, no fix came, so updates are removed and an alert closes the
			// activity once confirmed.
			if(handler != null){
                dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.msg_WaitGps));
                dialog.setCancelable(false);
                dialog.show();
   
                handler.postDelayed(new Runnable() { 
                    public void run() { 
                   
                        if( dialog.isShowing() ){
                            dialog.dismiss(); 

                            if(null != obj_locationManager){
    							obj_locationManager.removeUpdates(obj_locationListener);
    							obj_locationManager = null;
    						}
			    	        
                            AlertDialog.Builder builder = new AlertDialog.Builder(SnapshotActivity.this);
                        	builder.setMessage(R.string.AlertDialog_GpsFailed_message)
                        	       .setCancelable(false)
                        	       .setPositiveButton(R.string.AlertDialog_GpsFailed_Ok, new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	        	   //Ferme l'application
                                 	       finish();
                        	           }
                        	       });              
                        	AlertDialog alert = builder.create();
                        	alert.show();
                        }
                    }
                 }, 60000);                              

            } 
		    		    
		}
			

		    
	}
	
	  //Boite de dialogue lors de la fermeture de l'application
	  public void onBackPressed() {  

	      // Asks before leaving. Confirming finishes the activity, and onDestroy then deletes the
	      // trip's snapshot rows, so anything not saved with the button is lost.
	      new AlertDialog.Builder(this)  
	          .setIcon(android.R.drawable.ic_dialog_alert)  
	          .setTitle(R.string.AlertDialog_CloseActivity_title)  
	          .setMessage(R.string.AlertDialog_CloseActivity_message)  
	          .setPositiveButton(R.string.AlertDialog_CloseActivity_Yes, new DialogInterface.OnClickListener() {  
	  
	              public void onClick(DialogInterface dialog, int which) {  
	            	  finish(); 
	              }  
	  
	          })  
	          .setNegativeButton(R.string.AlertDialog_CloseActivity_Cancel, null)  
	          .show(); 
	  }    

	@Override
    protected void onResume()
    {
    	super.onResume();
    	Log.d("EcoVia Sam", "onResume : oui");

		// Requires the launching Intent to carry a String array of at least five entries: a label
		// that is only logged, the transport id, the minimum distance in metres, the minimum
		// interval in milliseconds and the CO2 reference per kilometre. A missing extra or a
		// non-numeric entry throws here.
		Intent Info = getIntent();
		String[] Transportation = Info.getStringArrayExtra("com.gc.ecovia.transportation.info");
		String mTransportInfo = Transportation[0];  
		mTransportId = Transportation[1]; 
		minDistance = Float.valueOf(Transportation[2]);  
		minTime = Long.valueOf(Transportation[3]);  
		mCO2Ref = Float.valueOf(Transportation[4]); 
		
		Log.d("EcoVia Sam", "onResume : " + mTransportInfo.toString() + " | " + minDistance + " | " + minTime + " | " + mCO2Ref);
		
		// Without Play Services there is no map and no trip id, so no fix is asked for.
		if (obj_googleMap == null) return;
		// A resume replaces the listener that the previous resume registered.
		if(null != obj_locationManager){
			obj_locationManager.removeUpdates(obj_locationListener);
		}
    	obj_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        obj_locationListener = new MyLocationListener();
        
        // getBestProvider with true picks among enabled providers only, preferring fine accuracy
        // and low power.
        Criteria myCriteria = new Criteria();
        myCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        myCriteria.setPowerRequirement(Criteria.POWER_LOW);
     	String myProvider = obj_locationManager.getBestProvider(myCriteria, true);
     	// Updates stay registered through onPause. The next resume replaces them, and they are
     	// removed in onDestroy, on save, or after the GPS timeout.
     	obj_locationManager.requestLocationUpdates(myProvider, minTime, minDistance, obj_locationListener);
     	Log.d("EcoVia Sam", "onResume : " + "minDistance = " + minDistance + " minTime = " + minTime + " provider = " + myProvider);	
     	
    }
	
	
	public void onPause(){
		Log.d("EcoVia Sam", "onPause : oui");
		super.onPause();
  }
	
	/**
	 * Unsaved snapshot rows are deleted here, both directly and again through ClearDataView, so
	 * closing the screen without saving discards the trip.
	 */
	@Override
	protected void onDestroy() {
		
		Log.d("FootPrint Sam", "onDestroy : oui");
												
		if (obj_locationManager != null) {
			obj_locationManager.removeUpdates(obj_locationListener);
			obj_locationManager = null;
		}
		
		//Nettoie les données de la base de données SnapShot
		ClearSnapshotDataBase(this);	
		//efface les données dans le contexte
		ClearDataView();
		
		super.onDestroy();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	getMenuInflater().inflate(R.menu.main, menu);
    	return true;
    }
    
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch(item.getItemId()) 
		{

			case R.id.menu_help:
			{
				Intent callIntent_Help = new Intent(this, HelpActivity.class);
				String sIdActivity = "sa";
				callIntent_Help.putExtra("com.gc.ecovia.id.activity.help", sIdActivity);
				startActivity(callIntent_Help);
				return true;
			}

			case R.id.menu_about:
			{
				Intent callIntent_About = new Intent(this, AboutActivity.class);
				startActivity(callIntent_About);
				return true;
			}

			case R.id.menu_quit: 
	        {
	        	finish();
	        	return true;
	        }
	        
			// Starts a new trip in place: everything is reset, then a fresh id is fetched.
			// Location updates keep running, and with mLastLoc now null the next fix becomes the
			// new start point.
			case R.id.menu_clear: 
	        {
	        	ClearDataView();
	        	GetMaxIdEcoViaDataBase(this);
	        	return true;
	        }

		}
		return super.onMenuItemSelected(featureId, item);
		
	}
	
	/**
	 * Hides the items at positions 4, 5 and 6 of the inflated menu; getItem throws if R.menu.main
	 * has fewer than seven items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		menu.getItem(4).setVisible(false);
		menu.getItem(5).setVisible(false);
		menu.getItem(6).setVisible(false);
				
		return super.onPrepareOptionsMenu(menu); 
	}
    

	/**
	 * Registered from onResume on the main thread, so its callbacks arrive on that thread and can
	 * update views directly.
	 */
	private class MyLocationListener implements LocationListener {
    
		
		@Override
		public void onLocationChanged(Location loc) {
			Log.d("EcoVia Sam", "onLocationChanged : oui");
			
	    	// Dismissing the wait dialog also disarms the one-minute timeout, which acts only
	    	// while the dialog is still showing.
	    	dialog.dismiss(); 
			
			// Lancement du compteur de temps
			if(points.size() == 1){
				// Runs on every fix that arrives while the path holds just the first point. The
				// timer therefore starts from the fix after the start point, and restarts if that
				// fix does not move.
				displayElapsedTime();  
			}																		

			// Fields are blanked on every fix and refilled only in the movement branch below. The
			// first fix and any fix at unchanged coordinates therefore leave them blank.
			mTxtViewlong.setText("");
			mTxtViewlat.setText("");
			mTxtViewTime.setText("");
			mTxtViewSpeed.setText("");
			mTxtViewAltitude.setText("");
			mTxtViewAccuracy.setText("");
			mTxtViewDistance.setText("");
			mTxtViewConsoCO2.setText("");
			
			Log.d("EcoVia Sam", "onLocationChanged : " + "minDistance = " + minDistance + " minTime = " + minTime);
			
			if (loc != null) {
     
				Log.d("EcoVia Sam", "onLocationChanged : " + "Longitude = " + loc.getLongitude());
				
				Log.d("EcoVia Sam", "onLocationChanged : " + "Latitude = " + loc.getLatitude());
				
				mlongitude = loc.getLongitude();
				mlatitude= loc.getLatitude();
				mTime = loc.getTime();
				mSpeed = loc.getSpeed();
				mAltitude = loc.getAltitude();
				mAccuracy = loc.getAccuracy();
				
				// The first fix becomes both the drawn start point and the previous fix, so the
				// coordinate comparison below is false for it and the totals stay unchanged.
				if(null == mLastLoc){
					setMapsGpsPosition(loc);					
					mLastLoc = loc;
				}
								
				// Exact comparison treats any coordinate change as a move; coarser filtering comes
				// only from the minDistance given to requestLocationUpdates.
				if(loc.getLatitude() != mLastLoc.getLatitude() || loc.getLongitude() != mLastLoc.getLongitude()){
					
					Log.d("EcoVia Sam", "onLocationChanged : Il y'a eu un mouvement ! "); 
					
					//Obtention de la distance entre 2 localisations
					Location locationA = loc;
					Location locationB = mLastLoc;
					double distance = locationA.distanceTo(locationB);
					mDistance = locationA.distanceTo(locationB); 
					
					Log.d("EcoVia Sam", "onLocationChanged : Distance A-B = " + distance); 					  
					
					mSumDistance = mSumDistance + distance;
		            
		           
		            // Récupère la consommation de CO2 
					mConsoCO2 = mCO2Ref * (mDistance/1000 );
					// Step CO2 is the reference times the step in kilometres. A reference of 120
					// and a 250 m step give 120 × 0.25 = 30, which is added to the total.
					mSumConsoCO2 = mSumConsoCO2 + mConsoCO2;
					mTxtViewConsoCO2.setText(String.valueOf(mSumConsoCO2));
					
				
					// The row for this fix is written before the average is read, so the mean
					// already includes this fix's speed.
					SetInfoDataBase(SnapshotActivity.this);
					
					getAverageSpeed(SnapshotActivity.this);
					
					Log.d("EcoVia Sam", "onLocationChanged : Vitesse moyenne = " + mSpeedAverage); 
		            
		            
		            mTxtViewlat.setText(String.valueOf(mlatitude));
		            mTxtViewlong.setText(String.valueOf(mlongitude));
		            mTxtViewAltitude.setText(String.valueOf(mAltitude));
		            mTxtViewAccuracy.setText(String.valueOf(mAccuracy));
					
		            SimpleDateFormat myformat = new SimpleDateFormat("HH:mm:ss");
		            // Location time is UTC milliseconds, and SimpleDateFormat shows it as HH:mm:ss
		            // in the device's time zone.
		            Date date = new Date(mTime);
		            String formatted = myformat.format(date);
		            mTxtViewTime.setText(String.valueOf(formatted));
		            				  
		            //Vitesse en Km/h
					float fSpeedKmH = (float) (mSpeedAverage * 3.6);
					// Metres per second times 3.6 give km/h, and metres over 1000 give km. An
					// average of 5 m/s shows 18.0 Km/h, and 12,345 m shows 12.3 Km with the
					// one-decimal format.
					float fDistanceKm = (float) (mSumDistance/1000);
					
					DecimalFormat df = new DecimalFormat("0.0");
					mTxtViewSpeed.setText(String.valueOf(df.format(fSpeedKmH))+ " Km/h");
					mTxtViewDistance.setText(String.valueOf(df.format(fDistanceKm))+ " Km");
		            
					DecimalFormat df2 = new DecimalFormat("0.00");
					mTxtViewConsoCO2.setText(String.valueOf(df2.format(mSumConsoCO2)));
					
					Log.d("EcoVia Sam", "onLocationChanged : Vitesse = " + mSpeed + " | Vitesse moyenne = " + mSpeedAverage + " | Conso CO2 = " + mSumConsoCO2); 
		            
		            // The fix is drawn before it becomes mLastLoc, and the next step is measured
		            // from here.
		            setMapsGpsPosition(loc);
		            
		            mLastLoc = loc;
				}
					
				
				
		        
			} else {
				// A null fix clears mLastLoc, so the next fix starts fresh with no step added. The
				// path and totals are kept, and the drawn line still joins that fix to the earlier
				// points.
				mTxtViewlat.setText("Location not available");
				mTxtViewlong.setText("Location not available");
				mTxtViewTime.setText("Not available");
				mTxtViewSpeed.setText("Not available");
				mTxtViewAltitude.setText("Not available");
				mTxtViewAccuracy.setText("Not available");
				mTxtViewDistance.setText("Not available");

				
				mLastLoc = null;
				
			}
			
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


	//Affichage du temps écoulé
	private void displayElapsedTime(){
		
		// On API 8 and below nothing happens here. No start time is shown, the chronometer is not
		// started and myStartTime stays empty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			
			 startTime = System.currentTimeMillis(); 
			 startTime += TimeZone.getDefault().getOffset(System.currentTimeMillis());			 
			 // The full value is saved as text before startTime is cut down below, and each tick
			 // parses this string.
			 myStartTime = String.valueOf(startTime);
			 
			 // Removing whole days leaves milliseconds since local midnight, so the hour and
			 // minute are local clock time. 14:05 shows as 14:05 and 09:07 as 9:07, since only
			 // minutes get padded; seconds are computed but not shown.
			 long days = TimeUnit.MILLISECONDS.toDays(startTime);
			 startTime -= TimeUnit.DAYS.toMillis(days);
			 long hours = TimeUnit.MILLISECONDS.toHours(startTime);
			 startTime -= TimeUnit.HOURS.toMillis(hours);
			 long minutes = TimeUnit.MILLISECONDS.toMinutes(startTime);
			 startTime -= TimeUnit.MINUTES.toMillis(minutes);
			 long seconds = TimeUnit.MILLISECONDS.toSeconds(startTime);
			 
			 String sHours = String.valueOf(hours);
			 String sMinutes = String.valueOf(minutes);
			 String sSeconds = String.valueOf(seconds);
						
			 if(sMinutes.length() < 2){
				 sMinutes = "0" + minutes;
			 }
			
			String strStartTime = sHours + ":" + sMinutes;
			mTxtViewStartTime.setText(strStartTime);
			// From here the tick listener refreshes the elapsed-time field about once a second.
			mChrono_ElapsedTime.start();
		 }
            
       }
	
	//Mise à jour de l'affichage Map
	private void setMapsGpsPosition(Location loc){
        
		// With a null fix nothing is drawn and points is unchanged; only its size is logged.
		if ((loc!=null)){
					
			Log.d("EcoVia Sam", "setMapsGpsPosition : Marker = OK");
			
			LatLng MyGeopoint  = new LatLng(loc.getLatitude(), loc.getLongitude());
            
            MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(MyGeopoint);
			markerOptions.title(getString(R.string.Title_GpsMarker));
			
			try {
				// This Location only carries the coordinates used to build the snippet text.
				Location myLocation = new Location("Test");
				myLocation.setLatitude(MyGeopoint.latitude);
				myLocation.setLongitude(MyGeopoint.longitude);
					
				double x = myLocation.getLongitude();
				double y = myLocation.getLatitude();
					
				String sLngHemisphere;
				// Zero counts as W, and as S for latitude. Negative values are flipped so the
				// degree, minute and second parts below come out positive.
				if (x > 0) {
					sLngHemisphere = "E";
				}else{
					sLngHemisphere = "W";
					x = x*(-1);
				}
			
				String sLatHemisphere;    
				if (y > 0) {
					sLatHemisphere = "N";
				}else{
					sLatHemisphere = "S";
					y = y*(-1);
				}
		
				// Parts are truncated, not rounded. For 2.3522 the degrees are 2, 0.3522 × 60 =
				// 21.132 gives 21 minutes and 0.132 × 60 = 7.92 gives 7 seconds, so the result
				// reads 2°21'7"E.
				String sLngDegree = String.valueOf((int)x) + '\u00B0';
				String sLngMinute = String.valueOf((int) (60 * (x - (int)x))) + '\'';
				String sLngSecond = String.valueOf((int) (60 * ((60 * (x - (int) x)) - (int) (60 * (x - (int)x))))) + '"';
				
				String sLatDegree = String.valueOf((int)y) + '\u00B0';
				String sLatMinute = String.valueOf((int) (60 * (y - (int)y))) + '\'';
				String sLatSecond = String.valueOf((int) (60 * ((60 * (y - (int) y)) - (int) (60 * (y - (int)y))))) + '"';

				String strLongitude2 = sLngDegree + sLngMinute + sLngSecond + sLngHemisphere;
				String strLatitude2 = sLatDegree + sLatMinute + sLatSecond + sLatHemisphere;
				markerOptions.snippet("Lat:" + strLatitude2 + "," + "Lng:" + strLongitude2);
			} catch (Exception e) {
			}
					
			// If loading the drawable throws, the marker keeps the default icon.
			try {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapsmaker2));
			} catch (Exception e) {
			}
			
			//Trace le chemin parcourus
		    PolylineOptions polylineOptions = new PolylineOptions();
		    polylineOptions.color(Color.GREEN);
		    polylineOptions.width(3);
		    
		    // points grows by one per drawn fix. Each call adds another polyline holding the whole
		    // path plus a new marker, and the earlier ones stay until ClearDataView clears the
		    // map.
		    points.add(MyGeopoint);
		    polylineOptions.addAll(points);		
		    
		    obj_googleMap.addPolyline(polylineOptions);

			obj_googleMap.addMarker(markerOptions);
									
			// Gestion du repositionnement de la vue sur une position
			LatLngBounds bounds = obj_googleMap.getProjection().getVisibleRegion().latLngBounds;
			
			// The camera moves to the fix at zoom 17 and tilt 30 only for the first point, or when
			// the fix falls outside the visible region.
			if(!bounds.contains(new LatLng(loc.getLatitude(),loc.getLongitude())) || points.size() == 1){
				
				Log.d("EcoVia Sam", "setMapsGpsPosition : Camera Position = OK");
				
				CameraPosition cameraPosition = new CameraPosition.Builder().target(MyGeopoint).zoom(17).bearing(0).tilt(30).build();
				obj_googleMap.animateCamera( CameraUpdateFactory.newCameraPosition(cameraPosition) );
  
			}

		}
		Log.d("EcoVia Sam", "setMapsGpsPosition : points = " + String.valueOf(points.size()));
    }
	
		
	//Fonction permettant d'obtenir l'ID maximum de la table Ecovia
	private void GetMaxIdEcoViaDataBase(Context context){
		
		SQLiteDbAdapter mDbHelper_Main = null;
		Cursor MyCursor = null;
				
		// COALESCE turns the NULL that MAX gives on an empty table into -999, which maps to id 1.
		// Any other maximum n maps to n + 1, for example 7 gives 8.
		String myRq = "SELECT COALESCE(MAX(id_ev), -999) AS myIdEv FROM ecovia";
		
		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();

			MyCursor = mDbHelper_Main.rawQueryEcoVia(myRq);
						
			long mMaxIdEvs = 0;
			
			if(null != MyCursor){
				if(MyCursor.getCount()>0){
					MyCursor.moveToFirst();
		            mMaxIdEvs = Long.parseLong(MyCursor.getString(0));
		            if(mMaxIdEvs != -999){
		            	mMyIdEvs = mMaxIdEvs + 1;
		            }else{
		            	mMyIdEvs = 1;
		            }
					
				}else{
					mMyIdEvs = 1;
				}
			}else{
				mMyIdEvs = 1;
			}

     
			Log.d("FootPrint Sam", "GetMaxIdSnapshotDataBase : MAX Id = " + String.valueOf(mMaxIdEvs));
			
			mDbHelper_Main.close();
			MyCursor.close();
			
			Log.d("FootPrint Sam", "GetMaxIdSnapshotDataBase : Ok");
			
		}
		catch (Exception e) {
			// If opening, querying or parsing fails, mMyIdEvs keeps its previous value, which is 0
			// after ClearDataView, so SetInfoDataBase then writes nothing.
			Log.d("FootPrint Sam", "GetMaxIdSnapshotDataBase : Erreur = " + e.toString());
			
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
				if(null != MyCursor){
					MyCursor.close();
				}
			} catch (Exception e2) {
			}
		} finally {

			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
				if(null != MyCursor){
					MyCursor.close();
				}
			} catch (Exception e2) {
			}			
		}
	}
	
	//Fonction permettant de sauvegarder les infos dans la base de données SNAPSHOT
	private void SetInfoDataBase(Context context){
		
		Log.d("EcoVia Sam", "SetInfoDataBase");
		
		long iIdRowBDD;
		
		String bdd_transportId = mTransportId;
		String bdd_latitude = Double.toString(mlatitude);
		String bdd_longitude = Double.toString(mlongitude);
		String bdd_time = Long.toString(mTime);
		String bdd_speed = Float.toString(mSpeed);
		
		String bdd_altitude = Double.toString(mAltitude);
		String bdd_accuracy = Float.toString(mAccuracy);
		// Every value is stored as text, and distance and co2 are this step's values, not the
		// running totals.
		String bdd_distance = Float.toString(mDistance);
		String bdd_consoco2 = Float.toString(mConsoCO2);
		 		
		SQLiteDbAdapter mDbHelper_Main = null;
		
		
		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();
			
			// Rows are written only while mMyIdEvs is non-zero. ClearDataView sets it to 0, and
			// GetMaxIdEcoViaDataBase, called from onCreate and after the menu's clear, sets it again.
			if( mMyIdEvs != 0){
				//Ajoute les infos dans la base de données "ecovia_snapshot"	

				iIdRowBDD = mDbHelper_Main.createEcoViaSnapshot(mMyIdEvs, bdd_transportId, bdd_latitude, bdd_longitude, bdd_time, bdd_speed, bdd_altitude, bdd_accuracy, bdd_distance, bdd_consoco2);
				Log.d("EcoVia Sam", "SetInfoDataBase : Add = " + String.valueOf(iIdRowBDD)); 
			}
			
			mDbHelper_Main.close();
			
			Log.d("Widget Sam", "w SetInfoDataBase : Ok");
			
		}
		catch (Exception e) {
			Log.d("EcoVia Sam", "SetInfoDataBase : Erreur = " + e.toString());
			
			
		} finally {
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
			} catch (Exception e2) {
			}			
		}
		
	}
	
	//Fonction permettant d'obtenir la vitesse moyenne de la base de données SnapShot
	private void getAverageSpeed(Context context){
		
		Log.d("EcoVia Sam", "getAverageSpeed : oui");
		
		
		SQLiteDbAdapter mDbHelper_Main = null;
		Cursor MyCursor = null;
				
		// AVG covers every row in the table. That is the current trip only, because the table is
		// emptied in onCreate, in ClearDataView and after a save.
		String myRq = "SELECT AVG(speed) AS myAverageSpeed FROM ecovia_snapshot";
		
		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();

			//Requête sur la table ecovia_snapshot
			MyCursor = mDbHelper_Main.rawQueryEcoViaSnapshot(myRq);
						
			mSpeedAverage = 0;
			
			// On an empty table AVG still returns one row holding NULL. Float.parseFloat(null)
			// then throws, and the catch leaves mSpeedAverage at the 0 set above.
			if(MyCursor.getCount()>0){
				MyCursor.moveToFirst();
	            mSpeedAverage = Float.parseFloat(MyCursor.getString(0));		            
				
	            Log.d("EcoVia Sam","getAverageSpeed : Vitesse moyenne = " + String.valueOf(mSpeedAverage));
			}
			
			mDbHelper_Main.close();
			MyCursor.close();
			
			Log.d("EcoVia Sam", "getAverageSpeed : Ok");
			
		}
		catch (Exception e) {
			Log.d("EcoVia Sam", "getAverageSpeed : Erreur = " + e.toString());
			
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
				if(null != MyCursor){
					MyCursor.close();
				}
			} catch (Exception e2) {
			}
		} finally {

			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
				if(null != MyCursor){
					MyCursor.close();
				}
			} catch (Exception e2) {
			}			
		}
	}
	
	//Fonction permettant de nettoyer les infos dans la base de données SnapShot
	private void ClearSnapshotDataBase(Context context){
				
		SQLiteDbAdapter mDbHelper_Main = null;
		
		
		// Called from onCreate, ClearDataView, onDestroy and the save task; failures are only
		// logged, and any rows that were not deleted stay in the table.
		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();
			
			//Nettoie la table "ecovia_snapshot"	
			mDbHelper_Main.deleteAllEcoViaSnapshot();	
			
			mDbHelper_Main.close();
			
			Log.d("FootPrint Sam", "ClearSnapshotDataBase : Ok");
			
		}
		catch (Exception e) {
			Log.d("FootPrint Sam", "ClearSnapshotDataBase : Erreur = " + e.toString());
			
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
			} catch (Exception e2) {
			}
		} finally {
			
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
			} catch (Exception e2) {
			}		
		}
		
	}

	//Fonction permettant de sauvegarder les infos dans la base de données principal
	private void SetInfoEcoViaDataBase(Context context){
		
		Log.d("EcoVia Sam", "SetInfoEcoViaDataBase");
		
		long iIdRowBDD;
		
		//Récupére la date du jour
		long lTime  = System.currentTimeMillis();
		
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		String sToday = format.format(lTime);
		
		DecimalFormat df3 = new DecimalFormat("0");
		// The pattern "0" prints the long id without grouping or decimals. Id 12 gives the name
		// prefix, then 12, two spaces and the date as dd/MM/yyyy.
		String sNbId = String.valueOf(df3.format(mMyIdEvs));
		
		//Met à jour le nom
		mNameEv = context.getString(R.string.name_prefix) + sNbId + "  " + sToday;
		
		String bdd_NameEv = mNameEv;
	    
	    Boolean bPath = false;
	    
		String bdd_IdEv;
		String bdd_transportId;
		String bdd_latitude;
		String bdd_longitude;
		String bdd_time;
		String bdd_speed;
		String bdd_altitude;
		String bdd_accuracy;
		String bdd_distance;
		String bdd_consoco2;
		 		
		SQLiteDbAdapter mDbHelper_Main = null;
		SQLiteDbAdapter mDbHelper_Temp = null;
	    
		Cursor myCursorTemp = null;
		
		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();
			
			// A second adapter walks the snapshot rows while the first inserts the copies into
			// ecovia.
			mDbHelper_Temp = new SQLiteDbAdapter(context);
			mDbHelper_Temp.open();
			
			//Boucle sur la table ecovia_snapshot
			myCursorTemp = mDbHelper_Temp.fetchAllEcoViaSnapshot(); 
						
			// With no snapshot rows nothing is inserted, yet the success toast below still shows.
			if(myCursorTemp.getCount() > 0){ 
				
				while (myCursorTemp.moveToNext()) {
					
					// Each copy takes its id from the row's id_evs column; only the name comes
					// from the current trip.
					bdd_IdEv = myCursorTemp.getString(myCursorTemp.getColumnIndex("id_evs"));
					bdd_transportId = myCursorTemp.getString(myCursorTemp.getColumnIndex("transport"));
				    bdd_latitude = myCursorTemp.getString(myCursorTemp.getColumnIndex("latitude"));
				    bdd_longitude = myCursorTemp.getString(myCursorTemp.getColumnIndex("longitude"));
				    bdd_time = myCursorTemp.getString(myCursorTemp.getColumnIndex("time"));
				    bdd_speed = myCursorTemp.getString(myCursorTemp.getColumnIndex("speed"));
				    bdd_altitude = myCursorTemp.getString(myCursorTemp.getColumnIndex("altitude"));
				    bdd_accuracy = myCursorTemp.getString(myCursorTemp.getColumnIndex("accuracy"));
				    bdd_distance = myCursorTemp.getString(myCursorTemp.getColumnIndex("distance"));
				    bdd_consoco2 = myCursorTemp.getString(myCursorTemp.getColumnIndex("co2"));
					
					//Ajoute les infos dans la base de données "ecovia"	
					iIdRowBDD = mDbHelper_Main.createEcoVia(Long.parseLong(bdd_IdEv), bdd_NameEv, bdd_transportId, bdd_latitude, bdd_longitude, bdd_time, bdd_speed, bdd_altitude, bdd_accuracy, bdd_distance, bdd_consoco2);
					Log.d("EcoVia Sam", "SetInfoEcoViaDataBase : Add = " + String.valueOf(iIdRowBDD)); 
					
				}
				
				bPath = true;
								
			}else{
				bPath = false;
			}
			
			mDbHelper_Temp.close();
						
			mDbHelper_Main.close();

			myCursorTemp.close();
			
			// Save runs this on a worker thread: the toast goes to the UI thread.
			runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(SnapshotActivity.this, getString(R.string.msg_bdd_saved_ok), Toast.LENGTH_SHORT).show();
			}});
			
			Log.d("EcoVia Sam", "SetInfoEcoViaDataBase : Ok");
			
		}
		catch (Exception e) {
			
			runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(SnapshotActivity.this, getString(R.string.msg_bdd_saved_err), Toast.LENGTH_SHORT).show();
			}});
			
			Log.d("EcoVia Sam", "SetInfoEcoViaDataBase : Erreur = " + e.toString());
			
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
				if(null != mDbHelper_Temp){
					mDbHelper_Temp.close();
				}
				if(null != myCursorTemp){
					myCursorTemp.close();
				}
				
			} catch (Exception e2) {
			}
		} finally {
			
			try {
				if(null != mDbHelper_Main){
					mDbHelper_Main.close();
				}
				if(null != mDbHelper_Temp){
					mDbHelper_Temp.close();
				}
				if(null != myCursorTemp){
					myCursorTemp.close();
				}
				
			} catch (Exception e2) {
			}
		}
		
	}
			
	/**
	 * Needs the views, points and mArr_SpeedAverage that onCreate sets up before its own call to
	 * this method; the map is cleared only when one exists.
	 */
	public void ClearDataView(){
		
		// While the id is 0, SetInfoDataBase writes nothing. Callers that keep recording
		// afterwards fetch a new id with GetMaxIdEcoViaDataBase.
		mMyIdEvs = 0;
		
		if (obj_googleMap != null) obj_googleMap.clear();
		points.clear();
		points = null;
		points = new ArrayList<LatLng>();
				
		mLastLoc = null;
	
		mSumDistance = 0; 
		mSumConsoCO2 = 0;

		mlatitude = 0;
		mlongitude = 0;
		mTime = 0;
		mSpeed = 0;
		mSpeedSum = 0;
		mSpeedAverage = 0;
		mDistance = 0;	
		mArr_SpeedAverage.clear();
		mConsoCO2 = 0;
		mAltitude = 0;
		mAccuracy = 0;
 		 
 		myStartTime = "";
 		startTime = 0;
		countUp = 0;
		// The next start of the timer, on the second fix, sets a new start time.
		mChrono_ElapsedTime.stop();

        mTxtViewlong.setText("0");
        mTxtViewlat.setText("0");
        mTxtViewTime.setText("00:00:00");
        mTxtViewSpeed.setText("0");
        mTxtViewAltitude.setText("0");
        mTxtViewAccuracy.setText("0");
        mTxtViewDistance.setText("0");
        mTxtViewStartTime.setText("00:00:00");
        mTxtViewElapseTime.setText("00:00:00");
        mTxtViewConsoCO2.setText("0");

        		        	       
        //Nettoie la base de données secondaire		        	       
        ClearSnapshotDataBase(this);
     
	}
	
}
