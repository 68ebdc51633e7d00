/*
 * Connects TechDBParagraphsFragment to its layout. The constructor looks up the title and list
 * views, which must exist in the source view, and routes debounced taps on the back view to
 * target.back(). unbind sets those fields and the click listener to null and can run once; a
 * second call throws IllegalStateException.
 */
package com.evdenix.my.documents.tech_db;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class TechDBParagraphsFragment_ViewBinding implements Unbinder {
  private TechDBParagraphsFragment target;

  private View backView;

  public TechDBParagraphsFragment_ViewBinding(final TechDBParagraphsFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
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
    TechDBParagraphsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views so a repeated unbind fails at the check above.
    this.target = null;

    target.title = null;
    target.list = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
