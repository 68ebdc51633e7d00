/*
 * Binds a document row's title and description labels to its holder. Both views are required, so a
 * row layout missing either one fails at construction, and unbind clears the two fields and may
 * run only once.
 */
package com.evdenix.my.documents.mac;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class MacDocumentsFragment$ViewHolder_ViewBinding implements Unbinder {
  private MacDocumentsFragment.ViewHolder target;

  public MacDocumentsFragment$ViewHolder_ViewBinding(MacDocumentsFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    MacDocumentsFragment.ViewHolder target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
