/*
 * Shows the user's profile web page in a WebView, with a close button that finishes the host
 * activity. onCreateView inflates the layout, binds the views, turns on cookies and JavaScript,
 * and loads the profile URL built from a string resource with the auth token filled in.
 * onDestroyView releases the bindings made there.
 */
package com.evdenix.my.user;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.utils.ui.ProgressWebViewClient;

public class MyProfileFragment extends Fragment {
	@BindView(R.id.my_profile_webview) WebView webView;

	private Unbinder unbinder;

	public static MyProfileFragment newInstance() {
		return new MyProfileFragment();
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), "my profile");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
		// The bindings must exist before webView is used below. The returned Unbinder is kept so
		// onDestroyView can clear them.
		unbinder = ButterKnife.bind(this, view);

		// Load my profile page inside webview
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Third-party cookie control exists only from Lollipop on, hence the version check.
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new ProgressWebViewClient(getActivity()));
		webView.loadUrl(getString(R.string.config_my_profile_url, Auth.getToken(getContext())));

		return view;
	}

	@OnClick(R.id.close) void close() {
		getActivity().finish();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
