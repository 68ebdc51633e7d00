/*
 * Connects LoginFragment's fields to its layout. The constructor finds the WebView and the sign-up
 * wrapper and toggle, and sends debounced clicks on the toggle and close buttons to signupToggle
 * and close; unbind clears those fields and listeners. The fragment binds in onCreateView before
 * it touches webView or signupToggle, and unbinds in onDestroyView.
 */
package com.evdenix.my.user;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can remove the click listeners; close has no field on the fragment.
   */
  private View view7f080149;

  private View view7f08005e;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    // Required lookups throw when the layout lacks the id, so a missing view fails at bind time
    // instead of at first use.
    target.signupWrapper = Utils.findRequiredView(source, R.id.signup_wrapper, "field 'signupWrapper'");
    view = Utils.findRequiredView(source, R.id.signup_toggle, "field 'signupToggle' and method 'signupToggle'");
    target.signupToggle = Utils.castView(view, R.id.signup_toggle, "field 'signupToggle'", Button.class);
    view7f080149 = view;
    // Debounced, so rapid repeated taps switch the form once and load one page instead of several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signupToggle();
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
    LoginFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.signupWrapper = null;
    target.signupToggle = null;

    view7f080149.setOnClickListener(null);
    view7f080149 = null;
    view7f08005e.setOnClickListener(null);
    view7f08005e = null;
  }
}
