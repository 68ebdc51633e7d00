/*
 * Looks up the icon, name, value and selector views of a character row by id and stores them in
 * the holder; unbind then nulls all four fields and forgets the holder.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class ConfigurationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConfigurationAdapter.ViewHolder target;

  public ConfigurationAdapter$ViewHolder_ViewBinding(ConfigurationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
    target.displayValue = Utils.findRequiredViewAsType(source, R.id.display_value, "field 'displayValue'", TextView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConfigurationAdapter.ViewHolder target = this.target;
    // Unbinding twice throws because the target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.displayName = null;
    target.displayValue = null;
    target.selector = null;
  }
}
