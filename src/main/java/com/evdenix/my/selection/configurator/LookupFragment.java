/*
 * Looks up a product configuration from a code the user types. It fetches the result as XML from
 * the "product_lookup" service and parses it into a ConfiguratorModel with Simple XML's Persister.
 * If the parsed configuration is complete and has product info, it becomes a Product and is handed
 * to ConfiguratorActions, which opens the popup for the next step. The last code that parsed
 * successfully is remembered, so submitting it again reopens the popup without a new request.
 * Activity results go first to the stored ConfiguratorActions.
 */
package com.evdenix.my.selection.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.user.Auth;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.network.MyEvdenixXmlWS;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;

public class LookupFragment extends Fragment
{
    private Unbinder unbinder;
    /**
     * Set only after a response for that code has parsed, and compared with the trimmed input.
     */
    private String lastSuccessfulCodeString = null;
    /**
     * Starts as an empty model and is replaced by each response that parses successfully.
     */
    private ConfiguratorModel model = new ConfiguratorModel();
    /**
     * Kept so the CAD screen's result can be forwarded to it.
     */
    private ConfiguratorActions actions = null;

    @BindView(R.id.label) TextView label;
    @BindView(R.id.code) EditText code;

    public static LookupFragment newInstance()
    {
        LookupFragment fragment = new LookupFragment();
        Bundle _arguments = new Bundle();

        fragment.setArguments(_arguments);
        return fragment;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "ricerca con codice");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lookup, container, false);
        unbinder = ButterKnife.bind(this, view);

        label.setText(getString(R.string.LOOKUP_CODE) + ":");
        // The keyboard's search action runs the same path as the proceed button. Other actions
        // return false and keep their default handling.
        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        proceed();
                        return true;
                    }
                }
                return false;
            }
        });

        return view;
    }

    @OnClick(R.id.proceed) void proceed()
    {
        String codeString = code.getText().toString().trim();
        // A blank or whitespace-only code shows the validation dialog and sends no request.
        if (StringUtils.isBlank(codeString)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.validation);
            builder.setNegativeButton(R.string.DISMISS, null);
            builder.show();
            return;
        }

        // Example: after "ABC" has parsed, submitting " ABC " trims to "ABC", which matches, so
        // the existing model is shown again without a network call. A failed parse leaves the
        // remembered code unchanged.
        if (StringUtils.equals(codeString, lastSuccessfulCodeString) && model != null) {
            proceedPopup();
            return;
        }

        // The customer id comes from the stored user data, and the language from
        // MyEvdenixWS.getSAPLang.
        Map<String, String> params = new HashMap<>();
        params.put("_code", codeString);
        params.put("_customer", Auth.getUserData(getActivity()).sap_id);
        params.put("_lang", MyEvdenixWS.getSAPLang(getActivity()));
        params.put("lang", null);

        new MyEvdenixXmlWS(getActivity()).request("product_lookup", params)
            .addListener(new MyEvdenixWS.Listener<Document>() {
                @Override public void onSuccess(String url, Document response, String rawResponse)
                {
                    try {
                        // The raw response string is parsed, not the Document. If read throws,
                        // model and lastSuccessfulCodeString keep their previous values.
                        model = new Persister().read(ConfiguratorModel.class, rawResponse);
                        lastSuccessfulCodeString = codeString;
                        proceedPopup();
                    }
                    catch (Exception e) {
                        // The error dialog appears only while the fragment is attached, and the
                        // stack trace is printed in either case.
                        if (isAdded()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(true);
                            builder.setTitle(R.string.GENERIC_ERROR_TITLE);
                            builder.setMessage(R.string.unknown_error);
                            builder.setPositiveButton(R.string.DISMISS, null);
                            builder.show();
                        }
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Does nothing unless cfg reports complete and cfg_info is present, and it shows no message
     * when those conditions are not met.
     */
    private void proceedPopup()
    {
        if (model != null && model.cfg.isComplete() && model.cfg_info != null) {
            ConfiguratorProductsModel.Product product = new ConfiguratorProductsModel.Product();
            product.id = model.cfg_info.product_id;
            product.name = model.cfg_info.product_name;
            product.sap_class = model.cfg_info.sap_class;
            product.serie = model.cfg_info.serie;

            // Each successful popup replaces the stored ConfiguratorActions, so only the most
            // recent one receives activity results.
            actions = new ConfiguratorActions(this, model, product).popup();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The default handling runs when there is no stored actions object or when it returns
        // false for this result.
        if (null == actions || !actions.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.back) void back()
    {
        getActivity().onBackPressed();
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }
}
