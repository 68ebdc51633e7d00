/*
 * Tests the product configurator as the demo user: series chooser, product lists, characteristic
 * value popups, and the choices behind the proceed button. These choices are CAD, datasheet,
 * enquiry, 2D and 3D drawings, MAC documents, and bill of materials. The static helpers at the end
 * drive the screens through adapters and popups and are shared with ApplicationsTest. Most taps go
 * through settle, which idles the main looper and then waits until no progress overlay is showing,
 * so the next step sees the server's reply. Popups are read from ShadowDialog's latest dialog, so
 * each helper acts on the popup opened last. One test parses XML with Persister directly to check
 * how displayed characteristics are ordered.
 */
package com.evdenix.my.selection;

import static com.evdenix.my.TestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.SerieChooserFragment;
import com.evdenix.my.TestSupport;
import com.evdenix.my.documents.mac.MacDocumentsFragment;
import com.evdenix.my.selection.configurator.CadenasActivity;
import com.evdenix.my.selection.configurator.ConfigurationAdapter;
import com.evdenix.my.selection.configurator.ConfiguratorFragment;
import com.evdenix.my.selection.configurator.ConfiguratorModel;
import com.evdenix.my.selection.configurator.ConfiguratorProductsFragment;
import com.evdenix.my.selection.configurator.ConfiguratorProductsModel;
import com.evdenix.my.selection.configurator.EnquiryConfirmFragment;
import com.evdenix.my.selection.configurator.EnquiryFragment;
import com.evdenix.my.selection.configurator.MacBomActivity;
import com.evdenix.my.utils.ui.PopupSelector;
import com.evdenix.my.utils.ui.QuickLookActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.simpleframework.xml.core.Persister;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.StubServer;

/** Configurator: series, products, value popups, and each proceed choice (jobs J1-J9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ConfiguratorTest {

	/**
	 * These are product names as the product lists show them, looked up with row.
	 */
	static final String VAR = "VAR mechanical variator", FIXED = "M 71A 4 poles 0.37 kW B3";

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void seriesOpenProductsAndAnUnavailableOneSaysSo() throws Exception {
		MainActivity a = start("demo", R.id.configurator);
		serie(a, "VSF");
		// This VSF product is not available, so clicking it shows the customer-service alert and
		// the product list stays current.
		click(a.getCurrentFragment(), row(a.getCurrentFragment(), "VSF helical gear reducer"));
		assertEquals(str(R.string.SHORT_CONTACT_CUSTOMER_SERVICE), message(dialog()));
		assertTrue(a.getCurrentFragment() instanceof ConfiguratorProductsFragment);

		// Back returns to the series chooser for the second series.
		a.onBackPressed();
		serie(a, "M");
		// M asks for a brand first, and this choice lists one product with the brand added to the
		// title.
		pick("teco");
		Fragment products = a.getCurrentFragment();
		assertTrue(((TextView) products.getView().findViewById(R.id.title)).getText().toString().endsWith("(TECO)"));
		assertEquals(1, list(products).getCount());
		assertEquals("M three-phase motor (TECO)", ((ConfiguratorProductsModel.Product) list(products).getItemAtPosition(0)).name);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void logoSeriesAndProductPicturesShow() throws Exception {
		// The activity is built directly here instead of through start, because the home logo is
		// checked before any tap.
		TestSupport.login("demo", "demo");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = a.getCurrentFragment().getView();
		// shows waits until Picasso has set a drawable, advancing the looper clock as it goes.
		TestSupport.shows(home.findViewById(R.id.logo));
		tap(home.findViewById(R.id.products));
		tap(home.findViewById(R.id.configurator));
		// Child 0 is the first laid-out series row, which holds both a logo and a photo.
		View serie = list(a.getCurrentFragment()).getChildAt(0);
		TestSupport.shows(serie.findViewById(R.id.logo));
		TestSupport.shows(serie.findViewById(R.id.foto));
		serie(a, "VSF");
		TestSupport.shows(list(a.getCurrentFragment()).getChildAt(0).findViewById(R.id.image)); // the server's picture
	}

	@Test
	public void valuePopupsAndResetThenEnquiryIsConfirmedAndSent() throws Exception {
		MainActivity a = configurator("VAR", VAR);
		choose(a.getCurrentFragment(), "SIZE", "VAR10");
		assertEquals("VAR 10", value(a.getCurrentFragment(), "SIZE"));
		// With VAR10 chosen, the proceed row stays hidden.
		assertEquals(View.GONE, proceedButton(a.getCurrentFragment()).getVisibility());
		// A null value picks the popup's reset row, which empties the characteristic.
		choose(a.getCurrentFragment(), "SIZE", null);
		assertEquals("", value(a.getCurrentFragment(), "SIZE"));
		choose(a.getCurrentFragment(), "SIZE", "VAR05");
		// Choosing VAR05 fills RANGE with 1:5, which the other sizes did not do.
		assertEquals("1:5", value(a.getCurrentFragment(), "RANGE"));

		proceed(a.getCurrentFragment());
		// The order of the proceed choices is checked as well as their content.
		assertEquals(Arrays.asList(str(R.string.CONFIGURATOR_CADENAS), str(R.string.CONFIGURATOR_DATASHEET), str(R.string.CONFIGURATOR_INQUIRY)), choices());
		pick(str(R.string.CONFIGURATOR_INQUIRY));
		assertTrue(a.getCurrentFragment() instanceof EnquiryFragment);
		// The configuration at this point shows two rows on the confirmation screen, SIZE and
		// RANGE.
		JsonObject sent = sendEnquiry(a, 2);
		assertTrue(a.getCurrentFragment() instanceof ConfiguratorFragment);
		assertEquals("VAR_VAR", sent.get("_class").getAsString());
		// _model is false because the enquiry comes from the configuration, not from a CAD model.
		assertFalse(sent.get("_model").getAsBoolean());
		assertEquals("VAR05", sent.getAsJsonObject("configuration").getAsJsonObject("SIZE").get("value").getAsString());
	}

	@Test
	public void fixedProductOffers2dAnd3dDrawings() throws Exception {
		MainActivity a = configurator("M", FIXED);
		proceed(a.getCurrentFragment());
		List<String> choices = choices();
		// Only the first two choices are fixed for a fixed product, and CAD is not offered.
		assertEquals(Arrays.asList("2D", "3D"), choices.subList(0, 2));
		assertFalse(choices.contains(str(R.string.CONFIGURATOR_CADENAS)));
		pick("2D");
		assertTrue(startedActivity(a).getStringExtra("filepath").endsWith("_2D.pdf"));
		proceed(a.getCurrentFragment());
		pick("3D");
		Intent quickLook = startedActivity(a);
		assertEquals(QuickLookActivity.class.getName(), quickLook.getComponent().getClassName());
		// A 3D file that starts with this header is opened in QuickLookActivity.
		assertTrue(FileUtils.readFileToString(new File(quickLook.getStringExtra("filepath")), StandardCharsets.UTF_8).startsWith("ISO-10303-21;"));
	}

	@Test
	public void datasheetCarriesTheUserFields() throws Exception {
		MainActivity a = configurator("VAR", VAR);
		choose(a.getCurrentFragment(), "SIZE", "VAR05");
		proceed(a.getCurrentFragment());
		pick(str(R.string.CONFIGURATOR_DATASHEET));
		// The user fields appear in the PDF text as strings in parentheses, which is how the
		// datasheet check matches them.
		String pdf = datasheet(a, "Line one", "Line three");
		assertTrue(pdf.contains("(Line one)") && pdf.contains("(Line three)"));
	}

	@Test
	public void cadScreenDownloadsAFormatAndItsEnquiryOpensTheEnquiryForm() throws Exception {
		MainActivity a = configurator("VAR", VAR);
		choose(a.getCurrentFragment(), "SIZE", "VAR05");
		proceed(a.getCurrentFragment());
		pick(str(R.string.CONFIGURATOR_CADENAS));
		cad(a);
	}

	@Test
	public void macDocumentsAndBillOfMaterials() throws Exception {
		MainActivity a = configurator("M", FIXED);
		proceed(a.getCurrentFragment());
		// The MAC choice replaces the configurator with the MAC documents of this product.
		pick(str(R.string.CONFIGURATOR_MAC));
		assertTrue(a.getCurrentFragment() instanceof MacDocumentsFragment);

		a.onBackPressed();
		// settle after Back lets the configurator come back with its rows before proceed looks for
		// the button.
		settle();
		proceed(a.getCurrentFragment());
		pick(str(R.string.CONFIGURATOR_MAC_BOM));
		Intent intent = startedActivity(a);
		// The activity is only created, not resumed, so the reply has not been shown when
		// open_externally is clicked.
		ActivityController<MacBomActivity> early = Robolectric.buildActivity(MacBomActivity.class, intent).create();
		early.get().findViewById(R.id.open_externally).performClick(); // before the reply: nothing to open yet
		Bundle state = new Bundle();
		early.saveInstanceState(state); // turned before the reply: the new screen asks again
		// A new activity restored from the saved state has to ask the server again, and settle
		// waits for that reply.
		MacBomActivity bom = Robolectric.buildActivity(MacBomActivity.class, intent).setup(state).get();
		settle();
		assertEquals("BOM_F71A4-M71-4-0.37-B3", ((TextView) bom.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, bom.findViewById(R.id.table).getVisibility());
		tap(bom.findViewById(R.id.open_externally));
		Intent chooser = startedActivity(bom);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared file goes through the app's FileProvider authority, not a file path.
		assertEquals("com.evdenix.my.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
	}

	@Test
	public void charsOfGroupsMissingFromTheGroupListStayTogether() throws Exception {
		// The group list has A and C in group X and B in group Y, with order values 1, 2 and 3.
		ConfiguratorModel.Configuration cfg = new Persister().read(ConfiguratorModel.Configuration.class, "<product_cfg><assigned>"
				+ "<e name='A' value='1' display-name='A' display-value='1'/><e name='B' value='1' display-name='B' display-value='1'/>"
				+ "<e name='C' value='1' display-name='C' display-value='1'/></assigned><group_chars>"
				+ "<e name='A' group='X' order='1'/><e name='B' group='Y' order='2'/><e name='C' group='X' order='3'/></group_chars></product_cfg>");
		List<String> names = new ArrayList<>();
		for (ConfiguratorModel.GroupChar c : cfg.getDisplayedChars()) names.add(c.name);
		// A and C of group X stay together ahead of B, even though C's order (3) is higher than
		// B's (2).
		assertEquals(Arrays.asList("A", "C", "B"), names);
	}

	// ---- helpers shared by the selection tests ----

	/** Logs in, starts the app, opens home's products cover and clicks one of its buttons. */
	static MainActivity start(String user, int button) throws Exception {
		TestSupport.login(user, user);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup starts a permission activity. Taking it off the started list keeps later
		// startedActivity calls from returning it.
		shadowOf(a).getNextStartedActivity(); // the notification permission request
		View home = a.getCurrentFragment().getView();
		tap(home.findViewById(R.id.products));
		tap(home.findViewById(button));
		return a;
	}

	/** The configurator of a product, reached from home as the demo user. */
	static MainActivity configurator(String serie, String product) throws Exception {
		MainActivity a = start("demo", R.id.configurator);
		serie(a, serie);
		// The M series opens a brand popup first, and this picks the choice whose code or label
		// matches.
		if (serie.equals("M")) pick("evdenix");
		click(a.getCurrentFragment(), row(a.getCurrentFragment(), product));
		assertTrue(a.getCurrentFragment() instanceof ConfiguratorFragment);
		return a;
	}

	static void serie(MainActivity a, String serie) {
		SerieChooserFragment series = (SerieChooserFragment) a.getCurrentFragment();
		// Asking the fragment for its series keeps positions right without a fixed table.
		click(series, Arrays.asList(series.getSeries()).indexOf(serie));
	}

	/** Waits until no request progress overlay is showing. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Only showing ProgressDialogs block, so alerts left open do not stop the wait.
		TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Clicks and lets the reply arrive (ButterKnife also ignores a second click before the looper runs). */
	static void tap(View v) {
		v.performClick();
		// settle runs the looper, which also releases ButterKnife's debounce before the next tap.
		settle();
	}

	static String str(int res) {
		return TestSupport.app().getString(res);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static void button(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		// settle lets whatever the button starts, a transaction or a request, finish first.
		settle();
	}

	static AdapterView<?> list(Fragment f) {
		View list = f.getView().findViewById(R.id.list);
		// A sticky-header list hands back its inner list, so clicks and positions match the rows
		// the adapter gives.
		return list instanceof StickyListHeadersListView ? ((StickyListHeadersListView) list).getWrappedList() : (AdapterView<?>) list;
	}

	static void click(Fragment f, int position) {
		// The click passes a null view and uses the position as the id, so it suits only listeners
		// that use neither the row view nor an adapter id.
		list(f).performItemClick(null, position, position);
		settle();
	}

	/** Position of the product with this name in a product list. */
	static int row(Fragment f, String name) {
		// A name that appears more than once gives its first position.
		for (int i = 0; i < list(f).getCount(); i++)
			if (((ConfiguratorProductsModel.Product) list(f).getItemAtPosition(i)).name.equals(name)) return i;
		// AssertionError fails the test with the missing name, where a -1 would click a wrong row.
		throw new AssertionError("no product " + name);
	}

	/** Labels of the choices of the popup on screen. */
	static List<String> choices() {
		ListView list = dialog().findViewById(R.id.list);
		List<String> labels = new ArrayList<>();
		// String.valueOf turns a null choice (the reset row) into "null" instead of throwing.
		for (int i = 0; i < list.getCount(); i++) labels.add(String.valueOf(list.getItemAtPosition(i)));
		return labels;
	}

	/** Clicks the popup row whose choice has this code or label; null is the reset row of a value popup. */
	static void pick(String choice) {
		ListView list = dialog().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			PopupSelector.Choice c = (PopupSelector.Choice) list.getItemAtPosition(i);
			// The null case matches only the reset row, whose item is null. Other rows match on
			// code or label, so non-null rows need the extra null check.
			if (choice == null ? c == null : c != null && (choice.equals(c.code) || choice.equals(c.label))) {
				list.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		fail("no choice " + choice);
	}

	static ConfigurationAdapter adapter(Fragment f) {
		return (ConfigurationAdapter) ((StickyListHeadersListView) f.getView().findViewById(R.id.list)).getAdapter();
	}

	/** Taps the characteristic and picks the value in its popup (null: reset). */
	static void choose(Fragment f, String charName, String value) {
		// The index among displayed characteristics is used as the list position, which holds only
		// while the adapter's rows follow that list one to one.
		for (int i = 0; i < adapter(f).getDisplayedChars().size(); i++)
			if (adapter(f).getDisplayedChars().get(i).name.equals(charName)) {
				click(f, i);
				pick(value);
				return;
			}
		fail("no characteristic " + charName);
	}

	/** The value shown on the row of a characteristic. */
	static String value(Fragment f, String charName) {
		for (int i = 0; i < adapter(f).getDisplayedChars().size(); i++)
			if (adapter(f).getDisplayedChars().get(i).name.equals(charName))
				return ((TextView) adapter(f).getView(i, null, list(f)).findViewById(R.id.display_value)).getText().toString();
		throw new AssertionError("no characteristic " + charName);
	}

	static View proceedButton(Fragment f) {
		// The proceed button is in the adapter's last row.
		return adapter(f).getView(adapter(f).getCount() - 1, null, list(f)).findViewById(R.id.proceed);
	}

	static void proceed(Fragment f) {
		View proceed = proceedButton(f);
		// Proceeding while the button is hidden would fail here, instead of clicking a view the
		// user cannot reach.
		assertEquals(View.VISIBLE, proceed.getVisibility());
		proceed.performClick();
	}

	/** Fills the datasheet dialog, proceeds and returns the text of the PDF opened in QuickLook. */
	static String datasheet(Activity a, String field1, String field3) throws Exception {
		((TextView) dialog().findViewById(R.id.user_field_1)).setText(field1);
		((TextView) dialog().findViewById(R.id.user_field_3)).setText(field3);
		// The positive button starts the datasheet request, and settle waits for it before
		// QuickLook is looked for.
		button(DialogInterface.BUTTON_POSITIVE);
		Intent quickLook = startedActivity(a);
		// ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding errors
		// and its text strings stay searchable.
		return FileUtils.readFileToString(new File(quickLook.getStringExtra("filepath")), StandardCharsets.ISO_8859_1);
	}

	/** From the CAD choice: formats, a format's file in QuickLook, then its enquiry button opens the model enquiry form. */
	static void cad(MainActivity a) {
		// The CAD screen is started for a result, and its intent is kept so the result can be
		// returned below. The loop that follows empties the plain started list.
		ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
		while (shadowOf(a).getNextStartedActivity() != null); // (the started list is shared by all activities)
		// Built from the recorded intent, so the CAD screen gets the configuration's extras.
		CadenasActivity cad = Robolectric.buildActivity(CadenasActivity.class, forResult.intent).setup().get();
		settle();
		// The preview page is loaded from the server with the log id in its query.
		assertTrue(shadowOf((android.webkit.WebView) cad.findViewById(R.id.web_view)).getLastLoadedUrl().contains("/pages/cad_preview?log_id="));
		LinearLayout formats = cad.findViewById(R.id.formats_2d);
		assertEquals("DXF R12", ((TextView) formats.getChildAt(0)).getText().toString());
		tap(formats.getChildAt(0));
		assertTrue(startedActivity(cad).getStringExtra("filepath").endsWith(".dxf"));
		// A second format downloads its own file, with its own extension.
		tap(formats.getChildAt(1)); // a second format: its own file
		assertTrue(startedActivity(cad).getStringExtra("filepath").endsWith(".svg"));

		tap(cad.findViewById(R.id.enquiry));
		// The enquiry button finishes the CAD screen with a result.
		assertTrue(cad.isFinishing());
		// Robolectric does not deliver the result by itself, so it is handed to the configurator
		// by hand.
		shadowOf(a).receiveResult(forResult.intent, shadowOf(cad).getResultCode(), shadowOf(cad).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getCurrentFragment() instanceof EnquiryFragment);
	}

	/** From the enquiry form: blank message refused, then the confirmation needs the acceptance; returns what the server got. */
	static JsonObject sendEnquiry(MainActivity a, int configurationRows) throws Exception {
		View form = a.getCurrentFragment().getView();
		// A blank form is refused with the empty-form alert, and the screen stays on the form.
		tap(form.findViewById(R.id.proceed));
		assertEquals(str(R.string.EMPTY_FORM_MSG), message(dialog()));
		((TextView) form.findViewById(R.id.message)).setText("  Two pieces please  ");
		// The message has spaces at both ends here, and the server receives it trimmed.
		tap(form.findViewById(R.id.proceed));
		assertTrue(a.getCurrentFragment() instanceof EnquiryConfirmFragment);

		View confirm = a.getCurrentFragment().getView();
		assertEquals(configurationRows, ((LinearLayout) confirm.findViewById(R.id.configuration)).getChildCount());
		// The enquiry count is taken before sending, so enquiries from earlier tests in this
		// server session do not matter.
		int before = StubServer.enquiries().size();
		tap(confirm.findViewById(R.id.send));
		settle();
		// Sending before the acceptance is checked reaches nothing on the server.
		assertEquals(before, StubServer.enquiries().size());
		tap(confirm.findViewById(R.id.privacy)); // the terms to accept: pages of the server
		String privacy = shadowOf((WebView) confirm.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The privacy page URL is built from the resource with the language code en.
		assertEquals(a.getString(R.string.config_privacy_url, "en"), privacy);
		tap(confirm.findViewById(R.id.disclaimer));
		String consent = shadowOf((WebView) confirm.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Both pages are fetched over HTTP from the server to check that they exist and have the
		// expected text.
		assertTrue(IOUtils.toString(new URL(privacy), StandardCharsets.UTF_8).contains("Privacy notice"));
		assertTrue(IOUtils.toString(new URL(consent), StandardCharsets.UTF_8).contains("Consent"));
		tap(confirm.findViewById(R.id.web_view_popup_close));
		((CheckBox) confirm.findViewById(R.id.accept)).setChecked(true);
		// Once the acceptance is checked, the send goes to the server and the sent alert follows.
		tap(confirm.findViewById(R.id.send));
		settle();
		assertEquals(str(R.string.INQUIRY_SENT_MSG), message(dialog()));
		button(DialogInterface.BUTTON_POSITIVE);
		List<JsonObject> sent = StubServer.enquiries();
		assertEquals(before + 1, sent.size());
		assertEquals("Two pieces please", sent.get(before).get("message").getAsString());
		// The enquiry added by this send is returned, so callers can check its class, model flag
		// and configuration.
		return sent.get(before);
	}
}
