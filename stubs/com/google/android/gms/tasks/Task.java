/*
 * Stand-in for Google Play services tasks (com.google.android.gms.tasks, Google; served only by
 * Google's Maven repository): only what the app calls, for the FirebaseMessaging stand-in.
 *
 * What it is: a task that is already complete and successful with a result. Like the real API,
 * addOnCompleteListener calls the listener on the main thread, posted to the main Looper (also
 * when the task is already complete).
 * What it does not do: no failures, no cancellation, no executors, no chaining.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T result;

	/** A task completed successfully with this result. */
	public Task(T result) {
		this.result = result;
	}

	public boolean isSuccessful() {
		return true;
	}

	public T getResult() {
		return result;
	}

	public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
