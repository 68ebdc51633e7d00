/*
 * ButterKnife binding for the application matrix: it fills the sticky list field, wires the back
 * button to back(), and unbind releases both.
 */
package com.evdenix.my.selection.appmatrix;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binds the application matrix list and the back button.
 */
public class AppMatrixFragment_ViewBinding implements Unbinder {
	private AppMatrixFragment target;

	private View viewBack;

	public AppMatrixFragment_ViewBinding(final AppMatrixFragment target, View source) {
		this.target = target;

		View view;
		// Throws IllegalStateException naming the field when the layout has no list view of this
		// class.
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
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
		AppMatrixFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.list = null;

		// Without clearing the listener, a tap on the kept button would still reach the unbound
		// fragment.
		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
