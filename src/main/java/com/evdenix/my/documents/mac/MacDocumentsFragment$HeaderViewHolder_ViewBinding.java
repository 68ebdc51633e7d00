/*
 * Binds a header row's category label to its holder: the constructor requires the category_name
 * view and fails if the row layout lacks it, while unbind, allowed once, drops the reference.
 */
package com.evdenix.my.documents.mac;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class MacDocumentsFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private MacDocumentsFragment.HeaderViewHolder target;

  public MacDocumentsFragment$HeaderViewHolder_ViewBinding(MacDocumentsFragment.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.category_name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'category_name'", TextView.class);
  }

  @Override
  public void unbind() {
    MacDocumentsFragment.HeaderViewHolder target = this.target;
    // Throws on a second call, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category_name = null;
  }
}
