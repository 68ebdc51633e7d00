/*
 * Drives the MAC documents screens through MainActivity, logged in as a given user, with the
 * server started fresh for each test. The first test goes from the series list to a product list
 * with group headers, then to a product's documents grouped in collapsible categories, and opens
 * one in QuickLookActivity. The second test covers a user without access, who stays on home behind
 * an alert, and a product tag without documents, whose error alert leads back to the series list.
 * The static helpers home and clickItem are also used by TechDocumentsTest.
 */
package com.evdenix.my.documents;

import static com.evdenix.my.TestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdenix.my.HomeFragment;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.documents.mac.MacDocumentsFragment;
import com.evdenix.my.documents.mac.MacProductsFragment;
import com.evdenix.my.documents.mac.MacSerieFragment;
import com.evdenix.my.utils.ui.QuickLookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** MAC documents: series, products, a product's documents by category, opening a document. */
@RunWith(RobolectricTestRunner.class)
public class MacDocumentsTest {

	@Before
	public void setUp() {
		// Runs before each test so every test gets its own server session and its own FileProvider
		// roots.
		TestSupport.startServer();
	}

	/** Home as the given user, with the technical documents cover opened and a button of it clicked. */
	static MainActivity home(String user, int button) throws Exception {
		// The user name is also passed as the password, and the stored token and user data make
		// the activity built next start logged in as that user.
		TestSupport.login(user, user);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = activity.getCurrentFragment().getView();
		home.findViewById(R.id.tech_docs).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // (ButterKnife ignores a second click in the same loop)
		home.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks a row of a list as a tap does (the row laid out on screen). */
	static void clickItem(AdapterView<?> list, int position) {
		// Idling first lets pending layout and adapter updates run, so the row at that position
		// exists as a child.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among the laid-out children, not an adapter position. For
		// example, position 5 with first visible position 3 gives child 2. A row that is off
		// screen gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Passing the real row and its adapter id makes listeners see what a finger tap would give
		// them.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void seriesProductsDocumentsAndOpeningOne() throws Exception {
		// The demo user is allowed into the MAC documents, while the basic user in the next test
		// is not.
		MainActivity activity = home("demo", R.id.mac_documents);
		assertTrue(activity.getCurrentFragment() instanceof MacSerieFragment);

		clickItem(activity.findViewById(R.id.list), 0); // H
		MacProductsFragment products = (MacProductsFragment) activity.getCurrentFragment();
		StickyListHeadersListView productList = products.getView().findViewById(R.id.list);
		// Products arrive from the server asynchronously, so the adapter count is polled until all
		// three rows are there.
		TestSupport.waitUntil(() -> productList.getAdapter().getCount() == 3);
		assertEquals("H gear reducers IECEx", ((TextView) productList.getAdapter().getView(2, null, productList).findViewById(R.id.name)).getText().toString());
		assertEquals("IECEx", ((TextView) productList.getAdapter().getHeaderView(2, null, productList).findViewById(R.id.group_name)).getText().toString());

		// The sticky list wraps an inner ListView, and item clicks go to that wrapped list, which
		// is an AdapterView.
		clickItem(productList.getWrappedList(), 0);
		MacDocumentsFragment documents = (MacDocumentsFragment) activity.getCurrentFragment();
		ExpandableStickyListHeadersListView list = documents.getView().findViewById(R.id.list);
		assertEquals("H coaxial gear reducers ATEX", ((TextView) documents.getView().findViewById(R.id.title)).getText().toString());
		StickyListHeadersListView plain = list; // (its adapter class is not public)
		// The adapter is null until the documents reply is bound, so the null check comes before
		// the count.
		TestSupport.waitUntil(() -> plain.getAdapter() != null && plain.getAdapter().getCount() == 4);

		// categories: declarations (0), manuals (1, 2), certificates (3); all start collapsed
		long declarations = plain.getAdapter().getHeaderId(0), manuals = plain.getAdapter().getHeaderId(1);
		assertTrue(list.isHeaderCollapsed(declarations) && list.isHeaderCollapsed(manuals) && list.isHeaderCollapsed(plain.getAdapter().getHeaderId(3)));
		// Each WrapperView holds both a header and an item. Row 0 is the declaration and row 1 the
		// first manual, so their headers toggle those two categories.
		WrapperView first = (WrapperView) list.getListChildAt(0), second = (WrapperView) list.getListChildAt(1);
		// A collapsed category hides its items with GONE rather than removing them.
		assertEquals(View.GONE, first.getItem().getVisibility());
		first.getHeader().performClick();
		assertFalse(list.isHeaderCollapsed(declarations));
		assertEquals(View.VISIBLE, first.getItem().getVisibility());
		second.getHeader().performClick(); // opening another category closes the first one
		assertTrue(list.isHeaderCollapsed(declarations));
		assertFalse(list.isHeaderCollapsed(manuals));
		// A second click on the open category's header closes it again, which leaves every
		// category collapsed before the item click below.
		second.getHeader().performClick();
		assertTrue(list.isHeaderCollapsed(manuals));

		// Position 1 is the first manual. Its click downloads the file and starts
		// QuickLookActivity with the title and the file path as extras.
		clickItem(list.getWrappedList(), 1);
		Intent intent = startedActivity(activity);
		assertEquals(QuickLookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Installation, use and maintenance manual", intent.getStringExtra("title"));
		File file = new File(intent.getStringExtra("filepath"));
		// The downloaded file is stored in a folder named after the document, and a non-empty file
		// shows that the download finished.
		assertEquals("mac-ATEX-H_manual_en.pdf", file.getParentFile().getName());
		assertTrue(file.length() > 0);
	}

	@Test
	public void notAllowedUserAndServerErrorGoBack() throws Exception {
		MainActivity activity = home("basic", R.id.mac_documents);
		// Without the permission the click leaves home as the current fragment and shows the
		// not-allowed alert instead.
		assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.not_allowed_HOME_MAC), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.dismiss();

		// a product tag without documents (entry of the configurator): the error alert, then back
		activity = home("demo", R.id.mac_documents);
		// The documents screen is opened directly by product tag, as the configurator does,
		// instead of through the lists.
		activity.loadFragment(MacDocumentsFragment.newInstanceFromProductTag("NO-SUCH-TAG"));
		// The alert may appear only after the server replies, so the check waits for a showing
		// AlertDialog and skips any other dialog that is the latest one.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the error alert pops the documents screen, which leaves the series list
		// opened by home.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getCurrentFragment() instanceof MacSerieFragment);
	}
}
