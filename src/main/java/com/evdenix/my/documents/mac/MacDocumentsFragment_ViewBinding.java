/*
 * Connects MacDocumentsFragment to its layout: title and list are required views, and clicks on
 * the back view go to back() through a debounced listener. unbind, which may run once, nulls the
 * fragment's fields and removes that listener, so neither side keeps the other reachable.
 */
package com.evdenix.my.documents.mac;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class MacDocumentsFragment_ViewBinding implements Unbinder {
  private MacDocumentsFragment target;

  private View view2131230790;

  public MacDocumentsFragment_ViewBinding(final MacDocumentsFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // list must be an ExpandableStickyListHeadersListView; a view of any other type fails the cast
    // check here.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ExpandableStickyListHeadersListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    MacDocumentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;

    view2131230790.setOnClickListener(null);
    view2131230790 = null;
  }
}
