/*
 * ButterKnife binding for the application selector: it fills list, wires the back button to
 * back(), and unbind releases both.
 */
package com.evdenix.my.selection.application;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds the applications list and the back button.
 */
public class ApplicationSelectorFragment_ViewBinding implements Unbinder {
	private ApplicationSelectorFragment target;

	private View viewBack;

	public ApplicationSelectorFragment_ViewBinding(final ApplicationSelectorFragment target, View source) {
		this.target = target;

		View view;
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
		view = Utils.findRequiredView(source, R.id.back, "method 'back'");
		viewBack = view;
		// The listener is debounced, so taps that arrive before the main thread runs again call
		// back() only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.back();
			}
		});
	}

	@Override
	public void unbind() {
		ApplicationSelectorFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.list = null;

		// Detaching the listener stops the released button from calling back() on a fragment whose
		// view is gone.
		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
