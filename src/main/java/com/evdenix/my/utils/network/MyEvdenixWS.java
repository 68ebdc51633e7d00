/*
 * Base class for the app's web-service calls. It builds each request URL from the configured base
 * address and the query arguments, and fills the default headers: a user agent and, when the user
 * is logged in, the auth token. Subclasses own the actual request object and forward its events
 * into onRequest, onComplete, onSuccess, onError and onCancel here. Those handlers run the default
 * progress overlay, error alert and not_logged logout first, then notify every registered
 * listener. onRequest shows the progress dialog and onComplete clears it, so both methods share
 * the progress field.
 */
package com.evdenix.my.utils.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.lorenzostanco.utils.ProgressOverlay;
import com.lorenzostanco.utils.Request;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.messages.PushNotificationsUtils;
import com.evdenix.my.user.Auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * L'oggetto padre per i web service sottostanti.
 */
public abstract class MyEvdenixWS<T> implements Request.IEventListener<T> {



    /**
     * Timeout in milliseconds: 120 * 1000 = 120000, that is two minutes; subclasses pass it to
     * their request object.
     */
    protected static final int DEFAULT_TIMEOUT = 120 * 1000;

    /**
     * Set by onRequest only when the default overlay is enabled, then dismissed and reset to null
     * by onComplete.
     */
    public ProgressDialog progress;
    /**
     * Listeners are notified in the order they were added, and only after this class's own
     * handling of each event.
     */
    protected List<Listener<T>> listeners = new ArrayList<>();

    private Context context;
    private boolean defaultProgressOverlay;
    private boolean defaultErrorAlert;
    private boolean defaultLogoutKick; // effettuata automaticamente se si riceve
                                       // l'evento not_logged


    public MyEvdenixWS(Context context, boolean defaultProgressOverlay,
                            boolean defaultErrorAlert, boolean defaultLogoutKick) {
        this.context = context;
        this.defaultProgressOverlay = defaultProgressOverlay;
        this.defaultErrorAlert = defaultErrorAlert;
        this.defaultLogoutKick = defaultLogoutKick;
    }

    public void addListener(Listener<T> listener) {
        this.listeners.add(listener);
    }


    /**
     * Returns a builder whose query holds every non-null argument plus the defaults; the subclass
     * turns it into the address it sends.
     */
    protected Uri.Builder getURL(String action, Map<String, String> args) {
        Uri.Builder url = Uri.parse(context.getString(R.string.config_ws_url)).buildUpon();

        // aggiungo eventuali parametri GET
        if (args == null) {
            // A null map is replaced so the defaults can still be added; a map passed by the
            // caller is modified in place and gains the action and lang keys.
            args = new HashMap<>();
        }
        // Values already in args take precedence: with args {"action":"x"} and action "y", the
        // request sends action=x.
        if (!args.containsKey("action")) args.put("action", action);
        if (!args.containsKey("lang")) args.put("lang", context.getString(R.string.DOC_LANGUAGE));


        for (String arg : args.keySet()) {
            // A key mapped to null sends no parameter at all, rather than an empty one.
            if (args.get(arg)!=null) url.appendQueryParameter(arg, args.get(arg));
        }

        return url;
    }


    /**
     * Funzione di conversione tra lingua ISO e codice lingua di SAP
     */
    public static String getSAPLang(Context context) {
        String language = context.getString(R.string.DOC_LANGUAGE);
        // Maps the configured two-letter language to a one-letter code: it→I, fr→F, de→D, es→S,
        // and any other, for example "en" or "pt", falls back to E.
        return language.equals("it") ? "I" : (language.equals("fr") ? "F" : (language.equals("de") ? "D" :
                (language.equals("es") ? "S" : "E")));
    }


    /**
     * Inserisce nella Map i valori da usare come header di default per tutte le
     * richieste.
     */
    protected void putHeaders(Map<String, String> headers) {

        // An unset or blank system agent becomes an empty string, so the format below never prints
        // "null".
        String defaultUserAgent = StringUtils.defaultIfBlank(System.getProperty("http.agent"), "");
        PackageInfo pInfo;
        int build;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            build = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Without package info the version reads as 0, so the request still goes out.
            build = 0;
        }

        // Gives a value such as "AppName/42 <system agent>"; trim removes the trailing space when
        // the system agent is empty.
        headers.put("User-Agent", String.format("%s/%d %s",
                context.getString(R.string.config_app_name),
                build,
                defaultUserAgent).trim());

        if (Auth.is(context)) {
            headers.put("X-AuthToken", Auth.getToken(context));
        } else {
            // A map passed in still holding a token loses it once the user is no longer
            // authenticated.
            headers.remove("X-AuthToken");
        }
    }


    abstract public void cancel();


    abstract protected String getWSRawResponse();


    @Override
    public void onRequest(String address) {
        Log.d("WS", "Requesting: "+address);

        // The overlay opens only when enabled; onComplete is where it gets dismissed.
        if (defaultProgressOverlay) progress = ProgressOverlay.show(context);

        for (Listener<T> listener : listeners) listener.onRequest(address);
    }


    @Override
    public void onCancel(String address) {
        for (Listener<T> listener : listeners) listener.onCancel(address);
    }


    @Override
    public void onComplete(String address) {
        Log.d("WS", "Request completed: "+address);

        // remove progress
        if (defaultProgressOverlay && progress != null) {
            // cancel if progress exists
            if (progress.isShowing()) {
                try {
                    progress.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // i corrispondenti eventi per il success o error possono essere chiamati dopo
                    // che l'activity che ha richiesto il WS sia stata distrutta
                }
            }

            // Reset even when the dialog was no longer showing, so no stale dialog is kept.
            progress = null;
        }

        for (Listener<T> listener : listeners) listener.onComplete(address);
    }


    @Override
    public void onSuccess(String address, T data) {
        // Listeners also receive the raw response text from the subclass, alongside the parsed
        // data.
        for (Listener<T> listener : listeners) listener.onSuccess(address, data, getWSRawResponse());
    }


    @Override
    public void onError(String address, String code, String errorMsg) {
        Log.d("WS", "Request error: "+errorMsg+" ("+code+")");

        // A not_logged error with logout kick enabled logs the user out and restarts the main
        // activity instead of showing an alert. Any other code shows the alert only if that flag
        // is on. code must be non-null here.
        if (code.equals("not_logged") && defaultLogoutKick) {
            Auth.logout(context);
            // After logout the push registration is sent to the server again.
            PushNotificationsUtils.sendTokenToServer(context);
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK allows starting from a non-activity context; CLEAR_TASK drops the existing
            // back stack, so the user lands on a fresh main activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else if (defaultErrorAlert) {
            showDefaultErrorAlert(code);
        }

        // Listeners are notified in every branch, after the logout or the alert.
        for (Listener<T> listener : listeners) listener.onError(address, code, errorMsg);
    }


    public void showDefaultErrorAlert(String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        // These three codes show only the message, without the generic error title.
        if (!code.equals("not_allowed")
                && !code.equals("datasheet_unavailable")
                && !code.equals("code_not_found")) {
            builder.setTitle(R.string.GENERIC_ERROR_TITLE);
        }
        builder.setMessage(getErrorMessage(code));
        builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only the button relays to listeners; cancelling with back or an outside tap does
                // not call onErrorMessageDismiss.
                onErrorMessageDismiss();
            }
        });

        try {
            builder.show();
        } catch (WindowManager.BadTokenException ignored) {
            // Le callback del WS possono essere chiamate
            // quando l'activity che ha eseguito il WS sia già stata finalizzata.
        }
    }


    protected void onErrorMessageDismiss() {
        for (Listener<T> listener : listeners) listener.onErrorMessageDismiss();
    }


    protected String getErrorMessage(String label) {
        return getErrorMessage(context, label);
    }


    public static String getErrorMessage(Context appContext, String label) {
        // The error code is used as a string resource name, so code "not_allowed" looks up
        // R.string.not_allowed. getIdentifier returns 0 when no such resource exists, and
        // unknown_error is shown instead.
        int id = appContext.getResources().getIdentifier(label, "string", appContext.getPackageName());
        return appContext.getString(id == 0 ? R.string.unknown_error : id);
    }



    /**
     * Every callback has an empty default, so callers override only the events they need.
     */
    public static class Listener<T> {
        public void onRequest(String address) {}
        public void onCancel(String address) {}
        public void onComplete(String address) {}
        public void onSuccess(String address, T data, String raw) {}
        public void onError(String address, String code, String errorMsg) {}
        public void onErrorMessageDismiss() {}
    }
}
