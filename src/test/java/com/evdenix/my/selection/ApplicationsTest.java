/*
 * Tests the application selector and the application matrix reached from home's products cover,
 * using ConfiguratorTest's helpers and its tall-screen qualifier. An application chosen in the
 * selector opens PerformancesTableActivity with a positive application log id and its search
 * arguments. A matrix product opens the configurator with a log id. That configurator, recreated
 * once right after it starts, still reaches a datasheet that names the application.
 */
package com.evdenix.my.selection;

import static com.evdenix.my.TestSupport.startedActivity;
import static com.evdenix.my.selection.ConfiguratorTest.FIXED;
import static com.evdenix.my.selection.ConfiguratorTest.click;
import static com.evdenix.my.selection.ConfiguratorTest.datasheet;
import static com.evdenix.my.selection.ConfiguratorTest.pick;
import static com.evdenix.my.selection.ConfiguratorTest.proceed;
import static com.evdenix.my.selection.ConfiguratorTest.row;
import static com.evdenix.my.selection.ConfiguratorTest.settle;
import static com.evdenix.my.selection.ConfiguratorTest.start;
import static com.evdenix.my.selection.ConfiguratorTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.selection.configurator.ConfiguratorActivity;
import com.evdenix.my.selection.performances.PerformanceArgsModel;
import com.evdenix.my.selection.performances.PerformancesTableActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Application selector and application matrix (job J12): both log the choice and hand the log id on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ApplicationsTest {

	@Before
	public void setUp() {
		// Starts the server for each test, so each test gets its own log ids and cache roots.
		TestSupport.startServer();
	}

	@Test
	public void applicationOpensThePerformanceTableWithItsSearchAndLogId() throws Exception {
		MainActivity a = start("demo", R.id.applications);
		click(a.getCurrentFragment(), 0);
		Intent table = startedActivity(a);
		assertEquals(PerformancesTableActivity.class.getName(), table.getComponent().getClassName());
		// getIntExtra returns 0 when the extra is missing, so a value above 0 shows that the log
		// id was passed on.
		assertTrue(table.getIntExtra("application_log_id", 0) > 0);
		PerformanceArgsModel args = (PerformanceArgsModel) table.getSerializableExtra("args");
		assertEquals("geared_motor_h", args._group);
		// A delta of 0 requires the minimum of p1 to be exactly 0.3.
		assertEquals(0.3, args.parameters.get("p1").min, 0);
	}

	@Test
	public void matrixProductOpensTheConfiguratorWhoseDatasheetNamesTheApplication() throws Exception {
		MainActivity a = start("demo", R.id.app_matrix);
		// The FIXED product is looked up by name, so its position in the matrix list does not
		// matter.
		click(a.getCurrentFragment(), row(a.getCurrentFragment(), FIXED));
		Intent intent = startedActivity(a);
		assertTrue(intent.getIntExtra("application_log_id", 0) > 0);

		// The configurator is built from the started intent, so it gets the log id extra the
		// matrix passed on.
		ActivityController<ConfiguratorActivity> controller = Robolectric.buildActivity(ConfiguratorActivity.class, intent).setup();
		settle();
		ConfiguratorActivity configurator = controller.recreate().get(); // turned at once: the late scroll finds no list
		// 300 ms of looper time lets the scroll that was delayed before the recreate run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		settle();
		proceed(configurator.getSupportFragmentManager().findFragmentById(R.id.container));
		pick(str(R.string.CONFIGURATOR_DATASHEET));
		// Empty user fields keep the datasheet to the application line, which appears as a PDF
		// string in parentheses.
		assertTrue(datasheet(configurator, "", "").contains("(Application: Lifting)"));
	}
}
