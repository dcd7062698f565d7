/*
 * Checks the main menu's navigation, the help id each screen sends, the help overlay's texts and
 * arrows for each id, and the about screen's mail chooser. Screens are built directly with the
 * extras they need, and each started intent is read back from Robolectric's shadow.
 */
package com.gc.android.ecovia_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The main menu, the help overlay and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuHelpAboutTest {

	/**
	 * The extra key every screen uses to tell HelpActivity which screen is asking for help.
	 */
	private static final String HELP = "com.gc.ecovia.id.activity.help";

	@Test
	public void menuButtonsOpenTheirScreens() {
		SelectorMenuActivity menu = Robolectric.buildActivity(SelectorMenuActivity.class).setup().get();
		// buttons[i] must open screens[i]. getNextStartedActivity consumes each intent, so every
		// loop pass reads only its own.
		int[] buttons = {R.id.btn_SelectorSnapshot, R.id.btn_SelectorCalculator, R.id.btn_SelectorItinerary, R.id.btn_SelectorHistory, R.id.btn_SelectorInfo};
		Class<?>[] screens = {SelectorTransportationActivity.class, CalculatorActivity.class, ItinerarySnapshotActivity.class, HistoryListActivity.class, AboutActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void menuOptionsAreHelpAboutAndQuit() {
		SelectorMenuActivity menu = Robolectric.buildActivity(SelectorMenuActivity.class).setup().get();
		Menu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		menu.onPrepareOptionsMenu(options);
		// Seven items are inflated, and only the first three stay visible after
		// onPrepareOptionsMenu.
		assertEquals(7, options.size());
		for (int i = 0; i < options.size(); i++) {
			assertEquals(i < 3, options.getItem(i).isVisible());
		}
		shadowOf(menu).clickMenuItem(R.id.menu_help);
		assertEquals("sma", shadowOf(menu).getNextStartedActivity().getStringExtra(HELP));
		shadowOf(menu).clickMenuItem(R.id.menu_quit);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void eachScreenAsksForItsOwnHelp() {
		// SnapshotActivity and HistorySnapshotActivity are built with the extras they read at
		// creation; the other screens need none.
		Intent snapshot = new Intent().putExtra("com.gc.ecovia.transportation.info", new String[] {"Car", "2", "200", "0", "0.213"});
		Intent history = new Intent().putExtra("com.gc.ecovia.history.info", new String[] {"1", "2", "Trip #1", "0", "0", "0"});
		// Each entry holds the activity class, its start intent or null, and the help id it must
		// send.
		Object[][] screens = {{CalculatorActivity.class, null, "ca"}, {CalculatorSnapshotActivity.class, null, "csa"},
				{HistoryListActivity.class, null, "hla"}, {HistorySnapshotActivity.class, history, "hsa"},
				{ItinerarySnapshotActivity.class, null, "isa"}, {SelectorTransportationActivity.class, null, "sta"},
				{SnapshotActivity.class, snapshot, "sa"}};
		for (Object[] screen : screens) {
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup().get();
			shadowOf(activity).clickMenuItem(R.id.menu_help);
			assertEquals(screen[2], shadowOf(activity).getNextStartedActivity().getStringExtra(HELP));
		}
	}

	private static HelpActivity help(String id) {
		return Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra(HELP, id)).setup().get();
	}

	@Test
	public void helpShowsTheTextsAndArrowsOfItsScreen() {
		// "sma" is the main menu's id; the rest belong to the screens checked above.
		String[] ids = {"ca", "csa", "hla", "hsa", "isa", "sma", "sta", "sa"};
		int[] labels = {R.id.tv_Arrow_1, R.id.tv_Arrow_2, R.id.tv_Arrow_3, R.id.tv_Arrow_4};
		int[] arrows = {R.id.iv_Arrow_1, R.id.iv_Arrow_2, R.id.iv_Arrow_3, R.id.iv_Arrow_4};
		for (String id : ids) {
			HelpActivity help = help(id);
			// Help string names end in the screen's id, except the itinerary's, whose names end in
			// "isv".
			String suffix = id.equals("isa") ? "isv" : id;
			for (int i = 0; i < 4; i++) {
				// Looks up tv_Arrow_n_<suffix> by name. A missing string gives id 0, and getString
				// would then throw.
				int text = help.getResources().getIdentifier("tv_Arrow_" + (i + 1) + "_" + suffix, "string", help.getPackageName());
				TextView label = help.findViewById(labels[i]);
				assertEquals(help.getString(text), label.getText().toString());
				// Each arrow image must share its label's visibility. The message names the screen
				// and arrow of a failing case.
				assertEquals(id + " " + (i + 1), label.getVisibility(), help.findViewById(arrows[i]).getVisibility());
			}
		}
		// Arrow 3 of "hla" must be visible.
		assertEquals(View.VISIBLE, help("hla").findViewById(R.id.iv_Arrow_3).getVisibility());
	}

	@Test
	public void unknownHelpLeavesTheLayoutAndATapClosesIt() {
		// A null id selects no screen, so the layout's texts stay empty. Tapping the overlay then
		// finishes the activity.
		HelpActivity help = help(null);
		assertEquals("", ((TextView) help.findViewById(R.id.tv_Arrow_1)).getText().toString());
		help.findViewById(R.id.rl_Help_Overlay).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutAddressOpensAMailChooser() {
		// Tapping the address starts a chooser that wraps a SEND intent, addressed and titled from
		// string resources.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.emailaddress).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(about.getString(R.string.emailaddress), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(about.getString(R.string.app_fullname), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
