/*
 * Stand-in for Google Play services tasks (com.google.android.gms.tasks, Google): only what the app
 * calls. Told when a Task is complete (see Task).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
