/*
 * Binds SerieChooserFragment's title, grid and search icon, and wires the back view to its back
 * method. The click listener is a debouncing one, so rapid repeated taps do not fire back more
 * than once. unbind nulls the fragment's fields and detaches the listener from the back view it
 * keeps; calling it twice throws IllegalStateException.
 */
package com.evdenix.my;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SerieChooserFragment_ViewBinding implements Unbinder {
	private SerieChooserFragment target;

	/**
	 * Kept so unbind can remove the click listener that was set in the constructor.
	 */
	private View view7f080046;

	@UiThread
	public SerieChooserFragment_ViewBinding(final SerieChooserFragment target, View source) {
		this.target = target;

		View view;
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", GridView.class);
		target.searchIcon = Utils.findRequiredView(source, R.id.search, "field 'searchIcon'");
		// A missing back view fails here at bind time, not later on the first click.
		view = Utils.findRequiredView(source, R.id.back, "method 'back'");
		view7f080046 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.back();
			}
		});
	}

	@Override
	public void unbind() {
		SerieChooserFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.list = null;
		target.searchIcon = null;

		view7f080046.setOnClickListener(null);
		view7f080046 = null;
	}
}
