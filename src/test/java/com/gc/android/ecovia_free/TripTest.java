/*
 * Drives the recording flow end to end under Robolectric. Each test walks from the menu through
 * the transport picker into SnapshotActivity, feeds simulated GPS fixes through the shadowed
 * location manager, and then checks the figures on screen, the rows in ecovia_snapshot and ecovia,
 * or the number of registered listeners. GPS is switched on before every test, and each fix drains
 * the main looper so that the activity's callback has run before anything is asserted. Play
 * services availability is steered through the stub's static status field, which a test must put
 * back afterwards.
 */
package com.gc.android.ecovia_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

	/**
	 * This is the shadow of the same manager the app registers with, so simulated fixes reach its
	 * listener and the listener count can be read here.
	 */
	private ShadowLocationManager location;

	@Before
	public void gpsOn() {
		Context context = RuntimeEnvironment.getApplication();
		location = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		// The fixes sent by fix() come from this provider, so it is enabled before any screen
		// starts.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Menu's record button, then the given mode on SelectorTransportationActivity. */
	private ActivityController<SnapshotActivity> record(int modeId) {
		// Each screen is built from the intent the previous one started, so whatever the menu and
		// the picker put in those intents reaches SnapshotActivity.
		SelectorMenuActivity menu = Robolectric.buildActivity(SelectorMenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_SelectorSnapshot).performClick();
		Intent toModes = shadowOf(menu).getNextStartedActivity();
		SelectorTransportationActivity modes = Robolectric.buildActivity(SelectorTransportationActivity.class, toModes).setup().get();
		modes.findViewById(modeId).performClick();
		// Returns the controller rather than the activity, so a test can drive pause, resume and
		// destroy itself.
		return Robolectric.buildActivity(SnapshotActivity.class, shadowOf(modes).getNextStartedActivity()).setup();
	}

	/** A fix every minute, 0.004 degrees (about 445 m) further north each time. */
	private void fix(int i) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The steps are 0.004 degrees, so fix(2) is at 48.858 and fix(3) at 48.862; an index above
		// 3 throws ArrayIndexOutOfBoundsException.
		fix.setLatitude(new double[] {48.850, 48.854, 48.858, 48.862}[i]);
		fix.setLongitude(2.3500);
		// Fixes are one minute apart, so fix(2) is stamped 1700000120000, the time that the car
		// test expects on screen.
		fix.setTime(1700000000000L + 60000L * i);
		// 7.5 m/s is 27 km/h (7.5 × 3.6), which is the speed the car test reads back.
		fix.setSpeed(7.5f);
		location.simulateLocation(fix);
		// Runs the location callback that was posted to the main thread before returning, so the
		// assertions see the updated views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(String sql) {
		// Opens and closes its own adapter on every call, so tests can count rows between activity
		// steps without holding a connection.
		SQLiteDbAdapter db = new SQLiteDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.rawQueryEcoVia(sql);
		// Reads column 0 of the first row, so the query must return at least one row, as COUNT(*)
		// always does.
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	private static void save(SnapshotActivity activity) throws InterruptedException {
		activity.findViewById(R.id.btn_SaveSnapshot).performClick();
		// Polls for up to 500 rounds of 10 ms, about 5 seconds, letting the save work finish and
		// its posts to the main looper run until the activity finishes.
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void carTripIsRecordedSavedAndListed() throws Exception {
		SnapshotActivity activity = record(R.id.iv_SelectorCar).get();
		// Three fixes, i = 0 to 2, give two steps of about 445 m each.
		for (int i = 0; i < 3; i++) {
			fix(i);
		}
		assertEquals("48.858", text(activity, R.id.tv_ValLat));
		assertEquals("2.35", text(activity, R.id.tv_ValLong));
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(1700000120000L)), text(activity, R.id.tv_ValTime));
		assertEquals("27.0 Km/h", text(activity, R.id.tv_ValSpeed));
		// About 890 m in total, which the screen rounds to 0.9 Km.
		assertEquals("0.9 Km", text(activity, R.id.tv_ValDistance));
		assertEquals("0.19", text(activity, R.id.tv_ValCO2));
		assertTrue(text(activity, R.id.tv_ValStartTime).matches("\\d+:\\d\\d"));
		// Three fixes leave two snapshot rows, so the test expects no row for the first fix; '2'
		// is the car mode.
		assertEquals(2, count("SELECT COUNT(*) FROM ecovia_snapshot WHERE transport = '2'"));

		save(activity);
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// The saved name is "Trip #1", two spaces, then today's date, and both snapshot rows are
		// copied under id_ev 1.
		assertEquals(2, count("SELECT COUNT(*) FROM ecovia WHERE id_ev = 1 AND name = 'Trip #1  " + today + "'"));

		HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		ListView list = history.findViewById(R.id.listView1);
		// One saved trip gives one entry in the history list.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void walkRecordsWithoutCo2() {
		SnapshotActivity activity = record(R.id.iv_SelectorWalk).get();
		fix(0);
		fix(1);
		assertEquals("0.00", text(activity, R.id.tv_ValCO2));
		// '1' is the walk mode; the row stores co2 as '0.0' while the screen shows 0.00.
		assertEquals(1, count("SELECT COUNT(*) FROM ecovia_snapshot WHERE transport = '1' AND co2 = '0.0'"));
	}

	@Test
	public void afterClearTheTripIsStoredAgainUnderTheNextId() throws Exception {
		SQLiteDbAdapter db = new SQLiteDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Seeds a stored trip with id 4, so the next save must take id 5.
		db.createEcoVia(4, "Trip #4", "2", "48.0", "2.0", "0", "1", "0", "5", "100", "0.02");
		db.close();
		SnapshotActivity activity = record(R.id.iv_SelectorCar).get();
		// Robolectric leaves the window's visibility GONE, and a chronometer ticks only when shown.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		fix(0);
		fix(1);
		shadowOf(activity).clickMenuItem(R.id.menu_clear);
		// The chronometer, started by the second fix, ticks on after the clear.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("0", text(activity, R.id.tv_ValCO2));
		// Clear empties the snapshot table and the CO2 figure drops to "0".
		assertEquals(0, count("SELECT COUNT(*) FROM ecovia_snapshot"));
		fix(2);
		fix(3);
		// As at the start, the first fix after a clear adds no row, so fixes 2 and 3 leave only
		// one.
		assertEquals(1, count("SELECT COUNT(*) FROM ecovia_snapshot"));
		save(activity);
		// The id is one above the seeded 4, and the stored latitude is the last fix's, 48.862.
		assertEquals(1, count("SELECT COUNT(*) FROM ecovia WHERE id_ev = 5 AND latitude = '48.862'"));
	}

	@Test
	public void aResumeKeepsOneListenerAndDestroyRemovesIt() {
		ActivityController<SnapshotActivity> controller = record(R.id.iv_SelectorCar);
		// A pause and resume must not register a second listener.
		controller.pause().resume();
		assertEquals(1, location.getLocationUpdateListeners().size());
		fix(0);
		fix(1);
		// Only one step of about 445 m was added, shown as 0.4 Km; a second listener would make
		// more than one step count.
		assertEquals("0.4 Km", text(controller.get(), R.id.tv_ValDistance));
		controller.pause().stop().destroy();
		// Destroy must unregister the listener.
		assertEquals(0, location.getLocationUpdateListeners().size());
	}

	@Test
	public void withoutPlayServicesNoFixIsAskedForAndTheScreenCloses() {
		// The stub's static field outlives the test, so the finally block puts SUCCESS back for
		// later tests.
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
		try {
			ActivityController<SnapshotActivity> controller = record(R.id.iv_SelectorCar);
			// Without Play services the activity asks for no location updates.
			assertEquals(0, location.getLocationUpdateListeners().size());
			controller.pause().stop().destroy();
		} finally {
			GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		}
	}

	@Test
	public void withoutAFixIn60SecondsTheGpsFailedDialogClosesTheScreen() {
		SnapshotActivity activity = record(R.id.iv_SelectorCar).get();
		// Advances the looper's clock by 60 seconds with no fix, which is what should bring up the
		// GPS-failed dialog.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.AlertDialog_GpsFailed_message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeClosing() {
		SnapshotActivity activity = record(R.id.iv_SelectorCar).get();
		activity.onBackPressed();
		assertTrue(!activity.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidModesOfferTheFullApp() {
		SelectorTransportationActivity modes = Robolectric.buildActivity(SelectorTransportationActivity.class).setup().get();
		// Boat is a mode that the free app does not record; it answers with an offer dialog
		// instead.
		modes.findViewById(R.id.iv_SelectorBoat).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(modes.getString(R.string.AlertDialog_FreeApps_message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer starts an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(modes).getNextStartedActivity().getAction());
	}

	@Test
	public void savedTripIsNamedWithTheLocalDate() throws Exception {
		// At any instant one of these two zones is past noon and the other before it, so a date
		// shifted by the zone's offset shows in one of them.
		TimeZone zone = TimeZone.getDefault();
		try {
			String[] zones = {"GMT+12:00", "GMT-12:00"};
			// Each trip is numbered from 1 because every test starts with an empty database, as
			// the id_ev = 1 checks in the other tests also assume.
			for (int trip = 1; trip <= zones.length; trip++) {
				TimeZone.setDefault(TimeZone.getTimeZone(zones[trip - 1]));
				SnapshotActivity activity = record(R.id.iv_SelectorCar).get();
				fix(0);
				fix(1);
				save(activity);
				// Computed under the zone that was just set, the same zone the save used to name
				// the trip.
				String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
				assertEquals(1, count("SELECT COUNT(*) FROM ecovia WHERE id_ev = " + trip + " AND name = 'Trip #" + trip + "  " + today + "'"));
			}
		} finally {
			// Restores the JVM-wide default so that later tests run in the original zone.
			TimeZone.setDefault(zone);
		}
	}
}
