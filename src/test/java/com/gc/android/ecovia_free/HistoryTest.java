/*
 * Exercises the trip history list and the trip detail screen end to end under Robolectric. A
 * @Before step writes three trips straight into the database, and each test then reaches the
 * screens the way a user does: from the main menu, through the intents each screen starts. The
 * helpers chain those steps, so detail(n) builds the menu, opens the list, clicks row n and builds
 * the detail from the started intent. Two tests change process-wide state (the time zone and the
 * Play services status) and restore it in finally.
 */
package com.gc.android.ecovia_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The trip history and the trip detail, on trips stored as SnapshotActivity's save stores them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Base timestamp in ms. Row times are offsets from it, so trip 1 spans 0, 60000 and 125000 ms.
	 */
	private static final long T0 = 1700000000000L;

	/**
	 * Robolectric starts each test with fresh app data, so these six rows are the whole history:
	 * three rows for trip 1, two for trip 2 and one for trip 3.
	 */
	@Before
	public void storeTrips() {
		SQLiteDbAdapter db = new SQLiteDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Trip 1's totals come from these three rows. The last values sum to 0.1065 + 0.1491 +
		// 0.1704 = 0.426, shown as 0.43. The tenth values sum to 500 + 700 + 800 = 2000, shown as
		// 2.0. The seventh values average (10 + 12 + 14) / 3 = 12, and 12 × 3.6 gives 43.2. The
		// last time minus the first is 125000 ms, shown as 0:2:5.
		db.createEcoVia(1, "Trip #1  14/11/2023", "2", "48.85", "2.35", "" + T0, "10.0", "35.0", "5.0", "500.0", "0.1065");
		db.createEcoVia(1, "Trip #1  14/11/2023", "2", "48.855", "2.35", "" + (T0 + 60000), "12.0", "35.0", "5.0", "700.0", "0.1491");
		db.createEcoVia(1, "Trip #1  14/11/2023", "2", "48.86", "2.35", "" + (T0 + 125000), "14.0", "35.0", "5.0", "800.0", "0.1704");
		// Trip 2 uses code "1", which the list draws with the runner icon.
		db.createEcoVia(2, "Trip #2  15/11/2023", "1", "48.80", "2.30", "" + T0, "1.5", "35.0", "5.0", "400.0", "0.0");
		db.createEcoVia(2, "Trip #2  15/11/2023", "1", "48.81", "2.30", "" + (T0 + 600000), "1.5", "35.0", "5.0", "600.0", "0.0");
		// Code "9" matches no mode, so this trip gets the empty icon.
		db.createEcoVia(3, "Trip #3  16/11/2023", "9", "48.80", "2.30", "" + T0, "1.0", "35.0", "5.0", "100.0", "0.0");
		db.close();
	}

	/**
	 * Going through the menu button, rather than building HistoryListActivity directly, also
	 * covers the intent the menu sends.
	 */
	private static HistoryListActivity history() {
		SelectorMenuActivity menu = Robolectric.buildActivity(SelectorMenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_SelectorHistory).performClick();
		return Robolectric.buildActivity(HistoryListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static View row(HistoryListActivity history, int position) {
		ListView list = history.findViewById(R.id.listView1);
		// Without populateItems, the ListView has no child views and getChildAt would return null.
		shadowOf(list).populateItems();
		return list.getChildAt(position).findViewById(R.id.LinearLayout_HistoryList);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// Reads which drawable resource the icon was created from, so it can be compared with
		// R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_cat)).getDrawable()).getCreatedFromResId();
	}

	private static HistorySnapshotActivity detail(int position) {
		HistoryListActivity history = history();
		row(history, position).performClick();
		return Robolectric.buildActivity(HistorySnapshotActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
	}

	@Test
	public void listShowsOneRowPerTripWithItsTotals() {
		HistoryListActivity history = history();
		assertEquals(3, ((ListView) history.findViewById(R.id.listView1)).getAdapter().getCount());
		View car = row(history, 0);
		assertEquals("Trip #1  14/11/2023", text(car, R.id.tv_TitleNameList));
		assertEquals("0.43", text(car, R.id.tv_ValConsoCO2List));
		assertEquals("43.2", text(car, R.id.tv_ValSpeedList));
		assertEquals("2.0", text(car, R.id.tv_ValDistanceList));
		assertEquals(R.drawable.car_button, icon(car));
		// Rows come in stored trip order: trip 2 is row 1 and trip 3 is row 2.
		assertEquals(R.drawable.runner_button, icon(row(history, 1)));
		assertEquals(R.drawable.empty_button, icon(row(history, 2)));
	}

	@Test
	public void longPressOnlyAsksAboutDeleting() {
		HistoryListActivity history = history();
		View row = row(history, 0);
		long down = SystemClock.uptimeMillis();
		// A real press held for two seconds of looper time makes the long-press callback fire
		// before the up event. The following check shows the press opens no detail screen.
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(history).getNextStartedActivity());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling leaves the database untouched, so the count stays at 3.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ListView) history.findViewById(R.id.listView1)).getAdapter().getCount());

		// The second long press goes through performLongClick. Confirming deletes every row of
		// trip 1, so the list refreshes to two rows with trip 2 on top.
		row.performLongClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ListView) history.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("Trip #2  15/11/2023", text(row(history, 0), R.id.tv_TitleNameList));
	}

	@Test
	public void databaseExportOffersTheFullApp() {
		HistoryListActivity history = history();
		// In this build, database export only opens the full-app dialog.
		shadowOf(history).clickMenuItem(R.id.menu_exportbdd);
		assertEquals(history.getString(R.string.AlertDialog_FreeApps_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void detailShowsTheTripOnTheMapWithItsTotals() {
		HistorySnapshotActivity activity = detail(0);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_hsv)).getMap();
		List<MarkerOptions> markers = map.getMarkers();
		// Three stored rows give three markers: a start flag, one middle marker and an end flag.
		// The polyline joins all three points, and the camera ends on the last point's latitude,
		// 48.86.
		assertEquals(3, markers.size());
		assertEquals(R.drawable.mapsmarker_startflag, markers.get(0).getIcon().resourceId);
		assertEquals(R.drawable.mapsmaker2, markers.get(1).getIcon().resourceId);
		assertEquals(R.drawable.mapsmarker_endflag, markers.get(2).getIcon().resourceId);
		assertEquals(3, map.getPolylines().get(0).getPoints().size());
		assertEquals(48.86, map.getCameraTarget().latitude, 0);
		// The expected start time formats T0 in the JVM default zone with the same pattern, so the
		// check holds in any zone.
		assertEquals(new SimpleDateFormat("H:m:s").format(new Date(T0)), text(activity.getWindow().getDecorView(), R.id.tv_ValStartTime_hsv));
		assertEquals("0:2:5", text(activity.getWindow().getDecorView(), R.id.tv_ValElapseTime_hsv));
		assertEquals("0.43", text(activity.getWindow().getDecorView(), R.id.tv_ValCO2_hsv));
		assertEquals("2.0 Km", text(activity.getWindow().getDecorView(), R.id.tv_ValDistance_hsv));
		assertEquals("43.2 Km/h", text(activity.getWindow().getDecorView(), R.id.tv_ValSpeed_hsv));

		// GPX export is another full-app prompt. The quit button then finishes the detail screen.
		shadowOf(activity).clickMenuItem(R.id.menu_exportgpx);
		assertEquals(activity.getString(R.string.AlertDialog_FreeApps_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		activity.findViewById(R.id.btn_QuitSnapshot_hsv).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheTextAndTheMapPictureOnlyWhenStorageIsMounted() {
		// There is one pass per storage state, and each pass builds a fresh detail screen.
		String[] states = {Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED};
		for (String state : states) {
			ShadowEnvironment.setExternalStorageState(state);
			HistorySnapshotActivity activity = detail(0);
			File picture = new File(Environment.getExternalStorageDirectory(), "EcoVia_Pic/EcoVia_MapScreenShot.png");
			// Removing any picture left by an earlier pass makes the exists and length checks
			// reflect this pass only.
			picture.delete();
			shadowOf(activity).clickMenuItem(R.id.menu_share);
			// The map hands its picture over later: the chooser waits until it is written.
			assertTrue(shadowOf(activity).peekNextStartedActivity() == null || picture.exists() || state.equals(Environment.MEDIA_REMOVED));
			// Only after idling can the chooser intent be read; its EXTRA_INTENT holds the SEND
			// intent.
			shadowOf(Looper.getMainLooper()).idle();
			Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// The shared text reuses trip 1's totals: 43.2 Km/h, 2.0 Km, 0:2:5 and 0.43.
			assertEquals("My trip: average speed 43.2 Km/h, distance 2.0 Km, time 0:2:5, CO2 0.43 KgCO2eq", send.getStringExtra(Intent.EXTRA_TEXT));
			// With storage removed, the text is still sent, but with no stream attached and no
			// picture written.
			assertEquals(state.equals(Environment.MEDIA_MOUNTED), send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
			assertEquals(state.equals(Environment.MEDIA_MOUNTED), picture.length() > 0);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void startTimeIsTheLocalTimeOfTheTripsOwnDate() {
		// One of these two trips, in winter and in summer time, is in another period than today.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
			long july = 1688205600000L;
			SQLiteDbAdapter db = new SQLiteDbAdapter(RuntimeEnvironment.getApplication()).open();
			db.createEcoVia(4, "Trip #4  01/07/2023", "2", "48.85", "2.35", "" + july, "10.0", "35.0", "5.0", "500.0", "0.1065");
			db.close();
			assertEquals(new SimpleDateFormat("H:m:s").format(new Date(T0)), text(detail(0).getWindow().getDecorView(), R.id.tv_ValStartTime_hsv));
			assertEquals(new SimpleDateFormat("H:m:s").format(new Date(july)), text(detail(3).getWindow().getDecorView(), R.id.tv_ValStartTime_hsv));
		} finally {
			// Restores the JVM-wide zone so later tests are unaffected.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void withoutPlayServicesTheDetailOffersNoShare() {
		// status is a static field, so it is reset to SUCCESS in finally. Otherwise, later tests
		// in the same JVM would see Play services as missing.
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
		try {
			HistorySnapshotActivity activity = detail(0);
			// The menu is built by hand with RoboMenu so the share item's visibility after
			// onPrepareOptionsMenu can be inspected.
			Menu options = new RoboMenu(activity);
			activity.onCreateOptionsMenu(options);
			activity.onPrepareOptionsMenu(options);
			assertFalse(options.findItem(R.id.menu_share).isVisible());
		} finally {
			GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		}
	}
}
