/*
 * Builds and shows the action popup for a configured product and carries out the picked action
 * through the host fragment. popup() chooses which actions to offer from the product type, the
 * user's permissions and the model's drawing, datasheet, MAC and enquiry data. Each action is
 * encoded as a numeric code string that the listener parses back. Actions download and preview
 * files, post a datasheet request, start other activities or swap fragments through
 * MainFragmentLoader. A Cadenas screen started for result must be routed back through
 * onActivityResult, which opens the enquiry in model mode when asked.
 */
package com.evdenix.my.selection.configurator;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.evdenix.my.MainFragmentLoader;
import com.evdenix.my.R;
import com.evdenix.my.documents.mac.MacDocumentsFragment;
import com.evdenix.my.user.Auth;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.PopupSelector;
import com.evdenix.my.utils.ui.QuickLookActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguratorActions {

    /**
     * Passed as the choice's code string and parsed in the popup listener, so each must stay
     * unique among the codes added.
     */
    private static final int
            PROCEED_CADENAS         = 1,
            PROCEED_MAC_DOCUMENTS   = 2,
            PROCEED_MAC_BOM         = 3,
            PROCEED_ENQUIRY         = 4,
            PROCEED_DATASHEET       = 5,
            PROCEED_DRAWING_2D      = 10,
            PROCEED_DRAWING_3D      = 12;

    /**
     * Request code for the Cadenas activity, checked in onActivityResult.
     */
    private static final int REQUEST_CADENAS = 55555;

    /**
     * Optional log id sent with datasheet requests; the short constructor's 0 leaves it out.
     */
    private final int applicationLogId;
    private final ConfiguratorModel model;
    private final ConfiguratorProductsModel.Product product;
    private final Fragment fragment;

    public ConfiguratorActions(Fragment fragment, ConfiguratorModel model, ConfiguratorProductsModel.Product product) {
        this(fragment, model, product, 0);
    }

    public ConfiguratorActions(Fragment fragment, ConfiguratorModel model, ConfiguratorProductsModel.Product product, int applicationLogId) {
        this.fragment = fragment;
        this.model = model;
        this.product = product;
        this.applicationLogId = applicationLogId;
    }

    public ConfiguratorActions popup() {

        PopupSelector popup = new PopupSelector(getActivity(), new PopupSelector.Listener() {
            @Override
            public void onSelected(PopupSelector.Choice choice, int which) {

                // Codes are built from the constants with String.valueOf, so parseInt gets a
                // number; an unmatched code falls through with no action.
                switch (Integer.parseInt(choice.code)) {

                    case PROCEED_DRAWING_2D:
                        proceedDrawing(model.drawing2d);
                        break;

                    case PROCEED_DRAWING_3D:
                        proceedDrawing(model.drawing);
                        break;

                    case PROCEED_DATASHEET:
                        proceedDatasheet();
                        break;

                    case PROCEED_CADENAS:
                        // The result comes back to the fragment, whose onActivityResult has to
                        // forward to this class's onActivityResult for the enquiry step to run.
                        fragment.startActivityForResult(CadenasActivity.createIntent(getActivity(), getProduct().name, getProduct().sap_class, model.cfg), REQUEST_CADENAS);
                        break;

                    // The host activity must implement MainFragmentLoader, else the cast throws
                    // ClassCastException.
                    case PROCEED_MAC_DOCUMENTS:
                        ((MainFragmentLoader) getActivity()).loadFragment(MacDocumentsFragment.newInstanceFromProductTag(model.mac_info.omologation));
                        break;

                    case PROCEED_MAC_BOM:
                        fragment.startActivity(MacBomActivity.createIntent(getActivity(), getProduct().sap_class, model.cfg));
                        break;

                    case PROCEED_ENQUIRY:
                        proceedEnquiry();
                        break;
                }
            }
        });

        // Title and message show the variant-matching name and code when one exists, otherwise the
        // product class and name.
        if (model.cfg.hasVariantMatching()) {
            popup.setTitle(model.cfg.variant_matching.name);
            popup.setMessage(String.format(getString(R.string.VARIANT_MATCHING_CODE_s), model.cfg.variant_matching.code));
        } else {
            popup.setTitle(getProduct().sap_class);
            popup.setMessage(getProduct().name);
        }

        // serie fuori catalogo
        final boolean not_in_catalogue = model.cfg_fc != null && model.cfg_fc.isFC();
        // A not-in-catalogue series replaces the message, keeping the variant code when present,
        // and later hides the MAC entries.
        if (not_in_catalogue) {
            if (model.cfg.hasVariantMatching()) {
                popup.setMessage(String.format(getString(R.string.VARIANT_MATCHING_CODE_s), model.cfg.variant_matching.code) + " - " + getString(R.string.NOT_IN_CATALOGUE));
            } else {
                popup.setMessage(getString(R.string.NOT_IN_CATALOGUE));
            }
        }

        List<PopupSelector.Choice> choices = new ArrayList<>();
        final Auth.UserData userData = Auth.getUserData(getActivity());

        // gestisce i button comuni ai prodotti fissi e variabili

        // drawing 3D e 2D
        if (getProduct().fixed) {
            // Fixed products offer prepared 2D and 3D files only when present; other products
            // instead offer the Cadenas configurator, gated by permission.
            if (model.drawing2d.hasFile()) {
                choices.add(new PopupSelector.Choice("2D", String.valueOf(PROCEED_DRAWING_2D)));
            }

            if (model.drawing.hasFile()) {
                choices.add(new PopupSelector.Choice("3D", String.valueOf(PROCEED_DRAWING_3D)));
            }
        } else {
            // pulsante 3D mostrato solo se lo userdata deve vedere CAD ENAS
            if (userData.permissions.cadenas) {
                choices.add(new PopupSelector.Choice(getString(R.string.CONFIGURATOR_CADENAS), String.valueOf(PROCEED_CADENAS)));
            }
        }

        // datasheet
        if (userData.permissions.datasheet && model.datasheet.isShowButton()) {
            choices.add(new PopupSelector.Choice(getString(R.string.CONFIGURATOR_DATASHEET), String.valueOf(PROCEED_DATASHEET)));
        }

        // mac documentation e BOM
        if (!not_in_catalogue && userData.permissions.mac && model.mac_info != null) {
            // MAC entries need the series in catalogue, the mac permission and a non-null
            // mac_info.
            if (model.mac_info.hasDocumentation()) {
                choices.add(new PopupSelector.Choice(getString(R.string.CONFIGURATOR_MAC), String.valueOf(PROCEED_MAC_DOCUMENTS)));
            }

            if (model.mac_info.hasBom()) {
                choices.add(new PopupSelector.Choice(getString(R.string.CONFIGURATOR_MAC_BOM), String.valueOf(PROCEED_MAC_BOM)));
            }
        }

        // inquiry
        if (model.enquiry.isShowButton()) {
            choices.add(new PopupSelector.Choice(getString(R.string.CONFIGURATOR_INQUIRY), String.valueOf(PROCEED_ENQUIRY)));
        }

        // With no choices, a message "X" becomes "X", a blank line, then the code_not_found text;
        // for a blank message, trim drops the leading newlines, so only the code_not_found text
        // remains.
        if (choices.size() > 0) {
            popup.setChoices(choices);
        } else {
            popup.setMessage(StringUtils.trim(StringUtils.defaultIfBlank(popup.getMessage(), "") + "\n\n" + getString(R.string.code_not_found)));
        }

        // Returns the same instance, so the call can be chained from the constructor.
        popup.show();
        return this;
    }

    private void proceedDrawing(final ConfiguratorModel.Drawing drawing) {
        // Downloads into a temporary file, using the drawing's raw and display filenames and its
        // size.
        FilesDownloader.temporary(requireActivity(), drawing.url, drawing.filename_raw, drawing.filename, drawing.filesize)
                .setListener(new FilesDownloader.Listener() {
                    @Override
                    public void onCompleted(final File file) {
                        // Checks the fragment is still attached, since the download may end after
                        // it has left the screen.
                        if (isAdded()) {
                            QuickLookActivity.startActivityForFile(getActivity(), drawing.filename, file);
                        }
                    }
                }).execute();
    }

    private void proceedDatasheet() {
        // Asks for three optional user texts, then posts the configuration to the datasheet_pdf
        // service and opens the returned PDF.
        final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setTitle(R.string.ADD_DATASHEET_TEXT_TTL);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_datasheet_user_fields, null, false);
        dlg.setView(view);
        dlg.setNegativeButton(R.string.CANCEL, null);

        dlg.setPositiveButton(R.string.PROCEED, (dialog, which) -> {

            Map<String, String> params = new HashMap<>();

            // parametri del prodotto
            params.put("serie", getProduct().serie);
            params.put("_class", getProduct().sap_class);

            // Sent only when positive, so the short constructor's 0 omits it.
            if (applicationLogId > 0) {
                params.put("application_log_id", String.valueOf(applicationLogId));
            }

            JSONObject document = new JSONObject();
            try {
                // A JSONException stops the filling at that point, but the request is still sent
                // with the document as built so far.
                document.put("config", model.cfg.getConfigurationJSON());

                if (model.cfg.hasVariantMatching()) {
                    JSONObject object = new JSONObject();
                    object.put("code", model.cfg.variant_matching.code);
                    object.put("name", model.cfg.variant_matching.name);
                    document.put("variant_matching", object);
                }

                JSONArray user_texts = new JSONArray();
                // The three user texts always go in the same order, and a blank field becomes an
                // empty string.
                user_texts.put(StringUtils.defaultIfBlank(((EditText) view.findViewById(R.id.user_field_1)).getText(), ""));
                user_texts.put(StringUtils.defaultIfBlank(((EditText) view.findViewById(R.id.user_field_2)).getText(), ""));
                user_texts.put(StringUtils.defaultIfBlank(((EditText) view.findViewById(R.id.user_field_3)).getText(), ""));
                document.put("user_texts", user_texts);

            } catch (JSONException e) {
                // ignore json exceptions
            }

            new MyEvdenixJsonWS(getActivity()).request("datasheet_pdf", params, document)
                    .addListener(new MyEvdenixWS.Listener<JSONObject>() {
                @Override
                public void onSuccess(String requestId, JSONObject object, String response) {
                    // The fragment may be detached when the reply arrives; nothing runs then.
                    if (getActivity() != null) {

                        // The reply string is parsed again with Gson instead of using the
                        // JSONObject; the raw file name is the URL's base name, for example a URL
                        // ending in abc.pdf gives abc.
                        DatasheetPDFModel pdf = new Gson().fromJson(response, DatasheetPDFModel.class);

                        FilesDownloader.temporary(getActivity(), pdf.url, FilenameUtils.getBaseName(pdf.url), pdf.filename, pdf.filesize).setListener(new FilesDownloader.Listener() {
                            @Override
                            public void onCompleted(final File file) {
                                if (getActivity() != null) {
                                    QuickLookActivity.startActivityForFile(getActivity(), getProduct().name, file);
                                }
                            }
                        }).execute();
                    }
                }
            });
        });

        dlg.show();
    }

    private void proceedEnquiry() {
        proceedEnquiry(false);
    }

    /**
     * isModel is false from the popup and true after a Cadenas result; this uses the same
     * MainFragmentLoader cast as the MAC action.
     */
    private void proceedEnquiry(boolean isModel) {
        ((MainFragmentLoader) getActivity()).loadFragment(EnquiryFragment.newInstance(getProduct().sap_class, model.cfg, isModel));
    }

    private FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Throws IllegalStateException when the fragment has no activity, unlike getActivity, which
     * returns null.
     */
    private FragmentActivity requireActivity() {
        return fragment.requireActivity();
    }

    private boolean isAdded() {
        return fragment.isAdded();
    }

    private String getString(int res) {
        return fragment.getString(res);
    }

    private ConfiguratorProductsModel.Product getProduct() {
        return product;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only a successful Cadenas result that asks for the enquiry, which then opens
        // isModel = true. Returns true when consumed so the caller can skip its own handling.
        if (requestCode == REQUEST_CADENAS && resultCode == Activity.RESULT_OK && data != null) {
            // Only the proceed_inquiry extra triggers it; a missing extra counts as false.
            if (data.getBooleanExtra("proceed_inquiry", false)) {
                proceedEnquiry(true);
                return true;
            }
        }

        return false;
    }
}
