package com.evdenix.my.utils.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.R;

/**
 * A server page in a WebView under a title and a back button, for fragments loaded into
 * MainActivity. Subclasses give the title and the URL. ButterKnife finds this class's binding for
 * them, since they bind nothing of their own.
 */
public abstract class WebContentFragment extends Fragment {
	@BindView(R.id.title) TextView title;
	@BindView(R.id.web_view) WebView webView;

	private Unbinder unbinder;

	protected abstract String getTitle();

	protected abstract String getUrl();

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), getTitle());
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_content, container, false);
		unbinder = ButterKnife.bind(this, view);

		title.setText(getTitle());

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new ProgressWebViewClient(getActivity()));
		webView.loadUrl(getUrl());

		return view;
	}

	@OnClick(R.id.back) void back() {
		getActivity().onBackPressed();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
