/*
 * Shows eight transport icons. Walk and Car each pack a five-string description into an intent
 * extra and start SnapshotActivity. The other six icons share one listener that opens a dialog,
 * and its positive button opens a store page in a viewer. The options menu routes help, about and
 * quit, and onPrepareOptionsMenu hides the unused entries each time the menu is shown.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

/**
 * Chooses the transport mode of the trip to record. Walk and Car start SnapshotActivity; in this
 * free build the other modes offer the full app.
 */
public class SelectorTransportationActivity extends Activity {

	// Layout menu Selecteur Transport
	private ImageView mIv_SelectorWalk;
	private ImageView mIv_SelectorCar;
	private ImageView mIv_SelectorBus;
	private ImageView mIv_SelectorTrain;
	private ImageView mIv_SelectorTruck;
	private ImageView mIv_SelectorFlight;
	private ImageView mIv_SelectorBoat;
	private ImageView mIv_SelectorMoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transportation_menu);

		mIv_SelectorWalk	= (ImageView) findViewById(R.id.iv_SelectorWalk);
		mIv_SelectorCar		= (ImageView) findViewById(R.id.iv_SelectorCar);
		mIv_SelectorBus		= (ImageView) findViewById(R.id.iv_SelectorBus);
		mIv_SelectorTrain	= (ImageView) findViewById(R.id.iv_SelectorTrain);
		mIv_SelectorTruck	= (ImageView) findViewById(R.id.iv_Selectortruck);
		mIv_SelectorFlight	= (ImageView) findViewById(R.id.iv_SelectorFlight);
		mIv_SelectorBoat	= (ImageView) findViewById(R.id.iv_SelectorBoat);
		mIv_SelectorMoto	= (ImageView) findViewById(R.id.iv_SelectorMoto);

		// SnapshotActivity reads { name, code, minimum distance in m, minimum time in ms, kg CO2eq per km }
		mIv_SelectorWalk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Walk records no CO2: at 0.000 kg per km, any distance gives 0.
				startSnapshot(new String[] {"Walk", "1", "200", "0", "0.000"});
			}
		});

		mIv_SelectorCar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// At 0.213 kg per km, a 10 km car trip comes to 10 × 0.213 = 2.13 kg, the same
				// figure the calculator shows for car.
				startSnapshot(new String[] {"Car", "2", "200", "0", "0.213"});
			}
		});

		//Spécifique version Free : les autres modes invitent à télécharger la version Full
		View.OnClickListener freeAppsListener = new View.OnClickListener() {

			public void onClick(View v) {
				// One listener instance serves all six icons, so the dialog is built anew on every
				// tap. setCancelable(false) leaves the two buttons as the only way to close it.
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectorTransportationActivity.this);
				builder.setMessage(R.string.AlertDialog_FreeApps_message)
				.setCancelable(false)
				.setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Any exception from startActivity, such as when no app can open the link,
						// is caught and dropped, so the dialog simply closes.
						try {
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
							startActivity(intent);
						}
						catch (Exception ex) {
						}
					}
				})
				.setNegativeButton(R.string.AlertDialog_FreeApps_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}
		};
		mIv_SelectorBus.setOnClickListener(freeAppsListener);
		mIv_SelectorTrain.setOnClickListener(freeAppsListener);
		mIv_SelectorTruck.setOnClickListener(freeAppsListener);
		mIv_SelectorFlight.setOnClickListener(freeAppsListener);
		mIv_SelectorBoat.setOnClickListener(freeAppsListener);
		mIv_SelectorMoto.setOnClickListener(freeAppsListener);
	}

	private void startSnapshot(String[] transportationInfo) {
		// The extra key must be the one SnapshotActivity reads, or it receives no transport
		// description.
		Intent callIntent = new Intent(SelectorTransportationActivity.this, SnapshotActivity.class);
		callIntent.putExtra("com.gc.ecovia.transportation.info", transportationInfo);
		startActivity(callIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

			case R.id.menu_help:
				Intent callIntent_Help = new Intent(this, HelpActivity.class);
				// "sta" tells HelpActivity which screen's arrows and texts to show.
				String sIdActivity = "sta";
				callIntent_Help.putExtra("com.gc.ecovia.id.activity.help", sIdActivity);
				startActivity(callIntent_Help);
				return true;
			case R.id.menu_about:
				Intent callIntent_About = new Intent(this, AboutActivity.class);
				startActivity(callIntent_About);
				return true;
			case R.id.menu_quit:
				finish();
				return true;
			default:
				return super.onMenuItemSelected(featureId, item);
		}
	}

	/**
	 * Items are hidden by position in the inflated R.menu.main, not by id. Inserting or reordering
	 * entries in that resource changes which ones hide, and getItem throws if the menu has fewer
	 * than seven items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Masquage des items non utilisés
		menu.getItem(3).setVisible(false);
		menu.getItem(4).setVisible(false);
		menu.getItem(5).setVisible(false);
		menu.getItem(6).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
}
