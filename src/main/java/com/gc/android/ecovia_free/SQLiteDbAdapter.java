package com.gc.android.ecovia_free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database access helper class. Defines the basic CRUD operations for the
 * eco-via, eco-via snapshot, alarm and settings tables.
 */
public class SQLiteDbAdapter {

	// Définitions des champs de la DB eco-via
	public static final String KEY_ROWID_EV 		= "_id";
	/**
	 * id_ev is not unique. deleteEcoVia, fetchEcoVia and updateEcoVia act on every row sharing the
	 * given value, unlike _id.
	 */
	public static final String KEY_ID_EV			= "id_ev";
	public static final String KEY_NAME_EV 			= "name";
	public static final String KEY_TRANSPORT_EV 	= "transport";
	/**
	 * Coordinates and measures are stored in text columns. Comparisons and ORDER BY on them are
	 * string-based, so "10" sorts before "9" unless the query casts.
	 */
	public static final String KEY_LATITUDE_EV 		= "latitude";
	public static final String KEY_LONGITUDE_EV 	= "longitude";
	public static final String KEY_TIME_EV			= "time";
	public static final String KEY_SPEED_EV			= "speed";
	public static final String KEY_ALTITUDE_EV		= "altitude";
	public static final String KEY_ACCURACY_EV		= "accuracy";
	public static final String KEY_DISTANCE_EV		= "distance";
	public static final String KEY_CO2_EV			= "co2";
	
	// Définitions des champs de la DB eco-via snapshot
	public static final String KEY_ROWID_EVS 		= "_id";
	public static final String KEY_ID_EVS			= "id_evs";
	public static final String KEY_TRANSPORT_EVS 	= "transport";
	public static final String KEY_LATITUDE_EVS 	= "latitude";
	public static final String KEY_LONGITUDE_EVS 	= "longitude";
	public static final String KEY_TIME_EVS			= "time";
	public static final String KEY_SPEED_EVS		= "speed";
	public static final String KEY_ALTITUDE_EVS		= "altitude";
	public static final String KEY_ACCURACY_EVS		= "accuracy";
	public static final String KEY_DISTANCE_EVS		= "distance";
	public static final String KEY_CO2_EVS			= "co2";
	
	// Définitions des champs de la DB eco-via Alerte
	public static final String KEY_ROWID_ALARM 		= "_id";
	public static final String KEY_VALUE_ALARM 		= "value";
	
	// Définitions des champs de la DB eco-via Préférence 	
	public static final String KEY_ROWID_SETTINGS 		= "_id";
	public static final String KEY_GPSMINTIME_SETTINGS	= "gps_mintime";
	public static final String KEY_GPSMINDISTANCE_SETTINGS	 = "gps_mindistance";
	
	// Log
	private static final String TAG = "EcoViaDbAdapter";
	private DatabaseHelper mDbHelper;
	/**
	 * Stays null until open() runs. Every CRUD method needs open() first, and none may be called
	 * after close().
	 */
	private SQLiteDatabase mDb;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table ecovia (_id integer primary key autoincrement, "
			+ "id_ev integer not null, "
			+ "name text not null, "
			+ "transport text not null, "
			+ "latitude text not null, "
			+ "longitude text not null, "
			+ "time text not null, "
			+ "speed text not null, "
			+ "altitude text not null, "
		    + "accuracy text not null, "
		    + "distance text not null, "
			+ "co2 text not null);";
	
	private static final String DATABASE_CREATE2 = "create table ecovia_snapshot (_id integer primary key autoincrement, "
			+ "id_evs integer not null, "
			+ "transport text not null, "
			+ "latitude text not null, "
			+ "longitude text not null, "
			+ "time text not null, "
			+ "speed text not null, "
			+ "altitude text not null, "
		    + "accuracy text not null, "
		    + "distance text not null, "
			+ "co2 text not null);";
	
	private static final String DATABASE_CREATE3 = "create table Alarm (_id integer primary key autoincrement, "
			+ "value text not null);";
	
	private static final String DATABASE_CREATE4 = "create table Settings (_id integer primary key autoincrement, "
			+ "gps_mintime text not null, "
			+ "gps_mindistance text not null);";
	
	
	/**
	 * File name of the database in the app's private database directory.
	 */
	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "ecovia";
	private static final String DATABASE_TABLE2 = "ecovia_snapshot";
	private static final String DATABASE_TABLE3 = "Alarm";
	private static final String DATABASE_TABLE4 = "Settings";
	/**
	 * Raising this value makes SQLiteOpenHelper run onUpgrade on the next open, which drops the
	 * tables and all stored trips, alarms and settings.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet. All four tables are created
			// together, with no migration path between them.
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE2);
			db.execSQL(DATABASE_CREATE3);
			db.execSQL(DATABASE_CREATE4);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Nothing is migrated: every existing row is discarded.
			Log.w(TAG, "Mise à jour de la version " + oldVersion + " vers "
					+ newVersion + ". Cela supprime les données !");
			db.execSQL("DROP TABLE IF EXISTS ecovia");
			db.execSQL("DROP TABLE IF EXISTS ecovia_snapshot");
			db.execSQL("DROP TABLE IF EXISTS Alarm");
			db.execSQL("DROP TABLE IF EXISTS Settings");
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public SQLiteDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public SQLiteDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// This creates the tables on first use. It throws if the database cannot be opened for
		// writing.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	// Create Eco-via infos
	public long createEcoVia(long myIdEv, String myname, String mytransport, String mylatitude, String mylongitude, String mytime, String myspeed, String myaltitude, String myaccuracy, String mydistance, String myco2) 
	{
		// Every column is NOT NULL, so a null argument makes insert fail. The return value is then
		// -1 instead of the new _id.
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_ID_EV, myIdEv);
		initialValues.put(KEY_NAME_EV, myname);
		initialValues.put(KEY_TRANSPORT_EV, mytransport);
		initialValues.put(KEY_LATITUDE_EV, mylatitude);
		initialValues.put(KEY_LONGITUDE_EV, mylongitude);
		initialValues.put(KEY_TIME_EV, mytime);
		initialValues.put(KEY_SPEED_EV, myspeed);
		initialValues.put(KEY_ALTITUDE_EV, myaltitude);
		initialValues.put(KEY_ACCURACY_EV, myaccuracy);
		initialValues.put(KEY_DISTANCE_EV, mydistance);
		initialValues.put(KEY_CO2_EV, myco2);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	// Delete Eco-via infos
	public boolean deleteEv2(long rowId) {
		// Deletes by _id, one row at most. deleteEcoVia below deletes by id_ev and may remove
		// several.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID_EV + "=" + rowId, null) > 0;
	}
	
	// Delete Eco-Via infos
	public boolean deleteEcoVia(long myIdEv) {
		// Returns true if at least one row was removed, and false when no row has that id_ev.
		return mDb.delete(DATABASE_TABLE, KEY_ID_EV + "=" + myIdEv, null) > 0;
	}

	// Return a Cursor over all the rows of the table - Détail des informations de la DB 
	public Cursor fetchAllEcoVia() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID_EV, KEY_ID_EV, KEY_NAME_EV, KEY_TRANSPORT_EV, KEY_LATITUDE_EV, KEY_LONGITUDE_EV, KEY_TIME_EV, KEY_SPEED_EV, KEY_ALTITUDE_EV, KEY_ACCURACY_EV, KEY_DISTANCE_EV, KEY_CO2_EV}, null, null, null, null, null);
	}
	
	// Run a raw SQL query and return its Cursor
		public Cursor rawQueryEcoVia(String myRq) {
			// The statement runs exactly as given, with no bound arguments. The caller owns and
			// must close the cursor.
			return mDb.rawQuery(myRq, null);
		}

	// Return a Cursor positioned at the rows that match the given eco-via id
	public Cursor fetchEcoVia(long myIdEv) throws SQLException {

		// With no matching row the cursor is empty and moveToFirst returns false. Check getCount
		// before reading columns. The caller closes the cursor.
		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID_EV, KEY_ID_EV, KEY_NAME_EV, KEY_TRANSPORT_EV, KEY_LATITUDE_EV, KEY_LONGITUDE_EV, KEY_TIME_EV, KEY_SPEED_EV, KEY_ALTITUDE_EV, KEY_ACCURACY_EV, KEY_DISTANCE_EV, KEY_CO2_EV}, KEY_ID_EV + "=" + myIdEv, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	// Update Eco-Via
	public boolean updateEcoVia(long myIdEv, String myname, String mytransport, String mylatitude, String mylongitude, String mytime, String myspeed, String myaltitude, String myaccuracy, String mydistance, String myco2) {
		
		ContentValues args = new ContentValues();
		args.put(KEY_NAME_EV, myname);
		args.put(KEY_TRANSPORT_EV, mytransport);
		args.put(KEY_LATITUDE_EV, mylatitude);
		args.put(KEY_LONGITUDE_EV, mylongitude);
		args.put(KEY_TIME_EV, mytime);
		args.put(KEY_SPEED_EV, myspeed);
		args.put(KEY_ALTITUDE_EV, myaltitude);
		args.put(KEY_ACCURACY_EV, myaccuracy);
		args.put(KEY_DISTANCE_EV, mydistance);
		args.put(KEY_CO2_EV, myco2);

		// id_ev itself is never changed. If several rows share it, they all receive the same
		// values.
		return mDb.update(DATABASE_TABLE, args, KEY_ID_EV + "=" + myIdEv,null) > 0;
	}
	
	public Cursor maxColValueEcoVia() 
	{ 
	
	    return mDb.query(DATABASE_TABLE, null, "id_ev=(SELECT MAX(id_ev) FROM " + DATABASE_TABLE + ")", null, null, null, null); 
		}
	
	
	
	// Eco-Via Snapshot
	// Create Eco-via infos
		public long createEcoViaSnapshot(long myIdEvs, String mytransport, String mylatitude, String mylongitude, String mytime, String myspeed, String myaltitude, String myaccuracy, String mydistance, String myco2) 
		{
			ContentValues initialValues = new ContentValues();
			
			initialValues.put(KEY_ID_EVS, myIdEvs);
			initialValues.put(KEY_TRANSPORT_EVS, mytransport);
			initialValues.put(KEY_LATITUDE_EVS, mylatitude);
			initialValues.put(KEY_LONGITUDE_EVS, mylongitude);
			initialValues.put(KEY_TIME_EVS, mytime);
			initialValues.put(KEY_SPEED_EVS, myspeed);
			initialValues.put(KEY_ALTITUDE_EVS, myaltitude);
			initialValues.put(KEY_ACCURACY_EVS, myaccuracy);
			initialValues.put(KEY_DISTANCE_EVS, mydistance);
			initialValues.put(KEY_CO2_EVS, myco2);

			// Returns the new _id, or -1 if a null value breaks a NOT NULL column.
			return mDb.insert(DATABASE_TABLE2, null, initialValues);
		}

		// Delete Eco-via infos
		public boolean deleteEcoViaSnapshot(long myIdEvs) {
			return mDb.delete(DATABASE_TABLE2, KEY_ID_EVS + "=" + myIdEvs, null) > 0;
		} 
		
		// Delete Eco-via infos
		public boolean deleteAllEcoViaSnapshot() {
			// Empties the snapshot table. It returns false when the table was already empty.
			return mDb.delete(DATABASE_TABLE2, null, null) > 0;
		}

		// Return a Cursor over all the rows of the table - Détail des informations de la DB 
		public Cursor fetchAllEcoViaSnapshot() {
			return mDb.query(DATABASE_TABLE2, new String[] { KEY_ROWID_EVS, KEY_ID_EVS, KEY_TRANSPORT_EVS, KEY_LATITUDE_EVS, KEY_LONGITUDE_EVS, KEY_TIME_EVS, KEY_SPEED_EVS, KEY_ALTITUDE_EVS, KEY_ACCURACY_EVS, KEY_DISTANCE_EVS, KEY_CO2_EVS}, null, null, null, null, null);
		}
		
		// Run a raw SQL query and return its Cursor
			public Cursor rawQueryEcoViaSnapshot(String myRq) {
				return mDb.rawQuery(myRq, null);
			}

		// Return a Cursor positioned at the rows that match the given snapshot id
		public Cursor fetchEcoViaSnapshot(long myIdEvs) throws SQLException {

			Cursor mCursor =

			mDb.query(true, DATABASE_TABLE2, new String[] { KEY_ROWID_EVS, KEY_ID_EVS, KEY_TRANSPORT_EVS, KEY_LATITUDE_EVS, KEY_LONGITUDE_EVS, KEY_TIME_EVS, KEY_SPEED_EVS, KEY_ALTITUDE_EVS, KEY_ACCURACY_EVS, KEY_DISTANCE_EVS, KEY_CO2_EVS}, KEY_ID_EVS + "=" + myIdEvs, null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;

		}

		// Update Eco-Via
		public boolean updateEcoViaSnapshot(long myIdEvs, String mytransport, String mylatitude, String mylongitude, String mytime, String myspeed, String myaltitude, String myaccuracy, String mydistance, String myco2) {
			
			ContentValues args = new ContentValues();
			args.put(KEY_TRANSPORT_EVS, mytransport);
			args.put(KEY_LATITUDE_EVS, mylatitude);
			args.put(KEY_LONGITUDE_EVS, mylongitude);
			args.put(KEY_TIME_EVS, mytime);
			args.put(KEY_SPEED_EVS, myspeed);
			args.put(KEY_ALTITUDE_EVS, myaltitude);
			args.put(KEY_ACCURACY_EVS, myaccuracy);
			args.put(KEY_DISTANCE_EVS, mydistance);
			args.put(KEY_CO2_EVS, myco2);

			return mDb.update(DATABASE_TABLE2, args, KEY_ID_EVS + "=" + myIdEvs,null) > 0;
		}
		
		// Alerte EcoViaAlert
		// Create Eco-via Alerte
			public long createAlarm(String myvalue) 
			{
				ContentValues initialValues = new ContentValues();
				
				initialValues.put(KEY_VALUE_ALARM, myvalue);
				
				// Returns the new _id, which deleteAlarm, fetchAlarm and updateAlarm expect later.
				return mDb.insert(DATABASE_TABLE3, null, initialValues);
			}

			// Delete alerte Eco-via 
			public boolean deleteAlarm(long rowId) {
				return mDb.delete(DATABASE_TABLE3, KEY_ROWID_ALARM + "=" + rowId, null) > 0;
			}

			// Return a Cursor over all the rows of the table - Détail des informations de la DB 
			public Cursor fetchAllAlarm() {
				return mDb.query(DATABASE_TABLE3, new String[] { KEY_ROWID_ALARM, KEY_VALUE_ALARM }, null, null, null, null, null);
			}

			// Return a Cursor positioned at the row that matches the given rowId
			public Cursor fetchAlarm(long rowId) throws SQLException {

				Cursor mCursor =

				mDb.query(true, DATABASE_TABLE3, new String[] { KEY_ROWID_ALARM, KEY_VALUE_ALARM }, KEY_ROWID_ALARM + "=" + rowId, null, null, null, null, null);
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
				return mCursor;

			}

			// Update Alarm
			public boolean updateAlarm(long rowId, String myvalue) 
			{
				ContentValues args = new ContentValues();
				args.put(KEY_VALUE_ALARM, myvalue);
				
				return mDb.update(DATABASE_TABLE3, args, KEY_ROWID_ALARM + "=" + rowId, null) > 0;
			}		
	
			// Settings	
			// Create 
			public long createSettings(String mygps_mintime, String mygps_mindistance) 
			{
				ContentValues initialValues = new ContentValues();
				
				initialValues.put(KEY_GPSMINTIME_SETTINGS, mygps_mintime);
				initialValues.put(KEY_GPSMINDISTANCE_SETTINGS, mygps_mindistance);
				
				// Nothing limits Settings to one row. Each call adds another, so readers must pick
				// a rowId.
				return mDb.insert(DATABASE_TABLE4, null, initialValues);
			}

			// Delete  
			public boolean deleteSettings(long rowId) {
				return mDb.delete(DATABASE_TABLE4, KEY_ROWID_SETTINGS + "=" + rowId, null) > 0;
			}

			// Return a Cursor over all the rows of the table - Détail des informations de la DB 
			public Cursor fetchAllSettings() {
				return mDb.query(DATABASE_TABLE4, new String[] { KEY_ROWID_SETTINGS, KEY_GPSMINTIME_SETTINGS, KEY_GPSMINDISTANCE_SETTINGS }, null, null, null, null, null);
			}

			// Return a Cursor positioned at the row that matches the given rowId
			public Cursor fetchSettings(long rowId) throws SQLException {
				
				Cursor mCursor =
						
				mDb.query(true, DATABASE_TABLE4, new String[] { KEY_ROWID_SETTINGS, KEY_GPSMINTIME_SETTINGS, KEY_GPSMINDISTANCE_SETTINGS }, KEY_ROWID_SETTINGS + "=" + rowId, null, null, null, null, null);
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
				return mCursor;
			}

			// Update 
			public boolean updateSettings(long rowId, String mygps_mintime, String mygps_mindistance) 
			{
				ContentValues args = new ContentValues();
				args.put(KEY_GPSMINTIME_SETTINGS, mygps_mintime);
				args.put(KEY_GPSMINDISTANCE_SETTINGS, mygps_mindistance);
				
				// Returns false when no row has this rowId; nothing is inserted in that case.
				return mDb.update(DATABASE_TABLE4, args, KEY_ROWID_SETTINGS + "=" + rowId, null) > 0;
			}					
}
