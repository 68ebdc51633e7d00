/*
 * Robolectric tests of the main screen: start-up, the large-landscape sidebar, buttons gated by
 * the user's permissions, and the covers that open and close. Each test starts the test server in
 * setUp and builds MainActivity through start(). The public static helpers find the next started
 * activity, the alert dialog on screen and the home view, and other test classes import them too.
 * Tests that need a user log in through TestSupport before calling start(), and
 * coversOpenAndCloseOnlyWhenLoggedIn builds a second activity after its login.
 */
package com.evdenix.my;

import static com.evdenix.my.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdenix.my.documents.tech_db.TechDBSerieFragment;
import com.evdenix.my.messages.PushNotificationsUtils;
import com.evdenix.my.user.Auth;
import com.evdenix.my.user.LoginActivity;
import com.evdenix.my.utils.network.FilesCache;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one gets the server replies the home asks for.
		TestSupport.startServer();
	}

	// ---- helpers, also used by the other test classes of the root area ----

	/** The next activity started, skipping Dexter's permission screen (asked once per process). */
	public static Intent started(Activity activity) {
		Intent intent;
		// Keeps taking started intents while they belong to Dexter, and returns the first other
		// one, or null when none is left. For example, a queue of [Dexter screen, LoginActivity]
		// returns LoginActivity.
		do intent = shadowOf(activity).getNextStartedActivity();
		while (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().contains("Dexter"));
		return intent;
	}

	public static AlertDialog dialog() {
		// Only the latest dialog counts, and it yields null when that dialog is not an AlertDialog
		// or has been dismissed; tests use the null to assert that no dialog is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	public static String dialogMessage() {
		// Dereferences dialog() directly, so call it only when an alert dialog is expected to be
		// showing.
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	public static MainActivity start() {
		// setup() takes the activity through create, start, resume and visible, so the home
		// fragment is attached when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static View home(MainActivity activity) {
		// With the left sidebar the home sits in its own container, and the current fragment is
		// the content pane, which is null at start. The home is therefore fetched separately in
		// that case.
		HomeFragment home = activity.hasLeftSidebar() ? activity.getHomeFragment() : (HomeFragment) activity.getCurrentFragment();
		return home.getView();
	}

	// ---- job 1: start ----

	@Test
	public void startShowsTheHomeScreen() {
		MainActivity activity = start();
		assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
		assertFalse(activity.hasLeftSidebar());
		View home = activity.getCurrentFragment().getView();
		// When logged out, login and tech docs are shown and logout and messages are hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tech_docs).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.messages).getVisibility());
		// the app's notification channel is created at start
		assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(PushNotificationsUtils.CHANNEL_ID));
	}

	@Test
	public void startClearsOldTemporaryDownloads() throws Exception {
		File temporary = new FilesCache(TestSupport.app()).getTemporaryCacheDir();
		File old = new File(temporary, "old"), recent = new File(temporary, "recent");
		assertTrue(old.mkdir() && recent.mkdir() && new File(old, "a.pdf").createNewFile());
		// Four days back is 345,600,000 ms. start() is expected to delete this folder together
		// with its file and to keep the fresh one.
		assertTrue(old.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L));
		start();
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void largeLandscapeSidebarShrinksForAScreenAndGrowsBackOnBack() throws Exception {
		TestSupport.login("demo", "demo");
		MainActivity activity = start();
		assertTrue(activity.hasLeftSidebar());
		View sidebar = activity.findViewById(R.id.home_container);
		View spacer = home(activity).findViewById(R.id.home_space_1l);
		assertNull(activity.getCurrentFragment());
		// With no content fragment shown, the sidebar fills the whole width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sidebar.getLayoutParams().width);

		click(home(activity).findViewById(R.id.tech_db));
		// Idling for one second lets the fragment transaction and the width change finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.getCurrentFragment() instanceof TechDBSerieFragment);
		// While a screen is open, the sidebar shrinks to the cover content width and the spacer
		// hides. Back restores both.
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.home_button_cover_content_width), sidebar.getLayoutParams().width);
		assertEquals(View.GONE, spacer.getVisibility());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(activity.getCurrentFragment());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sidebar.getLayoutParams().width);
		assertEquals(View.VISIBLE, spacer.getVisibility());
	}

	// ---- job 3: buttons follow the permissions ----

	@Test
	public void buttonsFollowThePermissionsRefreshedByLogin() throws Exception {
		TestSupport.login("basic", "basic");
		// stale user data on the device: no permission at all
		Auth.UserData stale = Auth.getUserData(TestSupport.app());
		stale.permissions = new Auth.UserData.Permissions();
		Auth.updateUserData(TestSupport.app(), stale);

		MainActivity activity = start();
		View home = home(activity);
		assertEquals(View.VISIBLE, home.findViewById(R.id.logout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
		// Waits until corporate_1's tag turns TRUE, the sign that the permissions fetched at start
		// have been applied over the stale ones.
		TestSupport.waitUntil(() -> (Boolean) home.findViewById(R.id.corporate_1).getTag());
		// basic: chapter 1, section 1, catalogs and configurator only
		int[] allowed = {R.id.corporate_1, R.id.elearning_1, R.id.tech_db, R.id.lookup, R.id.configurator};
		int[] denied = {R.id.sales, R.id.corporate_2, R.id.corporate_3, R.id.mac_documents, R.id.performances, R.id.applications,
				R.id.app_matrix, R.id.elearning_2, R.id.elearning_3, R.id.elearning_4, R.id.elearning_5};
		// Each button's tag holds Boolean TRUE or FALSE for allowed or denied, so a null tag would
		// also fail these checks.
		for (int id : allowed) assertEquals(Boolean.TRUE, home.findViewById(id).getTag());
		for (int id : denied) assertEquals(Boolean.FALSE, home.findViewById(id).getTag());
	}

	@Test
	public void buttonsWithoutPermissionShowTheirNotAllowedDialog() throws Exception {
		TestSupport.login("basic", "basic");
		MainActivity activity = start();
		View home = home(activity);
		// Pairs of button id and expected message; performances uses the generic not_allowed text.
		int[][] cases = {
				{R.id.sales, R.string.not_allowed_HOME_SALES_PORTAL}, {R.id.corporate_2, R.string.not_allowed_HOME_CORPORATE},
				{R.id.elearning_3, R.string.not_allowed_HOME_ACADEMY}, {R.id.mac_documents, R.string.not_allowed_HOME_MAC},
				{R.id.performances, R.string.not_allowed}};
		for (int[] c : cases) {
			click(home.findViewById(c[0]));
			assertEquals(activity.getString(c[1]), dialogMessage());
			// The negative button only dismisses the dialog: the home stays current, and after the
			// loop no activity has been started.
			click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
			assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
		}
		assertNull(started(activity));
	}

	@Test
	public void coversOpenAndCloseOnlyWhenLoggedIn() throws Exception {
		MainActivity activity = start();
		click(home(activity).findViewById(R.id.products));
		// When logged out, a cover button opens LoginActivity and leaves the cover closed.
		assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
		assertFalse(((HomeFragment) activity.getCurrentFragment()).isCoverOpened());

		TestSupport.login("demo", "demo");
		// A new activity is built because the first one was created while logged out.
		activity = start();
		View home = home(activity);
		click(home.findViewById(R.id.products));
		assertTrue(((HomeFragment) activity.getCurrentFragment()).isCoverOpened());
		// An open cover shows its extra rows and the Home button, and hides logout.
		assertEquals(View.VISIBLE, home.findViewById(R.id.products_2nd_row).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.products_3rd_row).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());

		// another cover replaces it, Home closes it
		click(home.findViewById(R.id.elearning));
		assertEquals(View.GONE, home.findViewById(R.id.products_2nd_row).getVisibility());
		click(home.findViewById(R.id.home));
		assertEquals(View.GONE, home.findViewById(R.id.elearning_2nd_row).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.logout).getVisibility());

		// Back closes an open cover and keeps the app open
		click(home.findViewById(R.id.corporate));
		activity.onBackPressed();
		assertFalse(((HomeFragment) activity.getCurrentFragment()).isCoverOpened());
		assertFalse(activity.isFinishing());
	}
}
