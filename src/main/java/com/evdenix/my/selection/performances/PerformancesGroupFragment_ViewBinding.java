/*
 * Connects PerformancesGroupFragment's title and list fields and its back() method to the views
 * under a given root, and unbind undoes all of it.
 */
package com.evdenix.my.selection.performances;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class PerformancesGroupFragment_ViewBinding implements Unbinder {
  private PerformancesGroupFragment target;

  private View view7f080046;

  @UiThread
  public PerformancesGroupFragment_ViewBinding(PerformancesGroupFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f080046 = view;
    // The debouncing listener drops repeat clicks that arrive before the first one is handled, so
    // rapid taps do not run back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformancesGroupFragment target = this.target;
    // target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    view7f080046.setOnClickListener(null);
    view7f080046 = null;
  }
}
