/*
 * Wires MyProfileFragment to its views. It finds the WebView and the close button in the inflated
 * layout, sends button clicks to close(), and undoes both in unbind.
 */
package com.evdenix.my.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class MyProfileFragment_ViewBinding implements Unbinder {
	private MyProfileFragment target;

	private View view7f08005e;

	public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
		this.target = target;

		View view;
		target.webView = Utils.findRequiredViewAsType(source, R.id.my_profile_webview, "field 'webView'", WebView.class);
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		view7f08005e = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.close();
			}
		});
	}

	@Override
	public void unbind() {
		MyProfileFragment target = this.target;
		// A second unbind call fails here, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.webView = null;

		// Removing the listener stops a late click from calling close() on a fragment whose view
		// is gone.
		view7f08005e.setOnClickListener(null);
		view7f08005e = null;
	}
}
