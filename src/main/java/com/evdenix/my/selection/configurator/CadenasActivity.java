/*
 * Shows the CAD preview and download buttons for one configuration. onCreate posts the
 * configuration values to "cadenas", and Gson turns the reply into the model that setupUI uses to
 * load the preview and build one button per 2D and 3D format. A format button asks "cadenas_file"
 * with the model's log_id for a file URL, and download then fetches that file and opens it in
 * QuickLookActivity. The alternate file skips the second request, because its URL, name and size
 * already come in the first reply. Every network callback that touches views or starts an activity
 * first checks the destroyed flag.
 */
package com.evdenix.my.selection.configurator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.QuickLookActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * CAD models of a configuration: asks "cadenas" for the preview and the 2D/3D formats, downloads
 * the chosen format (or the alternate file) and opens it. The enquiry button returns RESULT_OK with
 * "proceed_inquiry" = true; closing returns no result.
 */
public class CadenasActivity extends AppCompatActivity {

	@BindView(R.id.title) TextView title;
	@BindView(R.id.web_view) WebView webView;
	@BindView(R.id.formats_2d) LinearLayout formats2d;
	@BindView(R.id.formats_3d) LinearLayout formats3d;
	@BindView(R.id.alternate_file) View alternateFile;

	private CadenasURLModel model = new CadenasURLModel();
	/**
	 * Set in onDestroy, so late network callbacks leave the views alone.
	 */
	private boolean destroyed = false;

	/**
	 * onCreate casts the "configuration" extra back and dereferences it without a check, so
	 * callers must pass a configuration.
	 */
	public static Intent createIntent(Context context, String name, String sapClass, ConfiguratorModel.Configuration cfg) {
		Intent intent = new Intent(context, CadenasActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("sap_class", sapClass);
		intent.putExtra("configuration", cfg);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides in from the bottom, and finish plays the matching slide out.
		overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_none);
		setContentView(R.layout.activity_cadenas);
		ButterKnife.bind(this);
		App.sendScreenView(this, "cadenas");

		title.setText(getIntent().getStringExtra("name"));
		// Hidden until the reply arrives, so the button cannot be pressed while the model is still
		// empty.
		alternateFile.setVisibility(View.GONE);

		webView.getSettings().setJavaScriptEnabled(true);
		// Loading each clicked link here and returning true keeps the navigation inside this
		// WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		Map<String, String> params = new HashMap<>();
		params.put("sap_class", getIntent().getStringExtra("sap_class"));
		ConfiguratorModel.Configuration cfg = (ConfiguratorModel.Configuration) getIntent().getSerializableExtra("configuration");

		// The configuration values go as the request body and sap_class as a parameter. When a
		// request error message is dismissed the activity closes, because there is nothing to show
		// without the reply.
		new MyEvdenixJsonWS(this).request("cadenas", params, cfg.getConfigurationValuesJSON())
				.addListener(new MyEvdenixWS.Listener<JSONObject>() {
					@Override
					public void onSuccess(String address, JSONObject data, String raw) {
						// The raw reply text is parsed again into CadenasURLModel, and the result
						// replaces the empty default model.
						model = new Gson().fromJson(raw, CadenasURLModel.class);
						if (!destroyed) setupUI();
					}

					@Override
					public void onErrorMessageDismiss() {
						if (!destroyed) close();
					}
				});
	}

	private void setupUI() {
		if (StringUtils.isNotBlank(model.preview_url)) webView.loadUrl(model.preview_url);
		addFormats(formats2d, model.download_formats._2d);
		addFormats(formats3d, model.download_formats._3d);
		// The button is shown only when alternate_file is non-null, which lets
		// downloadAlternateFile read its fields without a check.
		alternateFile.setVisibility(model.alternate_file != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * One button per format, labelled with its name and version.
	 */
	private void addFormats(LinearLayout parent, CadenasURLModel.Format[] formats) {
		// Clearing the container first means a repeated call rebuilds the list instead of
		// appending duplicate buttons.
		parent.removeAllViews();
		for (final CadenasURLModel.Format format : formats) {
			Button button = new Button(this);
			// For example, name "STEP" with version "AP214" gives "STEP AP214". A null version
			// becomes "", and trim drops the trailing space, giving "STEP".
			button.setText(StringUtils.trim(format.name + " " + StringUtils.defaultString(format.version)));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadFormat(format);
				}
			});
			parent.addView(button);
		}
	}

	private void downloadFormat(CadenasURLModel.Format format) {
		Map<String, String> params = new HashMap<>();
		// log_id comes from the "cadenas" reply. These buttons exist only after setupUI, so the
		// model is filled by the time this runs.
		params.put("log_id", String.valueOf(model.log_id));
		params.put("format", format.qualifier);

		new MyEvdenixJsonWS(this).request("cadenas_file", params, null)
				.addListener(new MyEvdenixWS.Listener<JSONObject>() {
					@Override
					public void onSuccess(String address, JSONObject data, String raw) {
						String url = data.optString("url");
						// The reply holds only a URL, so the file name is taken from its path and
						// 0 is passed as the size. A blank URL, or an activity already destroyed,
						// does nothing.
						if (!destroyed && StringUtils.isNotBlank(url)) download(url, FilenameUtils.getName(url), 0);
					}
				});
	}

	@OnClick(R.id.alternate_file)
	void downloadAlternateFile() {
		download(model.alternate_file.url, model.alternate_file.filename, model.alternate_file.filesize);
	}

	/**
	 * Downloads into the temporary cache folder named after the URL's file name, so that each format
	 * has its own, and opens the file.
	 */
	private void download(String url, final String filename, long filesize) {
		FilesDownloader.temporary(this, url, FilenameUtils.getName(url), filename, filesize)
				.setListener(new FilesDownloader.Listener() {
					@Override
					public void onCompleted(File file) {
						if (!destroyed) QuickLookActivity.startActivityForFile(CadenasActivity.this, filename, file);
					}
				}).execute();
	}

	@OnClick(R.id.enquiry)
	void enquiry() {
		// Callers read "proceed_inquiry" from this result to go on to the enquiry.
		setResult(RESULT_OK, new Intent().putExtra("proceed_inquiry", true));
		finish();
	}

	@OnClick(R.id.close)
	void close() {
		finish();
	}

	/**
	 * Overridden so that every way out plays the exit slide: close, enquiry and the error path.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_none, R.anim.activity_exit_bottom);
	}

	@Override
	protected void onDestroy() {
		// Requests are not cancelled, so their listeners still run after this point and rely on
		// this flag to leave the views alone.
		destroyed = true;
		super.onDestroy();
	}
}
