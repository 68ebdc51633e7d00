/*
 * Shows a product's characteristics and drives the configuration by round trips to the
 * "product_cfg" XML service. Each value the user picks or clears changes userAssignedChars, the
 * whole map is sent again, and the parsed reply replaces the model and refreshes the adapter. User
 * choices, completedOnce and warnCharsChanges survive recreation through onSaveInstanceState and
 * onCreate; the initial choices can come from the arguments. One request is fired per attach, from
 * onActivityCreated. The proceed button hands the model to ConfiguratorActions, which also gets
 * first look at activity results.
 */
package com.evdenix.my.selection.configurator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.MainFragmentLoader;
import com.evdenix.my.R;
import com.evdenix.my.user.Auth;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.network.MyEvdenixXmlWS;
import com.evdenix.my.utils.ui.PopupSelector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ConfiguratorFragment
    extends Fragment
{
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.list)
    StickyListHeadersListView list;

    private Unbinder unbinder;
    private ConfigurationAdapter adapter = null;

    /**
     * User-chosen values keyed by characteristic name. Every request carries the full map, so
     * removing a key lets the service decide that value again.
     */
    private HashMap<String, String> userAssignedChars = new HashMap<String, String>();
    /**
     * Starts empty and is replaced whole by each parsed reply; the adapter is pointed at its cfg
     * each time.
     */
    private ConfiguratorModel model = new ConfiguratorModel();
    /**
     * Set on attach and cleared after the request in onActivityCreated, so recreating only the
     * view does not fetch again.
     */
    private boolean shouldRequestConfiguration = true;
    /**
     * Makes the auto-scroll to the last row happen only the first time the configuration becomes
     * complete, including across recreation.
     */
    private boolean completedOnce = false;
    /**
     * While true, changing or clearing a value that is already in userAssignedChars asks for
     * confirmation first.
     */
    private boolean warnCharsChanges = false;

    /**
     * Kept so onActivityResult can forward results to the last popup shown.
     */
    private ConfiguratorActions actions = null;

    public static ConfiguratorFragment newInstance(ConfiguratorProductsModel.Product product, int applicationLogId) {
        ConfiguratorFragment fragment = new ConfiguratorFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putInt("application_log_id", applicationLogId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ConfiguratorFragment newInstance(ConfiguratorProductsModel.Product product, HashMap<String, String> assignedValues, int applicationLogId) {
        ConfiguratorFragment fragment = new ConfiguratorFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putSerializable("assignedValues", assignedValues);
        args.putInt("application_log_id", applicationLogId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments on each call; every factory stores "product".
     */
    private ConfiguratorProductsModel.Product getProduct() {
        return (ConfiguratorProductsModel.Product)getArguments().getSerializable("product");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static reset on Configuration, done before any reply for this fragment is parsed.
        ConfiguratorModel.Configuration.clearCharDisplayNames();

        // After recreation the saved state wins and the arguments are not read again, so choices
        // made since launch are kept.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("completedOnce")) {
                completedOnce = savedInstanceState.getBoolean("completedOnce");
            }
            if (savedInstanceState.containsKey("userAssignedChars")) {
                userAssignedChars = (HashMap<String, String>)savedInstanceState.getSerializable("userAssignedChars");
            }
            if (savedInstanceState.containsKey("warnCharsChanges")) {
                warnCharsChanges = savedInstanceState.getBoolean("warnCharsChanges");
            }
        } else {
            // If there is re-configuration data, it is sent on creation
            if (getArguments().containsKey("assignedValues")) {
                userAssignedChars = (HashMap<String, String>)getArguments().getSerializable("assignedValues");
                // A map with at least one entry turns on the change warning; an empty map leaves
                // it off.
                if (userAssignedChars.size() > 0) {
                    warnCharsChanges = true;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        shouldRequestConfiguration = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        App.sendScreenView(getActivity(), "configuratore");

        if (shouldRequestConfiguration) {
            requestConfiguration();
            shouldRequestConfiguration = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_configurator, container, false);
        unbinder = ButterKnife.bind(this, result);

        title.setText(getProduct().name);

        // Keeps the list and its rows out of autofill on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            list.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Until the first reply arrives, the adapter shows the empty model created with the field.
        adapter = new ConfigurationAdapter(getActivity(), inflater);
        adapter.setConfiguration(model.cfg);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's displayed characteristics, not the full list
                // in the model.
                promptValue(adapter.getDisplayedChars().get(position).name, view);
            }
        });

        adapter.setOnProceedClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });

        return result;
    }

    /**
     * Parameters are class, customer and language, followed by every user choice. The reply
     * therefore describes the whole configuration, not a change.
     */
    public void requestConfiguration() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("_class", getProduct().sap_class);
        parameters.put("_customer", Auth.getUserData(getActivity()).sap_id);
        parameters.put("_lang", MyEvdenixWS.getSAPLang(getActivity()));
        parameters.put("lang", null);
        for (String k : userAssignedChars.keySet()) {
            parameters.put(k, userAssignedChars.get(k));
        }

        new MyEvdenixXmlWS(getActivity())
            .request("product_cfg", parameters)
            .addListener(new MyEvdenixWS.Listener<Document>() {
                @Override
                public void onSuccess(String requestName, Document data, String bodyContent) {
                    try {
                        // Parses the raw body text with Simple XML rather than using the DOM
                        // document; any parse failure lands in the catch below.
                        model = new Persister().read(ConfiguratorModel.class, bodyContent);
                        // A reply can arrive after the view is gone (adapter null) or the fragment
                        // is detached. The model is still stored then, and the next onCreateView
                        // shows it.
                        if (isAdded() && null != adapter) {
                            adapter.setConfiguration(model.cfg);
                            adapter.notifyDataSetChanged();

                            if (model.cfg.isComplete() && !completedOnce) {
                                completedOnce = true;

                                // The 300 ms delay lets the list lay out the new rows before
                                // scrolling; a view destroyed meanwhile is not scrolled.
                                list.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because onDestroyView nulls the adapter
                                        // during the delay.
                                        if (adapter != null)
                                            list.smoothScrollToPosition(adapter.getCount() - 1);
                                    }
                                }, 300);
                            }
                        }
                    } catch (Exception error) {
                        // Dismissing the error leaves the screen only when no value is assigned
                        // yet. After a user choice, the previous list stays on screen.
                        if (isAdded()) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                            dialogBuilder.setCancelable(true);
                            dialogBuilder.setTitle(R.string.GENERIC_ERROR_TITLE);
                            dialogBuilder.setMessage(R.string.unknown_error);
                            dialogBuilder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (userAssignedChars.size() == 0) {
                                        back();
                                    }
                                }
                            });
                            dialogBuilder.show();
                        }
                        error.printStackTrace();
                    }
                }

                @Override
                public void onErrorMessageDismiss() {
                    // Leaves the screen once the service's own error message is dismissed, if
                    // still attached.
                    if (isAdded()) {
                        back();
                    }
                }
            });
    }

    /**
     * Returns silently for characteristics that cannot be chosen. Labels and codes are built as
     * parallel arrays, so index i of each refers to the same value.
     */
    private void promptValue(final String charName, View view) {
        if (!model.cfg.canSelectValues(charName)) {
            return;
        }

        List<ConfiguratorModel.CharValue> values = model.cfg.getAllowedValues(charName);
        String[] choices = new String[values.size()];
        String[] codes = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            choices[i] = values.get(i).display_value;
            codes[i] = values.get(i).value;
        }

        PopupSelector selector = new PopupSelector(getActivity(), choices, codes, new PopupSelector.Listener() {
                @Override
                public void onSelected(final PopupSelector.Choice choice, int idx) {
                    // A null choice means clearing the value; the key is removed and the
                    // configuration requested again.
                    if (null == choice) {
                        AlertCharChangedListener listener = new AlertCharChangedListener() {
                            @Override
                            public void callback(boolean confirmed) {
                                if (confirmed) {
                                    userAssignedChars.remove(charName);
                                    requestConfiguration();
                                }
                            }
                        };
                        // The warning appears only while the flag is on and the user already
                        // assigned this characteristic; otherwise the change applies at once.
                        if (warnCharsChanges && userAssignedChars.containsKey(charName)) {
                            alertCharChanged(listener);
                        } else {
                            listener.callback(true);
                        }
                    } else {
                        AlertCharChangedListener listener = new AlertCharChangedListener() {
                            @Override
                            public void callback(boolean confirmed) {
                                if (confirmed) {
                                    userAssignedChars.put(charName, choice.code);
                                    requestConfiguration();
                                }
                            }
                        };
                        // Picking the code that is already assigned skips the warning and simply
                        // requests again.
                        if (!warnCharsChanges || !userAssignedChars.containsKey(charName) || userAssignedChars.get(charName).equals(choice.code)) {
                            listener.callback(true);
                        } else {
                            alertCharChanged(listener);
                        }
                    }
                }
            })
            .setTitle(model.cfg.getCharDisplayName(charName).toUpperCase());

        // Taken from the model rather than userAssignedChars, so a value set by the service is
        // also marked in the list.
        ConfiguratorModel.CharValue assigned = model.cfg.getAssigned(charName);
        selector.setCustomAdapter(new ConfigurationValuesAdapter(
            getActivity(),
            selector.getChoices(),
            assigned != null ? assigned.value : null));
        selector.show();

        /* Place the popup at the left, vertically centered on the tapped row */
        if (((MainFragmentLoader)getActivity()).hasLeftSidebar()) {
            WindowManager.LayoutParams lparams = selector.getDialog().getWindow().getAttributes();
            lparams.gravity = Gravity.TOP | Gravity.LEFT;
            lparams.width = getResources().getDimensionPixelSize(R.dimen.home_button_cover_content_width);

            final int viewHeight = getView().getHeight();
            selector.getDialogView().measure(View.MeasureSpec.makeMeasureSpec(lparams.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST));
            final int height = selector.getDialogView().getMeasuredHeight();
            int[] location = new int[2];
            view.getLocationInWindow(location);
            lparams.y = location[1] - height / 2;
            selector.getDialog().getWindow().setAttributes(lparams);
        }
    }

    private void proceed() {
        int applicationLogId = getArguments().getInt("application_log_id", 0);
        // popup() returns the actions object, which is kept for onActivityResult.
        actions = new ConfiguratorActions(this, model, getProduct(), applicationLogId).popup();
    }

    private interface AlertCharChangedListener {
        public void callback(boolean confirmed);
    }
    /**
     * Not cancelable, so one of the buttons must be pressed. PROCEED turns the warning off for the
     * rest of this fragment's life, including saved state, so later changes go through without
     * asking.
     */
    private void alertCharChanged(final AlertCharChangedListener callback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(R.string.configurator_perf2sap_warning);
        dialogBuilder.setPositiveButton(R.string.PROCEED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                warnCharsChanges = false;
                callback.callback(true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.callback(false);
            }
        });
        dialogBuilder.show();
    }

    @OnClick(R.id.back)
    void back() {
        // Delegates to the activity's back press, which pops a stacked fragment or finishes the
        // configurator.
        getActivity().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("userAssignedChars", userAssignedChars);
        outState.putBoolean("completedOnce", completedOnce);
        outState.putBoolean("warnCharsChanges", warnCharsChanges);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the adapter lets late replies and the delayed scroll see that the view is gone;
        // unbind then clears title and list.
        adapter = null;
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the actions first; only results they do not handle, or all results before
        // any popup, reach super.
        if (null == actions || !actions.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
