/*
 * Calls SQLiteDbAdapter directly on a real SQLite file under Robolectric. Each test opens the
 * adapter, writes rows, checks the returned row ids, booleans and cursor contents, and closes it.
 * The trip table is addressed by trip id for fetch, update and delete, while deleteEv2 removes a
 * row by its row id. A reflective call to the helper's onUpgrade checks the schema reset, and a
 * final test feeds one fix to MylocListener.
 */
package com.gc.android.ecovia_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** SQLiteDbAdapter's public calls on its four tables, and MylocListener. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDbAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads the column from the cursor's current row, then closes the cursor. The fetch cursors
	 * used here are already on their first row, while maxColValueEcoVia's cursor is moved there
	 * first.
	 */
	private static String first(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		cursor.close();
		return value;
	}

	@Test
	public void tripsAreCreatedReadUpdatedAndDeletedByTripId() {
		SQLiteDbAdapter db = new SQLiteDbAdapter(context).open();
		// open creates a database file named "data" in the app's database directory.
		assertTrue(context.getDatabasePath("data").exists());
		long rowId = db.createEcoVia(3, "Trip #3", "2", "48.85", "2.35", "1000", "10", "35", "5", "500", "0.1");
		db.createEcoVia(3, "Trip #3", "2", "48.86", "2.35", "2000", "10", "35", "5", "600", "0.1");
		db.createEcoVia(7, "Trip #7", "1", "48.80", "2.30", "3000", "2", "35", "5", "400", "0");
		assertEquals(3, db.fetchAllEcoVia().getCount());

		// Returns a single row, the trip with the highest trip id: 7 here.
		Cursor latest = db.maxColValueEcoVia();
		assertEquals(1, latest.getCount());
		latest.moveToFirst();
		assertEquals("Trip #7", first(latest, SQLiteDbAdapter.KEY_NAME_EV));

		// The update returns true; trip 3 still has two rows, and the first of them now reads
		// Home.
		assertTrue(db.updateEcoVia(3, "Home", "2", "48.85", "2.35", "1000", "10", "35", "5", "500", "0.1"));
		Cursor trip = db.fetchEcoVia(3);
		assertEquals(2, trip.getCount());
		assertEquals("Home", first(trip, SQLiteDbAdapter.KEY_NAME_EV));

		// Deleting trip 3 removes both its rows, so a second call finds none and returns false.
		assertTrue(db.deleteEcoVia(3));
		assertFalse(db.deleteEcoVia(3));
		// Row ids are consecutive here, so rowId + 2 is trip 7's row; removing it by row id
		// empties the table.
		assertTrue(db.deleteEv2(rowId + 2));
		assertEquals(0, db.fetchAllEcoVia().getCount());
		db.close();
	}

	@Test
	public void upgradeRecreatesTheFourTablesEmpty() throws Exception {
		SQLiteDbAdapter db = new SQLiteDbAdapter(context).open();
		db.createEcoVia(3, "Trip #3", "2", "48.85", "2.35", "1000", "10", "35", "5", "500", "0.1");
		// mDbHelper is private, so reflection fetches it to call onUpgrade. Going from version 1
		// to 2 drops the data, and both trip tables come back empty.
		Field helperField = SQLiteDbAdapter.class.getDeclaredField("mDbHelper");
		helperField.setAccessible(true);
		SQLiteOpenHelper helper = (SQLiteOpenHelper) helperField.get(db);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, db.fetchAllEcoVia().getCount());
		assertEquals(0, db.fetchAllEcoViaSnapshot().getCount());
		db.close();
	}

	@Test
	public void snapshotRowsAreCreatedReadUpdatedAndDeleted() {
		SQLiteDbAdapter db = new SQLiteDbAdapter(context).open();
		// Snapshot rows are addressed by the id given at creation.
		db.createEcoViaSnapshot(1, "2", "48.85", "2.35", "1000", "10", "35", "5", "500", "0.1");
		db.createEcoViaSnapshot(2, "2", "48.86", "2.35", "2000", "10", "35", "5", "600", "0.1");
		assertTrue(db.updateEcoViaSnapshot(2, "1", "48.87", "2.35", "2000", "10", "35", "5", "600", "0"));
		assertEquals("48.87", first(db.fetchEcoViaSnapshot(2), SQLiteDbAdapter.KEY_LATITUDE_EVS));
		assertTrue(db.deleteEcoViaSnapshot(1));
		assertEquals(1, db.fetchAllEcoViaSnapshot().getCount());
		assertTrue(db.deleteAllEcoViaSnapshot());
		// With no rows left, deleteAll returns false.
		assertFalse(db.deleteAllEcoViaSnapshot());
		db.close();
	}

	@Test
	public void alarmsAndSettingsAreCreatedReadUpdatedAndDeleted() {
		SQLiteDbAdapter db = new SQLiteDbAdapter(context).open();
		long alarm = db.createAlarm("5");
		assertTrue(db.updateAlarm(alarm, "9"));
		assertEquals("9", first(db.fetchAlarm(alarm), SQLiteDbAdapter.KEY_VALUE_ALARM));
		assertTrue(db.deleteAlarm(alarm));
		assertEquals(0, db.fetchAllAlarm().getCount());

		long settings = db.createSettings("0", "200");
		assertTrue(db.updateSettings(settings, "1000", "50"));
		assertEquals("50", first(db.fetchSettings(settings), SQLiteDbAdapter.KEY_GPSMINDISTANCE_SETTINGS));
		// Updating an id that has no row returns false.
		assertFalse(db.updateSettings(settings + 1, "1", "1"));
		assertTrue(db.deleteSettings(settings));
		assertEquals(0, db.fetchAllSettings().getCount());
		db.close();
	}

	@Test
	public void mylocListenerWritesEachFixIntoItsViews() {
		TextView longitude = new TextView(context);
		TextView latitude = new TextView(context);
		MylocListener listener = new MylocListener(context, longitude, latitude);
		Location fix = new Location("gps");
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		listener.onLocationChanged(fix);
		// The listener writes each coordinate, with a leading space, into its own view.
		assertEquals(" 48.85", latitude.getText().toString());
		assertEquals(" 2.35", longitude.getText().toString());
	}
}
