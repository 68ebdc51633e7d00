/*
 * Robolectric tests of the rules and error paths of the performances screens, each run against the
 * test server as the demo user unless a test logs in again. Some tests walk from the home screen
 * through group buttons and popup picks; others build PerformancesTableActivity straight from an
 * intent that args makes. Waits go through open and configureFirstRow, which return once the
 * expected screen or an alert is up. The dialog helpers then read or press the latest AlertDialog.
 */
package com.evdenix.my.selection.performances;

import static com.evdenix.my.TestSupport.click;
import static com.evdenix.my.selection.performances.PerformancesJobTest.cell;
import static com.evdenix.my.selection.performances.PerformancesJobTest.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.selection.configurator.ConfiguratorActivity;
import com.evdenix.my.selection.configurator.ConfiguratorProductsModel;
import com.evdenix.my.utils.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.simpleframework.xml.core.Persister;

/** Rules and error paths of the performances screens. */
@RunWith(RobolectricTestRunner.class)
public class PerformancesRulesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login("demo", "demo");
	}

	/** Home → products → performances. */
	private static MainActivity groups() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getCurrentFragment().getView();
		click(home.findViewById(R.id.products));
		click(home.findViewById(R.id.performances));
		return main;
	}

	/** Opens the performances and taps a group button. */
	private static MainActivity group(int button) {
		MainActivity main = groups();
		// Button indexes as the tests use them: 0 gear reducers, 1 geared motors, 2 motors, 3
		// inverters.
		click(((ViewGroup) main.getCurrentFragment().getView().findViewById(R.id.list)).getChildAt(button));
		return main;
	}

	/** Taps a group button and the popup rows; tells the group code, iec/nema and std/atex the filter form got. */
	private static String chain(MainActivity main, int button, int... choices) {
		// Expects the group list to be current; the back tap at the end returns to it, so calls
		// can follow one another on one activity.
		click(((ViewGroup) main.getCurrentFragment().getView().findViewById(R.id.list)).getChildAt(button));
		for (int choice : choices) choose(choice);
		PerformancesUIFragment ui = (PerformancesUIFragment) main.getCurrentFragment();
		click(ui.getView().findViewById(R.id.back));
		// The getters are read from the form after back was tapped; chain(main, 0, 1, 2) gives
		// "gear_reducer_s nema std Gear reducer".
		return ui.getGroup() + " " + ui.getIecNema() + " " + ui.getStdAtex() + " " + main.getString(ui.getTitleRes());
	}

	private static ActivityController<PerformancesTableActivity> open(ActivityController<PerformancesTableActivity> controller) {
		// Returns once the table shows or an alert is up, so error paths such as zero results or a
		// refused user do not hang the wait.
		TestSupport.waitUntil(() -> controller.get().findViewById(R.id.table).getVisibility() == View.VISIBLE || alertShown());
		return controller;
	}

	private static PerformancesTableActivity table(Intent intent) {
		return open(Robolectric.buildActivity(PerformancesTableActivity.class, intent).setup()).get();
	}

	private static Intent args(String group, String filterParam, String range) {
		PerformanceArgsModel args = new PerformanceArgsModel();
		args._group = group;
		args.iec_nema = "iec";
		args.std_atex = "std";
		// Only a lower bound is set: args("geared_motor_h", "p1", "100") asks for P1 of at least
		// 100 with no maximum. filterParam and range go together, since a null range beside a
		// parameter would throw in Double.valueOf.
		if (filterParam != null) args.parameters.put(filterParam, new PerformanceArgsModel.ParameterRange(Double.valueOf(range), null));
		return PerformancesTableActivity.createIntent(TestSupport.app(), R.string.GEARED_MOTOR, args, 0);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	private static boolean alertShown() {
		// A null latest dialog fails instanceof, so this is false before any dialog has been
		// shown.
		return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	private static AlertDialog dialog() {
		// Throws ClassCastException if the latest dialog is another kind.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		// The framework id of the message text inside an AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		TestSupport.waitUntil(() -> true);
	}

	@Test
	public void seriesFilterKeepsOneSeriesAndAppliesOnClose() {
		MainActivity main = group(2);	// motors
		choose(0);	// T / TB
		choose(0);	// 400V 50Hz
		TestSupport.waitUntil(() -> main.getCurrentFragment() instanceof PerformancesUIFragment
				&& main.getCurrentFragment().getView().findViewById(R.id.search).getVisibility() == View.VISIBLE);
		View ui = main.getCurrentFragment().getView();
		TextView label = ui.findViewById(R.id.series_select_label);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.series_select_wrapper).getVisibility());
		// Both series start selected.
		assertEquals("M, D", label.getText().toString());

		click(ui.findViewById(R.id.series_select));
		ViewGroup tiles = ui.findViewById(R.id.series_popup_container);
		click(tiles.getChildAt(1));	// D off
		// Tapping the only series left is ignored, so M stays checked.
		click(tiles.getChildAt(0));	// M stays: one series must remain
		assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.check).getVisibility());
		assertEquals(View.GONE, tiles.getChildAt(1).findViewById(R.id.check).getVisibility());
		click(ui.findViewById(R.id.series_popup_close));
		assertEquals(View.GONE, ui.findViewById(R.id.series_popup).getVisibility());
		// Closing the popup applies the choice to the label.
		assertEquals("M", label.getText().toString());

		click(ui.findViewById(R.id.info));
		assertEquals(main.getString(R.string.INFO_PERFORMANCES), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		// rated power 1.5 .. 0.5 is taken as 0.5 .. 1.5
		View power = ((ViewGroup) ui.findViewById(R.id.filters)).getChildAt(0);
		((EditText) power.findViewById(R.id.min)).setText("1.5");
		((EditText) power.findViewById(R.id.max)).setText(" 0.5 ");
		click(ui.findViewById(R.id.search));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The single series left travels to the table in options.filter.
		assertArrayEquals(new String[] {"M"}, ((PerformanceArgsModel) intent.getSerializableExtra("args")).options.filter);
		PerformancesTableActivity table = table(intent);
		assertEquals("1 - 6 of 6", title(table));

		// the table's own filter: D back on, applied when back closes the popup
		click(table.findViewById(R.id.series));
		click(((ViewGroup) table.findViewById(R.id.series_popup_container)).getChildAt(1));
		// With the popup open, back closes it and reloads with both series instead of leaving; the
		// total goes from 6 to 12.
		table.onBackPressed();
		assertFalse(table.isFinishing());
		TestSupport.waitUntil(() -> title(table).equals("1 - 12 of 12"));
	}

	@Test
	public void pagingSortingZoomAndInfo() {
		// The controller is kept so the screen can be re-created further down.
		ActivityController<PerformancesTableActivity> controller = Robolectric.buildActivity(PerformancesTableActivity.class, args("geared_motor_h", null, null));
		PerformancesTableActivity table = open(controller.setup()).get();
		TextView pager = table.findViewById(R.id.pager);
		// 22 rows at 20 a page: page 1 shows rows 1 - 20, page 2 shows 21 - 22.
		assertEquals("1 - 20 of 22", title(table));
		assertEquals("Page 1", pager.getText().toString());

		click(pager);
		AlertDialog go = dialog();
		assertEquals(View.GONE, go.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());	// no previous on page 1
		((EditText) go.findViewById(R.id.page)).setText("3");	// beyond the last page: ignored
		// The neutral button jumps to the typed page; 3 is past the two pages, so nothing changes.
		press(go, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Page 1", pager.getText().toString());
		click(pager);
		((EditText) dialog().findViewById(R.id.page)).setText("2");
		press(dialog(), DialogInterface.BUTTON_NEUTRAL);
		TestSupport.waitUntil(() -> title(table).equals("21 - 22 of 22"));
		click(pager);
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());	// no next on the last page
		// Negative goes back a page and positive forward, and each is hidden where there is no
		// such page.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		TestSupport.waitUntil(() -> title(table).equals("1 - 20 of 22"));

		// header tap: sort by P1 ascending, again descending, back on page 1
		PerformancesTableView view = table.findViewById(R.id.table);
		// Move to page 2 first, to show that sorting returns to page 1.
		click(pager);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitUntil(() -> title(table).equals("21 - 22 of 22"));
		// Column 3 of the header row is P1.
		click(cell(view, -1, 3));
		TestSupport.waitUntil(() -> "p1".equals(table.getTableModel().order.name));
		assertEquals("1 - 20 of 22", title(table));
		assertEquals("0.18", table.getTableModel().results.get(0).values.get("p1"));
		click(cell(view, -1, 3));
		// asc set to 0 marks the descending order.
		TestSupport.waitUntil(() -> table.getTableModel().order.asc == 0);
		assertEquals("1.1", table.getTableModel().results.get(0).values.get("p1"));

		// zoom 1x .. 2x in steps, the end buttons fade
		View smaller = table.findViewById(R.id.text_smaller), bigger = table.findViewById(R.id.text_bigger);
		// Zoom moves in steps of 0.2 (one smaller tap takes 2 to 1.8), so five taps reach 2x and
		// the sixth stays there. At the top the bigger button fades to half alpha.
		for (int i = 0; i < 6; i++) click(bigger);
		assertEquals(2f, table.getTableZoomFactor(), 0f);
		assertEquals(0.5f, bigger.getAlpha(), 0f);
		click(smaller);
		assertEquals(1.8f, table.getTableZoomFactor(), 0.001f);
		// Back below the top, the bigger button is opaque again.
		assertEquals(1f, bigger.getAlpha(), 0f);

		// a re-created screen keeps order and zoom
		PerformancesTableActivity again = open(controller.recreate()).get();
		assertEquals("p1", again.getTableModel().order.name);
		assertEquals("1.1", again.getTableModel().results.get(0).values.get("p1"));
		assertEquals(1.8f, again.getTableZoomFactor(), 0.001f);

		click(again.findViewById(R.id.info));
		Intent info = shadowOf(again).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(again.getTableModel().info.url, info.getStringExtra("url"));
		// The info page is the model's URL for the same group, opened in WebViewActivity.
		assertTrue(info.getStringExtra("url").contains("perf_info?group=geared_motor_h"));
	}

	/** Selects the first row and taps its highlight. */
	private static void configureFirstRow(PerformancesTableActivity table) {
		PerformancesTableView view = table.findViewById(R.id.table);
		// Column 1 is used for selecting, then row -2 is the highlight overlay.
		click(cell(view, 0, 1));
		click(cell(view, -2, 0));
		// The wait ends on a started activity or a showing alert.
		TestSupport.waitUntil(() -> shadowOf(table).peekNextStartedActivity() != null || alertShown());
	}

	@Test
	public void groupWithoutParametersOpensTheTableAndRowWithoutClassesSaysSo() {
		MainActivity main = group(3);	// inverters
		choose(1);	// three-phase
		// Waits on a started activity rather than on a fragment switch.
		TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(main.getCurrentFragment() instanceof PerformancesGroupFragment);	// the filter form is skipped
		Intent intent = shadowOf(main).getNextStartedActivity();
		PerformanceArgsModel args = (PerformanceArgsModel) intent.getSerializableExtra("args");
		assertEquals("inverter_340 iec std", args._group + " " + args.iec_nema + " " + args.std_atex);
		PerformancesTableActivity table = table(intent);
		assertEquals("1 - 4 of 4", title(table));
		// No series selector for this group.
		assertEquals(View.GONE, table.findViewById(R.id.series).getVisibility());

		configureFirstRow(table);
		// A row with no product classes starts nothing and shows NO_RESULTS.
		assertNull(shadowOf(table).getNextStartedActivity());
		assertEquals(table.getString(R.string.NO_RESULTS), message(dialog()));
	}

	@Test
	public void rowOfSeveralClassesAsksTheType() {
		PerformancesTableActivity table = table(args("gear_reducer_h", null, null));
		configureFirstRow(table);	// H20-5: H gear reducer or H geared motor
		assertEquals(table.getString(R.string.SELECT_TYPOLOGY),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		// Row 1 of the typology list is the H geared motor.
		choose(1);
		Intent configure = shadowOf(table).getNextStartedActivity();
		assertEquals(ConfiguratorActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals("H_GM", ((ConfiguratorProductsModel.Product) configure.getSerializableExtra("product")).sap_class);
		// A TreeMap sorts the keys, so the printed order is fixed whatever order the extra's map
		// uses.
		assertEquals("{RATIO=5, SIZE=H20}", new java.util.TreeMap<>((java.util.Map<?, ?>) configure.getSerializableExtra("assignedValues")).toString());
	}

	@Test
	public void emptyResultClosesTheTable() {
		// P1 of at least 100 matches no row.
		PerformancesTableActivity table = table(args("geared_motor_h", "p1", "100"));
		AlertDialog zero = dialog();
		assertEquals(table.getString(R.string.ZERO_RESULTS), message(zero));
		press(zero, DialogInterface.BUTTON_POSITIVE);
		// Confirming the zero-results alert finishes the table.
		assertTrue(table.isFinishing());
	}

	@Test
	public void userWithoutPermissionIsStopped() throws Exception {
		// Logging in again as basic replaces the demo login from setUp.
		TestSupport.login("basic", "basic");
		MainActivity main = groups();
		// Without the permission the home screen stays, with not_allowed shown.
		assertTrue(main.getCurrentFragment() instanceof com.evdenix.my.HomeFragment);
		assertEquals(main.getString(R.string.not_allowed), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);

		// the server refuses the table too; dismissing its message leaves the screen
		PerformancesTableActivity table = table(args("geared_motor_h", null, null));
		// Built directly, the table still asks the server, which refuses; the alert's positive
		// button finishes the activity.
		AlertDialog refused = dialog();
		assertEquals(table.getString(R.string.not_allowed), message(refused));
		press(refused, DialogInterface.BUTTON_POSITIVE);
		assertTrue(table.isFinishing());
	}

	@Test
	public void filtersReplyWithoutSeriesIsRead() throws Exception {
		// Simple XML reads a reply holding only a range parameter; the series list is still there,
		// empty.
		PerformancesUIModel ui = new Persister().read(PerformancesUIModel.class, "<r><performances_ui>"
				+ "<e name='p1' udm='kW' udm_html='kW' label='P1' label_html='P1' type='range'/></performances_ui></r>");
		assertEquals("p1", ui.parameters.get(0).name);
		assertTrue(ui.series.isEmpty());
	}

	@Test
	public void choiceChainsGiveTheGroupCodes() {
		MainActivity main = groups();
		// Each chain is a group button, then popup rows in order; the result is the group code,
		// iec or nema, std or atex, and the form title.
		assertEquals("gear_reducer_s nema std Gear reducer", chain(main, 0, 1, 2));
		assertEquals("gear_reducer_pbz iec std Gear reducer", chain(main, 0, 0, 0, 4));
		assertEquals("gear_reducer_vsf iec atex Gear reducer", chain(main, 0, 0, 1, 3));
		assertEquals("geared_motor_vp iec std Geared motor", chain(main, 1, 0, 0, 3, 1));
		assertEquals("geared_motor_hpl nema std Geared motor", chain(main, 1, 1, 3, 0));
		assertEquals("motor_d_50_2-8 iec std Electric motors", chain(main, 2, 1, 1));
		assertEquals("motor_hse_50 iec std Electric motors", chain(main, 2, 3, 0));
	}
}
