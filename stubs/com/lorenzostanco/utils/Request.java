/*
 * Stand-in for the library com.lorenzostanco.utils (Lorenzo Stanco's Android utils), class Request:
 * it is published nowhere, so this is a small rewrite holding only what the app calls.
 *
 * What it does: send(url) runs one HTTP request on a background thread with HttpURLConnection
 * (a GET without a body, a POST with the body set by setRequestBody; the headers and the timeout
 * as set), and reports to the listeners on the main thread through a Handler on the main Looper,
 * always posted, never called from inside send: onRequest, then onComplete followed by onSuccess
 * or onError; or onCancel after cancel(). The body is parsed as a JSON object (Request.JSON) or an
 * XML document (Request.XML). An error packet (JSON "error": true with "error_code" and
 * "error_message"; XML root attribute error="1" with the same attributes) gives onError with its
 * code; a failed connection gives "connection_error"; any other failure (bad URL, HTTP status
 * >= 400 without an error packet, unparsable body) gives "unknown_error". The code is never null.
 *
 * What it does not do: no retries, no cookies, no caching, no progress; the body is read as
 * UTF-8 whatever the Content-Type says; one request at a time per object (send cancels the one
 * still running).
 */
package com.lorenzostanco.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class Request<T> {

	public interface IEventListener<T> {
		void onRequest(String url);
		void onCancel(String url);
		void onComplete(String url);
		void onSuccess(String url, T response);
		void onError(String url, String code, String message);
	}

	/** Replies parsed as a JSON object. */
	public static class JSON extends Request<JSONObject> {
		@Override protected JSONObject parse(String body) throws Exception {
			return new JSONObject(body);
		}
		@Override protected String errorCode(JSONObject packet) {
			if (!packet.optBoolean("error", false)) return null;
			String code = packet.optString("error_code", "");
			return code.isEmpty() ? "unknown_error" : code;
		}
		@Override protected String errorMessage(JSONObject packet) {
			return packet.optString("error_message", "(unknown error)");
		}
	}

	/** Replies parsed as an XML document. */
	public static class XML extends Request<Document> {
		@Override protected Document parse(String body) throws Exception {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body)));
		}
		@Override protected String errorCode(Document document) {
			Element root = document.getDocumentElement();
			if (root == null || !"1".equals(root.getAttribute("error"))) return null;
			String code = root.getAttribute("error_code");
			return code.isEmpty() ? "unknown_error" : code;
		}
		@Override protected String errorMessage(Document document) {
			String message = document.getDocumentElement().getAttribute("error_message");
			return message.isEmpty() ? "(unknown error)" : message;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<IEventListener<T>> listeners = new ArrayList<>();
	private Map<String, String> headers = new HashMap<>();
	private String body = null;
	private int timeout = 30000;
	private String rawResponse = null;
	/** The request still running, or null. Only touched on the main thread. */
	private Call running = null;

	/** Parses a reply body; throws when it is not valid. */
	protected abstract T parse(String body) throws Exception;

	/** The error code when the reply is an error packet, otherwise null. */
	protected abstract String errorCode(T response);

	protected abstract String errorMessage(T response);

	public void setTimeout(int milliseconds) {
		this.timeout = milliseconds;
	}

	public void setRequestHeaders(Map<String, String> headers) {
		this.headers = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
	}

	/** A null body makes the next request a GET, any other a POST sending it as UTF-8. */
	public void setRequestBody(String body) {
		this.body = body;
	}

	public void addEventListener(IEventListener<T> listener) {
		listeners.add(listener);
	}

	/** The body of the last reply (also of an error reply); null before any, or when the last request got none. */
	public String getRawResponse() {
		return rawResponse;
	}

	/** Starts a request (cancelling the one still running). Call it on the main thread. */
	public void send(final String url) {
		cancel();
		Call call = new Call(url, body, new HashMap<>(headers), timeout);
		running = call;
		mainHandler.post(new Runnable() {
			@Override public void run() {
				for (IEventListener<T> l : listeners) l.onRequest(url);
			}
		});
		Thread thread = new Thread(call, "Request " + url);
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops the running request, if any, and reports onCancel for it. Call it on the main thread. */
	public void cancel() {
		final Call call = running;
		if (call == null) return;
		running = null;
		call.cancel();
		mainHandler.post(new Runnable() {
			@Override public void run() {
				for (IEventListener<T> l : listeners) l.onCancel(call.url);
			}
		});
	}

	/**
	 * Gets the parsed reply (a JSONObject or a Document) on the main thread, after onComplete, and
	 * raises onError for an error packet or onSuccess otherwise.
	 */
	@SuppressWarnings("unchecked")
	protected void postExecute(String requestId, Object rawResponse) {
		T response = (T) rawResponse;
		String code = errorCode(response);
		if (code != null) {
			String message = errorMessage(response);
			for (IEventListener<T> l : listeners) l.onError(requestId, code, message);
		} else {
			for (IEventListener<T> l : listeners) l.onSuccess(requestId, response);
		}
	}

	/** Called on the main thread with the outcome of a call, unless it was cancelled meanwhile. */
	private void finish(Call call, int status, String replyBody, T parsed, String code, String message) {
		if (call != running) return;
		running = null;
		rawResponse = replyBody;
		String url = call.url;
		for (IEventListener<T> l : listeners) l.onComplete(url);
		if (parsed != null && (status < 400 || errorCode(parsed) != null)) {
			postExecute(url, parsed);
		} else {
			if (code == null) {
				code = "unknown_error";
				message = "HTTP " + status;
			}
			for (IEventListener<T> l : listeners) l.onError(url, code, message);
		}
	}

	/** One HTTP exchange, run on its own thread. */
	private class Call implements Runnable {
		final String url;
		final String requestBody;
		final Map<String, String> requestHeaders;
		final int timeoutMs;
		private volatile boolean cancelled = false;
		private volatile HttpURLConnection connection = null;

		Call(String url, String requestBody, Map<String, String> requestHeaders, int timeoutMs) {
			this.url = url;
			this.requestBody = requestBody;
			this.requestHeaders = requestHeaders;
			this.timeoutMs = timeoutMs;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection c = connection;
			if (c != null) c.disconnect();
		}

		@Override public void run() {
			int status = 0;
			String replyBody = null;
			T parsed = null;
			String code = null, message = null;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				connection = c;
				if (cancelled) return;
				c.setConnectTimeout(timeoutMs);
				c.setReadTimeout(timeoutMs);
				c.setUseCaches(false);
				for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
					if (h.getKey() != null && h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
				}
				if (requestBody != null) {
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					byte[] bytes = requestBody.getBytes(StandardCharsets.UTF_8);
					c.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = c.getOutputStream();
					try { out.write(bytes); } finally { out.close(); }
				} else {
					c.setRequestMethod("GET");
				}
				status = c.getResponseCode();
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				replyBody = in != null ? readAll(in) : "";
				try {
					parsed = parse(replyBody);
				} catch (Exception e) {
					code = "unknown_error";
					message = status >= 400 ? "HTTP " + status : e.toString();
				}
			} catch (MalformedURLException | IllegalArgumentException e) {
				code = "unknown_error";
				message = e.toString();
			} catch (IOException e) {
				code = "connection_error";
				message = e.toString();
			} catch (RuntimeException e) {
				code = "unknown_error";
				message = e.toString();
			} finally {
				HttpURLConnection c = connection;
				if (c != null) c.disconnect();
			}
			if (cancelled) return;
			final int fStatus = status;
			final String fBody = replyBody, fCode = code, fMessage = message;
			final T fParsed = parsed;
			mainHandler.post(new Runnable() {
				@Override public void run() {
					finish(Call.this, fStatus, fBody, fParsed, fCode, fMessage);
				}
			});
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
