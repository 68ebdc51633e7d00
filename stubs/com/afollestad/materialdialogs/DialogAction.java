/*
 * Stand-in for the library material-dialogs (com.afollestad.materialdialogs, Aidan Follestad),
 * enum DialogAction: the real 0.9.x AAR is built on the old support library, so this is a small
 * rewrite holding only what the app uses. It names the dialog button that was pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
	POSITIVE, NEUTRAL, NEGATIVE
}
