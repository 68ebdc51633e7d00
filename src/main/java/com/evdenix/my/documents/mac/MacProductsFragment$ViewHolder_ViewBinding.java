/*
 * Looks up the product row's name TextView and image ImageView and stores them in the row holder;
 * unbind nulls both fields and the target, so a repeated unbind throws instead of clearing twice.
 */
package com.evdenix.my.documents.mac;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class MacProductsFragment$ViewHolder_ViewBinding implements Unbinder {
  private MacProductsFragment.ViewHolder target;

  public MacProductsFragment$ViewHolder_ViewBinding(MacProductsFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // This ImageView is the target Picasso loads the product picture into.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    MacProductsFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
  }
}
