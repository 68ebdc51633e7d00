/*
 * Binds TechDBFragment's title, search icon, filter container, both segmented filter groups and
 * list to views inside a root view. Clicks on the pdf and back views go to the fragment's pdf and
 * back methods. Those two clicked views are held in fields so unbind can detach their listeners.
 * unbind also nulls every bound field on the fragment, which the fragment's list null check relies
 * on.
 */
package com.evdenix.my.documents.tech_db;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;
import com.tjerkw.slideexpandable.library.SlideExpandableListView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class TechDBFragment_ViewBinding implements Unbinder {
  private TechDBFragment target;

  private View view7f0a026b;

  private View view7f0a0258;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here rather than on first
   * use.
   */
  public TechDBFragment_ViewBinding(final TechDBFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.searchIcon = Utils.findRequiredView(source, R.id.search, "field 'searchIcon'");
    target.filters = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filters'", ViewGroup.class);
    target.filterIecNema = Utils.findRequiredViewAsType(source, R.id.filter_iec_nema, "field 'filterIecNema'", SegmentedGroup.class);
    target.filterStdAtex = Utils.findRequiredViewAsType(source, R.id.filter_std_atex, "field 'filterStdAtex'", SegmentedGroup.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", SlideExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.pdf, "method 'pdf'");
    view7f0a026b = view;
    // The debouncing listener drops a click that arrives right after another, so a fast double tap
    // starts one complete-PDF request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pdf();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f0a0258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TechDBFragment target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.searchIcon = null;
    target.filters = null;
    target.filterIecNema = null;
    target.filterStdAtex = null;
    target.list = null;

    // Removing the listeners stops later taps from calling into a fragment whose view fields are
    // now null.
    view7f0a026b.setOnClickListener(null);
    view7f0a026b = null;
    view7f0a0258.setOnClickListener(null);
    view7f0a0258 = null;
  }
}
