/*
 * Fills the five text views of a search-result row holder from the row view, each required to
 * exist with the stated type, and clears them again on unbind. It sets no click listeners; unbind
 * may run once, and a second call throws IllegalStateException.
 */
package com.evdenix.my.documents.tech_db;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class TechDBSearchFragment$ViewHolder_ViewBinding implements Unbinder {
  private TechDBSearchFragment.ViewHolder target;

  public TechDBSearchFragment$ViewHolder_ViewBinding(TechDBSearchFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.path = Utils.findRequiredViewAsType(source, R.id.path, "field 'path'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.iecNemaBadge = Utils.findRequiredViewAsType(source, R.id.iec_nema_badge, "field 'iecNemaBadge'", TextView.class);
    target.stdAtexBadge = Utils.findRequiredViewAsType(source, R.id.std_atex_badge, "field 'stdAtexBadge'", TextView.class);
  }

  @Override
  public void unbind() {
    TechDBSearchFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.name = null;
    target.path = null;
    target.description = null;
    target.iecNemaBadge = null;
    target.stdAtexBadge = null;
  }
}
