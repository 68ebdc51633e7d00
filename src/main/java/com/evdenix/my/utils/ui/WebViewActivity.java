/*
 * Shows a web page full screen under a title. startActivityForURL passes the URL and title as
 * extras. onCreate loads the URL into a WebView with JavaScript enabled and a
 * ProgressWebViewClient attached. The screen slides up when it opens and back down through finish.
 */
package com.evdenix.my.utils.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdenix.my.R;

public class WebViewActivity extends AppCompatActivity
{

	@BindView(R.id.title) TextView titleView;
	@BindView(R.id.web_view) WebView webView;

	public static void startActivityForURL(Context context, String title, String url)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_none);

		setContentView(R.layout.activity_web_view);
		ButterKnife.bind(this);

		titleView.setText(getIntent().getStringExtra("title"));

		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts may open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new ProgressWebViewClient(this));

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick(R.id.close) public void close()
	{
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Overriding finish applies the slide-down exit to the close button and to every other
		// path that calls finish.
		this.overridePendingTransition(R.anim.activity_none, R.anim.activity_exit_bottom);
	}

}
