/*
 * ButterKnife binding for the products list's section header holder. The constructor looks up the
 * group_name TextView inside the given header view and stores it in the holder. unbind clears that
 * field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class ConfiguratorProductsFragment$HeaderViewHolder_ViewBinding implements Unbinder {
    private ConfiguratorProductsFragment.HeaderViewHolder target;

    public ConfiguratorProductsFragment$HeaderViewHolder_ViewBinding(ConfiguratorProductsFragment.HeaderViewHolder target, View source) {
        this.target = target;

        target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    }

    @Override
    public void unbind() {
        ConfiguratorProductsFragment.HeaderViewHolder target = this.target;
        // target is nulled on the first unbind, so this guard makes repeated unbinding fail loudly
        // instead of silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.group_name = null;
    }
}
