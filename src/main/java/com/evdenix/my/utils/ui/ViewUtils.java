/*
 * Shows or hides a view as VISIBLE or GONE.
 */
package com.evdenix.my.utils.ui;

import android.view.View;

public class ViewUtils
{

	public static void setVisibility(View view, boolean visible)
	{
		int visibility = visible ? View.VISIBLE : View.GONE;
		// Skips the call when the view already has that visibility.
		if (view.getVisibility() != visibility) view.setVisibility(visibility);
	}

}
