/*
 * ButterKnife binding created when MessagesFragment binds its view: it fills list and empty, wires
 * the close button to close(), and unbind undoes all of it.
 */
package com.evdenix.my.messages;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds the messages list, its empty label and the close button.
 */
public class MessagesFragment_ViewBinding implements Unbinder {
	private MessagesFragment target;

	private View viewClose;

	public MessagesFragment_ViewBinding(final MessagesFragment target, View source) {
		this.target = target;

		View view;
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
		target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		viewClose = view;
		// The debouncing listener drops further clicks until the main thread has run once more, so
		// a double tap calls close() only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.close();
			}
		});
	}

	@Override
	public void unbind() {
		MessagesFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.list = null;
		target.empty = null;

		// Removing the listener keeps the detached button from calling into the fragment.
		viewClose.setOnClickListener(null);
		viewClose = null;
	}
}
