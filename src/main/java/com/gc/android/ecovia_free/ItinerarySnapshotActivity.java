/*
 * Lets the user trace a route by tapping a map, and shows the route's running length and estimated
 * CO2 output. Each tap adds a marker whose snippet gives the tapped point in degrees, minutes and
 * seconds. It also draws a segment from the previous waypoint in the colour of the selected
 * transport mode, and adds that segment's length, and its length times the mode's kg CO2e per km
 * factor, to two running totals shown in text views. The previous waypoint, the mode index and
 * both totals are fields shared by the map click handler, the mode icon handlers, onResume and
 * ClearDataView. Only the Walk and Car icons change the mode; the other six icons open a dialog
 * offering a store page.
 */
package com.gc.android.ecovia_free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItinerarySnapshotActivity extends FragmentActivity 
{
	/**
	 * Map taken from the map_isv fragment in onCreate. The tap listener, the polyline and marker
	 * calls and ClearDataView all act on it.
	 */
	GoogleMap googleMap;
	private LinearLayout		mll_Category_Group_isv;
	private ImageView			mIv_Select_Walk_isv;
	private ImageView			mIv_Select_Car_isv;
	private ImageView			mIv_Select_Bus_isv;
	private ImageView			mIv_Select_Train_isv;
	private ImageView			mIv_Select_Truck_isv;
	private ImageView			mIv_Select_Flight_isv;
	private ImageView			mIv_Select_Boat_isv;
	private ImageView			mIv_Select_Moto_isv;
	private Button 				mbtn_QuitSnapshot_isv;
	private TextView 			mTxtViewDistance_isv;
	private TextView 			mTxtViewConsoCO2_isv;
	
	/**
	 * Waypoints in tap order: each map tap appends one, and ClearDataView replaces the list with
	 * an empty one. Segment lengths are computed from mLastLocation, not from this list.
	 */
	ArrayList<LatLng> points;
	PolylineOptions polylineOptions = new PolylineOptions();
	/**
	 * Previous waypoint, the start of the next segment. It is null before the first tap and after
	 * ClearDataView; the next tap then uses its own point as the start, which gives a zero-length
	 * segment.
	 */
	Location mLastLocation;
	/**
	 * Selected transport mode read by the map click switch: 1 is Walk, 2 is Car, and any value
	 * without a case falls to the Car default. It stays 0 until onResume sets it to 2.
	 */
	int mIndexCat;
	/**
	 * kg CO2e per km of the mode in force at the latest tap. The switch rewrites it before each
	 * segment is costed.
	 */
	double mCO2Ref_isv;
	/**
	 * Total route length in metres, held as a float. Each tap adds to it and ClearDataView zeroes
	 * it.
	 */
	float mSumDistanceInMeters;
	/**
	 * kg CO2e summed per segment since the last clear. Resume does not reset it.
	 */
	double mSumConsoCO2_isv;

	
	
	/**
	 * Finds the views, zeroes the displayed totals, and attaches the listeners for map taps, the
	 * quit button and the eight mode icons. The views must be looked up before the listeners are
	 * set, because every handler reads these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.itinerary_snapshot_view);
	    
	    mTxtViewDistance_isv = (TextView) findViewById(R.id.tv_ValDistance_isv);
		mTxtViewConsoCO2_isv = (TextView) findViewById(R.id.tv_ValConsoCo2e_isv);
		mbtn_QuitSnapshot_isv = (Button) findViewById(R.id.btn_QuitSnapshot_isv);
		mIv_Select_Walk_isv = (ImageView) findViewById(R.id.iv_Select_Walk_isv);
		mIv_Select_Car_isv = (ImageView) findViewById(R.id.iv_Select_Car_isv);
		mIv_Select_Bus_isv = (ImageView) findViewById(R.id.iv_Select_Bus_isv);
		mIv_Select_Train_isv=(ImageView)findViewById(R.id.iv_Select_Train_isv);
		mIv_Select_Truck_isv=(ImageView)findViewById(R.id.iv_Select_Truck_isv);
		mIv_Select_Flight_isv=(ImageView)findViewById(R.id.iv_Select_Flight_isv);
		mIv_Select_Boat_isv=(ImageView)findViewById(R.id.iv_Select_Boat_isv);
		mIv_Select_Moto_isv=(ImageView)findViewById(R.id.iv_Select_Moto_isv);
		mll_Category_Group_isv = (LinearLayout) findViewById(R.id.ll_Category_Group_isv);
		
		// Initialization of TextView
		mTxtViewDistance_isv.setText("0.0");
		mTxtViewConsoCO2_isv.setText("0.0");

		// Created before the map listener is attached, so the first tap has a list to append to.
		points = new ArrayList<LatLng>();

        // The layout must hold a SupportMapFragment under map_isv, because googleMap is used at
        // once to attach the tap listener.
        SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map_isv);      
        googleMap = fm.getMap(); 
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() 
		{
			
			@Override
			public void onMapClick(final LatLng point) 
			{
				// A new marker is built for each tap; its snippet and icon are filled in below
				// before addMarker is called.
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(point);
				markerOptions.title(getString(R.string.Title_GpsMarker));
				
				// Update the Marker information
				try 
				{
					// Used only to read back the tapped coordinates for the degree conversion; the
					// provider name plays no part in it.
					Location myLocation = new Location("Test");
					myLocation.setLatitude(point.latitude);
					myLocation.setLongitude(point.longitude);
					double x = myLocation.getLongitude();
					double y = myLocation.getLatitude();
					String sLngDegree,strLongitude,sLatDegree,strLatitude, sLatHemisphere, sLngHemisphere;
					String sLngMinute,sLatMinute, sLatSecond, sLngSecond;
					
					// Picks the hemisphere letters and makes the values non-negative. A value
					// above zero is E or N; anything else, including exactly zero, is W or S and
					// is negated, so the steps below work on a non-negative number.
					if (x > 0) { sLngHemisphere = "E"; } else { sLngHemisphere = "W"; x = x*(-1); }
					if (y > 0) { sLatHemisphere = "N"; } else { sLatHemisphere = "S"; y = y*(-1); }
					sLngDegree = ((int)x) + "\u00B0";
					// Each part is truncated, not rounded. For a longitude of -100.7595, x becomes
					// 100.7595 and the degrees are 100. The fraction 0.7595 times 60 is 45.57,
					// giving 45 minutes, and 0.57 times 60 is 34.2, giving 34 seconds, so the text
					// is 100°45'34"W.
					sLngMinute = ((int)((x-((int)x))*60)) + "'";
					sLngSecond = ((int)(((x-((int)x))*60-(int)((x-((int)x))*60))*60)) + "\"";					
					sLatDegree = ((int)y) + "\u00B0";
					sLatMinute = ((int)((y-((int)y))*60)) + "'";
					sLatSecond = ((int)(((y-((int)y))*60-(int)((y-((int)y))*60))*60)) + "\"";					
					strLongitude = sLngDegree+sLngMinute+sLngSecond+sLngHemisphere; // format : 100°45'34"W
					strLatitude = sLatDegree+sLatMinute+sLatSecond+sLatHemisphere; // 1°45'34"S
					
					// If any step in this block throws, the catch leaves the marker without a
					// snippet and the tap carries on as usual.
					markerOptions.snippet("Lat:"+strLatitude+","+"Lng:"+strLongitude);
				}
				catch(Exception e) {}
				
				
				int color;
				// Chooses the segment colour, the marker icon and the CO2 factor from mIndexCat.
				// Every branch assigns all three, so color is always set when the polyline is
				// drawn.
				switch (mIndexCat) {
				case 1: // Walk
					color = Color.parseColor("#EB16AE"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.runner_pin));
					mCO2Ref_isv = 0.000; // kg CO2 equivalent / km
					break;
				case 2: // Car
					color = Color.parseColor("#D70E0E"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_pin));
					mCO2Ref_isv = 0.213; // kg CO2 equivalent / km
					break;
				case 3: // Bus
					color = Color.parseColor("#1086CB"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_pin));
					mCO2Ref_isv = 0.182; // kg CO2 equivalent / km
					break;
				case 4: // Train
					color = Color.parseColor("#64CB4D"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.train_pin));
					mCO2Ref_isv = 0.047; // kg CO2 equivalent / km
					break;					
				case 5: // Truck
					color = Color.parseColor("#D4792D"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_pin));
					mCO2Ref_isv = 1.19; // kg CO2 equivalent / km
					break;
				case 6: // Flight
					color = Color.parseColor("#AC4DD0"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.flight_pin));
					mCO2Ref_isv = 0.230; // kg CO2 equivalent / km
					break;					
				case 7: // Boat
					color = Color.parseColor("#E1E02A"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.boat_pin));
					mCO2Ref_isv = 0.977; // kg CO2 equivalent / km
					break;
				case 8: // MotoCycle
					color = Color.parseColor("#00FF2E"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.moto_pin));
					mCO2Ref_isv = 0.201; // kg CO2 equivalent / km
					break;					
				// Taken when mIndexCat is 0 or above 8, and gives the same colour, icon and factor
				// as Car.
				default:
					color = Color.parseColor("#D70E0E"); // Back color for polyline
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_pin));
					mCO2Ref_isv = 0.213; // kg CO2 equivalent / km
					break;
				}				
				
				points.add(point);
				
				Location mtargetLocation = new Location("");
				mtargetLocation.setLatitude(point.latitude);
				mtargetLocation.setLongitude(point.longitude);
			
				// On the first tap since start or since a clear, the segment starts and ends at
				// this point, so the polyline has no length and the distance added below is 0.
				if(mLastLocation == null) 
				{
					mLastLocation = mtargetLocation;
				}
				
				// Polyline creation and display Graphics on the Map
				googleMap.addPolyline(new PolylineOptions().add(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()),
																new LatLng(mtargetLocation.getLatitude(), mtargetLocation.getLongitude()))
																.width(3).color(color));

	            // Each segment is a separate polyline, so a mode change colours only the segments
	            // drawn after it.
	            googleMap.addMarker(markerOptions);
	            
	            // Distance calculation between the old Point and the new waypoints	
				float distanceInMeters = mtargetLocation.distanceTo(mLastLocation);
				
				
				// Log the distance in meters
				Log.d("EcoVia Dev", "onLocationChanged : Distance A-B = "+distanceInMeters);
				
				// distanceTo gives metres along the earth's surface, which are summed here. For
				// example, a first segment of 2000 m makes the shown distance 2.0.
				mSumDistanceInMeters += distanceInMeters; // in Meters
				double dDistanceKm = mSumDistanceInMeters/1000f; // in Kilometers
				
				DecimalFormat df = new DecimalFormat("0.0");
				mTxtViewDistance_isv.setText(String.valueOf(df.format(dDistanceKm)));
				
				// CO2 of this segment only, with the mode of transport selected for it
				double mConsoCO2 = mCO2Ref_isv*(distanceInMeters/1000.0);
				// The factor applies only to this segment, so earlier segments keep the cost of
				// the mode they were drawn with. With Car at 0.213 and a 2000 m segment, this adds
				// 0.426 kg, which is shown as 0.43.
				mSumConsoCO2_isv += mConsoCO2;
				
				DecimalFormat df2 = new DecimalFormat("0.00");
				mTxtViewConsoCO2_isv.setText(String.valueOf(df2.format(mSumConsoCO2_isv)));
				
				// For later determine the new distance to be calculated with the next waypoint
				mLastLocation = mtargetLocation; 
				
			}
		});
        
        mbtn_QuitSnapshot_isv.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View view) 
    		{
    			finish();
    		}
    	});
        
        // Enable and Disable Option to fast choice of differents availables modes of transport
        // Walk, Car, Bus, Train, Truck, Flight, Boat, Moto
        mIv_Select_Walk_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    			// Clears the highlight on every child of the category row before marking the
    			// tapped icon, so only one icon shows as selected. The new mode applies from the
    			// next map tap; segments already drawn keep their colour and cost.
    			int childcount = mll_Category_Group_isv.getChildCount();
    			
    			for(int i=0; i<childcount; i++)
    			{
    				 View child = mll_Category_Group_isv.getChildAt(i);
    				 child.setBackgroundResource(android.R.color.transparent);  // initialize all of images
    			}
    			mIndexCat = 1; // index 1 for MarkerOptions for Walk
    			view.setBackgroundResource(R.drawable.rounded_border_bkg); // set this one selected
    		}	
    	});
        
        mIv_Select_Car_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    			int childcount = mll_Category_Group_isv.getChildCount();
    			
    			for(int i=0; i<childcount; i++)
    			{
    				 View child = mll_Category_Group_isv.getChildAt(i);
    				 child.setBackgroundResource(android.R.color.transparent);  // initialize all of images
    			}
    			// Same steps as Walk, but selects index 2, the Car branch of the map click switch.
    			mIndexCat = 2; // index 2 for MarkerOptions for Car
    			view.setBackgroundResource(R.drawable.rounded_border_bkg); // set this one selected
    		}	
    	});
        
        mIv_Select_Bus_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view)
    		{
    			// Bus, Train, Truck, Flight, Boat and Moto all show this same dialog. They leave
    			// mIndexCat and the highlight unchanged, so taps go on using the current mode.
    			final AlertDialog.Builder builder = new AlertDialog.Builder(ItinerarySnapshotActivity.this);
                // Not cancellable, so the back key does not dismiss the dialog; the user must pick
                // one of the two buttons.
                builder.setMessage(R.string.AlertDialog_FreeApps_message)
                		.setCancelable(false)
                       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, final int id) 
                           {
                        		// Opens the store page through ACTION_VIEW. If startActivity
                        		// throws, for instance because no app handles the link, the catch
                        		// ignores it and the dialog simply closes.
                        		Intent i = new Intent(Intent.ACTION_VIEW);
            	                try
            	                {
            	                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
            	                    startActivity(i);
            	                }
            	                catch(Exception ex)
            	                {

            	                }
                           }
                       })
                       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(final DialogInterface dialog, final int id) 
                           {
                                // Closes the dialog with no other effect on the route or the mode.
                                dialog.cancel();
                           }
                       });
                final AlertDialog alert = builder.create();
                alert.show();
    			
    		}
    	});
        
        // Shows the same store dialog as Bus and does not change the mode.
        mIv_Select_Train_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    		    final AlertDialog.Builder builder = new AlertDialog.Builder(ItinerarySnapshotActivity.this);
                builder.setMessage(R.string.AlertDialog_FreeApps_message)
                		.setCancelable(false)
                       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, final int id) 
                           {
                        		Intent i = new Intent(Intent.ACTION_VIEW);
            	                try
            	                {
            	                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
            	                    startActivity(i);
            	                }
            	                catch(Exception ex)
            	                {

            	                }
                           }
                       })
                       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(final DialogInterface dialog, final int id) 
                           {
                                dialog.cancel();
                           }
                       });
                final AlertDialog alert = builder.create();
                alert.show();
    		}	
    	});
        
        // Shows the same store dialog as Bus and does not change the mode.
        mIv_Select_Truck_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    		    final AlertDialog.Builder builder = new AlertDialog.Builder(ItinerarySnapshotActivity.this);
                builder.setMessage(R.string.AlertDialog_FreeApps_message)
                		.setCancelable(false)
                       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, final int id) 
                           {
                        		Intent i = new Intent(Intent.ACTION_VIEW);
            	                try
            	                {
            	                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
            	                    startActivity(i);
            	                }
            	                catch(Exception ex)
            	                {

            	                }
                           }
                       })
                       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(final DialogInterface dialog, final int id) 
                           {
                                dialog.cancel();
                           }
                       });
                final AlertDialog alert = builder.create();
                alert.show();
    			
    		}	
    	});
        
        // Shows the same store dialog as Bus and does not change the mode.
        mIv_Select_Flight_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    		    final AlertDialog.Builder builder = new AlertDialog.Builder(ItinerarySnapshotActivity.this);
                builder.setMessage(R.string.AlertDialog_FreeApps_message)
                		.setCancelable(false)
                       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, final int id) 
                           {
                        		Intent i = new Intent(Intent.ACTION_VIEW);
            	                try
            	                {
            	                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
            	                    startActivity(i);
            	                }
            	                catch(Exception ex)
            	                {

            	                }
                           }
                       })
                       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(final DialogInterface dialog, final int id) 
                           {
                                dialog.cancel();
                           }
                       });
                final AlertDialog alert = builder.create();
                alert.show();
    			
    		}	
    	});
        
        // Shows the same store dialog as Bus and does not change the mode.
        mIv_Select_Boat_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    		    final AlertDialog.Builder builder = new AlertDialog.Builder(ItinerarySnapshotActivity.this);
                builder.setMessage(R.string.AlertDialog_FreeApps_message)
                		.setCancelable(false)
                       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, final int id) 
                           {
                        		Intent i = new Intent(Intent.ACTION_VIEW);
            	                try
            	                {
            	                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
            	                    startActivity(i);
            	                }
            	                catch(Exception ex)
            	                {

            	                }
                           }
                       })
                       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(final DialogInterface dialog, final int id) 
                           {
                                dialog.cancel();
                           }
                       });
                final AlertDialog alert = builder.create();
                alert.show();
    			
    		}	
    	});
        
        // The last of the six icons that show the store dialog instead of changing the mode.
        mIv_Select_Moto_isv.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    		    final AlertDialog.Builder builder = new AlertDialog.Builder(ItinerarySnapshotActivity.this);
                builder.setMessage(R.string.AlertDialog_FreeApps_message)
                		.setCancelable(false)
                       .setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, final int id) 
                           {
                        		Intent i = new Intent(Intent.ACTION_VIEW);
            	                try
            	                {
            	                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
            	                    startActivity(i);
            	                }
            	                catch(Exception ex)
            	                {

            	                }
                           }
                       })
                       .setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(final DialogInterface dialog, final int id) 
                           {
                                dialog.cancel();
                           }
                       });
                final AlertDialog alert = builder.create();
                alert.show();
    			
    		}	
    	});
	}
	
	/**
	 * This runs every time the screen returns, after onCreate on the first run. It resets the mode
	 * to Car. The drawn route, the distance and CO2 totals and the last waypoint are kept.
	 */
	@Override
	protected void onResume() 
	{
		Log.i("", "onResume"); 
		super.onResume();

			// Initialization of images
		int childcount = mll_Category_Group_isv.getChildCount();
			
		// Runs the same highlight reset as the icon handlers, so after a return only the Car icon
		// is highlighted, even if Walk was chosen before leaving.
		for(int i=0; i<childcount; i++)
		{
			 View child = mll_Category_Group_isv.getChildAt(i);
			 child.setBackgroundResource(android.R.color.transparent);  
		}
			
		// set default image
		// This is the same default as ClearDataView. Index 2 must stay the Car case of the map
		// click switch.
		mIndexCat = 2; // index 2 for CurrentSelection is Car
		mIv_Select_Car_isv.setBackgroundResource(R.drawable.rounded_border_bkg); // set this one selected 
	}
	
	/**
	 * Adds nothing to the default teardown.
	 */
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflates R.menu.main; onPrepareOptionsMenu then hides some of its entries by position.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected (int featureId, MenuItem item) 
	{		
		 // Dispatches by item id. Each handled entry returns true, and any other id goes to the
		 // superclass.
		 switch (item.getItemId()) 
		 {
		 	case R.id.menu_help:
		 		String sIdActivity = "isa";
				Intent callIntent_Help = new Intent(this, HelpActivity.class);     
				// Passes "isa" under the help key so that HelpActivity receives this screen's id.
				callIntent_Help.putExtra("com.gc.ecovia.id.activity.help",sIdActivity);
				startActivity(callIntent_Help);
				return true;
		 	case R.id.menu_about:
				Intent callIntent_About = new Intent(this, AboutActivity.class);           
				startActivity(callIntent_About);
				return true; 
		 	// Same effect as the quit button.
		 	case R.id.menu_quit:
				finish();
				return true;
		 	// Empties the map and resets the totals while staying on this screen.
		 	case R.id.menu_clear:
                ClearDataView();
                return true;
		 	default:
		 		return super.onMenuItemSelected(featureId, item);
		 }
	}
	

	/**
	 * Called before the menu is shown. It hides the entries at positions 4, 5 and 6 by index, not
	 * by id, so R.menu.main must have at least seven items or getItem fails.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{	
		// hide the menu entries not used by this screen
		menu.getItem(4).setVisible(false);
		menu.getItem(5).setVisible(false);
		menu.getItem(6).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Returns the screen to its starting state. The map's clear removes all polylines and markers,
	 * and the waypoint list is replaced. mLastLocation becomes null, so the next tap starts a
	 * fresh route with a zero-length segment. Both totals go to zero, and the mode goes back to
	 * Car with its icon highlighted.
	 */
	public void ClearDataView()
	{
		// Clear polylines and markers
		googleMap.clear();
			
		// Clear the list of waypoints
		points.clear();
		points = null;
		points = new ArrayList<LatLng>();
			
			
		// To Clear Historical Data
		mLastLocation = null;
		// Zeroed together with mLastLocation so that the next route's totals count only from its
		// own first tap.
		mSumDistanceInMeters = 0;
	    mSumConsoCO2_isv = 0.0;
			
		// Reset of the displayed values
		mTxtViewDistance_isv.setText("0.0");
		// Shown as 0.0 here and at start, while taps format the CO2 with two decimals.
		mTxtViewConsoCO2_isv.setText("0.0");
		
		int childcount = mll_Category_Group_isv.getChildCount();
		
		for(int i=0; i<childcount; i++)
		{
			 View child = mll_Category_Group_isv.getChildAt(i);
			 child.setBackgroundResource(android.R.color.transparent);  
		}
		
		// set default image
		mIndexCat = 2; // index 2 for CurrentSelection is Car
		// Same mode reset as onResume.
		mIv_Select_Car_isv.setBackgroundResource(R.drawable.rounded_border_bkg); // set this one selected 
	}


}
