/*
 * Connects PerformancesUIFragment to its inflated layout. The constructor looks up each required
 * view, stores it in the fragment's field, and sends clicks on search, info and back to the
 * fragment methods of the same names; unbind undoes all of it. ButterKnife.bind in the fragment's
 * onCreateView creates this binding, and onDestroyView unbinds it, so the fragment's view fields
 * are set only between those two calls.
 */
package com.evdenix.my.selection.performances;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class PerformancesUIFragment_ViewBinding implements Unbinder {
  private PerformancesUIFragment target;

  /**
   * These views are kept only so unbind can remove their listeners; back has no field on the
   * fragment.
   */
  private View view7f08012d;

  private View view7f0800ce;

  private View view7f080046;

  public PerformancesUIFragment_ViewBinding(final PerformancesUIFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the id, so a layout change is caught at bind
    // time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.filters = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filters'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
    view7f08012d = view;
    // Debounced listeners drop rapid repeated clicks, so one burst of taps starts a single search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "field 'info' and method 'info'");
    target.info = view;
    view7f0800ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.info();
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

  @Override
  public void unbind() {
    PerformancesUIFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.filters = null;
    target.search = null;
    target.info = null;

    view7f08012d.setOnClickListener(null);
    view7f08012d = null;
    view7f0800ce.setOnClickListener(null);
    view7f0800ce = null;
    view7f080046.setOnClickListener(null);
    view7f080046 = null;
  }
}
