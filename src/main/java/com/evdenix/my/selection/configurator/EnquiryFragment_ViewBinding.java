/*
 * Connects EnquiryFragment's message field to its EditText and routes the proceed and back views
 * to their handler methods. unbind clears the field and both listeners, and it may run only once.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class EnquiryFragment_ViewBinding implements Unbinder
{
    private EnquiryFragment target;

    /**
     * Views that received click listeners, kept so unbind can remove them.
     */
    private View view7f080117;
    private View view7f080046;

    public EnquiryFragment_ViewBinding(final EnquiryFragment target, View source)
    {
        this.target = target;

        View view;
        // Throws if R.id.message is missing or is not an EditText.
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
        view = Utils.findRequiredView(source, R.id.proceed, "method 'proceed'");
        view7f080117 = view;
        // The debouncing listener drops rapid repeat taps, so proceed does not push the
        // confirmation screen twice.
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
        EnquiryFragment target = this.target;
        // A null target means unbind has already run, so this second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.message = null;
        view7f080117.setOnClickListener(null);
        view7f080117 = null;
        view7f080046.setOnClickListener(null);
        view7f080046 = null;
    }
}
