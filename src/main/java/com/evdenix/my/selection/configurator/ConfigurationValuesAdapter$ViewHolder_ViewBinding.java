/*
 * Fills the value row holder's text and check fields from a row view and nulls them on unbind;
 * check is looked up as a plain View, so any view type is accepted for it.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class ConfigurationValuesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConfigurationValuesAdapter.ViewHolder target;

  public ConfigurationValuesAdapter$ViewHolder_ViewBinding(ConfigurationValuesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.check = Utils.findRequiredView(source, R.id.check, "field 'check'");
  }

  @Override
  public void unbind() {
    ConfigurationValuesAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.check = null;
  }
}
