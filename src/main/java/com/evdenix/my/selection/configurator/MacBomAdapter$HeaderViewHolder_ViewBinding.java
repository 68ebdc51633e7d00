/*
 * Fills HeaderViewHolder.label from a header cell view by id, throwing if the view is missing or
 * of another type; unbind nulls the label once, and calling it again throws IllegalStateException.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

import me.grantland.widget.AutofitTextView;

public class MacBomAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private MacBomAdapter.HeaderViewHolder target;

    public MacBomAdapter$HeaderViewHolder_ViewBinding(MacBomAdapter.HeaderViewHolder target,
            View source) {
        this.target = target;

        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", AutofitTextView.class);
    }

    @Override
    public void unbind() {
        MacBomAdapter.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
    }
}
