/*
 * Stand-in for the library com.lorenzostanco.utils (Lorenzo Stanco's Android utils), class
 * ProgressOverlay: it is published nowhere, so this is a small rewrite holding only what the app calls.
 *
 * What it does: show(context) shows a plain indeterminate, non-cancelable ProgressDialog (a spinner
 * without text) and returns it, so the caller can dismiss it.
 * What it does not do: no custom overlay layout or styling; the context must be able to show a
 * dialog (an Activity).
 */
package com.lorenzostanco.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressOverlay {

	public static ProgressDialog show(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
