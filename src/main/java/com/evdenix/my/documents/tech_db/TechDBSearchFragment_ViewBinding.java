/*
 * Binds TechDBSearchFragment's search field and result list from its layout and routes debounced
 * taps on the back view to target.back(). The search field, the list and the back view must all
 * exist in the source view. unbind releases the fields and the back listener and works once; a
 * second call throws IllegalStateException.
 */
package com.evdenix.my.documents.tech_db;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.SearchView;

public class TechDBSearchFragment_ViewBinding implements Unbinder {
  private TechDBSearchFragment target;

  private View backView;

  public TechDBSearchFragment_ViewBinding(final TechDBSearchFragment target, View source) {
    this.target = target;

    View view;
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchView.class
        );
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class
        );
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TechDBSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views means the check above rejects a repeated unbind.
    this.target = null;

    target.search = null;
    target.list = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
