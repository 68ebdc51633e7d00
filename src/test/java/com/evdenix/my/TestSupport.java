package com.evdenix.my;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.evdenix.my.user.Auth;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helpers: the server stand-in, waiting on the main looper, logging in as the login page does. */
public final class TestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void startServer() {
		StubServer.start(app().getString(R.string.config_ws_url));
		// FileProvider keeps the roots of the first test's cache folders: each test has its own
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
	}

	/** Runs the main looper until the condition holds (server replies arrive from other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until Picasso has decoded and set the picture of this view (it hands on its results every 200 ms of the looper's clock). */
	public static void shows(ImageView image) {
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() != null;
		});
	}

	/** Clicks a view; ButterKnife's click debounce is released through the main looper. */
	public static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity started by the app and returns its intent. */
	public static Intent startedActivity(Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Stores the login reply of the server for these credentials, as LoginFragment does. */
	public static void login(String username, String password) throws Exception {
		JSONObject reply = new JSONObject(StubServer.loginJson(username, password));
		Auth.login(app(), reply.getString("token"), new Gson().fromJson(reply.getString("user_data"), Auth.UserData.class));
	}
}
