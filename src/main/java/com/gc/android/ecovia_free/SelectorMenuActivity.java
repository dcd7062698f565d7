/*
 * Menu hub opened from MainActivity that sends each of its five buttons to its own screen and
 * handles an options menu with help, about and quit. An ad is requested in onCreate, before the
 * layout is set, and again in onStart. The platform calls onStart after onCreate and each time the
 * screen becomes visible again, such as on return from a child screen. Options-menu items come
 * from R.menu.main, and positions 3 to 6 are hidden before every display.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class SelectorMenuActivity extends Activity {

	// Layout menu Selecteur 
	private Button mBtn_SelectorSnapshot;
	private Button mBtn_SelectorCalculator;
	private Button mBtn_SelectorItinerary;
	private Button mBtn_SelectorHistory;
	private Button mBtn_SelectorInfo;
		
	@Override
	public void onCreate( Bundle savedInstanceState ) {
	    super.onCreate( savedInstanceState );
	    
	    // Ads were cached in MainActivity.onCreate, so one may already be ready on first entry
	    // here.
	    AdBuddiz.showAd(this);

	    setContentView( R.layout.selector_menu );	    
	    
	    mBtn_SelectorSnapshot	= (Button) findViewById(R.id.btn_SelectorSnapshot);
	    mBtn_SelectorCalculator	= (Button) findViewById(R.id.btn_SelectorCalculator);
	    mBtn_SelectorItinerary	= (Button) findViewById(R.id.btn_SelectorItinerary);
	    mBtn_SelectorHistory	= (Button) findViewById(R.id.btn_SelectorHistory);
	    mBtn_SelectorInfo 		= (Button) findViewById(R.id.btn_SelectorInfo);
			    
		// Initialisations listener Snapshot Button
	    mBtn_SelectorSnapshot.setOnClickListener(new View.OnClickListener() {
			
			// The snapshot button opens the transport selector, while ItinerarySnapshotActivity
			// belongs to the itinerary button below.
			public void onClick(View v) {
				
				Intent callIntent = new Intent(SelectorMenuActivity.this,SelectorTransportationActivity.class);
				startActivity(callIntent);
			}
		});
		
	 // Initialisations listener Calculator Button
	    mBtn_SelectorCalculator.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						Intent callIntent = new Intent(SelectorMenuActivity.this, CalculatorActivity.class);
						startActivity(callIntent);
					}
				});
	    
	 // Initialisations listener Itinerary Button
	    mBtn_SelectorItinerary.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					Intent callIntent = new Intent(SelectorMenuActivity.this,ItinerarySnapshotActivity.class);
					startActivity(callIntent);
				}
			});
	    
	 // Initialisations listener History Button
	    mBtn_SelectorHistory.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent callIntent = new Intent(SelectorMenuActivity.this,HistoryListActivity.class);
				startActivity(callIntent);
			}
		});
	    
	    // Initialisations listener Info About Button
	    mBtn_SelectorInfo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The info button and the about menu entry both open AboutActivity.
				Intent callIntent = new Intent(SelectorMenuActivity.this,AboutActivity.class);
				startActivity(callIntent);
			}
		});
	    
	}
		
		@Override
		protected void onResume() {
			
			Log.i("", "onResume");
			super.onResume();
			
		}
		
		@Override
		protected void onStart() {
			
			// On first launch this runs right after onCreate, so a fresh entry reaches showAd both
			// there and here. A return from a child screen comes through onStart only.
			Log.i("", "onStart");
			super.onStart();
			
			// Afficher annonce AdBuddiz
			AdBuddiz.showAd(this);
			
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			getMenuInflater().inflate(R.menu.main, menu);
			// Returning true lets the inflated menu be shown.
			return true;
		}
		
		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item)
		{
			switch (item.getItemId()) 
			{
				
				// Dans le menu Help
				case R.id.menu_help: 
						Intent callIntent_Help = new Intent(this,HelpActivity.class);
						// This tag goes into the intent under the extra key below, and any screen
						// reading it must use that same key string.
						String sIdActivity = "sma";
						
						// Stockage du nom de l'activité
						callIntent_Help.putExtra("com.gc.ecovia.id.activity.help", sIdActivity);
						
						startActivity(callIntent_Help);
					return true;
				case R.id.menu_about:
					// About
					Intent callIntent_About = new Intent(this,AboutActivity.class);
					startActivity(callIntent_About);
					return true;
					
				case R.id.menu_quit: 
					// This ends only this screen, and MainActivity, which started it without
					// finishing itself, remains beneath it.
					finish();
					return true;
				default:
					// Ids not handled above fall back to the platform's default handling.
					return super.onMenuItemSelected(featureId, item);
			}
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) 
		{  
			// Masquage des items non utilisés
			menu.getItem(3).setVisible(false);  
			menu.getItem(4).setVisible(false);
			menu.getItem(5).setVisible(false);
			menu.getItem(6).setVisible(false);
			
			return super.onPrepareOptionsMenu(menu);  
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
		}
}
