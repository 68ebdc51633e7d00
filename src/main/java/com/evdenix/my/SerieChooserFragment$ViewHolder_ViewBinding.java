/*
 * Binds a SerieChooserFragment.ViewHolder's three views from an item view and clears them on
 * unbind. Each lookup is required, so a missing id or wrong view type fails at bind time. unbind
 * nulls the holder reference first, so a second call throws IllegalStateException.
 */
package com.evdenix.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SerieChooserFragment$ViewHolder_ViewBinding implements Unbinder {
	private SerieChooserFragment.ViewHolder target;

	@UiThread
	public SerieChooserFragment$ViewHolder_ViewBinding(SerieChooserFragment.ViewHolder target, View source) {
		this.target = target;

		target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
		target.foto = Utils.findRequiredViewAsType(source, R.id.foto, "field 'foto'", ImageView.class);
		target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
	}

	@Override
	public void unbind() {
		SerieChooserFragment.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.logo = null;
		target.foto = null;
		target.description = null;
	}
}
