/*
 * ButterKnife binding for an application row holder: it fills name and description from the row
 * view, and unbind sets them back to null.
 */
package com.evdenix.my.selection.application;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds an application row's name and description.
 */
public class ApplicationSelectorFragment$ViewHolder_ViewBinding implements Unbinder {
	private ApplicationSelectorFragment.ViewHolder target;

	public ApplicationSelectorFragment$ViewHolder_ViewBinding(ApplicationSelectorFragment.ViewHolder target, View source) {
		this.target = target;

		// A missing id throws IllegalStateException whose message includes the field description,
		// here when item_application lacks the id.
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
	}

	@Override
	public void unbind() {
		ApplicationSelectorFragment.ViewHolder target = this.target;
		// Target is cleared before the fields, so a repeated unbind throws instead of running
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.description = null;
	}
}
