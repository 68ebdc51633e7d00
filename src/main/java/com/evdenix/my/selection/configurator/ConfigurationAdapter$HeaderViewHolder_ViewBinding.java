/*
 * Links a header row's TextView to the holder's group_name field when constructed and clears it on
 * unbind, keeping the target only between those two calls.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class ConfigurationAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ConfigurationAdapter.HeaderViewHolder target;

  public ConfigurationAdapter$HeaderViewHolder_ViewBinding(
      ConfigurationAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfigurationAdapter.HeaderViewHolder target = this.target;
    // A second unbind fails fast, since the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_name = null;
  }
}
