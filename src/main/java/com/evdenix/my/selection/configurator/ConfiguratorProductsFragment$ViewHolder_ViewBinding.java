/*
 * ButterKnife binding for a product row holder. The constructor finds the required name TextView
 * and image ImageView in the row view and assigns them to the holder. unbind nulls both fields and
 * its own target, so calling it twice throws IllegalStateException.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class ConfiguratorProductsFragment$ViewHolder_ViewBinding implements Unbinder {
    private ConfiguratorProductsFragment.ViewHolder target;

    public ConfiguratorProductsFragment$ViewHolder_ViewBinding(ConfiguratorProductsFragment.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view has another type,
        // naming the field in the message.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        ConfiguratorProductsFragment.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.image = null;
    }
}
