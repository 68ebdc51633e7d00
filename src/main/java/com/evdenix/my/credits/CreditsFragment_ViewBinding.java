/*
 * Connects a CreditsFragment to its inflated layout. The constructor looks up each view, stores it
 * in the fragment's fields and wires the clicks and the long click to the fragment's methods,
 * keeping the views that carry listeners in its own fields. unbind undoes all of this once, so the
 * fragment stops referencing the views and the views stop calling the fragment.
 */
package com.evdenix.my.credits;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class CreditsFragment_ViewBinding implements Unbinder {
  private CreditsFragment target;

  private View view2131230947;

  private View view2131230948;

  private View view2131231127;

  private View view2131230814;

  public CreditsFragment_ViewBinding(final CreditsFragment target, View source) {
    this.target = target;

    View view;
    // The optional lookup yields null when the layout has no logo view, which is why the fragment
    // checks logo before loading it; the required lookups throw instead.
    target.logo = Utils.findOptionalViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.logoTeam = Utils.findRequiredViewAsType(source, R.id.logo_team, "field 'logoTeam'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.logo_done, "field 'logoDone' and method 'gotoDone'");
    target.logoDone = Utils.castView(view, R.id.logo_done, "field 'logoDone'", ImageView.class);
    view2131230947 = view;
    // DebouncingOnClickListener ignores clicks on any bound view until the main thread has run its
    // posted re-enable, so a fast double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_rsc, "field 'logoRsc' and method 'gotoRsc'");
    target.logoRsc = Utils.castView(view, R.id.logo_rsc, "field 'logoRsc'", ImageView.class);
    view2131230948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.version, "field 'version', method 'gotoStore', and method 'buildNumber'");
    target.version = Utils.castView(view, R.id.version, "field 'version'", TextView.class);
    view2131231127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoStore();
      }
    });
    // The version view takes both listeners; the long-click result is passed through, so
    // buildNumber's true suppresses the click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.buildNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    CreditsFragment target = this.target;
    // A second unbind fails here rather than clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.logoTeam = null;
    target.logoDone = null;
    target.logoRsc = null;
    target.version = null;

    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131230948.setOnClickListener(null);
    view2131230948 = null;
    view2131231127.setOnClickListener(null);
    view2131231127.setOnLongClickListener(null);
    view2131231127 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
  }
}
