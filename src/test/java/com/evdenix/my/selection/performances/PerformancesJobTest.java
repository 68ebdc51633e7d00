/*
 * One end-to-end run of the performances job for the demo user, plus two helpers that
 * PerformancesRulesTest also uses. The run goes from the home screen through a group button and
 * three popup picks to the filter form, sets the rated power bounds and searches. The table
 * activity that search starts is then built by hand from the captured intent. Selecting a row and
 * tapping its highlight starts the configurator, whose intent must carry the H_GM product and
 * values that the row's code begins with.
 */
package com.evdenix.my.selection.performances;

import static com.evdenix.my.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.selection.configurator.ConfiguratorActivity;
import com.evdenix.my.selection.configurator.ConfiguratorProductsModel;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: from home to the performances table and on to the configurator of a highlighted row. */
@RunWith(RobolectricTestRunner.class)
public class PerformancesJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login("demo", "demo");
	}

	/** Picks a row of the popup selector shown last. */
	static void choose(int position) {
		// Always the newest dialog, so successive calls walk a chain of popups in the order they
		// open.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.list);
		// The row view comes from the list's own adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The condition always holds, so this waits on no state; the same call follows every
		// dialog button press in PerformancesRulesTest.
		TestSupport.waitUntil(() -> true);
	}

	/** The visible cell of a body row (column -1 = row header), or for row -2 the highlight overlay. */
	static View cell(PerformancesTableView table, int row, int column) {
		for (int i = 0; i < table.getChildCount(); i++) {
			View v = table.getChildAt(i);
			Object r = v.getTag(R.id.tag_row), c = v.getTag(R.id.tag_column);
			// A null tag never matches, as equals is called on the boxed argument. For row -2 the
			// first child without a row tag is returned; otherwise both tags must match, so
			// cell(table, -1, 3) finds the header of column 3.
			if (row == -2 ? r == null : Integer.valueOf(row).equals(r) && Integer.valueOf(column).equals(c)) return v;
		}
		throw new AssertionError("no cell " + row + "," + column);
	}

	@Test
	public void groupFilterTableConfigure() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getCurrentFragment().getView();
		click(home.findViewById(R.id.products));
		click(home.findViewById(R.id.performances));
		TestSupport.waitUntil(() -> main.getCurrentFragment() instanceof PerformancesGroupFragment);

		LinearLayout buttons = main.getCurrentFragment().getView().findViewById(R.id.list);
		assertEquals(4, buttons.getChildCount());
		click(buttons.getChildAt(1));	// geared motor
		choose(0);	// IEC
		choose(0);	// standard
		choose(0);	// H
		TestSupport.waitUntil(() -> main.getCurrentFragment() instanceof PerformancesUIFragment
				&& main.getCurrentFragment().getView().findViewById(R.id.search).getVisibility() == View.VISIBLE);

		View ui = main.getCurrentFragment().getView();
		ViewGroup filters = ui.findViewById(R.id.filters);
		assertEquals(4, filters.getChildCount());	// p1, n2, m2, fs
		assertEquals("p1", filters.getChildAt(0).getTag());
		((EditText) filters.getChildAt(0).findViewById(R.id.min)).setText("0,2");	// a decimal comma
		((EditText) filters.getChildAt(0).findViewById(R.id.max)).setText("-");	// no number: no bound
		click(ui.findViewById(R.id.search));

		// Robolectric records the started activity instead of launching it, so the table activity
		// is built from this intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		PerformancesTableActivity tableActivity = Robolectric.buildActivity(PerformancesTableActivity.class, intent).setup().get();
		PerformancesTableView table = tableActivity.findViewById(R.id.table);
		TestSupport.waitUntil(() -> table.getVisibility() == View.VISIBLE);
		// The title reads first row, last row and total.
		assertEquals("1 - 17 of 17", ((TextView) tableActivity.findViewById(R.id.title)).getText().toString());

		click(cell(table, 0, 0));
		assertEquals(0, table.getSelectedRow());
		String code = tableActivity.getTableModel().results.get(0).values.get("code");
		// Row -2 picks the highlight overlay shown for the selected row 0.
		click(cell(table, -2, 0));
		TestSupport.waitUntil(() -> shadowOf(tableActivity).peekNextStartedActivity() != null);

		Intent configure = shadowOf(tableActivity).getNextStartedActivity();
		assertEquals(ConfiguratorActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals("H_GM", ((ConfiguratorProductsModel.Product) configure.getSerializableExtra("product")).sap_class);
		HashMap<?, ?> values = (HashMap<?, ?>) configure.getSerializableExtra("assignedValues");
		// The row's code is the assert message, so a failure shows it; with SIZE H20 and RATIO 5
		// it would have to begin "H20-5-" and then the motor.
		assertTrue(code, code.startsWith(values.get("SIZE") + "-" + values.get("RATIO") + "-" + values.get("MOTOR")));
	}
}
