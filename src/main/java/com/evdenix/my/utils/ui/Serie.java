/*
 * Maps a series name to a display label and to resource IDs looked up by names built from it.
 */
package com.evdenix.my.utils.ui;

import android.content.Context;

public class Serie
{

	public static String getName(Context context, String name)
	{
		// For example, "abc" becomes "ABC series".
		return name.toUpperCase() + " series";
	}

	public static String getDescription(Context context, String name)
	{
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return context.getString(getDescriptionRes(context, name));
	}

	public static int getDescriptionRes(Context context, String name)
	{
		// For example, "abc" looks up the string resource SHORT_ABC_DESC; the result is 0 if no
		// such resource exists.
		return context.getResources().getIdentifier("SHORT_" + name.toUpperCase() + "_DESC", "string", context.getPackageName());
	}

	public static int getLogoRes(Context context, String name)
	{
		return context.getResources().getIdentifier("serie_logo_" + name.toLowerCase(), "drawable", context.getPackageName());
	}

	public static int getFotoRes(Context context, String name)
	{
		return context.getResources().getIdentifier("serie_foto_" + name.toLowerCase(), "drawable", context.getPackageName());
	}

	public static boolean is(String name1, String name2)
	{
		// Surrounding spaces and case are ignored, so " abc " matches "ABC".
		return name1.trim().equalsIgnoreCase(name2.trim());
	}

}
