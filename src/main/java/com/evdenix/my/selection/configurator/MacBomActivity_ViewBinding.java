/*
 * Connects MacBomActivity's title and table fields and its two buttons to views from the layout.
 * The one-argument constructor searches under the window's decor view, and each required lookup
 * throws if its id is missing. Clicks reach openExternally and close through
 * DebouncingOnClickListener. unbind clears the fields and listeners and may run once; a second
 * call throws IllegalStateException.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.evdenix.my.R;

public class MacBomActivity_ViewBinding implements Unbinder {
    private MacBomActivity target;

    /**
     * Held only so unbind can detach the open-externally listener.
     */
    private View view7f080105;

    /**
     * Held only so unbind can detach the close listener.
     */
    private View view7f08005e;

    public MacBomActivity_ViewBinding(MacBomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MacBomActivity_ViewBinding(final MacBomActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tableView = Utils.findRequiredViewAsType(source, R.id.table, "field 'tableView'", TableFixHeaders.class);
        view = Utils.findRequiredView(source, R.id.open_externally, "method 'openExternally'");
        view7f080105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openExternally();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        view7f08005e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        MacBomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tableView = null;

        // Removing the listeners drops their references to the activity.
        view7f080105.setOnClickListener(null);
        view7f080105 = null;
        view7f08005e.setOnClickListener(null);
        view7f08005e = null;
    }
}
