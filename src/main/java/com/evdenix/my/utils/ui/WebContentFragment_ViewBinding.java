/*
 * Binds WebContentFragment's title and WebView fields and sends back-button clicks to back().
 * unbind, allowed only once, nulls both fields and removes the listener. The fragment unbinds in
 * onDestroyView, so each newly created view gets a fresh binding.
 */
package com.evdenix.my.utils.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds WebContentFragment's title and web view and routes back-button clicks to back(). Also used
 * for its subclasses, which have no binding of their own.
 */
public class WebContentFragment_ViewBinding implements Unbinder {
	private WebContentFragment target;

	private View viewBack;

	/**
	 * The only constructor takes the fragment and the view it inflated, which serves as the root
	 * for the id lookups.
	 */
	public WebContentFragment_ViewBinding(final WebContentFragment target, View source) {
		this.target = target;

		View view;
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
		view = Utils.findRequiredView(source, R.id.back, "method 'back'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.back();
			}
		});
	}

	@Override
	public void unbind() {
		WebContentFragment target = this.target;
		// A second call throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.webView = null;

		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
