/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, Google; served only by
 * Google's Maven repository, and a Google service): only the push token call the app makes.
 *
 * What it does: getToken() returns an already successful Task whose result is a random UUID made
 * once per process (there is no context here to keep it per install), so the same token is sent
 * again until the process restarts.
 * What it does not do: no Google services, no real registration, no messages are ever received.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	private static final String TOKEN = UUID.randomUUID().toString();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public Task<String> getToken() {
		return new Task<>(TOKEN);
	}
}
