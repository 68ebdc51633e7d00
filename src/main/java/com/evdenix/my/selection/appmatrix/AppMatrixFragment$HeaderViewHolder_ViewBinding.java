/*
 * ButterKnife binding for an application header holder: it fills group_name from the header view
 * and clears it in unbind.
 */
package com.evdenix.my.selection.appmatrix;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds an application header's name (item_configurator_products_group).
 */
public class AppMatrixFragment$HeaderViewHolder_ViewBinding implements Unbinder {
	private AppMatrixFragment.HeaderViewHolder target;

	public AppMatrixFragment$HeaderViewHolder_ViewBinding(AppMatrixFragment.HeaderViewHolder target, View source) {
		this.target = target;

		// Throws IllegalStateException naming group_name if the header layout lacks that id.
		target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
	}

	@Override
	public void unbind() {
		AppMatrixFragment.HeaderViewHolder target = this.target;
		// A second unbind fails here because target was already set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.group_name = null;
	}
}
