/*
 * Connects a home screen's views to a HomeFragment: the constructor looks up each view by id in
 * the given layout root, stores most of them in the fragment's fields, and attaches click handlers
 * that call the fragment's methods. Every view that gets a click handler is also kept in a field
 * of this object so that unbind() can detach the handler later. unbind() must come after
 * construction and may run only once; it clears the fragment's fields, then removes and forgets
 * each stored listener.
 */
package com.evdenix.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * An instance belongs to one fragment and one inflated layout. It stays usable until unbind() sets
 * target to null.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(), so a null value here marks a binding
   * that has already been released.
   */
  private HomeFragment target;

  /**
   * Each of these View fields holds one clicked view, kept only so unbind() can call
   * setOnClickListener(null) on it. Views that are bound without a click handler get no such
   * field.
   */
  private View view7f0800f9;

  private View view7f0800e1;

  private View view7f0800e6;

  private View view7f0800b6;

  private View view7f0800e2;

  private View view7f0800ef;

  private View view7f080123;

  private View view7f08006f;

  private View view7f080172;

  private View view7f080118;

  private View view7f080091;

  private View view7f080070;

  private View view7f080071;

  private View view7f080072;

  private View view7f080092;

  private View view7f080093;

  private View view7f080095;

  private View view7f080096;

  private View view7f080097;

  private View view7f080171;

  private View view7f0800e8;

  private View view7f0800e7;

  private View view7f080062;

  private View view7f080112;

  private View view7f080042;

  private View view7f080041;

  /**
   * The order of lookups matters only for which failure is reported first: a missing id throws at
   * the first absent view. In that case the fragment's fields assigned before it stay set and the
   * listeners already attached stay attached.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source holds no view with this id. The description string names
    // both the field and the method, so the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.my_profile, "field 'myProfile' and method 'myProfile'");
    // castView checks that the found view is a TextView and fails with the field description if it
    // is not. The click listener below is then attached to that same view.
    target.myProfile = Utils.castView(view, R.id.my_profile, "field 'myProfile'", TextView.class);
    view7f0800f9 = view;
    // The debouncing listener drops a click that arrives before an earlier handled click has been
    // reset. A quick double tap therefore runs target.myProfile() once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view7f0800e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'logout'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    view7f0800e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'home'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", TextView.class);
    view7f0800b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.home();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo, "field 'logo' and method 'logo'");
    // logo is the only field in this group cast to ImageView instead of TextView.
    target.logo = Utils.castView(view, R.id.logo, "field 'logo'", ImageView.class);
    view7f0800e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logo();
      }
    });
    view = Utils.findRequiredView(source, R.id.messages, "field 'messages' and method 'messages'");
    // messages is stored as a plain View with no cast, so any view type under this id is accepted.
    target.messages = view;
    view7f0800ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.messages();
      }
    });
    // messagesUnread is bound as a field only, with no click handler, so no View field is kept for
    // it here and unbind() only nulls the fragment field.
    target.messagesUnread = Utils.findRequiredViewAsType(source, R.id.messages_unread, "field 'messagesUnread'", TextView.class);
    // Unlike the handlers above, salesPortal receives the clicked view p0. Here that is always the
    // sales view itself, because this listener is attached only to it.
    view = Utils.findRequiredView(source, R.id.sales, "field 'buttonSales' and method 'salesPortal'");
    target.buttonSales = view;
    view7f080123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.salesPortal(p0);
      }
    });
    // These three row views are stored as plain Views with no cast and no listener.
    target.productsRow2nd = Utils.findRequiredView(source, R.id.products_2nd_row, "field 'productsRow2nd'");
    target.productsRow3rd = Utils.findRequiredView(source, R.id.products_3rd_row, "field 'productsRow3rd'");
    target.elearningRow2nd = Utils.findRequiredView(source, R.id.elearning_2nd_row, "field 'elearningRow2nd'");
    // corporate, tech_docs, products and elearning all route to the same openCoverButton(p0). The
    // fragment can tell them apart only through the view passed in, for example by its id.
    view = Utils.findRequiredView(source, R.id.corporate, "method 'openCoverButton'");
    view7f08006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCoverButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tech_docs, "method 'openCoverButton'");
    view7f080172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCoverButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.products, "method 'openCoverButton'");
    view7f080118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCoverButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elearning, "method 'openCoverButton'");
    view7f080091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCoverButton(p0);
      }
    });
    // corporate_1 to corporate_3 share one handler, corporate(p0). Each gets its own listener
    // instance and its own stored View so that unbind() can detach each one separately.
    view = Utils.findRequiredView(source, R.id.corporate_1, "method 'corporate'");
    view7f080070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.corporate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.corporate_2, "method 'corporate'");
    view7f080071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.corporate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.corporate_3, "method 'corporate'");
    view7f080072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.corporate(p0);
      }
    });
    // The five elearning_N views all route to elearning(p0). Their stored fields keep the names
    // they were given and are not numbered 1 to 5.
    view = Utils.findRequiredView(source, R.id.elearning_1, "method 'elearning'");
    view7f080092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.elearning(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elearning_2, "method 'elearning'");
    view7f080093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.elearning(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elearning_3, "method 'elearning'");
    view7f080095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.elearning(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elearning_4, "method 'elearning'");
    view7f080096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.elearning(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elearning_5, "method 'elearning'");
    view7f080097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.elearning(p0);
      }
    });
    // From here on, each button has its own fragment method, and each of those methods still
    // receives the clicked view.
    view = Utils.findRequiredView(source, R.id.tech_db, "method 'techDB'");
    view7f080171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.techDB(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mac_documents, "method 'mac'");
    view7f0800e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mac(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookup, "method 'lookup'");
    view7f0800e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.configurator, "method 'configurator'");
    view7f080062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.configurator(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.performances, "method 'performances'");
    view7f080112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performances(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.applications, "method 'applications'");
    view7f080042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applications(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_matrix, "method 'applicationMatrix'");
    view7f080041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applicationMatrix(p0);
      }
    });
    // buttons gathers 15 views in a fixed order: corporate_1..3, tech_db, mac_documents, lookup,
    // configurator, performances, applications, app_matrix, then elearning_1..5. These are the
    // same views that got click handlers above. Each is looked up again by id, so a missing id
    // fails here with the 'buttons' description. The fragment can rely on this order when it
    // indexes the list.
    target.buttons = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.corporate_1, "field 'buttons'"), Utils.findRequiredView(source, R.id.corporate_2, "field 'buttons'"), Utils.findRequiredView(source, R.id.corporate_3, "field 'buttons'"), Utils.findRequiredView(source, R.id.tech_db, "field 'buttons'"), Utils.findRequiredView(source, R.id.mac_documents, "field 'buttons'"), Utils.findRequiredView(source, R.id.lookup, "field 'buttons'"), Utils.findRequiredView(source, R.id.configurator, "field 'buttons'"), Utils.findRequiredView(source, R.id.performances, "field 'buttons'"), Utils.findRequiredView(source, R.id.applications, "field 'buttons'"), Utils.findRequiredView(source, R.id.app_matrix, "field 'buttons'"), Utils.findRequiredView(source, R.id.elearning_1, "field 'buttons'"), Utils.findRequiredView(source, R.id.elearning_2, "field 'buttons'"), Utils.findRequiredView(source, R.id.elearning_3, "field 'buttons'"), Utils.findRequiredView(source, R.id.elearning_4, "field 'buttons'"), Utils.findRequiredView(source, R.id.elearning_5, "field 'buttons'"));
    // spacers holds 14 views as seven left/right pairs, 1l, 1r through 7l, 7r, in that order. They
    // are bound only as a list and get no click handlers.
    target.spacers = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.home_space_1l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_1r, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_2l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_2r, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_3l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_3r, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_4l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_4r, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_5l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_5r, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_6l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_6r, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_7l, "field 'spacers'"), Utils.findRequiredView(source, R.id.home_space_7r, "field 'spacers'"));
  }

  /**
   * A second call throws instead of silently doing nothing. For example, bind, unbind, unbind: the
   * first call sets target to null, and the second call sees null and throws "Bindings already
   * cleared."
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work. If a later step throws, the binding is still
    // counted as released and cannot be unbound twice.
    this.target = null;

    // Clearing the fragment's fields first leaves the fragment holding no views from this layout.
    // That includes the buttons and spacers lists, which are dropped as a whole.
    target.myProfile = null;
    target.login = null;
    target.logout = null;
    target.home = null;
    target.logo = null;
    target.messages = null;
    target.messagesUnread = null;
    target.buttonSales = null;
    target.productsRow2nd = null;
    target.productsRow3rd = null;
    target.elearningRow2nd = null;
    target.buttons = null;
    target.spacers = null;

    // Each stored view has its listener removed before its reference is dropped. Without this step
    // a view that outlives the binding would still call the fragment's methods when clicked.
    view7f0800f9.setOnClickListener(null);
    view7f0800f9 = null;
    view7f0800e1.setOnClickListener(null);
    view7f0800e1 = null;
    view7f0800e6.setOnClickListener(null);
    view7f0800e6 = null;
    view7f0800b6.setOnClickListener(null);
    view7f0800b6 = null;
    view7f0800e2.setOnClickListener(null);
    view7f0800e2 = null;
    view7f0800ef.setOnClickListener(null);
    view7f0800ef = null;
    view7f080123.setOnClickListener(null);
    view7f080123 = null;
    view7f08006f.setOnClickListener(null);
    view7f08006f = null;
    view7f080172.setOnClickListener(null);
    view7f080172 = null;
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f080070.setOnClickListener(null);
    view7f080070 = null;
    view7f080071.setOnClickListener(null);
    view7f080071 = null;
    view7f080072.setOnClickListener(null);
    view7f080072 = null;
    view7f080092.setOnClickListener(null);
    view7f080092 = null;
    view7f080093.setOnClickListener(null);
    view7f080093 = null;
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f080096.setOnClickListener(null);
    view7f080096 = null;
    view7f080097.setOnClickListener(null);
    view7f080097 = null;
    view7f080171.setOnClickListener(null);
    view7f080171 = null;
    view7f0800e8.setOnClickListener(null);
    view7f0800e8 = null;
    view7f0800e7.setOnClickListener(null);
    view7f0800e7 = null;
    view7f080062.setOnClickListener(null);
    view7f080062 = null;
    view7f080112.setOnClickListener(null);
    view7f080112 = null;
    view7f080042.setOnClickListener(null);
    view7f080042 = null;
    view7f080041.setOnClickListener(null);
    // View fields that were already null would make these calls throw. This cannot happen on a
    // first call, because the constructor set every one of them.
    view7f080041 = null;
  }
}
