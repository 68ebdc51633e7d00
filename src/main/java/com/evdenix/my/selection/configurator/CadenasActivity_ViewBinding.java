/*
 * Connects CadenasActivity's layout to its fields and its click methods. The constructor looks up
 * each view by id and fails at once if a required view is missing. unbind nulls the fields and
 * removes the three click listeners, and it may run only once.
 */
package com.evdenix.my.selection.configurator;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

/**
 * Binds CadenasActivity's views and routes the alternate file, enquiry and close buttons.
 */
public class CadenasActivity_ViewBinding implements Unbinder {
	private CadenasActivity target;

	private View viewAlternateFile;

	private View viewEnquiry;

	private View viewClose;

	public CadenasActivity_ViewBinding(CadenasActivity target) {
		// Searches the window's decor view, so the activity's content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public CadenasActivity_ViewBinding(final CadenasActivity target, View source) {
		this.target = target;

		View view;
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
		target.formats2d = Utils.findRequiredViewAsType(source, R.id.formats_2d, "field 'formats2d'", LinearLayout.class);
		target.formats3d = Utils.findRequiredViewAsType(source, R.id.formats_3d, "field 'formats3d'", LinearLayout.class);
		// alternate_file is both a field and a click target, so one lookup serves both, and the
		// view is kept so unbind can detach its listener.
		view = Utils.findRequiredView(source, R.id.alternate_file, "field 'alternateFile' and method 'downloadAlternateFile'");
		target.alternateFile = view;
		viewAlternateFile = view;
		// DebouncingOnClickListener drops repeated clicks that come in quick succession, so a
		// double tap does not start two downloads.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.downloadAlternateFile();
			}
		});
		view = Utils.findRequiredView(source, R.id.enquiry, "method 'enquiry'");
		viewEnquiry = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.enquiry();
			}
		});
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		viewClose = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.close();
			}
		});
	}

	@Override
	public void unbind() {
		CadenasActivity target = this.target;
		// Nulling target before anything else makes a second unbind throw instead of running
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.webView = null;
		target.formats2d = null;
		target.formats3d = null;
		target.alternateFile = null;

		// Detaching the listeners stops them from calling a target whose fields are now null.
		viewAlternateFile.setOnClickListener(null);
		viewAlternateFile = null;
		viewEnquiry.setOnClickListener(null);
		viewEnquiry = null;
		viewClose.setOnClickListener(null);
		viewClose = null;
	}
}
