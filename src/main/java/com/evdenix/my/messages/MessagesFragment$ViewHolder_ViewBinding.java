/*
 * ButterKnife binding for a message row holder: the constructor fills the three TextView fields
 * from the row view, and unbind clears them.
 */
package com.evdenix.my.messages;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds a message row's title, date and text.
 */
public class MessagesFragment$ViewHolder_ViewBinding implements Unbinder {
	private MessagesFragment.ViewHolder target;

	public MessagesFragment$ViewHolder_ViewBinding(MessagesFragment.ViewHolder target, View source) {
		this.target = target;

		// Each required lookup throws IllegalStateException naming its field when the row layout
		// lacks the id, so a renamed id fails the first time a row is inflated.
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
		target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
	}

	@Override
	public void unbind() {
		MessagesFragment.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.date = null;
		target.text = null;
	}
}
