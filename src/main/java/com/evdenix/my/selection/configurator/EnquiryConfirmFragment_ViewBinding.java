/*
 * Connects EnquiryConfirmFragment's annotated fields to views in the inflated layout and attaches
 * a click listener to each view that has a handler method. The constructor does all binding, and
 * unbind reverses it. Each required lookup throws if the id is missing, and the error message
 * names the field or method that needed it. The six view fields keep the views that received
 * listeners so unbind can remove those listeners. The overlay and its close button both lead to
 * webViewPopupClose.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class EnquiryConfirmFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private EnquiryConfirmFragment target;

    /**
     * One field per view given a click listener. Each is kept only so unbind can remove that
     * listener.
     */
    private View view7f08019c;
    private View view7f080116;
    private View view7f080080;
    private View view7f08019d;
    private View view7f08013d;
    private View view7f080046;

    public EnquiryConfirmFragment_ViewBinding(final EnquiryConfirmFragment target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType also checks the view's class and fails if the view is not the
        // type passed.
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.configuration = Utils.findRequiredViewAsType(source, R.id.configuration, "field 'configuration'", LinearLayout.class);
        target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", CheckBox.class);
        // web_view_popup is both a bound field and a click target, so a single lookup serves both.
        view = Utils.findRequiredView(source, R.id.web_view_popup, "field 'webViewPopup' and method 'webViewPopupClose'");
        target.webViewPopup = view;
        view7f08019c = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap produces one handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.webViewPopupClose();
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.privacy, "method 'showPrivacy'");
        view7f080116 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPrivacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.disclaimer, "method 'showDisclaimer'");
        view7f080080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDisclaimer();
            }
        });
        view = Utils.findRequiredView(source, R.id.web_view_popup_close, "method 'webViewPopupClose'");
        view7f08019d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.webViewPopupClose();
            }
        });
        // send is reached only through this listener, so the debouncing also guards against
        // posting the enquiry twice from a double tap.
        view = Utils.findRequiredView(source, R.id.send, "method 'send'");
        view7f08013d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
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

    /**
     * Captures the target, clears it, nulls each bound field, and then removes every listener.
     */
    @CallSuper
    @Override
    public void unbind()
    {
        EnquiryConfirmFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.scroll = null;
        target.message = null;
        target.configuration = null;
        target.accept = null;
        target.webViewPopup = null;
        target.webView = null;
        // Removing the listeners also drops the anonymous classes' references to the fragment.
        view7f08019c.setOnClickListener(null);
        view7f08019c = null;
        view7f080116.setOnClickListener(null);
        view7f080116 = null;
        view7f080080.setOnClickListener(null);
        view7f080080 = null;
        view7f08019d.setOnClickListener(null);
        view7f08019d = null;
        view7f08013d.setOnClickListener(null);
        view7f08013d = null;
        view7f080046.setOnClickListener(null);
        view7f080046 = null;
    }
}
