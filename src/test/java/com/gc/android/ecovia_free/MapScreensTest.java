/*
 * Drives the calculator, the map-distance screen and the itinerary screen by clicking buttons and
 * map points, then reads the texts, drawables, markers and polylines those screens set. Four fixed
 * points about 1.1 km apart give predictable distances, and the CO2 checks follow from the per-km
 * factors, such as 0.213 for car. A distance measured on the map screen travels to the calculator
 * as an intent extra, and the itinerary keeps its running totals across pause and resume.
 */
package com.gc.android.ecovia_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The calculator, the map distance and the itinerary, each from its button. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	/**
	 * P0 to P1 is 0.01° of latitude, about 1.11 km. P1 to P2 is 0.015° of longitude at 48.86°,
	 * about 0.015 × 111.32 × cos 48.86° ≈ 1.10 km. The path P0, P1, P2 is therefore about 2.2 km.
	 */
	private static final LatLng P0 = new LatLng(48.85, 2.35);
	private static final LatLng P1 = new LatLng(48.86, 2.35);
	private static final LatLng P2 = new LatLng(48.86, 2.365);
	private static final LatLng P3 = new LatLng(48.85, 2.365);

	/**
	 * Returns the intent the main menu starts for a button, so the target screen can be built from
	 * it.
	 */
	private static Intent fromMenu(int buttonId) {
		SelectorMenuActivity menu = Robolectric.buildActivity(SelectorMenuActivity.class).setup().get();
		menu.findViewById(buttonId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static GoogleMap map(FragmentActivity activity, int id) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	private static int like(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The calculation reads the field only when the button is clicked, so the text must be set
	 * first.
	 */
	private static void calculate(CalculatorActivity activity, String km) {
		((EditText) activity.findViewById(R.id.et_DistanceCalc)).setText(km);
		activity.findViewById(R.id.btn_Calculate).performClick();
	}

	@Test
	public void calculatorGivesCo2PerModeAndMarksTheLowest() {
		CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class, fromMenu(R.id.btn_SelectorCalculator)).setup().get();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ScrollView_Calculator).getVisibility());
		calculate(activity, "10");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ScrollView_Calculator).getVisibility());
		int[] results = {R.id.tv_CalcWalk_Res, R.id.tv_CalcCar_Res, R.id.tv_CalcBus_Res, R.id.tv_CalcTrain_Res,
				R.id.tv_CalcTruck_Res, R.id.tv_CalcFlight_Res, R.id.tv_CalcBoat_Res, R.id.tv_CalcMoto_Res};
		// Each value is 10 km times the mode's factor; for car, 10 × 0.213 = 2.13.
		String[] expected = {"0.00", "2.13", "1.82", "0.47", "11.90", "2.30", "9.77", "2.01"};
		for (int i = 0; i < results.length; i++) {
			assertEquals(expected[i] + " KgCo2eq", text(activity, results[i]));
		}
		// Walk and train both get the green mark here, while car stays red.
		assertEquals(R.drawable.like_green, like(activity, R.id.iv_LikeWalk));
		assertEquals(R.drawable.like_green, like(activity, R.id.iv_LikeTrain));
		assertEquals(R.drawable.like_red, like(activity, R.id.iv_LikeCar));
		// At 0 km every mode ties and the first, car, is the lowest: train turns red again.
		calculate(activity, "0");
		assertEquals(R.drawable.like_green, like(activity, R.id.iv_LikeCar));
		assertEquals(R.drawable.like_red, like(activity, R.id.iv_LikeTrain));
		// An emptied field gives no result.
		calculate(activity, "");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ScrollView_Calculator).getVisibility());
	}

	@Test
	public void mapDistanceIsMeasuredAndSentToTheCalculator() {
		// Shown with the locale's decimal comma, and still sent whole.
		Locale locale = Locale.getDefault();
		// Locale.setDefault changes the whole JVM, so the old locale is restored in finally.
		Locale.setDefault(Locale.FRANCE);
		try {
			measureAndValidate();
		} finally {
			Locale.setDefault(locale);
		}
	}

	private void measureAndValidate() {
		// Built without an intent, then opened from the maps icon the way the calculator opens it.
		CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		calculator.findViewById(R.id.iv_MapsCalc).performClick();
		CalculatorSnapshotActivity activity = Robolectric.buildActivity(CalculatorSnapshotActivity.class, shadowOf(calculator).getNextStartedActivity()).setup().get();
		GoogleMap map = map(activity, R.id.map_csv);
		map.click(P0);
		map.click(P1);
		// The French locale shows 1.1 km as "1,1".
		assertEquals("1,1", text(activity, R.id.tv_ValDistance_csv));
		map.click(P2);
		assertEquals("2,2", text(activity, R.id.tv_ValDistance_csv));
		assertEquals(3, map.getMarkers().size());
		// The third polyline holds all three clicked points.
		assertEquals(3, map.getPolylines().get(2).getPoints().size());

		activity.findViewById(R.id.btn_ValidSnapshot_csv).performClick();
		CalculatorActivity result = Robolectric.buildActivity(CalculatorActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The validated distance arrives in the new calculator's field as "2.2".
		assertEquals("2.2", text(result, R.id.et_DistanceCalc));

		shadowOf(activity).clickMenuItem(R.id.menu_clear);
		// After clearing, the reset text reads "0.0". A single new point then shows "0,0", because
		// one point makes no segment.
		assertEquals("0.0", text(activity, R.id.tv_ValDistance_csv));
		assertEquals(0, map.getMarkers().size());
		map.click(P3);
		assertEquals("0,0", text(activity, R.id.tv_ValDistance_csv));
	}

	@Test
	public void itineraryPricesEachSegmentByItsMode() {
		ItinerarySnapshotActivity activity = Robolectric.buildActivity(ItinerarySnapshotActivity.class, fromMenu(R.id.btn_SelectorItinerary)).setup().get();
		GoogleMap map = map(activity, R.id.map_isv);
		map.click(P0);
		map.click(P1);
		// Before any mode is chosen, segments are priced at car's factor: 1.11 km × 0.213 ≈ 0.237,
		// shown as 0.24.
		assertEquals("1.1", text(activity, R.id.tv_ValDistance_isv));
		assertEquals("0.24", text(activity, R.id.tv_ValConsoCo2e_isv));
		// Choosing walk prices the next segment at 0, so the distance grows to 2.2 while CO2 stays
		// at 0.24. The new marker uses the runner pin.
		activity.findViewById(R.id.iv_Select_Walk_isv).performClick();
		map.click(P2);
		assertEquals("2.2", text(activity, R.id.tv_ValDistance_isv));
		assertEquals("0.24", text(activity, R.id.tv_ValConsoCo2e_isv));
		assertEquals(R.drawable.runner_pin, map.getMarkers().get(2).getIcon().resourceId);

		// Bus is not in this build, so its icon brings up the full-app dialog.
		activity.findViewById(R.id.iv_Select_Bus_isv).performClick();
		assertEquals(activity.getString(R.string.AlertDialog_FreeApps_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

		// Clear empties the totals and polylines. Redrawing P0 to P1 then gives 0.24 again, so
		// pricing is back at car's factor.
		shadowOf(activity).clickMenuItem(R.id.menu_clear);
		assertEquals("0.0", text(activity, R.id.tv_ValConsoCo2e_isv));
		assertEquals(0, map.getPolylines().size());
		map.click(P0);
		map.click(P1);
		assertEquals("0.24", text(activity, R.id.tv_ValConsoCo2e_isv));
	}

	@Test
	public void itineraryKeepsItsCo2TotalAcrossAResume() {
		// After pause and resume, clicking P0 adds the segment P1 to P0 to the earlier one, giving
		// 2.2 km and 2 × 0.237 ≈ 0.47 kg. Neither the totals nor the last point are lost.
		ActivityController<ItinerarySnapshotActivity> controller = Robolectric.buildActivity(ItinerarySnapshotActivity.class).setup();
		GoogleMap map = map(controller.get(), R.id.map_isv);
		map.click(P0);
		map.click(P1);
		controller.pause().resume();
		map.click(P0);
		assertEquals("2.2", text(controller.get(), R.id.tv_ValDistance_isv));
		assertEquals("0.47", text(controller.get(), R.id.tv_ValConsoCo2e_isv));
	}
}
