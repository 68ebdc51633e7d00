package com.evdenix.my.messages;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evdenix.my.App;
import com.evdenix.my.BuildConfig;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push notification helpers: the notification channel and the device token registration.
 */
public class PushNotificationsUtils {

	/**
	 * Id of the app's only notification channel.
	 */
	public static final String CHANNEL_ID = "messages";

	/**
	 * Channels exist from API 26; below that there is nothing to create.
	 */
	public static void createNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * Sends the push token with the device data to "push_token". The auth header, when logged in,
	 * links the token to the user. No overlay, no alert and no logout kick, because it may run with
	 * the application context. The token's listener runs on the main thread, so the request starts
	 * there whatever thread called this.
	 */
	public static void sendTokenToServer(Context context) {
		final Context appContext = context.getApplicationContext();

		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
				if (!task.isSuccessful() || StringUtils.isBlank(task.getResult())) return;

				JSONObject body = new JSONObject();
				try {
					body.put("token", task.getResult());
					body.put("device", App.getDeviceName());
					body.put("os", Build.VERSION.RELEASE);
					body.put("app_version", BuildConfig.VERSION_NAME);
				} catch (JSONException ignored) {
				}

				new MyEvdenixJsonWS(appContext, false, false, false).request("push_token", null, body);
			}
		});
	}
}
