/*
 * Binds a body cell's value text and divider view into a ViewHolder, and clears both fields on
 * unbind.
 */
package com.evdenix.my.selection.performances;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class PerformancesTableAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PerformancesTableAdapter.ViewHolder target;

  public PerformancesTableAdapter$ViewHolder_ViewBinding(PerformancesTableAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    // The divider needs no particular type, so it is looked up as a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    PerformancesTableAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value = null;
    target.divider = null;
  }
}
