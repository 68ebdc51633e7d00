/*
 * Shows the bill of materials for one configuration as a table with fixed headers. createIntent
 * stores the configuration class name and the configuration in the intent. onCreate either
 * restores a model saved in the instance state, or posts the configuration JSON to the "mac_bom"
 * request and parses the reply into MacBomModel with Gson. setupUI then fills the title and table
 * from that model. The open-externally button downloads the exported file and offers it through a
 * chooser, while the destroyed flag stops request callbacks from touching views after onDestroy.
 */
package com.evdenix.my.selection.configurator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MacBomActivity extends AppCompatActivity {

    @BindView(R.id.title)    TextView title;
    @BindView(R.id.table)    TableFixHeaders tableView;

    /**
     * Starts empty, with exported and bom null, until the reply or a restored state replaces it;
     * openExternally and onSaveInstanceState test exported for that.
     */
    private MacBomModel             model = new MacBomModel();
    /**
     * Set in onDestroy and read by the request callbacks, which may arrive after the activity is
     * gone.
     */
    private boolean                 destroyed = false;

    /**
     * The extra keys used here must match those read by getConfigurationClass and
     * getConfiguration.
     */
    public static Intent createIntent(Context ctx, String configurationClass, ConfiguratorModel.Configuration configuration) {
        Intent intent = new Intent(ctx, MacBomActivity.class);
        intent.putExtra("configuration_class", configurationClass);
        intent.putExtra("configuration", configuration);
        return intent;
    }

    private String getConfigurationClass() {
        return getIntent().getStringExtra("configuration_class");
    }

    private ConfiguratorModel.Configuration getConfiguration() {
        // Returns null when the intent carries no "configuration" extra.
        return (ConfiguratorModel.Configuration) getIntent().getSerializableExtra("configuration");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mac_bom);
        ButterKnife.bind(this);
        App.sendScreenView(this, "MAC_BOM");

        // The title stays blank and the table hidden until setupUI has a model to show.
        title.setText("");
        tableView.setShadowsVisibility(false);
        tableView.setVisibility(View.INVISIBLE);

        if (savedInstanceState != null && savedInstanceState.containsKey("model")) {
            model = (MacBomModel) savedInstanceState.getSerializable("model");
            setupUI();
        } else {
            try {
                Map<String, String> query = new HashMap<>();
                // The configuration class goes in the query as "_class", and the configuration
                // JSON goes in the body under "config".
                query.put("_class", getConfigurationClass());

                JSONObject data = new JSONObject();
                data.put("config", getConfiguration().getConfigurationJSON());

                new MyEvdenixJsonWS(this)
                        .request("mac_bom", query, data)
                        .addListener(new MyEvdenixWS.Listener<JSONObject>() {
                            @Override
                            public void onSuccess(String url, JSONObject jsonObject, String jsonString) {
                                // Gson parses the raw reply text, so the reply's keys must match
                                // MacBomModel's field names; the model is replaced even when the
                                // activity is already destroyed.
                                model = new Gson().fromJson(jsonString, MacBomModel.class);
                                if (!destroyed) { setupUI(); }
                            }

                            @Override
                            public void onErrorMessageDismiss() {
                                // Dismissing an error closes the screen, since there is no table
                                // to show.
                                if (!destroyed) { close(); }
                            }
                        });

            } catch (JSONException e) {
                // ignore
            }
        }
    }

    public void setupUI() {
        // Needs model.exported and model.bom set; the title is the exported filename without its
        // extension, e.g. "bom_1234.xlsx" becomes "bom_1234".
        title.setText(FilenameUtils.removeExtension(model.exported.filename));
        tableView.setAdapter(new MacBomAdapter(this, model.bom));
        tableView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.open_externally)
    public void openExternally() {
        // Reads the exported file's details from the loaded model; before the reply there is none.
        final MacBomModel.Exported exported = model.exported;
        if (exported == null) return;

        // The local name is the last path segment of the URL, e.g. ".../files/a.pdf" gives
        // "a.pdf", and the display filename and size are passed alongside it.
        FilesDownloader
            .temporary(
                this,
                exported.url,
                FilenameUtils.getName(exported.url),
                exported.filename,
                exported.filesize
            )
            .setListener(new FilesDownloader.Listener() {
                @Override
                public void onCompleted(File file) {
                    // The MIME type comes from the downloaded file's extension and is null when
                    // the extension is unknown; both intents below use it.
                    String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName()));
                    Log.i("OPEN EXT", "Content type: " + contentType);

                    // view intent
                    Intent intentView = new Intent(Intent.ACTION_VIEW);
                    // The authority must match the FileProvider declared for the app, and the read
                    // grant lets the receiving app open the content URI.
                    intentView.setDataAndType(FileProvider.getUriForFile(MacBomActivity.this, "com.evdenix.my.provider", file), contentType);
                    intentView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // send intent
                    Intent intentSend = new Intent(Intent.ACTION_SEND);
                    intentSend.setType(contentType);
                    intentSend.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MacBomActivity.this, "com.evdenix.my.provider", file));
                    intentSend.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // chooser
                    Intent intentChooser = Intent.createChooser(intentSend, null);
                    intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentView});
                    startActivity(intentChooser);
                }
            })
            .execute();
    }

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so recreation reuses the response; without one yet, the request is sent again.
        // Every class reachable from model must stay Serializable.
        if (model.exported != null) outState.putSerializable("model", model);
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass teardown so any later callback skips setupUI and close.
        destroyed = true;
        super.onDestroy();
    }
}
