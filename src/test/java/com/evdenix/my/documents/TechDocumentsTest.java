/*
 * Drives the technical documents screens from home as the demo user. These are the series grid and
 * the popups that follow a tap, the static PDFs of a series, and the technical database reached
 * from the last group of those PDFs, with its filters, languages, complete-PDF popup and search.
 * The private helpers build on each other (serie, then staticPdfH, then techDbH), so each test
 * reaches its screen through the same taps. Dialogs are read through ShadowDialog's latest dialog,
 * and popupAfter compares against a dialog captured before the click to tell a new popup from an
 * old one. Opened files are checked through the filepath extra of the intent that starts the
 * viewer, which shows their cache folder, name, version and language.
 */
package com.evdenix.my.documents;

import static com.evdenix.my.TestSupport.startedActivity;
import static com.evdenix.my.documents.MacDocumentsTest.clickItem;
import static com.evdenix.my.documents.MacDocumentsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.documents.tech_db.StaticPDFFragment;
import com.evdenix.my.documents.tech_db.StaticPDFModel;
import com.evdenix.my.documents.tech_db.TechDBFragment;
import com.evdenix.my.documents.tech_db.TechDBModel;
import com.evdenix.my.documents.tech_db.TechDBSearchFragment;
import com.evdenix.my.documents.tech_db.TechDBSerieFragment;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Technical documents: series choices, static PDFs, tech DB chapters / arguments, complete PDF, search. */
@RunWith(RobolectricTestRunner.class)
public class TechDocumentsTest {

	/**
	 * The order must match the series grid, because serie turns a name into a grid position with
	 * indexOf. For example, "HPL" gives position 3, and a name missing here gives -1.
	 */
	private static final String[] SERIES = {"H", "B", "S", "HPL", "MHD", "VSF", "VAR", "M", "D", "E"};

	/**
	 * Set again in setUp, so each test starts with a new activity already on the series grid.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// home opens the technical documents cover and clicks the tech DB button, which leaves the
		// series grid as the current fragment.
		activity = home("demo", R.id.tech_db);
	}

	private Fragment current() {
		return activity.getCurrentFragment();
	}

	/** Taps a series of the grid, then the given rows of the popups that follow; returns the screen opened. */
	private <F extends Fragment> F serie(String serie, int... choices) {
		assertTrue(current() instanceof TechDBSerieFragment);
		// indexOf gives the grid position of the series, because the grid follows the SERIES
		// order.
		clickItem(current().getView().findViewById(R.id.list), java.util.Arrays.asList(SERIES).indexOf(serie));
		// Each choice is a row of whatever dialog is latest at that moment. The choices therefore
		// apply in order, each to the popup that the previous click opened.
		for (int choice : choices) clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.list), choice);
		// The cast is unchecked, so a wrong F fails only where the caller uses the result as that
		// type.
		return (F) current();
	}

	private static ListView list(Fragment f) {
		return f.getView().findViewById(R.id.list);
	}

	/** Static PDFs of serie H, IEC, standard, with its list loaded. */
	private StaticPDFFragment staticPdfH() {
		// Choices 0 and 0 take IEC in the first popup and Standard in the second, which opens the
		// H PDFs in four groups.
		StaticPDFFragment pdfs = serie("H", 0, 0);
		TestSupport.waitUntil(() -> list(pdfs).getCount() == 4);
		return pdfs;
	}

	/** The technical database of serie H (the last group of the static PDFs), with its chapters loaded. */
	private TechDBFragment techDbH() {
		// Row 3, the last group of the static PDFs, opens the technical database rather than a
		// PDF.
		clickItem(list(staticPdfH()), 3);
		TechDBFragment techDb = (TechDBFragment) current();
		// Chapters come from the server, so the wait only needs the list to be non-empty.
		TestSupport.waitUntil(() -> list(techDb).getCount() > 0);
		return techDb;
	}

	/** Waits for a popup selector opened after the given dialog. */
	private static Dialog popupAfter(Dialog before) {
		// (the download's progress dialog is an AlertDialog too: the popup is the one with a list)
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
		// The condition checked above has already ruled out the previous dialog and the progress
		// dialog.
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the search of a tech DB screen and submits q. */
	private TechDBSearchFragment search(TechDBFragment techDb, String q) {
		// The click opens the search fragment through a transaction that runs only when the main
		// looper is idled.
		techDb.getView().findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TechDBSearchFragment f = (TechDBSearchFragment) current();
		EditText text = f.getView().findViewById(R.id.search_text);
		text.setText(q);
		// Sending IME_ACTION_SEARCH acts like the keyboard's search key. Results arrive
		// asynchronously, so callers wait on the result list.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return f;
	}

	private static String chapter(ListView list, int position) {
		// Each chapter row's item is a TechDBChapter, and its name is what the tests compare
		// against.
		return ((TechDBModel.TechDBChapter) list.getItemAtPosition(position)).name;
	}

	@Test
	public void seriesOpenStaticPdfsWithTheirChoices() {
		StaticPDFFragment f = serie("H", 1); // IEC / US popup: US
		// The three getters are joined into one string so a single assertEquals checks the
		// IEC/NEMA, standard/ATEX and brand choices together.
		assertEquals("nema std false", f.getIecNema() + " " + f.getStdAtex() + " " + f.isTeco());
		TestSupport.waitUntil(() -> list(f).getCount() > 0);
		assertEquals("US catalogue (NEMA)", ((StaticPDFModel.Group) list(f).getItemAtPosition(0)).pdfs[1].title);
		// Back returns to the series grid, which serie requires before each tap.
		activity.onBackPressed();

		// Only choice 0 (IEC) is picked here, so the second popup stays open to be checked and
		// clicked below.
		serie("S", 0); // IEC, then the Standard / ATEX popup with the choice made as message: ATEX
		assertEquals("IEC", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.list), 1);
		StaticPDFFragment g = (StaticPDFFragment) current();
		assertEquals("S iec atex false", g.getSerie() + " " + g.getIecNema() + " " + g.getStdAtex() + " " + g.isTeco());
		activity.onBackPressed();

		// Choice 1 of the brand popup for M sets isTeco to true.
		g = serie("M", 1); // brand popup: TECO
		assertEquals("M iec std true", g.getSerie() + " " + g.getIecNema() + " " + g.getStdAtex() + " " + g.isTeco());
		activity.onBackPressed();
		// E and VAR open their PDFs without any popup, so no choices are passed, and their values
		// are the defaults the code sets.
		g = serie("E");
		assertEquals("E iec std true", g.getSerie() + " " + g.getIecNema() + " " + g.getStdAtex() + " " + g.isTeco());
		activity.onBackPressed();
		g = serie("VAR");
		assertEquals("VAR iec std false", g.getSerie() + " " + g.getIecNema() + " " + g.getStdAtex() + " " + g.isTeco());
	}

	@Test
	public void staticPdfKeptInThePermanentCacheByVersion() throws Exception {
		StaticPDFFragment f = staticPdfH();
		// The language button opens the languages popup, whose fourth child is German.
		f.getView().findViewById(R.id.language).performClick();
		((ViewGroup) f.getView().findViewById(R.id.languages_popup_container)).getChildAt(3).performClick(); // de
		// A language change reloads the list from the server, so the wait ends when the first
		// group's label is in German.
		TestSupport.waitUntil(() -> "Kataloge".equals(((StaticPDFModel.Group) list(f).getItemAtPosition(0)).label));

		// Clicking a group row shows its expandable area, and that area's first child is the first
		// PDF of the group.
		clickItem(list(f), 0);
		View pdf = ((ViewGroup) list(f).getChildAt(0).findViewById(R.id.expandable)).getChildAt(0);
		assertEquals(View.VISIBLE, list(f).getChildAt(0).findViewById(R.id.expandable).getVisibility());
		pdf.performClick();
		Intent intent = startedActivity(activity);
		assertEquals("Gesamtkatalog", intent.getStringExtra("title"));
		File file = new File(intent.getStringExtra("filepath"));
		// The downloaded version is kept beside the file, in a file named like it with ".v" added.
		File version = new File(file.getPath() + ".v");
		assertEquals("permanent/H_catalogue_iec_std_de.pdf", file.getParentFile().getName() + "/" + file.getName());
		assertEquals("20250301", FileUtils.readFileToString(version, "UTF-8"));

		// Replacing the content while the version file stays the same shows whether the second
		// click reads the cache instead of downloading.
		FileUtils.writeStringToFile(file, "kept", "UTF-8"); // same version: opened from the cache
		pdf.performClick();
		assertEquals(file.getPath(), startedActivity(activity).getStringExtra("filepath"));
		assertEquals("kept", FileUtils.readFileToString(file, "UTF-8"));

		// Writing a different version string makes the stored version differ from the server's, so
		// the click downloads the file again and rewrites the version file.
		FileUtils.writeStringToFile(version, "20250101", "UTF-8"); // server has a newer one: downloaded again
		pdf.performClick();
		assertEquals(file.getPath(), startedActivity(activity).getStringExtra("filepath"));
		// The new content starts with the PDF header, not with "kept", so the file was replaced.
		assertTrue(FileUtils.readFileToString(file, "UTF-8").startsWith("%PDF"));
		assertEquals("20250301", FileUtils.readFileToString(version, "UTF-8"));
	}

	@Test
	public void techDbChaptersFiltersLanguageAndArgumentPdf() {
		TechDBFragment f = techDbH();
		ListView list = list(f);
		assertEquals("H en", f.getSerie() + " " + f.getLang());
		assertEquals(3, list.getCount()); // general information, lubrication, motors
		// With the ATEX filter on, the motors chapter drops out, so the count goes from 3 to 2.
		f.getView().findViewById(R.id.filter_atex).performClick();
		assertEquals(2, list.getCount()); // no ATEX paragraph on motors for H
		f.getView().findViewById(R.id.filter_nema).performClick();
		assertEquals(3, list.getCount());
		// With NEMA on, the standard/ATEX filter is hidden and the standard/ATEX value reads std.
		assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.filter_std_atex).getVisibility());
		assertEquals("nema std", f.getIecNema() + " " + f.getStdAtex());

		View popup = f.getView().findViewById(R.id.languages_popup);
		f.getView().findViewById(R.id.language).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		activity.onBackPressed(); // Back closes the popup first
		assertEquals(View.GONE, popup.getVisibility());
		// After the first Back closes the popup, the screen is still the technical database.
		assertTrue(current() instanceof TechDBFragment);
		f.getView().findViewById(R.id.language).performClick();
		((ViewGroup) f.getView().findViewById(R.id.languages_popup_container)).getChildAt(1).performClick(); // it
		assertEquals(View.GONE, popup.getVisibility());
		// The chapters reload in Italian, so the wait ends on the first chapter's Italian name.
		TestSupport.waitUntil(() -> "Informazioni generali".equals(chapter(list, 0)));

		// Clicking chapter 0 expands it, and its first argument row opens that argument's PDF.
		clickItem(list, 0);
		((ViewGroup) list.getChildAt(0).findViewById(R.id.expandable)).getChildAt(0).performClick();
		Intent intent = startedActivity(activity);
		assertEquals("Simboli e unità di misura", intent.getStringExtra("title"));
		File pdf = new File(intent.getStringExtra("filepath"));
		assertTrue(pdf.length() > 0);
		assertTrue(pdf.getParentFile().getName().endsWith("_it")); // the argument's PDF in the language chosen

		// the search runs in it too, and so does the argument that a result opens
		TechDBSearchFragment search = search(f, "olio");
		// Results arrive asynchronously from the server.
		TestSupport.waitUntil(() -> list(search).getCount() > 0);
		// A search result opens its argument directly, so a viewer activity starts with the PDF
		// path.
		clickItem(list(search), 0);
		assertTrue(new File(startedActivity(activity).getStringExtra("filepath")).getParentFile().getName().endsWith("_it"));
		activity.onBackPressed();

		// back on the static PDFs, the filters and language chosen here apply
		activity.onBackPressed();
		StaticPDFFragment pdfs = (StaticPDFFragment) current();
		// The static PDFs reload in Italian, which shows that the language chosen in the database
		// reached this screen.
		TestSupport.waitUntil(() -> "Cataloghi".equals(((StaticPDFModel.Group) list(pdfs).getItemAtPosition(0)).label));
		assertEquals("nema std", pdfs.getIecNema() + " " + pdfs.getStdAtex());
	}

	@Test
	public void completePdfDownloadedOrLinkCopied() {
		TechDBFragment f = techDbH();
		// Captured before the click, so popupAfter can tell the new popup from any earlier dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		f.getView().findViewById(R.id.pdf).performClick();
		Dialog popup = popupAfter(before);
		// The popup title is compared with a trailing space, exactly as the screen builds it.
		assertEquals("H SERIES (IEC) ", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.message)).getText().toString().startsWith("Complete PDF - "));
		// Row 0 downloads the complete PDF and opens it in the viewer.
		clickItem(popup.findViewById(R.id.list), 0); // download
		Intent intent = startedActivity(activity);
		assertEquals("H SERIES (IEC) ", intent.getStringExtra("title"));
		assertEquals("H_technical_database_iec_std_en.pdf", new File(intent.getStringExtra("filepath")).getName());

		f.getView().findViewById(R.id.pdf).performClick();
		// The second popup has to come after the first one. Its row 1 copies the file's link
		// instead of downloading it.
		clickItem(popupAfter(popup).findViewById(R.id.list), 1); // copy the link
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the end of the link is checked, the part after the server's base address.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/files/techdb/H_technical_database_iec_std_en.pdf"));
	}

	@Test
	public void searchAndOpenAResult() {
		TechDBSearchFragment f = search(techDbH(), "oil");
		// The server's order puts name matches first, so row 0 is a name match.
		TestSupport.waitUntil(() -> list(f).getCount() == 4); // three by name, then one by text

		// The row view is built straight from the adapter, so the check does not depend on layout.
		View row = list(f).getAdapter().getView(0, null, list(f));
		assertEquals("Mineral oil", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("H B S HPL MHD VAR series / Lubrication / Lubricants", ((TextView) row.findViewById(R.id.path)).getText().toString());
		Spanned description = (Spanned) ((TextView) row.findViewById(R.id.description)).getText();
		// The first StyleSpan marks the matched text. Lowercasing it makes the match
		// case-insensitive, whatever the case in the description.
		StyleSpan bold = description.getSpans(0, description.length(), StyleSpan.class)[0];
		assertEquals("oil", description.subSequence(description.getSpanStart(bold), description.getSpanEnd(bold)).toString().toLowerCase());

		clickItem(list(f), 0);
		// The intent title is the argument name, the last part of the path shown on the row.
		assertEquals("Lubricants", startedActivity(activity).getStringExtra("title"));
	}

	@Test
	public void searchWithoutResultsAndWhileTyping() throws Exception {
		techDbH().getView().findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TechDBSearchFragment f = (TechDBSearchFragment) current();
		EditText text = f.getView().findViewById(R.id.search_text);
		// Captured so the wait below can tell the search's overlay from earlier dialogs.
		Dialog before = ShadowDialog.getLatestDialog();
		text.setText("zzzz");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the overlay shows until the (empty) reply
		// The wait ends once a new dialog has appeared and then been hidden, which means the reply
		// has come back.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		Dialog overlay = ShadowDialog.getLatestDialog();
		// If the empty reply had raised an error alert, the latest dialog would be that alert and
		// not the overlay.
		assertTrue(overlay instanceof ProgressDialog); // no error alert
		assertEquals(0, list(f).getCount());

		text.setText("synthetic"); // typed: sent after a pause of 500 ms, without the overlay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.waitUntil(() -> list(f).getCount() == 1);
		// The same overlay being latest shows that the typed search opened no new dialog.
		assertSame(overlay, ShadowDialog.getLatestDialog());

		text.setText("oil"); // typed, then left at once: the search waiting for the pause is not sent
		f.getView().findViewById(R.id.back).performClick();
		// A full second is longer than the 500 ms pause, so a search still scheduled would have
		// run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// getView is null once Back has removed the search screen's view.
		assertNull(f.getView());

		current().getView().findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TechDBSearchFragment again = (TechDBSearchFragment) current();
		((EditText) again.getView().findViewById(R.id.search_text)).setText("oil"); // sent, then the screen goes before the reply
		// 500 ms of looper time sends the typed search while the screen is still shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The screen is removed before the reply arrives, so the reply reaches a fragment that has
		// no view.
		activity.getSupportFragmentManager().beginTransaction().remove(again).commitNow();
		// The real sleep lets the reply arrive on a server thread, and the idle that follows
		// delivers it. The test passes if nothing throws.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
