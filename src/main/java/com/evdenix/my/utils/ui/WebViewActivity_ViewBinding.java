/*
 * Attaches WebViewActivity's title and web view fields to its layout and routes close-button
 * clicks to close through a debouncing listener. unbind clears these once.
 */
package com.evdenix.my.utils.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdenix.my.R;

public class WebViewActivity_ViewBinding implements Unbinder
{
	private WebViewActivity target;

	private View view7f08005e;

	public WebViewActivity_ViewBinding(WebViewActivity target)
	{
		// The decor view is the root for all lookups in the window.
		this(target, target.getWindow().getDecorView());
	}

	public WebViewActivity_ViewBinding(final WebViewActivity target, View source)
	{
		this.target = target;

		View view;
		target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
		// The lookup throws if the close id is absent from the layout. The button is kept in
		// view7f08005e for unbind.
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
		WebViewActivity target = this.target;
		// Calling unbind twice throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleView = null;
		target.webView = null;

		view7f08005e.setOnClickListener(null);
		view7f08005e = null;
	}
}
