/*
 * Shows a paged, sortable table of performance results from the "performances" XML endpoint and
 * lets the user go from a selected row to the configurator. The query state lives in args (page,
 * filter, sort order). The filter popup, the pager dialog and header clicks each change args and
 * then call requestTable, and each response replaces table, which the adapter reads back through
 * getTableModel and getTableZoomFactor. Tapping the highlight of a selected row posts that row to
 * "performances_configuration", and the returned classes lead, directly or through a chooser, to
 * ConfiguratorActivity. args, the selected row and the zoom index are saved across recreation, and
 * the destroyed flag makes late network callbacks do nothing.
 */
package com.evdenix.my.selection.performances;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.selection.configurator.ConfiguratorActivity;
import com.evdenix.my.selection.configurator.ConfiguratorProductsModel;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.network.MyEvdenixXmlWS;
import com.evdenix.my.utils.ui.PopupSelector;
import com.evdenix.my.utils.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;

public class PerformancesTableActivity extends AppCompatActivity implements PerformancesTableAdapter.Implementation {

    @BindView(R.id.title) TextView title;
    @BindView(R.id.pager) TextView pager;
    @BindView(R.id.table) PerformancesTableView tableView;
    @BindView(R.id.info) View info;
    @BindView(R.id.text_smaller) View textSmaller;
    @BindView(R.id.text_bigger) View textBigger;

    /**
     * Filter popup over the series of the latest response; it reads the current filter live from
     * args and reports changes back through its listener.
     */
    private PerformancesSeriesFilterPopup performancesSeriesFilterPopup;

    /**
     * Zoom steps handed to the adapter: index 0 gives 1x and index 5 gives 2x, and each button
     * moves one step.
     */
    private float[] tableZoomValues = new float[]{1, 1.2f, 1.4f, 1.6f, 1.8f, 2};
    private int tableZoomValuesCurrentIndex = 0;

    private PerformanceArgsModel args = new PerformanceArgsModel();
    /**
     * Empty placeholder so the adapter has a model to read before the first response replaces it.
     */
    private PerformancesTableModel.Performances table = new PerformancesTableModel.Performances();

    /**
     * Marks the first successful load, which keeps a restored selection and scrolls with
     * scrollTo(0, 0); later loads clear the selection and use scrollToTop.
     */
    private boolean firstRequest = true;
    /**
     * Set in onDestroy; every network callback checks it before touching views or opening dialogs.
     */
    private boolean destroyed = false;

    /**
     * The title is a string resource id that getGroupTitle reads back; application_log_id is later
     * forwarded to the configurator.
     */
    public static Intent createIntent(Context context, int title, PerformanceArgsModel performanceArgsModel, int applicationLogId) {
        Intent intent = new Intent(context, PerformancesTableActivity.class);
        intent.putExtra("args", performanceArgsModel);
        intent.putExtra("title", title);
        intent.putExtra("application_log_id", applicationLogId);
        return intent;
    }

    /**
     * Without a "title" extra, getGroupTitle returns an empty string, so the header starts blank.
     */
    public static Intent createIntent(Context context, PerformanceArgsModel performanceArgsModel, int applicationLogId) {
        Intent intent = new Intent(context, PerformancesTableActivity.class);
        intent.putExtra("args", performanceArgsModel);
        intent.putExtra("application_log_id", applicationLogId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_none);
        App.sendScreenView(this, "risultati prestazionale");
        setContentView(R.layout.activity_performances_table);
        ButterKnife.bind(this);
        // The group title shows only until the first non-empty response, when setupUI replaces it
        // with the result range.
        title.setText(getGroupTitle());
        pager.setText("");
        info.setVisibility(View.GONE);

        // The popup reads args.options.filter through this override on each call, so it also sees
        // the args object that replaces the default one on restore.
        performancesSeriesFilterPopup = new PerformancesSeriesFilterPopup() {
            @Override
            public View findViewById(int id) {
                return PerformancesTableActivity.this.findViewById(id);
            }

            @Override
            public Activity getActivity() {
                return PerformancesTableActivity.this;
            }

            @Override
            public String[] getCurrentFilter() {
                return args.options.filter;
            }
        };
        performancesSeriesFilterPopup.setListener(new PerformancesSeriesFilterPopup.Listener() {
            @Override
            public void onFilterChanged(String[] filter) {
                // A new filter can change the number of pages, so it goes back to page 1 before
                // reloading.
                args.options.page = 1;
                args.options.filter = filter;
                requestTable();
            }
        });

        tableView.setShadowsVisibility(false);
        tableView.setAdapter(new PerformancesTableAdapter(this, this));
        // Hidden until a response with at least one result arrives.
        tableView.setVisibility(View.INVISIBLE);
        tableView.setHighlightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row is selected; a selected index points into table.results of the
                // page currently loaded.
                if (tableView.getSelectedRow() > -1)
                    selectConfiguratorType(table.results.get(tableView.getSelectedRow()));
            }
        });

        // The row is restored before the first request, and because firstRequest is still true,
        // that response does not clear it.
        if (savedInstanceState != null && savedInstanceState.containsKey("args")) {
            args = (PerformanceArgsModel) savedInstanceState.getSerializable("args");
            tableView.setSelectedRow(savedInstanceState.getInt("selectedRow"));
            tableZoomValuesCurrentIndex = savedInstanceState.getInt("tableZoomValuesCurrentIndex");
        }
        else
            args = (PerformanceArgsModel) getIntent().getSerializableExtra("args");

        // Runs on both fresh start and restore, because table itself is not saved.
        requestTable();
    }

    /**
     * getIntExtra's fallback is never used here, since hasExtra was checked first.
     */
    private String getGroupTitle() {
        if (getIntent().hasExtra("title")) {
            return this.getString(getIntent().getIntExtra("title", R.string.PRODUCT_SELECTION_PERFORMANCE)).toUpperCase();
        }
        return "";
    }

    // PerformancesTableAdapter.Implementation

    @Override
    public PerformancesTableModel.Performances getTableModel() {
        return this.table;
    }

    @Override
    public float getTableZoomFactor() {
        return tableZoomValues[tableZoomValuesCurrentIndex];
    }

    // Buttons

    @OnClick(R.id.text_smaller)
    void textSmaller() {
        // Steps the zoom down and re-lays out the table via notifyDataSetChanged. Going from index
        // 1 to 0 dims this button to 0.5 alpha, and the other button is always made fully opaque.
        if (tableZoomValuesCurrentIndex > 0) {
            tableZoomValuesCurrentIndex--;
            ((PerformancesTableAdapter) tableView.getAdapter()).notifyDataSetChanged();
            textSmaller.setAlpha(tableZoomValuesCurrentIndex == 0 ? 0.5f : 1);
            textBigger.setAlpha(1);
        }
    }

    @OnClick(R.id.text_bigger)
    void textBigger() {
        // Mirror of textSmaller: going from index 4 to 5 (the last of six) dims this button.
        if (tableZoomValuesCurrentIndex < tableZoomValues.length - 1) {
            tableZoomValuesCurrentIndex++;
            ((PerformancesTableAdapter) tableView.getAdapter()).notifyDataSetChanged();
            textBigger.setAlpha(tableZoomValuesCurrentIndex == tableZoomValues.length - 1 ? 0.5f : 1);
            textSmaller.setAlpha(1);
        }
    }

    @Override
    public boolean isRowSelected(int index) {
        return tableView.getSelectedRow() > -1 && index == tableView.getSelectedRow();
    }

    /**
     * Sends args.getQueryParams() and parses the raw XML string, not the Document, with Simple XML
     * into PerformancesTableModel.
     */
    private void requestTable() {
        new MyEvdenixXmlWS(this).request("performances", args.getQueryParams())
                .addListener(new MyEvdenixWS.Listener<Document>() {
                    @Override
                    public void onSuccess(String endpoint, Document doc, String xml) {
                        if (!destroyed)
                            try {
                                // Any parse failure, and any exception from the UI updates below,
                                // falls into the catch, which offers only a button that closes the
                                // screen.
                                table = new Persister(new AnnotationStrategy()).read(PerformancesTableModel.class, xml).performances;

                                // With zero results the table stays invisible, and the dialog's
                                // DISMISS button closes the screen.
                                if (table.count == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PerformancesTableActivity.this);
                                    builder.setCancelable(true);
                                    builder.setMessage(R.string.ZERO_RESULTS);
                                    builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            close();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    tableView.setVisibility(View.VISIBLE);
                                    setupUI();
                                    // After the first load, a new page, order or filter means the
                                    // old row index no longer refers to the same result, so the
                                    // selection is cleared.
                                    if (!firstRequest)
                                        tableView.setSelectedRow(-1);
                                    ((PerformancesTableAdapter) tableView.getAdapter()).notifyDataSetChanged();
                                    if (firstRequest) {
                                        tableView.scrollTo(0, 0);
                                        firstRequest = false;
                                    } else {
                                        tableView.scrollToTop();
                                    }
                                }
                            } catch (Exception e) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PerformancesTableActivity.this);
                                builder.setCancelable(true);
                                builder.setTitle(R.string.GENERIC_ERROR_TITLE);
                                builder.setMessage(R.string.unknown_error);
                                builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        close();
                                    }
                                });
                                builder.show();
                            }
                    }

                    @Override
                    public void onErrorMessageDismiss() {
                        if (!destroyed)
                            close();
                    }
                });
    }

    private void setupUI() {
        // Fills the three numbers in order, for example i_start 21, i_end 40, count 95 for the
        // second page of twenty.
        title.setText(String.format(this.getString(R.string.FROM_i_TO_i_OF_i), table.i_start, table.i_end, table.count));
        pager.setText(String.format(this.getString(R.string.PAGE_i), table.page));
        // The info button appears only when the response carries non-empty info.
        info.setVisibility(table.info.isEmpty() ? View.GONE : View.VISIBLE);

        // Rebuilds the filter choices from the series of this response.
        performancesSeriesFilterPopup.setupUI(table.series);
    }

    @OnClick(R.id.pager)
    void pager() {
        // Builds a dialog with Prev and Next only where they stay in range, plus Go for a typed
        // page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.GO_TO_PAGE);
        builder.setCancelable(true);
        View dialogView = this.getLayoutInflater().inflate(R.layout.alert_go_to_page, null);
        final EditText pageEditText = dialogView.findViewById(R.id.page);
        pageEditText.setHint("1 - " + table.pages);
        builder.setView(dialogView);
        // For example, on page 1 of 5 only Next and Go appear; on page 5 of 5 only Prev and Go
        // appear.
        if (args.options.page > 1)
            builder.setNegativeButton(R.string.PREV_PAGE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    args.options.page--;
                    requestTable();
                }
            });
        if (args.options.page < table.pages)
            builder.setPositiveButton(R.string.NEXT_PAGE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    args.options.page++;
                    requestTable();
                }
            });
        builder.setNeutralButton(R.string.GO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int page = Integer.parseInt(pageEditText.getText().toString());
                    // Typed values outside 1..pages, or equal to the current page, are ignored.
                    // With 5 pages and page 2 current, "7" and "2" do nothing and "4" loads page
                    // 4.
                    if (page >= 1 && page <= table.pages && page != args.options.page) {
                        args.options.page = page;
                        requestTable();
                    }
                } catch (NumberFormatException e) {}
            }
        });
        builder.show();
    }

    @Override
    public void OnHeaderClick(PerformancesTableModel.Header header) {
        args.options.page = 1;
        args.options.order.name = header.name;
        if (header.name.equals(table.order.name)) {
            args.options.order.asc = !args.options.order.asc;
        } else {
            args.options.order.asc = true;
        }
        requestTable();
    }

    @Override
    public void OnRowClick(int position) {
        tableView.setSelectedRow(position);
    }

    @OnClick(R.id.info)
    void info() {
        // Opens the info URL from the latest response, titled with the group title.
        WebViewActivity.startActivityForURL(this, getGroupTitle(), table.info.url);
    }

    /**
     * Posts the row's JSON with perf2sap fixed to "1" plus iec_nema and std_atex from args; the
     * reply lists candidate configurator classes.
     */
    private void selectConfiguratorType(PerformancesTableModel.Result result) {
        Map<String, String> params = new HashMap<>();
        params.put("perf2sap", "1");
        params.put("iec_nema", args.iec_nema);
        params.put("std_atex", args.std_atex);

        new MyEvdenixJsonWS(this).request("performances_configuration", params, result.toJSONObject())
                .addListener(new MyEvdenixWS.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(String endpoint, final JSONObject jsonObject, String json) {
                        if (!destroyed)
                            try {
                                JSONArray classes = jsonObject.getJSONArray("classes");
                                // An empty list shows a message whose button only dismisses it;
                                // the screen stays open.
                                if (classes.length() == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PerformancesTableActivity.this);
                                    builder.setCancelable(true);
                                    builder.setMessage(R.string.NO_RESULTS);
                                    builder.setPositiveButton(R.string.DISMISS, null);
                                    builder.show();
                                } else {
                                    // Three arrays kept index-aligned, so a chooser index selects
                                    // the product, its sap_class and its name together.
                                    final ConfiguratorProductsModel.Product[] configuratorProduct = new ConfiguratorProductsModel.Product[classes.length()];
                                    String[] configuratorProductIDs = new String[classes.length()];
                                    String[] configuratorProductsNames = new String[classes.length()];
                                    for (int i = 0; i < classes.length(); i++) {
                                        Gson gson = new Gson();
                                        ConfiguratorProductsModel.Product product = gson.fromJson(classes.getJSONObject(i).toString(), ConfiguratorProductsModel.Product.class);
                                        configuratorProduct[i] = product;
                                        configuratorProductIDs[i] = product.sap_class;
                                        configuratorProductsNames[i] = product.name;
                                    }

                                    // May be null when the key is absent;
                                    // getAssignedValueForClassFromJSON handles that.
                                    final JSONObject classAssignedValues = jsonObject.optJSONObject("assigned_values_by_class");

                                    // A single class is configured straight away; with two or
                                    // more, the chooser's idxSelection indexes back into
                                    // configuratorProduct.
                                    if (classes.length() == 1) {
                                        String classID = configuratorProduct[0].sap_class;
                                        configure(configuratorProduct[0], getAssignedValueForClassFromJSON(classAssignedValues, classID));

                                    } else {
                                        PopupSelector.Listener listener = new PopupSelector.Listener() {
                                            @Override
                                            public void onSelected(PopupSelector.Choice choice, int idxSelection) {
                                                String classID = configuratorProduct[idxSelection].sap_class;
                                                configure(configuratorProduct[idxSelection], getAssignedValueForClassFromJSON(classAssignedValues, classID));
                                            }
                                        };
                                        new PopupSelector(PerformancesTableActivity.this, configuratorProductsNames, configuratorProductIDs, listener)
                                                .setTitle(PerformancesTableActivity.this.getString(R.string.SELECT_TYPOLOGY)).show();
                                    }
                                }
                            } catch (JSONException e) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PerformancesTableActivity.this);
                                builder.setCancelable(true);
                                builder.setTitle(R.string.GENERIC_ERROR_TITLE);
                                builder.setMessage(R.string.unknown_error);
                                builder.setPositiveButton(R.string.DISMISS, null);
                                builder.show();
                            }
                    }
                });
    }

    /**
     * Returns a new map that is empty when the object or the class entry is missing, and keeps
     * only non-blank values. For example, {"A":{"x":"5","y":" "}} with class A gives {x=5}.
     */
    private Map<String, String> getAssignedValueForClassFromJSON(JSONObject jsonObject, String classID) {
        Map<String, String> assignedValues = new HashMap<>();
        if (jsonObject == null)
            return assignedValues;
        JSONObject classValues = jsonObject.optJSONObject(classID);
        if (classValues == null)
            return assignedValues;
        Iterator<String> keys = classValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = classValues.optString(key);
            if(StringUtils.isNotBlank(value))
                assignedValues.put(key, value);
        }
        return assignedValues;
    }

    private void configure(ConfiguratorProductsModel.Product configuratorProduct, Map<String, String> assignedValues) {
        // Passes a HashMap copy of the values and the launching intent's application_log_id, or 0
        // if it had none.
        startActivity(ConfiguratorActivity.createIntent(this, configuratorProduct,
                new HashMap<>(assignedValues), getIntent().getIntExtra("application_log_id", 0)));
    }

    @OnClick(R.id.close)
    void close() {
        // Bound to the close view and used by the dialogs; it goes through the overridden finish.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path so exit uses the bottom animation that matches the enter
        // animation set in onCreate.
        overridePendingTransition(R.anim.activity_none, R.anim.activity_exit_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter popup first, and leaves the screen only when no popup is
        // shown.
        if(performancesSeriesFilterPopup.isShown())
            performancesSeriesFilterPopup.close();
        else
            super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("args", args);
        // Saves -1 when no row is selected; onCreate restores that value as-is.
        outState.putInt("selectedRow", tableView.getSelectedRow());
        outState.putInt("tableZoomValuesCurrentIndex", tableZoomValuesCurrentIndex);
    }

    @Override
    protected void onDestroy() {
        // Set before super so any callback that arrives later sees the screen as gone.
        destroyed = true;
        super.onDestroy();
    }
}
