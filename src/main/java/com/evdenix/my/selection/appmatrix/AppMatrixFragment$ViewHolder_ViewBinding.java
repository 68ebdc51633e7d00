/*
 * ButterKnife binding for a product row holder in the application matrix: it fills name and image
 * from the row view, and unbind sets both to null.
 */
package com.evdenix.my.selection.appmatrix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds a product row's name and image (item_configurator_product).
 */
public class AppMatrixFragment$ViewHolder_ViewBinding implements Unbinder {
	private AppMatrixFragment.ViewHolder target;

	public AppMatrixFragment$ViewHolder_ViewBinding(AppMatrixFragment.ViewHolder target, View source) {
		this.target = target;

		// A missing id, or a view of another class, throws IllegalStateException with the field's
		// description.
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
	}

	@Override
	public void unbind() {
		AppMatrixFragment.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.image = null;
	}
}
