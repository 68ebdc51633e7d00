package com.evdenix.my.salesportal;

import android.os.Bundle;

import com.evdenix.my.R;
import com.evdenix.my.user.Auth;
import com.evdenix.my.utils.ui.WebViewActivity;

/**
 * The sales portal page for the logged-in user: a WebViewActivity whose URL and title are set
 * here, since HomeFragment starts it with a plain intent.
 */
public class SalesPortalActivity extends WebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.sales_portal_title));
		getIntent().putExtra("url", getString(R.string.config_sales_portal_url, Auth.getToken(this), getString(R.string.DOC_LANGUAGE)));
		super.onCreate(savedInstanceState);
	}
}
