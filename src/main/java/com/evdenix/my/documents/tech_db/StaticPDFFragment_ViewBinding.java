/*
 * Binds a StaticPDFFragment's title and list fields to views inside a root view, and sends clicks
 * on the back view to the fragment's back method. unbind reverses this and may run only once.
 */
package com.evdenix.my.documents.tech_db;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;
import com.tjerkw.slideexpandable.library.SlideExpandableListView;

public class StaticPDFFragment_ViewBinding implements Unbinder {
  private StaticPDFFragment target;

  /**
   * Kept so unbind can remove the back view's click listener.
   */
  private View view7f0a0258;

  public StaticPDFFragment_ViewBinding(final StaticPDFFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", SlideExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f0a0258 = view;
    // Butterknife's debouncing listener drops a click that arrives right after another, so a fast
    // double tap calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    StaticPDFFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;

    view7f0a0258.setOnClickListener(null);
    view7f0a0258 = null;
  }
}
