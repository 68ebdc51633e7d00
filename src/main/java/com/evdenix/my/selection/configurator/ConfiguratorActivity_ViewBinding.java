/*
 * Wires ConfiguratorActivity's views. The overlay is looked up optionally and, when present, gets
 * a debounced click that calls overlay(). The container must exist. unbind clears the fields and
 * the listener and can run only once.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class ConfiguratorActivity_ViewBinding implements Unbinder {
  private ConfiguratorActivity target;

  private View view2131230983;

  @UiThread
  public ConfiguratorActivity_ViewBinding(ConfiguratorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfiguratorActivity_ViewBinding(final ConfiguratorActivity target, View source) {
    this.target = target;

    View view;
    // A plain lookup, so layouts without an overlay leave the field null and get no listener.
    view = source.findViewById(R.id.overlay);
    target.overlay = view;
    if (view != null) {
      view2131230983 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.overlay();
        }
      });
    }
    // Throws if the layout has no container, naming the field in the message.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfiguratorActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlay = null;
    target.container = null;

    if (view2131230983 != null) {
      view2131230983.setOnClickListener(null);
      view2131230983 = null;
    }
  }
}
