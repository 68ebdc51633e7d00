/*
 * Binds the header cell's label, unit and sort-indicator views from an inflated layout into the
 * fields of a HeaderViewHolder, and nulls those fields again on unbind.
 */
package com.evdenix.my.selection.performances;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.itaihanski.triangleview.TriangleView;
import com.evdenix.my.R;

import me.grantland.widget.AutofitTextView;

public class PerformancesTableAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PerformancesTableAdapter.HeaderViewHolder target;

  public PerformancesTableAdapter$HeaderViewHolder_ViewBinding(
      PerformancesTableAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // appears in that error.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", AutofitTextView.class);
    target.um = Utils.findRequiredViewAsType(source, R.id.um, "field 'um'", AutofitTextView.class);
    target.sortIcon = Utils.findRequiredViewAsType(source, R.id.sort_icon, "field 'sortIcon'", TriangleView.class);
  }

  @Override
  public void unbind() {
    PerformancesTableAdapter.HeaderViewHolder target = this.target;
    // Because the first unbind nulls target, a second call fails here instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.um = null;
    target.sortIcon = null;
  }
}
