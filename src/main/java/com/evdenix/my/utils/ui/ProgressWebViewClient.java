package com.evdenix.my.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorenzostanco.utils.ProgressOverlay;

/**
 * Shows the progress overlay while a page loads and keeps every link, including other hosts,
 * inside the WebView. Only one overlay is kept per client: one still showing from a previous load
 * is dismissed first, so redirects don't stack dialogs.
 */
public class ProgressWebViewClient extends WebViewClient {
	private final Activity activity;
	private ProgressDialog progressOverlay = null;

	public ProgressWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		dismissOverlay();
		progressOverlay = ProgressOverlay.show(activity);
	}

	@Override public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dismissOverlay();
	}

	@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	private void dismissOverlay() {
		if (progressOverlay != null && progressOverlay.isShowing()) {
			try {
				progressOverlay.dismiss();
			} catch (IllegalArgumentException e) {
				// View may no longer be attached to the window
			}
		}
	}
}
