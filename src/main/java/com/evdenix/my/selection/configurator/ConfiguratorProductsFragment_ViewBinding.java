/*
 * ButterKnife binding for ConfiguratorProductsFragment. The constructor assigns the required title
 * and list views to the fragment and attaches a click listener to the back view that calls the
 * fragment's back(). That view is kept in a field so unbind can remove the listener. unbind nulls
 * title and list, clears the listener and drops its target, so calling it a second time throws
 * IllegalStateException.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ConfiguratorProductsFragment_ViewBinding implements Unbinder {
    private ConfiguratorProductsFragment target;

    /**
     * Holds the back view only so unbind can detach its click listener later.
     */
    private View view7f080046;

    public ConfiguratorProductsFragment_ViewBinding(final ConfiguratorProductsFragment target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        view7f080046 = view;
        // DebouncingOnClickListener guards against repeated rapid taps triggering back() more than
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        ConfiguratorProductsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.list = null;

        // Removing the listener drops the click path to the fragment once the view is unbound.
        view7f080046.setOnClickListener(null);
        view7f080046 = null;
    }
}
