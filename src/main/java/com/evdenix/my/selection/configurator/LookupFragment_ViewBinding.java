/*
 * Connects LookupFragment's label and code views and routes the proceed and back views to their
 * handler methods. unbind clears both fields and both listeners, and it may run only once.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class LookupFragment_ViewBinding implements Unbinder
{
    private LookupFragment target;

    /**
     * Views that received click listeners, kept so unbind can remove them.
     */
    private View view7f080117;
    private View view7f080046;

    public LookupFragment_ViewBinding(final LookupFragment target, View source)
    {
        this.target = target;

        View view;
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
        // Debouncing applies to taps on this view only. The keyboard search action calls proceed
        // directly and does not pass through this listener.
        view = Utils.findRequiredView(source, R.id.proceed, "method 'proceed'");
        view7f080117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.proceed();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        view7f080046 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind()
    {
        LookupFragment target = this.target;
        // A null target means unbind has already run, so this second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.label = null;
        target.code = null;
        view7f080117.setOnClickListener(null);
        view7f080117 = null;
        view7f080046.setOnClickListener(null);
        view7f080046 = null;
    }
}
