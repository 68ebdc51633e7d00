/*
 * Connects the activity's annotated fields and click methods to views found under a source view,
 * and undoes that in unbind. The one-argument constructor searches the window's decor view. Each
 * clickable view is also kept in a view field so unbind can remove its listener. Clicks go through
 * DebouncingOnClickListener, which drops a repeat click that arrives before the previous one has
 * been handled.
 */
package com.evdenix.my.selection.performances;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class PerformancesTableActivity_ViewBinding implements Unbinder {
  private PerformancesTableActivity target;

  private View view1081;

  private View view1082;

  private View view1083;

  private View view1084;

  private View view1085;

  public PerformancesTableActivity_ViewBinding(PerformancesTableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PerformancesTableActivity_ViewBinding(final PerformancesTableActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the message names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The pager view serves both as a field and as a click target, so it is found once, then cast
    // and wired.
    view = Utils.findRequiredView(source, R.id.pager, "field 'pager' and method 'pager'");
    target.pager = Utils.castView(view, R.id.pager, "field 'pager'", TextView.class);
    view1081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pager();
      }
    });
    target.tableView = Utils.findRequiredViewAsType(source, R.id.table, "field 'tableView'", PerformancesTableView.class);
    view = Utils.findRequiredView(source, R.id.info, "field 'info' and method 'info'");
    target.info = view;
    view1082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.info();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_smaller, "field 'textSmaller' and method 'textSmaller'");
    target.textSmaller = view;
    view1083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textSmaller();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_bigger, "field 'textBigger' and method 'textBigger'");
    target.textBigger = view;
    view1084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textBigger();
      }
    });
    // The close view has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    view1085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    PerformancesTableActivity target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.pager = null;
    target.tableView = null;
    target.info = null;
    target.textSmaller = null;
    target.textBigger = null;

    // Removes each listener so the views stop calling into the activity after unbind.
    view1081.setOnClickListener(null);
    view1081 = null;
    view1082.setOnClickListener(null);
    view1082 = null;
    view1083.setOnClickListener(null);
    view1083 = null;
    view1084.setOnClickListener(null);
    view1084 = null;
    view1085.setOnClickListener(null);
    view1085 = null;
  }
}
