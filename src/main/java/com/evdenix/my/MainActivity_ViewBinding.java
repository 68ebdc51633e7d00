package com.evdenix.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's home container. Only the sidebar variant of activity_main has it, so the
 * lookup is optional and the field stays null on other layouts.
 */
public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	public MainActivity_ViewBinding(MainActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		target.containerHome = Utils.findOptionalViewAsType(source, R.id.home_container, "field 'containerHome'", View.class);
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.containerHome = null;
	}
}
