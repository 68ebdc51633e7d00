/*
 * A call to request sets the body and headers on the shared Request.JSON, sends it to the URL
 * built from the action and parameters, and returns this for chaining. Responses pass through the
 * postExecute override before the listener set in the constructor relays them. Because ws is
 * reused, each request replaces the previous body and headers.
 */
package com.evdenix.my.utils.network;

import android.content.Context;

import com.lorenzostanco.utils.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON form of MyEvdenixWS. It forwards Request events to the base hooks and keeps any
 * server-sent localized error text.
 */
public class MyEvdenixJsonWS extends MyEvdenixWS<JSONObject> {
	private Request.JSON ws = new Request.JSON() {
		@Override protected void postExecute(String requestId, Object rawResponse) {
			// Reset on every response so that error text from an earlier call never carries over
			// into a later one.
			localizedError = null;
			JSONObject packet = (JSONObject) rawResponse;
			// Only packets with error set to true are checked; a missing flag counts as false.
			if (packet.optBoolean("error", false)) {
				if (packet.has("localized_error"))
					localizedError = packet.optString("localized_error", null);
			}
			super.postExecute(requestId, rawResponse);
		}
	};
	private String localizedError;

	public MyEvdenixJsonWS(Context context) {
		this(context, true, true, true);
	}

	public MyEvdenixJsonWS(Context context, boolean defaultProgressOverlay) {
		this(context, defaultProgressOverlay, true, true);
	}

	public MyEvdenixJsonWS(Context context, boolean defaultProgressOverlay, boolean defaultErrorAlert) {
		this(context, defaultProgressOverlay, defaultErrorAlert, true);
	}

	public MyEvdenixJsonWS(Context context, boolean defaultProgressOverlay, boolean defaultErrorAlert, boolean defaultLogoutKick) {
		super(context, defaultProgressOverlay, defaultErrorAlert, defaultLogoutKick);
		// The field initializer has already built ws by this point, so the timeout and listener
		// can be set on it here.
		ws.setTimeout(DEFAULT_TIMEOUT);
		ws.addEventListener(new Request.IEventListener<JSONObject>() {
			@Override public void onRequest(String requestId) { MyEvdenixJsonWS.this.onRequest(requestId); }
			@Override public void onCancel(String requestId) { MyEvdenixJsonWS.this.onCancel(requestId); }
			@Override public void onComplete(String requestId) { MyEvdenixJsonWS.this.onComplete(requestId); }
			@Override public void onSuccess(String requestId, JSONObject response) { MyEvdenixJsonWS.this.onSuccess(requestId, response); }
			@Override public void onError(String requestId, String status, String error) { MyEvdenixJsonWS.this.onError(requestId, status, error); }
		});
	}

	public MyEvdenixJsonWS request(String action, Map<String, String> params, JSONObject requestBody) {
		Map<String, String> headers = new HashMap<>();

		// With a body, the JSON text is sent as application/json. Without one, the body is cleared
		// so the previous call's body is not sent again.
		if (requestBody != null) {
			ws.setRequestBody(requestBody.toString());
			headers.put("Content-Type", "application/json");
		} else {
			ws.setRequestBody(null);
			headers.remove("Content-Type");
		}

		// The map goes through the base class's putHeaders before ws receives it.
		putHeaders(headers);
		ws.setRequestHeaders(headers);

		ws.send(getURL(action, params).toString());

		return this;
	}

	@Override protected String getErrorMessage(String label) {
		if (localizedError != null)
			return localizedError;
		return super.getErrorMessage(label);
	}

	@Override protected String getWSRawResponse() {
		return ws.getRawResponse();
	}

	@Override public void cancel() {
		ws.cancel();
	}
}
