/*
 * Shows the last step of an enquiry: it lists the message typed earlier and the configuration's
 * assigned characteristics, then requires an acceptance checkbox before posting the enquiry. All
 * inputs come from the arguments bundle built by newInstance, and each getter reads that bundle
 * again on every call. The privacy and consent pages open in a web view overlay inside the layout,
 * which fades in and is hidden by tapping the overlay or its close button. Sending posts a JSON
 * body to the "enquiry" service. On success it shows a dialog that cannot be cancelled, and its
 * button pops two back-stack entries.
 */
package com.evdenix.my.selection.configurator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorenzostanco.utils.ProgressOverlay;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryConfirmFragment extends Fragment
{
    private Unbinder unbinder;

    @BindView(R.id.scroll) ScrollView scroll;
    @BindView(R.id.message) TextView message;
    @BindView(R.id.configuration) LinearLayout configuration;
    @BindView(R.id.accept) CheckBox accept;
    @BindView(R.id.web_view_popup) View webViewPopup;
    @BindView(R.id.web_view) WebView webView;

    /**
     * Everything is stored in the arguments so the values survive fragment recreation, which is
     * why configuration has to be Serializable. isModel is stored under "for_model" and later sent
     * as "_model".
     */
    public static EnquiryConfirmFragment newInstance(String configurationClass, ConfiguratorModel.Configuration configuration, String message, boolean isModel)
    {
        EnquiryConfirmFragment fragment = new EnquiryConfirmFragment();
        Bundle _arguments = new Bundle();
        _arguments.putString("configuration_class", configurationClass);
        _arguments.putSerializable("configuration", configuration);
        _arguments.putString("message", message);
        _arguments.putBoolean("for_model", isModel);

        fragment.setArguments(_arguments);
        return fragment;
    }

    private String getConfigurationClass() { return getArguments().getString("configuration_class"); }
    /**
     * Called several times per screen; the value is fetched from the arguments each time instead
     * of being held in a field.
     */
    private ConfiguratorModel.Configuration getConfiguration() { return (ConfiguratorModel.Configuration)getArguments().getSerializable("configuration"); }
    private String getMessage() { return getArguments().getString("message"); }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "send inquiry");

        // getView() is already set here because onCreateView runs before onActivityCreated. The
        // keyboard is hidden for this screen's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_enquiry_confirm, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The overlay starts hidden every time the view is built and only appears through
        // showPrivacy or showDisclaimer.
        webViewPopup.setVisibility(View.GONE);
        message.setText(getMessage());

        // Only displayed characteristics that have an assigned value produce a row. For example,
        // three displayed characteristics with two assigned give two rows, and if none are
        // assigned the list stays empty.
        for (ConfiguratorModel.GroupChar displayedChar : getConfiguration().getDisplayedChars()) {
            ConfiguratorModel.CharValue value = getConfiguration().getAssigned(displayedChar.name);
            if (value == null) continue;

            // The container is passed only for layout parameters (attachToRoot is false). The row
            // is then added explicitly with full width and wrapped height.
            View row = inflater.inflate(R.layout.item_enquiry_configuration_char, configuration, false);
            ((TextView)row.findViewById(R.id.display_name)).setText(getConfiguration().getCharDisplayName(displayedChar.name));
            ((TextView)row.findViewById(R.id.display_value)).setText(value.display_value);
            configuration.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient()
        {
            // There is one progress dialog per client. onPageStarted dismisses any dialog still
            // showing before it creates a new one, so redirects do not stack dialogs. An
            // IllegalArgumentException from dismiss is ignored in both callbacks.
            private ProgressDialog progressOverlay = null;
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                if (progressOverlay != null) {
                    if (progressOverlay.isShowing()) {
                        try { progressOverlay.dismiss(); } catch (IllegalArgumentException e) {}
                    }
                }
                progressOverlay = ProgressOverlay.show(getActivity());
            }
            @Override public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (progressOverlay != null) {
                    if (progressOverlay.isShowing()) {
                        try { progressOverlay.dismiss(); } catch (IllegalArgumentException e) {}
                    }
                }
            }
            // Every navigation is loaded back into this same WebView, and returning true stops the
            // system from handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        return view;
    }

    /**
     * about:blank is requested before the target URL so the previous popup page is replaced. The
     * overlay is made visible at alpha 0, any running animation is cleared, and it then fades to
     * alpha 1 over 100 ms.
     */
    private void webViewPopupShow(String url)
    {
        webView.loadUrl("about:blank");
        webView.loadUrl(url);

        webViewPopup.setVisibility(View.VISIBLE);
        webViewPopup.setAlpha(0.0f);
        webViewPopup.clearAnimation();
        webViewPopup.animate().alpha(1.0f).setDuration(100);
    }

    /**
     * The page URL (config.xml) includes the language code taken from the MOT_LANGUAGE string resource.
     */
    @OnClick(R.id.privacy) void showPrivacy()
    { webViewPopupShow(getString(R.string.config_privacy_url, getString(R.string.MOT_LANGUAGE))); }

    /**
     * Same flow as showPrivacy, but with the consent URL resource, which is formatted with the
     * same language string.
     */
    @OnClick(R.id.disclaimer) void showDisclaimer()
    { webViewPopupShow(getString(R.string.config_consent_url, getString(R.string.MOT_LANGUAGE))); }

    /**
     * Both the overlay itself and its close button call this, and it hides the overlay at once
     * with no fade-out.
     */
    @OnClick({R.id.web_view_popup, R.id.web_view_popup_close}) void webViewPopupClose() { webViewPopup.setVisibility(View.GONE); }


    /**
     * Without the checkbox ticked nothing is sent and no message appears; the form just scrolls to
     * its bottom. With it ticked, "_class" and "_model" ("1" or an empty string) go as request
     * parameters, and the message, configuration JSON and optional variant data go in the JSON
     * body.
     */
    @OnClick(R.id.send) void send()
    {
        if (accept.isChecked()) {
            try {
                Map<String, String> _params = new HashMap<>();
                _params.put("_class", getConfigurationClass());
                _params.put("_model", getArguments().getBoolean("for_model") ? "1" : "");
                JSONObject _data = new JSONObject();
                _data.put("message", getMessage());
                _data.put("configuration", getConfiguration().getConfigurationJSON());

                // The variant_matching object, with code and name, is added only when the
                // configuration reports a match; otherwise the key is absent.
                if (getConfiguration().hasVariantMatching()) {
                    JSONObject _variant_matching = new JSONObject();
                    _variant_matching.put("code", getConfiguration().variant_matching.code);
                    _variant_matching.put("name", getConfiguration().variant_matching.name);
                    _data.put("variant_matching", _variant_matching);
                }

                // Each tap that passes the checkbox test builds a new request, and only a success
                // listener is attached.
                new MyEvdenixJsonWS(getActivity())
                    .request("enquiry", _params, _data)
                    .addListener(new MyEvdenixWS.Listener<JSONObject>() {
                        @Override public void onSuccess(String url, JSONObject response, String rawResponse)
                        {
                            // The response can arrive after the fragment has been detached, and in
                            // that case no dialog is shown.
                            if (! isAdded()) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle(R.string.INQUIRY_SENT_TTL);
                            builder.setMessage(R.string.INQUIRY_SENT_MSG);
                            builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    // popBackStack is asynchronous, so both pops are queued here
                                    // before either runs, and together they remove two entries.
                                    FragmentManager _fm = getActivity().getSupportFragmentManager();
                                    _fm.popBackStack();
                                    _fm.popBackStack();
                                }
                            });
                            builder.show();
                        }
                    });
            }
            catch (JSONException ex) { }
        }
        else scroll.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Hands control to the activity's normal back handling, the same as the system back button.
     */
    @OnClick(R.id.back) void back() { getActivity().onBackPressed(); }
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        // Calling unbind once per created view clears the bound fields and click listeners; a
        // second call on the same binder throws.
        unbinder.unbind();
    }
}
