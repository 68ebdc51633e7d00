/*
 * Drives the login screen under Robolectric against a local test server. openLogin opens
 * LoginActivity as a user does and keeps the activity, its LoginFragment and WebView in fields
 * that pageLoaded and pageCallsBack use, so it must run first. pageCallsBack delivers the page's
 * JSON off the UI thread and then drains the main looper, so later assertions see what the
 * callback posted.
 */
package com.evdenix.my.user;

import static com.evdenix.my.TestSupport.click;
import static com.evdenix.my.HomeTest.dialog;
import static com.evdenix.my.HomeTest.dialogMessage;
import static com.evdenix.my.HomeTest.home;
import static com.evdenix.my.HomeTest.start;
import static com.evdenix.my.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.messages.PushNotificationsUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set by openLogin; until then they are null.
	 */
	private LoginActivity activity;
	private LoginFragment fragment;
	private WebView webView;

	@Before
	public void setUp() {
		// Runs before every test; each reads login replies or push tokens from StubServer.
		TestSupport.startServer();
	}

	/** Opens the login screen from the home's login button, as a user does. */
	private void openLogin() {
		MainActivity main = start();
		click(home(main).findViewById(R.id.login));
		// Checks that the login button launched LoginActivity before that intent is used to build
		// it.
		Intent intent = started(main);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		fragment = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.popup_container);
		webView = fragment.getView().findViewById(R.id.webview);
	}

	/** The WebViewClient records the page origin when a page starts loading. */
	private void pageLoaded(String url) {
		// Started is sent before finished, the order a real load follows.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	/** The page calls loginCallback on the WebView's JavaBridge thread, not on the UI thread. */
	private void pageCallsBack(String json) throws Exception {
		// get() waits for loginCallback on the worker thread and rethrows its failure; idle() then
		// runs what it posted to the UI thread.
		Executors.newSingleThreadExecutor().submit(() -> fragment.loginCallback(json)).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goodCredentialsLogInAndClose() throws Exception {
		openLogin();
		String loginUrl = shadowOf(webView).getLastLoadedUrl();
		assertEquals(activity.getString(R.string.config_login_url, "en"), loginUrl);
		String json = StubServer.loginJson("demo", "demo");

		// a page of another origin cannot log in
		pageLoaded("http://127.0.0.1:1/pages/login");
		// The reply holds valid credentials, so staying logged out shows the origin alone is
		// refused.
		pageCallsBack(json);
		assertFalse(Auth.is(activity));

		pageLoaded(loginUrl);
		pageCallsBack(json);
		assertTrue(Auth.is(activity));
		// The stored token is the reply's token field.
		assertEquals(new JSONObject(json).getString("token"), Auth.getToken(activity));
		assertEquals("demo", Auth.getUserData(activity).username);
		assertTrue(Auth.getUserData(activity).permissions.sales_portal);
		assertTrue(activity.isFinishing());
		// the device's push token is linked to the user
		TestSupport.waitUntil(() -> "demo".equals(StubServer.pushTokens().get(pushToken())));
	}

	private static String pushToken() {
		// getResult() is read without a listener because the returned Task is complete when made.
		return FirebaseMessaging.getInstance().getToken().getResult();
	}

	@Test
	public void wrongCredentialsShowTheErrorAndClose() throws Exception {
		openLogin();
		// Loads the login page's origin so the replies below reach the error handling.
		pageLoaded(shadowOf(webView).getLastLoadedUrl());

		// No error_message: the INVALID_CREDENTIALS string is shown.
		pageCallsBack("{\"error\":true}");
		assertEquals(activity.getString(R.string.INVALID_CREDENTIALS), dialogMessage());
		// An empty localized_error falls back to error_message.
		pageCallsBack("{\"error\":true,\"error_message\":\"Locked\",\"localized_error\":\"\"}");
		assertEquals("Locked", dialogMessage());

		String json = StubServer.loginJson("demo", "wrong");
		pageCallsBack(json);
		assertFalse(Auth.is(activity));
		assertEquals(new JSONObject(json).getString("localized_error"), dialogMessage());
		// The activity stays open until the error dialog's OK is pressed.
		assertFalse(activity.isFinishing());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signUpToggleSwitchesTheFormAndBackReturnsToLogin() throws Exception {
		openLogin();
		Button toggle = fragment.getView().findViewById(R.id.signup_toggle);
		assertEquals(activity.getString(R.string.SIGNUP_BTN), toggle.getText().toString());

		click(toggle);
		assertEquals(activity.getString(R.string.config_signup_url, "en"), shadowOf(webView).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.LOGIN), toggle.getText().toString());

		// The first back returns from sign-up to the login form; only the second closes the
		// screen.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.config_login_url, "en"), shadowOf(webView).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.SIGNUP_BTN), toggle.getText().toString());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logoutAsksForConfirmation() throws Exception {
		TestSupport.login("demo", "demo");
		MainActivity main = start();
		click(home(main).findViewById(R.id.logout));
		assertEquals(main.getString(R.string.CONFIRM_LOGOUT), dialogMessage());
		// Cancelling keeps the user logged in.
		click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(Auth.is(main));

		// Links the token first and waits for it, so the unlink after logout shows as a change.
		PushNotificationsUtils.sendTokenToServer(main);
		TestSupport.waitUntil(() -> "demo".equals(StubServer.pushTokens().get(pushToken())));
		click(home(main).findViewById(R.id.logout));
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(Auth.is(main));
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		// the device's push token is unlinked
		TestSupport.waitUntil(() -> "".equals(StubServer.pushTokens().get(pushToken())));
	}

	@Test
	public void notLoggedReplyLogsOut() throws Exception {
		JSONObject reply = new JSONObject(StubServer.loginJson("demo", "demo"));
		// Stores a login with real user data but a token made up here rather than taken from the
		// reply.
		Auth.login(TestSupport.app(), "forged.token.value", new Gson().fromJson(reply.getString("user_data"), Auth.UserData.class));
		MainActivity main = start();
		// Polls until the app has cleared the login after starting MainActivity.
		TestSupport.waitUntil(() -> !Auth.is(main));
		Intent restart = started(main);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// The restart of MainActivity clears the task, dropping the old back stack.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

}
