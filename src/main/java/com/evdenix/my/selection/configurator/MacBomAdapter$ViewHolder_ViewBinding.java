/*
 * Fills ViewHolder.value and divider from a data cell view, failing when either id is absent, with
 * the divider taken as a plain View without a type check. unbind clears both fields once and
 * throws IllegalStateException if called again.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class MacBomAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MacBomAdapter.ViewHolder target;

    public MacBomAdapter$ViewHolder_ViewBinding(MacBomAdapter.ViewHolder target, View source) {
        this.target = target;

        target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        MacBomAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.value = null;
        target.divider = null;
    }
}
