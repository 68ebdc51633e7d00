/*
 * Wires ConfiguratorFragment's title, list and back button, all of which must exist. The back
 * button gets a debounced click that calls back(). unbind clears the fields and the listener and
 * can run only once.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ConfiguratorFragment_ViewBinding implements Unbinder {
  private ConfiguratorFragment target;

  private View view2131230790;

  @UiThread
  public ConfiguratorFragment_ViewBinding(final ConfiguratorFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
    // A required lookup that throws if the view is missing, so the listener is always set and
    // unbind can clear it without a null check.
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
  @CallSuper
  public void unbind() {
    ConfiguratorFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;

    view2131230790.setOnClickListener(null);
    view2131230790 = null;
  }
}
