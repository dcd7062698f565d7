/*
 * Lists recorded events from the ecovia table, one row per distinct id_ev, with averaged speed and
 * summed CO2 and distance, and lets the user open or delete each one. onResume calls
 * displayListView, which reads the database through SQLiteDbAdapter, builds History objects and
 * installs a fresh MyCustomAdapter. A tap on a row passes that row's values to
 * HistorySnapshotActivity. A long press asks for confirmation, deletes the event and rebuilds the
 * list. The options menu opens help or about, quits, or shows a store dialog, and exportDB copies
 * the database file to external storage.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryListActivity extends Activity {

	private ListView maListViewPerso;
	/**
	 * Replaced by a new adapter on every call to displayListView; the row click listener calls
	 * notifyDataSetChanged on whichever adapter is current.
	 */
	MyCustomAdapter dataAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_listview);

		// Attache un menu contextuel a ma ListView
		registerForContextMenu(findViewById(R.id.listView1));

	}

	protected void onResume() {
		Log.i("", "onResume");
		super.onResume();
		// Rebuilding here rather than in onCreate means the list is refreshed each time the user
		// comes back, for example from HistorySnapshotActivity.
		displayListView(); // Rafraichir
	}

	/**
	 * Runs one query for the distinct event ids, then one aggregate query per id, so an event with
	 * N stored rows becomes one History entry. Any exception is only logged, and the ListView then
	 * keeps whatever adapter it had before.
	 */
	private void displayListView() {
		// Définir variables DB
		Cursor MyCursorIdEv = null;
		Cursor MyCursorHistory = null;
		String myRq = "";
		SQLiteDbAdapter mDbHelper_Main = null;

		Context context=this;

		ArrayList<String> MyIdEvList = new ArrayList<String>();

		myRq = "SELECT DISTINCT id_ev FROM ecovia";

		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();

			MyCursorIdEv = mDbHelper_Main.rawQueryEcoVia(myRq);

			int i=0 ;
			if (MyCursorIdEv.getCount() > 0) {
				while (MyCursorIdEv.moveToNext()) {
					// Column 0 is id_ev. It is later passed to Long.parseLong, so a null or
					// non-numeric id throws and stops the whole refresh in the outer catch.
					MyIdEvList.add(MyCursorIdEv.getString(0));  //Number of event
					i++;
				}
			}

			ArrayList<History> historyList = new ArrayList<History>();

			for(i=0; i<MyIdEvList.size(); i++){
				long mIdEv= Long.parseLong(MyIdEvList.get(i)) ;

				// name and transport are not aggregated and come from one of the event's rows. AVG
				// and SUM collapse all the rows, so the query yields a single row for an existing
				// id.
				myRq = "SELECT name, transport, AVG(speed) AS avgSpeed, SUM(co2) AS sumCO2, SUM(distance) AS sumDistance FROM ecovia WHERE id_ev = "+mIdEv;
				// The previous event's cursor is closed before being replaced, so only one
				// snapshot cursor is open at a time.
				if (MyCursorHistory != null) MyCursorHistory.close();
				MyCursorHistory = mDbHelper_Main.rawQueryEcoViaSnapshot(myRq);

				if (MyCursorHistory.getCount() > 0) {
					MyCursorHistory.moveToFirst();
					String id = String.valueOf(mIdEv);
					String name = MyCursorHistory.getString(0);

					String title =	MyCursorHistory.getString(0);

					String cat = MyCursorHistory.getString(1);
					String speed = MyCursorHistory.getString(2);
					String consoco2 = MyCursorHistory.getString(3);
					String distance = MyCursorHistory.getString(4);

					// Speed is multiplied by 3.6 and distance divided by 1000 before formatting
					// with one decimal. An average of 10 becomes "36.0" and a sum of 2500 becomes
					// "2.5".
					float fSpeedKmH = (float) (Float.parseFloat(speed) * 3.6);
					float fDistanceKm = (float) (Float.parseFloat(distance) / 1000);
					//Contrôle données Afficher
					DecimalFormat df = new DecimalFormat("0.0");  
					String speedKmH = String.valueOf(df.format(fSpeedKmH));  
					String distanceKm = String.valueOf(df.format(fDistanceKm));  
					DecimalFormat f = new DecimalFormat("0.00");  
					// CO2 keeps two decimals, so a sum of 1.236 is shown as "1.24".
					consoco2 = String.valueOf(f.format(Float.parseFloat(consoco2)));

					History my_history = new History(id, cat, name, title, consoco2, distanceKm, speedKmH);
					historyList.add(my_history);

				}
			} 

			dataAdapter = new MyCustomAdapter(this, R.layout.history_listdetail, historyList);

			ListView listView = (ListView) findViewById(R.id.listView1);

			// Assign adapter to ListView
			listView.setAdapter(dataAdapter);

			// The helper and both cursors are closed here on success; the finally block closes
			// them again when an exception skips this point.
			mDbHelper_Main.close();
			MyCursorIdEv.close();
			MyCursorHistory.close();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});

			Log.d("FootPrint Sam", "displayListView : Ok");

		} catch (Exception ex) {
			Log.d("FootPrint Sam", "displayListView : Erreur = "
					+ ex.toString() );
		} finally {
			try {
				if (mDbHelper_Main != null) {
					mDbHelper_Main.close();
				}
				if (MyCursorIdEv != null) {
					MyCursorIdEv.close();
				}
				if (MyCursorHistory != null) {
					MyCursorHistory.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * myId is the event id shown in the list. It is parsed to a long, so deleteEcoVia receives the
	 * id_ev value, and a parse or database error is only logged.
	 */
	private void DeleteFromEcoviaDataBase (Context context, String myId) {
		SQLiteDbAdapter mDbHelper_Main = null;

		try {
			mDbHelper_Main = new SQLiteDbAdapter(context);
			mDbHelper_Main.open();

			mDbHelper_Main.deleteEcoVia(Long.parseLong(myId));

			mDbHelper_Main.close();
			Log.d("EcoVia Sam", "DeleteFromEcoviaDataBase : OK ");

		} catch (Exception ex) {
			Log.d("EcoVia Sam", "DeleteFromEcoviaDataBase : Erreur = " + ex.toString());
		} finally { 
			//Si la connexion n'est plus nulle, je la ferme
			try {
				if (mDbHelper_Main != null) {
					mDbHelper_Main.close();
				}
			} 
			catch (Exception ex) { 
			} 
		}
	}

	/**
	 * Keeps its own copy of the History list. The click handlers index into that copy by the
	 * position stored in the row's tag, so the copy must stay in the same order as the adapter's
	 * items.
	 */
	private class MyCustomAdapter extends ArrayAdapter<History> {

		private ArrayList<History> historyList;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<History> historyList) {
			super(context, textViewResourceId, historyList);
			this.historyList = new ArrayList<History>();
			this.historyList.addAll(historyList);
		}

		/**
		 * Caches the row's child views so that a recycled row skips findViewById calls.
		 */
		private class ViewHolder {
			TextView id;
			TextView cat;
			TextView name;
			TextView title;
			TextView consoco2;
			TextView speed;
			TextView distance;
			ImageView iv_cat;
			LinearLayout ll_historylist;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.v("ConvertView", String.valueOf(position));

			ViewHolder holder = null;

			//Premier accès à getView
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.history_listdetail, null);

				holder = new ViewHolder();
				holder.id = (TextView) convertView.findViewById(R.id.tv_id);
				holder.cat = (TextView) convertView.findViewById(R.id.tv_cat);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.title = (TextView) convertView.findViewById(R.id.tv_TitleNameList);
				holder.consoco2 = (TextView) convertView.findViewById(R.id.tv_ValConsoCO2List);
				holder.speed = (TextView) convertView.findViewById(R.id.tv_ValSpeedList);
				holder.distance = (TextView) convertView.findViewById(R.id.tv_ValDistanceList);
				holder.iv_cat = (ImageView) convertView.findViewById(R.id.iv_cat);
				holder.ll_historylist = (LinearLayout) convertView.findViewById(R.id.LinearLayout_HistoryList);

				//bind the ViewHolder to the view
				convertView.setTag(holder);  //ViewHolder

				holder.ll_historylist.setOnClickListener( new View.OnClickListener(){ 
					@Override 
					public void onClick(View v) {
						// The tag is the position last bound to this row, so the handler acts on
						// the History now shown rather than the one present at inflation.
						int iPosition = (Integer) v.getTag();
						History my_history = historyList.get(iPosition);

						String myId = my_history.getId();
						String myCat = my_history.getCat();
						String myName = my_history.getName();
						String myConsoCo2 = my_history.getVal_consoco2();
						String mySpeed = my_history.getVal_speed();
						String myDistance = my_history.getVal_distance();

						Intent callIntent = new Intent(HistoryListActivity.this,HistorySnapshotActivity.class);

						// The array order is id, category, name, CO2, speed, distance;
						// HistorySnapshotActivity reads the extra under this key and order.
						String [] stringArray = {myId,myCat, myName, myConsoCo2, mySpeed, myDistance};
						callIntent.putExtra("com.gc.ecovia.history.info" , stringArray);

						startActivity(callIntent);
						dataAdapter.notifyDataSetChanged();

					}
				});


				holder.ll_historylist.setOnLongClickListener( new View.OnLongClickListener(){ 
					@Override 
					public boolean onLongClick(View v) {
						int iPosition = (Integer) v.getTag();
						History my_history = historyList.get(iPosition);

						String myId = my_history.getId();
						String myTitle = my_history.getTitle();

						// myId is captured for the confirm button. After the delete,
						// displayListView re-queries the database and installs a new adapter
						// without the deleted event.
						AlertDialog.Builder builder = new AlertDialog.Builder(HistoryListActivity .this);
						builder.setMessage(getString(R.string.msg_DialogHistory_TitleDelete1)+ myTitle + getString(R.string.msg_DialogHistory_TitleDelete2))
						.setCancelable(false)
						.setPositiveButton(R.string.msg_DialogHistory_BtnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								DeleteFromEcoviaDataBase(HistoryListActivity.this, myId);
								displayListView();
							}
						})
						.setNegativeButton(R.string.msg_DialogHistory_BtnCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();

						
						// Returning true consumes the long press, so the row's click listener does
						// not also fire and open the snapshot.
						return true;
					}
				});

				//Sinon déjà passé dans getView
			} else {
				holder = (ViewHolder) convertView.getTag(); //viewHolder	
			}	

			History my_history = historyList.get(position);
			holder.id.setText(" (" + my_history.getId() + ")");
			holder.cat.setText(my_history.getCat());
			holder.name.setText(my_history.getName());
			holder.title.setText(my_history.getTitle());
			holder.consoco2.setText(my_history.getVal_consoco2());
			holder.speed.setText(my_history.getVal_speed());
			holder.distance.setText(my_history.getVal_distance());

			// The category comes from the transport column and must be a numeric string, or
			// parseInt throws. Values 1 to 8 pick a transport icon, and any other number shows the
			// empty icon.
			int iCat = Integer.parseInt(my_history.getCat());
			switch (iCat){
			case 1 : 
				holder.iv_cat.setImageResource(R.drawable.runner_button);
				break;
			case 2 : 
				holder.iv_cat.setImageResource(R.drawable.car_button);
				break;
			case 3: 
				holder.iv_cat.setImageResource(R.drawable.bus_button) ;
				break;
			case 4: 
				holder.iv_cat.setImageResource(R.drawable.train_button) ;
				break;
			case 5: 
				holder.iv_cat.setImageResource(R.drawable.truck_button) ;
				break;
			case 6: 
				holder.iv_cat.setImageResource(R.drawable.flight_button) ;
				break;
			case 7: 
				holder.iv_cat.setImageResource(R.drawable.boat_button) ;
				break;
			case 8: 
				holder.iv_cat.setImageResource(R.drawable.moto_button) ;
				break;				
			default : 
				holder.iv_cat.setImageResource(R.drawable.empty_button);
				break;
			}

			// These tags hold the position just bound and are read back by the click handlers
			// above.
			holder.iv_cat.setTag(new Integer(position));
			holder.ll_historylist.setTag(new Integer(position));

			return convertView;

		}	
	}	

	public boolean onCreateOptionsMenu(Menu menu) {
		 //getMenuInflater() --> Menu inflater de l'activité
	        //inflate() :      --> option inflater : crée un menu
	        //R.menu.main :    --> menu_id
	        //menu :           --> objet menu (MenuBar)
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Starts as true so that each handled item reports the selection as consumed; only the
		// default branch takes its result from the superclass.
		boolean isMenuItemSelected = true;
		Intent callIntent_Help;
		Intent callIntent_About;

		switch (item.getItemId()) {

		case R.id.menu_help:
			callIntent_Help = new Intent(HistoryListActivity.this, HelpActivity.class);
			// The help screen receives this identifier as an extra with the key below.
			String sIdActivity="hla";
			callIntent_Help.putExtra("com.gc.ecovia.id.activity.help" , sIdActivity);
			startActivity(callIntent_Help);
			break;

		case R.id.menu_about:
			callIntent_About = new Intent(HistoryListActivity.this, AboutActivity.class);
			startActivity(callIntent_About);
			break;

		case R.id.menu_quit:
			finish(); 
		break;

		// Shows a confirmation dialog instead of exporting; its positive button opens a store
		// page.
		case R.id.menu_exportbdd:
			//Spécifique version Free Affichage pour inviter à un téléchargement de la Full
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.AlertDialog_FreeApps_message)
			.setCancelable(false)
			.setPositiveButton(R.string.AlertDialog_FreeApps_Yes, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {

					// Display la page de la version PAID dans le playstore
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// startActivity throws ActivityNotFoundException when nothing can handle
					// ACTION_VIEW; it is caught and ignored, so the dialog just closes.
					try {
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gc.android.ecovia"));
						startActivity(intent);    
					}
					catch (Exception ex) {
						
					}
				}
			})
			.setNegativeButton(R.string.AlertDialog_FreeApps_Cancel,  new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		break;

		default:
			// Si aucune action n'est trouvée, on laisse la main à
			// super.onMenuItemSelected
			isMenuItemSelected = super.onMenuItemSelected(featureId, item);
		}

		return isMenuItemSelected;
	}


	/* Fonction de Création Dynamique du Menu Déroulant
	 * @param menu : C'est l'objet menu ou nous devons ajouter les options.
	 * @return vous devez retourner true si le menu à été créé, si vous retourner 
	 * false il ne sera pas affiché.
	 */
	public boolean onPrepareOptionsMenu (Menu menu){
		// Hides the items at indexes 3, 4 and 5 before each display. The inflated menu must
		// therefore hold at least six items, or getItem throws.
		menu.getItem(3).setVisible(false);
		menu.getItem(4).setVisible(false);
		menu.getItem(5).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Copies the database file "data" from the app's databases folder into an EcoVia_Db folder on
	 * external storage. The copy is named with a yyyyMMdd suffix, so two exports on the same day
	 * write to the same file.
	 */
	private void exportDB(){

		try {
			// Env externe parametre
			String state = Environment.getExternalStorageState();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date date = new Date();
			String timeStamp = sdf.format(date);
			// Si env déjà monté

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File dbDir = new File(Environment.getExternalStorageDirectory()
						+ "/EcoVia_Db");
				if (!dbDir.exists()) {
					// Si pas déjà présent je le crée.
					dbDir.mkdir();
				}
				// Chemin du dossier dest.
				File sd = new File(dbDir + "/");

				// File source
				File data = Environment.getDataDirectory();

				// Nom source de la db
				String DATABASE_NAME = "data";

				// Chemin source et nom de la db dest.
				String currentDBPath = "/data/com.gc.android.ecovia_free/databases/"
						+ DATABASE_NAME;
				String backupDBPath = DATABASE_NAME+"_"+timeStamp;

				File currentDB = new File(data, currentDBPath);

				File backupDB = new File(sd, backupDBPath);

				try {
					FileChannel src = new FileInputStream(currentDB).getChannel();

					FileChannel dst = new FileOutputStream(backupDB).getChannel();

					// Copies src.size() bytes starting at offset 0 of the destination; the toast
					// is shown only after both channels have closed without an IOException.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
					Toast.makeText(this, getString(R.string.msg_SaveBdd),Toast.LENGTH_LONG).show();


				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

}
