/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics, Google; served only by
 * Google's Maven repository, and a Google service): only what the app calls.
 *
 * What it does: a crash reporter that only writes what it is given to the log (android.util.Log,
 * tag "Crashlytics"): the user id and recorded exceptions, while collection is enabled (the default).
 * What it does not do: it sends nothing anywhere, catches no crashes and stores nothing.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private volatile boolean enabled = true;

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		this.enabled = enabled;
		Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
	}

	public void setUserId(String id) {
		if (enabled) Log.i(TAG, "user id: " + id);
	}

	public void recordException(Throwable throwable) {
		if (enabled) Log.w(TAG, "non-fatal exception", throwable);
	}
}
