/*
 * Wires the header holder's group-name TextView to the header row's view and clears it on unbind;
 * the target is nulled first, so a second unbind throws.
 */
package com.evdenix.my.documents.mac;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class MacProductsFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private MacProductsFragment.HeaderViewHolder target;

  public MacProductsFragment$HeaderViewHolder_ViewBinding(
      MacProductsFragment.HeaderViewHolder target, View source) {
    this.target = target;

    // Fails here if the layout lacks the id, rather than later at setText.
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
  }

  @Override
  public void unbind() {
    MacProductsFragment.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_name = null;
  }
}
