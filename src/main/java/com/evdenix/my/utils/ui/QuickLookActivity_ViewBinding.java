/*
 * Attaches QuickLookActivity's annotated fields to the views in its layout. It also routes clicks
 * on the open_externally and close buttons to openExternally and close. Clicks go through
 * debouncing listeners, which ignore rapid repeat clicks. unbind undoes all of this once: it nulls
 * the fields and detaches both listeners.
 */
package com.evdenix.my.utils.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.evdenix.my.R;

public class QuickLookActivity_ViewBinding implements Unbinder
{
	private QuickLookActivity target;

	private View view7f080105;

	private View view7f08005e;

	public QuickLookActivity_ViewBinding(QuickLookActivity target)
	{
		// Uses the window's decor view as the root, so lookups search the whole activity layout.
		this(target, target.getWindow().getDecorView());
	}

	public QuickLookActivity_ViewBinding(final QuickLookActivity target, View source)
	{
		this.target = target;

		View view;
		// Each required lookup throws if the id is missing from the layout or the view has the
		// wrong type. The string names the field in that error.
		target.filenameView = Utils.findRequiredViewAsType(source, R.id.filename, "field 'filenameView'", TextView.class);
		target.contentTypeView = Utils.findRequiredViewAsType(source, R.id.content_type, "field 'contentTypeView'", TextView.class);
		target.filesizeView = Utils.findRequiredViewAsType(source, R.id.filesize, "field 'filesizeView'", TextView.class);
		target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
		target.contentViewImage = Utils.findRequiredViewAsType(source, R.id.content_image, "field 'contentViewImage'", SubsamplingScaleImageView.class);
		target.contentViewPDF = Utils.findRequiredViewAsType(source, R.id.content_pdf, "field 'contentViewPDF'", ViewGroup.class);
		target.contentViewFallback = Utils.findRequiredViewAsType(source, R.id.content_fallback, "field 'contentViewFallback'", ViewGroup.class);
		target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
		target.pdfPageToast = Utils.findRequiredViewAsType(source, R.id.pdf_page_toast, "field 'pdfPageToast'", TextView.class);
		view = Utils.findRequiredView(source, R.id.open_externally, "method 'openExternally'");
		// The button is kept so that unbind can remove its listener.
		view7f080105 = view;
		view.setOnClickListener(
				new DebouncingOnClickListener()
				{
					@Override
					public void doClick(View p0)
					{
						target.openExternally();
					}
				}
		);
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		view7f08005e = view;
		view.setOnClickListener(
				new DebouncingOnClickListener()
				{
					@Override
					public void doClick(View p0)
					{
						target.close();
					}
				}
		);
	}

	@Override
	public void unbind()
	{
		QuickLookActivity target = this.target;
		// A second unbind call throws instead of clearing the fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.filenameView = null;
		target.contentTypeView = null;
		target.filesizeView = null;
		target.titleView = null;
		target.contentViewImage = null;
		target.contentViewPDF = null;
		target.contentViewFallback = null;
		target.pdfView = null;
		target.pdfPageToast = null;

		// Detaching the listeners drops their references to the activity.
		view7f080105.setOnClickListener(null);
		view7f080105 = null;
		view7f08005e.setOnClickListener(null);
		view7f08005e = null;
	}
}
