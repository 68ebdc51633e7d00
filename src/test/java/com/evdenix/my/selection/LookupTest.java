/*
 * Robolectric tests of the code lookup screen, run against the test server that setUp starts
 * before each test. Each test opens the lookup screen through ConfiguratorTest.start with a user
 * name. The lookup helper then types a code and taps proceed. The result is read from the latest
 * dialog's title and message and from the list of proceed choices. Which choices appear depends on
 * both the code and the user: "demo" gets up to five, "basic" only the enquiry.
 */
package com.evdenix.my.selection;

import static com.evdenix.my.selection.ConfiguratorTest.cad;
import static com.evdenix.my.selection.ConfiguratorTest.choices;
import static com.evdenix.my.selection.ConfiguratorTest.dialog;
import static com.evdenix.my.selection.ConfiguratorTest.message;
import static com.evdenix.my.selection.ConfiguratorTest.pick;
import static com.evdenix.my.selection.ConfiguratorTest.sendEnquiry;
import static com.evdenix.my.selection.ConfiguratorTest.start;
import static com.evdenix.my.selection.ConfiguratorTest.str;
import static com.evdenix.my.selection.ConfiguratorTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.selection.configurator.LookupFragment;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Code lookup (job J8) into the proceed choices, and the rules that shape those choices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LookupTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void codeOpensTheProceedChoicesAndTheCadEnquiryIsSentForTheModel() throws Exception {
		MainActivity a = start("demo", R.id.lookup);
		// With the code field still empty, proceed must only raise the validation message.
		tap(a.getCurrentFragment().getView().findViewById(R.id.proceed));
		assertEquals(str(R.string.validation), message(dialog()));

		// The spaces around the code are dropped before the lookup: the message below shows the
		// bare VM100230.
		lookup(a, " VM100230 ");
		assertEquals("H 30 i=10 IEC71 B3 M1", text(R.id.title));
		assertEquals(String.format(str(R.string.VARIANT_MATCHING_CODE_s), "VM100230"), text(R.id.message));
		// For the demo user and a catalogue code, all five choices are offered, in this order.
		assertEquals(Arrays.asList(str(R.string.CONFIGURATOR_CADENAS), str(R.string.CONFIGURATOR_DATASHEET), str(R.string.CONFIGURATOR_MAC),
				str(R.string.CONFIGURATOR_MAC_BOM), str(R.string.CONFIGURATOR_INQUIRY)), choices());
		pick(str(R.string.CONFIGURATOR_CADENAS));
		cad(a);
		// The enquiry follows the CAD pick, so its JSON carries _model true and the looked-up code
		// under variant_matching.
		JsonObject sent = sendEnquiry(a, 7);
		assertTrue(a.getCurrentFragment() instanceof LookupFragment);
		assertTrue(sent.get("_model").getAsBoolean());
		assertEquals("VM100230", sent.getAsJsonObject("variant_matching").get("code").getAsString());
	}

	@Test
	public void unknownCodeSaysCodeNotFound() throws Exception {
		MainActivity a = start("demo", R.id.lookup);
		// A code the server does not know gives code_not_found and leaves the lookup screen in
		// place.
		lookup(a, "HR-X99");
		assertEquals(str(R.string.code_not_found), message(dialog()));
		assertTrue(a.getCurrentFragment() instanceof LookupFragment);
	}

	@Test
	public void offCatalogueCodeSaysSoAndDropsTheMacChoices() throws Exception {
		// A code with an extra segment after a catalogue model is answered as off-catalogue: both
		// MAC choices go, and the other three keep their order.
		lookup(start("demo", R.id.lookup), "HR-H30-10-IEC71-B3-M1-FOOD");
		assertEquals(str(R.string.NOT_IN_CATALOGUE), text(R.id.message));
		assertEquals(Arrays.asList(str(R.string.CONFIGURATOR_CADENAS), str(R.string.CONFIGURATOR_DATASHEET), str(R.string.CONFIGURATOR_INQUIRY)), choices());
	}

	@Test
	public void userWithoutCadDatasheetAndMacIsOfferedOnlyTheEnquiry() throws Exception {
		lookup(start("basic", R.id.lookup), "VM100230");
		assertEquals(Collections.singletonList(str(R.string.CONFIGURATOR_INQUIRY)), choices());
	}

	/**
	 * Acts on whichever fragment is current, so the lookup screen must be showing.
	 */
	private static void lookup(MainActivity a, String code) {
		View lookup = a.getCurrentFragment().getView();
		((TextView) lookup.findViewById(R.id.code)).setText(code);
		tap(lookup.findViewById(R.id.proceed));
	}

	private static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}
}
