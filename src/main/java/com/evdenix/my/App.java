/*
 * Sets up the push notification channel and sends the push token to the server when the process
 * starts, and offers a static helper that builds a readable device name from the manufacturer and
 * model.
 */
package com.evdenix.my;

import android.app.Activity;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.evdenix.my.messages.PushNotificationsUtils;

import org.apache.commons.lang3.StringUtils;

public class App extends MultiDexApplication {

	private static final String TAG = "ANALYTICS";
	
	@Override
	public void onCreate() {
		super.onCreate();

		PushNotificationsUtils.createNotificationChannel(this);
		PushNotificationsUtils.sendTokenToServer(this);
	}
	
	/**
	 * Returns the consumer friendly device name
	 */
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER.trim();
		String model = Build.MODEL.trim();
		
	    // For example, manufacturer "Google" with model "Google Pixel" gives "Google Pixel", not
	    // "Google Google Pixel"; an "unknown" manufacturer is left out.
	    if (StringUtils.startsWithIgnoreCase(model, manufacturer) || manufacturer.equalsIgnoreCase("unknown")) {
	        return model;
	    } else {
	        return manufacturer + " " + model;
	    }
	}

	public static void sendScreenView(Activity activity, String screenName) {}
}
