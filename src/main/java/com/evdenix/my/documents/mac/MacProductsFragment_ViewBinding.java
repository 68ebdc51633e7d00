/*
 * Binds the product screen's title and list fields and routes clicks on the back view to back().
 * Unbind nulls these fields, detaches the click listener and throws if it is called twice.
 */
package com.evdenix.my.documents.mac;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MacProductsFragment_ViewBinding implements Unbinder {
  private MacProductsFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the back view.
   */
  private View view7f080046;

  public MacProductsFragment_ViewBinding(final MacProductsFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f080046 = view;
    // The debouncing listener drops clicks that follow too quickly, so a double tap calls back()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    MacProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;

    view7f080046.setOnClickListener(null);
    view7f080046 = null;
  }
}
