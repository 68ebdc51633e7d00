/*
 * Robolectric tests that follow home buttons and message results into credits, my profile,
 * messages, the sales portal, the corporate chapters and the e-learning sections. They check the
 * URL each screen's WebView last loaded. A popup's intent is taken with HomeTest.started and run
 * through open, which checks the target class and lets posted fragment additions finish. Expected
 * URLs are formatted from the app's own string resources, with the token from Auth and "en" as the
 * language.
 */
package com.evdenix.my;

import static com.evdenix.my.TestSupport.click;
import static com.evdenix.my.HomeTest.dialog;
import static com.evdenix.my.HomeTest.dialogMessage;
import static com.evdenix.my.HomeTest.home;
import static com.evdenix.my.HomeTest.start;
import static com.evdenix.my.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evdenix.my.corporate.CorporateFragment;
import com.evdenix.my.credits.CreditsActivity;
import com.evdenix.my.elearning.ELearningFragment;
import com.evdenix.my.messages.MessagesActivity;
import com.evdenix.my.messages.MessagesData;
import com.evdenix.my.salesportal.SalesPortalActivity;
import com.evdenix.my.user.Auth;
import com.evdenix.my.user.LoginActivity;
import com.evdenix.my.user.MyProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Credits, my profile, messages, sales portal, corporate chapters and e-learning sections from the home. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static <A extends Activity> A open(Class<A> type, Intent intent) {
		// Fails at once when the home started a different activity from the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle(); // popups add their fragment in a posted runnable
		return activity;
	}

	private static String url(Activity activity, int webViewId) {
		// Robolectric's shadow records the last URL passed to loadUrl, or null if nothing was
		// loaded.
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static String url(Fragment fragment) {
		// A fragment's WebView is found by the id web_view inside the fragment's own view.
		return shadowOf((WebView) fragment.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	@Test
	public void creditsAndMyProfile() throws Exception {
		MainActivity main = start();
		click(home(main).findViewById(R.id.logo));
		CreditsActivity credits = open(CreditsActivity.class, started(main));
		TextView version = credits.findViewById(R.id.version);
		assertEquals(credits.getString(R.string.VERSION_s, "1.19"), version.getText().toString());
		click(version);
		// Tapping the version opens the app's store page through a market URI, and tapping the
		// done logo opens a web address.
		assertEquals(Uri.parse("market://details?id=com.evdenix.my"), started(credits).getData());
		click(credits.findViewById(R.id.logo_done));
		assertEquals(Uri.parse("http://www.agency-one.example/"), started(credits).getData());
		assertTrue(version.performLongClick());
		// A long press on the version shows the build number in a toast.
		assertEquals("Build no: 9400", ShadowToast.getTextOfLatestToast());
		click(credits.findViewById(R.id.close));
		assertTrue(credits.isFinishing());

		click(home(main).findViewById(R.id.my_profile)); // logged out: login first
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		TestSupport.login("demo", "demo");
		main = start();
		click(home(main).findViewById(R.id.my_profile));
		// home pressed before the popup adds its page: the page is there on return
		ActivityController<MyProfileActivity> popup = Robolectric.buildActivity(MyProfileActivity.class, started(main)).create().start().resume();
		// Pause, save state and stop stand for leaving the screen. Idling then runs the posted
		// page addition while the popup is stopped, and restart and resume check that the page is
		// still there.
		popup.pause().saveInstanceState(new Bundle()).stop();
		shadowOf(Looper.getMainLooper()).idle();
		MyProfileActivity profile = popup.restart().resume().get();
		assertEquals(profile.getString(R.string.config_my_profile_url, Auth.getToken(profile)), url(profile, R.id.my_profile_webview));
	}

	@Test
	public void messagesShowTheUnreadBadgeAndOpenTheChosenCourse() throws Exception {
		TestSupport.login("demo", "demo");
		MainActivity main = start();
		View home = home(main);
		// The messages button appears only after the message data arrives, and the badge shows the
		// unread count, 3 here.
		TestSupport.waitUntil(() -> home.findViewById(R.id.messages).getVisibility() == View.VISIBLE);
		TextView badge = home.findViewById(R.id.messages_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		click(home.findViewById(R.id.messages));
		// Messages is opened for a result, so its intent comes from the for-result queue and is
		// later returned with receiveResult.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		MessagesActivity messages = open(MessagesActivity.class, intent);
		ListView list = messages.findViewById(R.id.list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		// the third message: e-learning section 2, course 7
		list.performItemClick(null, 2, 2);
		// Choosing a message finishes MessagesActivity with RESULT_OK and the chosen message in
		// its result intent.
		assertTrue(messages.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());

		// Hands the result to main the way the system would, then idles so main can act on it.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(messages).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.academy_warning), dialogMessage());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(main.getCurrentFragment() instanceof ELearningFragment);
		// With the warning accepted, the URL carries section 2, course 7, the token and "en".
		assertEquals(main.getString(R.string.config_elearning_url, 2, 7, Auth.getToken(main), "en"), url(main.getCurrentFragment()));
	}

	@Test
	public void messagesWithoutAReachableTargetShowResourceUnavailable() throws Exception {
		TestSupport.login("basic", "basic"); // Academy section 1 only
		MainActivity main = start();
		// The cases are a type and a section; each one is expected to end in the
		// resource-unavailable toast with the home still current.
		String[][] cases = {{"info", "1"}, {"elearning", "2"}, {"elearning", "9"}};
		for (String[] c : cases) {
			MessagesData.Message message = new MessagesData.Message();
			message.type = c[0];
			message.args.put("section", c[1]);
			message.args.put("id", "3");
			// Resetting the toasts makes the assertion read this case's toast rather than an
			// earlier one.
			ShadowToast.reset();
			// Calls onActivityResult directly with request code 2300, which skips MessagesActivity
			// and gives each case a chosen message.
			main.onActivityResult(2300, Activity.RESULT_OK, new Intent().putExtra("message", message));
			assertEquals(main.getString(R.string.ERR_RESOURCE_UNAVAILABLE), ShadowToast.getTextOfLatestToast());
			assertTrue(main.getCurrentFragment() instanceof HomeFragment);
		}
	}

	@Test
	public void salesPortalCorporateChaptersAndElearningSections() throws Exception {
		TestSupport.login("demo", "demo");
		MainActivity main = start();
		click(home(main).findViewById(R.id.sales));
		SalesPortalActivity sales = open(SalesPortalActivity.class, started(main));
		assertEquals(sales.getString(R.string.config_sales_portal_url, Auth.getToken(sales), "en"), url(sales, R.id.web_view));

		int[] chapters = {R.id.corporate_1, R.id.corporate_2, R.id.corporate_3};
		for (int chapter = 0; chapter < 3; chapter++) {
			click(home(main).findViewById(chapters[chapter]));
			assertTrue(main.getCurrentFragment() instanceof CorporateFragment);
			// Chapters are numbered from 0 in the URL, so corporate_2 gives config_corporate_url
			// with 1.
			assertEquals(main.getString(R.string.config_corporate_url, chapter, "en"), url(main.getCurrentFragment()));
			main.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.getCurrentFragment() instanceof HomeFragment);
		}

		int[] sections = {R.id.elearning_1, R.id.elearning_2, R.id.elearning_3, R.id.elearning_4, R.id.elearning_5};
		for (int section = 1; section <= 5; section++) {
			click(home(main).findViewById(sections[section - 1]));
			if (section == 1) { // the academy warning comes once
				assertEquals(main.getString(R.string.academy_warning), dialogMessage());
				assertTrue(main.getCurrentFragment() instanceof HomeFragment);
				click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
			}
			// No dialog is expected from the second section onward, since the warning was already
			// accepted.
			assertNull(dialog());
			assertTrue(main.getCurrentFragment() instanceof ELearningFragment);
			// Opening a section from the home passes course 0; section 3, for example, gives (3,
			// 0, token, "en").
			assertEquals(main.getString(R.string.config_elearning_url, section, 0, Auth.getToken(main), "en"), url(main.getCurrentFragment()));
			// Returns to the home so the next section's button can be clicked.
			main.backToHome();
		}
	}
}
