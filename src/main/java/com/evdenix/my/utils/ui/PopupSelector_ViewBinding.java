/*
 * Fills the selector's four view fields from the inflated dialog layout by id when
 * ButterKnife.bind runs. Utils.findRequiredViewAsType throws if a view is missing or has the wrong
 * type. unbind clears the fields and may run only once.
 */
package com.evdenix.my.utils.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class PopupSelector_ViewBinding implements Unbinder {
  private PopupSelector target;

  public PopupSelector_ViewBinding(PopupSelector target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    PopupSelector target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.messageView = null;
    target.listView = null;
  }
}
