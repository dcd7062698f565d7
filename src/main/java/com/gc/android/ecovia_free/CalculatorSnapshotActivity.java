package com.gc.android.ecovia_free;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Map screen. Each tap adds a marker and extends a red path. The running total of straight-line
 * distances between taps is shown in km and sent to CalculatorActivity when the user validates.
 */
public class CalculatorSnapshotActivity extends FragmentActivity
{
	 // Google Map
    GoogleMap googleMap;
  	
	Location mLastLocation;
	
	/**
	 * Sum of the segment lengths in meters. Only ClearDataView resets it.
	 */
	float mSumDistanceInMeters;	
	
	private TextView mTxtViewDistanceCsv;
	private Button mbtn_ValidSnapshot_csv;
	
	 
	   ArrayList<LatLng> points;
    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.calculator_snapshot_view);
	        
	        mTxtViewDistanceCsv = (TextView)findViewById(R.id.tv_ValDistance_csv);
	        mbtn_ValidSnapshot_csv = (Button)findViewById(R.id.btn_ValidSnapshot_csv);
	        // Creating a new array
	        points = new ArrayList<LatLng>();
	            
	             // Getting a reference to the map
	        SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map_csv);
			googleMap = fm.getMap();
			
			
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener () {
			         

				@Override
				public void onMapClick(LatLng point) {
					
					  MarkerOptions markerOptions = new MarkerOptions();
			          
			        // A marker is created when the map is touched
			        // and latitude and longitude are put in the snippet
			          // Setting the position for the marker
			          markerOptions.position(point);
			          markerOptions.title(getString(R.string.Title_GpsMarker));
			          try{
			        	// convert coordinate from degree decimal format to deg:min:sec format
						  Location myLocation = new Location("Test");
					 
						  myLocation.setLatitude(point.latitude);
						  myLocation.setLongitude(point.longitude);
						  
						  double x = myLocation.getLongitude();
						  double y = myLocation.getLatitude();
				    	      
				    	  String sLongDeg = "E"; // Longitude
				    	  // Exactly 0 falls into the else branch and is labelled W, and S for
				    	  // latitude. The sign is dropped so the degree/minute/second math below
				    	  // works on a positive value.
				    	  if(x > 0){
				    	  sLongDeg ="E";
				    	  }else{
				    	  sLongDeg ="W";
				    	  x *= -1;
				    	  }
				    	  String sLatDeg ="N"; // Latitude
				    	  if(y > 0){
				    	  sLatDeg ="N";
				    	  }else{
				    	  sLatDeg ="S";
				    	  y *= -1;
				    	  }
				    	  
				    	  // Parts are truncated, not rounded. Example: 2.2945 gives 2°, then
				    	  // 0.2945 × 60 = 17.67 gives 17', then 0.67 × 60 = 40.2 gives 40".
				    	  String sLongDeg1 = ((int)x) + "\u00b0";
				    	  String sLongDeg2 = ((int)((x-(int)x)*60))+ "\'";
				    	  String sLongDeg3 = ((int)((((x-(int)x)*60)-(int)((x-(int)x)*60))*60))+ "\"";
				    	  
				    	  String sLatDeg1 = ((int)y) + "\u00b0";
				    	  String sLatDeg2 = ((int)((y-(int)y)*60))+ "\'";
				    	  String sLatDeg3 = ((int)((((y-(int)y)*60)-(int)((y-(int)y)*60))*60))+ "\"";
				    	  
				          String longitude2 = sLongDeg1+sLongDeg2+sLongDeg3+sLongDeg;
				          String latitude2 = sLatDeg1+sLatDeg2+sLatDeg3+sLatDeg;
				          
				          markerOptions.snippet("Lat:"+latitude2+","+"Lng:"+longitude2);
			          }catch(final Exception e)
			          {
			        	  // nothing
			          }

			          // Polyline option
			          PolylineOptions polylineOptions = new PolylineOptions();
			          polylineOptions.color(Color.RED);	
					  polylineOptions.width(3f);
			          // points keeps every tap. Each tap adds a new polyline with the whole path,
			          // and the earlier ones stay on the map until googleMap.clear().
			          points.add(point);
			          polylineOptions.addAll(points);
					  googleMap.addPolyline(polylineOptions);

			          // Adding the marker to the GoogleMap
			          googleMap.addMarker(markerOptions);

					
					  Location  targetLocation = new Location("");//provider name is unecessary
					  targetLocation.setLatitude(point.latitude);  
					  targetLocation.setLongitude(point.longitude);
					  
					  // On the first tap the last location is the point itself, so that segment
					  // adds 0 m.
					  if(mLastLocation == null){
							// Init Last Location
						  mLastLocation = targetLocation;
						}
					  float mDistanceInMeters = targetLocation.distanceTo(mLastLocation);
					  Log.d("EcoVia Sam", "onLocationChanged : Distance A-B = " + mDistanceInMeters);
					  mSumDistanceInMeters +=mDistanceInMeters;
					  
					  // Example: 1234 m becomes 1.234 km and is shown as "1.2". The display uses
					  // the default locale's decimal separator.
					  double dDistanceKM= mSumDistanceInMeters/1000.0f;
					  DecimalFormat df = new DecimalFormat("0.0");
					  mTxtViewDistanceCsv.setText(String.valueOf(df.format(dDistanceKM)));

					  // save current point as the last point
						mLastLocation = targetLocation;
						

				}
			      });   
			            
	    	 mbtn_ValidSnapshot_csv.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			
	    			double dDistanceKM =0;
	    			
	    			
	    			 if(mTxtViewDistanceCsv.getText() != "" ){ 
	    			
	    			// The distance is read back from the displayed text, so it keeps only the one
	    			// decimal shown. The parser uses the locale's separators, as the display does.
	    			String sDistanceKM = mTxtViewDistanceCsv.getText().toString();
	    			
	    	        DecimalFormat decFormat = new DecimalFormat("#.#", 
	    	                DecimalFormatSymbols.getInstance());
	    	        try {
	    	            dDistanceKM = decFormat.parse(sDistanceKM).doubleValue(); 
	    	        
	    	        } catch (ParseException e) {
	    	            // If parsing fails, the distance stays 0 and is still sent.
	    	            e.printStackTrace();
	    	        }
					
	    			 } 
	        // Create a intent
	    			Intent callIntent = new Intent(CalculatorSnapshotActivity.this, CalculatorActivity.class);
	    			// Put the distance generated on snapshot view form
	    			String KEY = "com.gc.ecovia.calculatorsnapshot.distance";
	    			// This key must match the one read in CalculatorActivity.onCreate. A new
	    			// CalculatorActivity is started, and it reads this value through getIntent().
	    			callIntent.putExtra(KEY, dDistanceKM);
	    			startActivity(callIntent);
	        }
	    });
	    
	}
	

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	
	// ************ MENU : mannage ***********************	
	//For mannaging menu
    
    //Create menu from the XML
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }
    
    //Methods for every options
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    switch (item.getItemId()) {

        case  R.id.menu_help:
	    			Intent callIntent_Help = new Intent(CalculatorSnapshotActivity.this, HelpActivity.class);
	    			// "csa" tells HelpActivity that the snapshot screen opened it.
	    			String sIdActivity = "csa"; // used to identify the active view
	    			callIntent_Help.putExtra("com.gc.ecovia.id.activity.help", sIdActivity);
	    			startActivity(callIntent_Help);
    			break;
    			
        case  R.id.menu_about:
    			Intent callIntent_About = new Intent(CalculatorSnapshotActivity.this, AboutActivity.class);
    			startActivity(callIntent_About);
    			break;
    
        case R.id.menu_quit:
        		finish();  
        		break;
        case R.id.menu_clear:  
        		ClearDataView();
        		break;
        
        default:
        	return super.onMenuItemSelected(featureId, item);
    							
    }
    return true;
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) { 
    	    		// Hides items at positions 4 to 6 by index. Unlike the calculator screen, item
    	    		// 3 stays visible here, and the menu needs at least seven items.
    	    		menu.getItem(4).setVisible(false);
    	    		menu.getItem(5).setVisible(false);
    	    		menu.getItem(6).setVisible(false);
    	    	   
    	       return super.onPrepareOptionsMenu(menu);
    	    }

   // ************ END MENU ***********************	
    public void ClearDataView(){
    
	    // The map, the path, the last location and the sum are reset together. If mLastLocation
	    // were kept, the next tap would measure from the end of the cleared path.
	    googleMap.clear();
	    points.clear();
	    points = null;
	    points = new ArrayList<LatLng>();
	    
		mLastLocation = null;
		
		mSumDistanceInMeters = 0.0f;	
		
        // "0.0" matches the one-decimal format used for the running distance.
        mTxtViewDistanceCsv.setText("0.0");
    }
	
}
