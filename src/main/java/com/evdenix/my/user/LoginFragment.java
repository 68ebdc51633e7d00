/*
 * Shows the login or sign-up web page in a WebView and takes the page's result through a
 * JavaScript bridge named Android. Each page start records that page's origin, and loginCallback
 * accepts a call only while that origin matches the login or sign-up origin; it then hands the
 * JSON to the main thread. On an error reply it shows the server's message and closes the screen
 * when the message is dismissed. On success it stores the session through Auth, sends the push
 * token, tags crash reports with the username and finishes the activity. The host activity
 * switches forms on Back and hides the toggle while the keyboard is open.
 */
package com.evdenix.my.user;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.lorenzostanco.utils.ProgressOverlay;
import com.evdenix.my.App;
import com.evdenix.my.R;
import com.evdenix.my.messages.PushNotificationsUtils;
import com.evdenix.my.utils.ui.ViewUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    private Unbinder unbinder;
    /**
     * Survives view recreation, so a rebuilt view reloads whichever form was showing.
     */
    private boolean signupShowing = false;
    /**
     * Written on the UI thread by onPageStarted and read on the bridge thread, hence volatile; it
     * is null until the first page starts.
     */
    private volatile String pageOrigin = null;
    /**
     * These are computed from the same formatted URLs that signupToggleRefresh loads, so the
     * origin strings compare equal.
     */
    private String loginOrigin;
    private String signupOrigin;

    @BindView(R.id.webview) WebView webView;
    @BindView(R.id.signup_wrapper) View signupWrapper;
    @BindView(R.id.signup_toggle) Button signupToggle;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, v);

        loginOrigin = originOf(String.format(getString(R.string.config_login_url), getString(R.string.DOC_LANGUAGE)));
        signupOrigin = originOf(String.format(getString(R.string.config_signup_url), getString(R.string.DOC_LANGUAGE)));

        final FragmentActivity activity = getActivity();
        // Cookies are cleared before the first load, so the form starts without any earlier web
        // session.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The third-party cookie setting exists only from Lollipop on; older versions skip it.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts can call the annotated loginCallback on this fragment as
        // Android.loginCallback.
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new WebViewClient() {
            // Each page start dismisses the previous overlay before showing a new one, so at most
            // one is visible at a time.
            private ProgressDialog progressOverlay = null;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page replaces the origin that loginCallback checks against.
                pageOrigin = originOf(url);
                if (progressOverlay != null && progressOverlay.isShowing()) {
                    // The dismiss error is swallowed, because the overlay's window may already be
                    // gone along with the activity.
                    try {
                        progressOverlay.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                }
                // activity was captured in onCreateView; once it is finishing, no overlay is
                // shown.
                if (activity != null && !activity.isFinishing()) {
                    progressOverlay = ProgressOverlay.show(activity);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressOverlay != null && progressOverlay.isShowing()) {
                    try {
                        progressOverlay.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link stays in this WebView, and onPageStarted then records its origin.
                view.loadUrl(url);
                return true;
            }
        });

        // Loads the first form; with signupShowing false this is the login page.
        signupToggleRefresh();

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "login_signup");
    }


    public void setSignupWrapperVisibility(boolean visible) {
        ViewUtils.setVisibility(signupWrapper, visible);
    }


    @OnClick(R.id.signup_toggle)
    void signupToggle() {
        // Also called by the host activity on Back while the sign-up form is showing.
        signupShowing = !signupShowing;
        signupToggleRefresh();
    }


    private void signupToggleRefresh() {
        if (isSignupShowing()) {
            // The button names the other form, so while sign-up shows it offers login.
            signupToggle.setText(R.string.LOGIN);

            // SignUp form
            webView.loadUrl(String.format(getString(R.string.config_signup_url), getString(R.string.DOC_LANGUAGE)));
        } else {
            signupToggle.setText(R.string.SIGNUP_BTN);

            // Login form
            webView.loadUrl(String.format(getString(R.string.config_login_url), getString(R.string.DOC_LANGUAGE)));
        }
    }


    public boolean isSignupShowing() {
        return this.signupShowing;
    }


    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }


    @JavascriptInterface
    public void loginCallback(String response) {
        // Read once, so the test uses a single value even if a new page starts meanwhile.
        String origin = pageOrigin;
        // A call from any page outside the two form origins, or made before any page has started,
        // is ignored.
        if (origin == null || !(origin.equals(loginOrigin) || origin.equals(signupOrigin))) {
            return;
        }

        // The bridge calls in on its own background thread; dialogs and finish need the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> onLoginResponse(response));
    }


    private void onLoginResponse(String response) {
        try {
            // Invalid JSON is only reported to Crashlytics, and the screen stays open.
            JSONObject response_json = new JSONObject(response);

            // The posted call may run after the fragment has left; in that case nothing is shown
            // or saved.
            if (isAdded()) {
                FragmentActivity activity = requireActivity();

                // Check login outcome...
                if (response_json.optBoolean("error")) {
                    String errorLocalized = response_json.optString("localized_error");
                    String errorMessage = response_json.optString("error_message", getString(R.string.INVALID_CREDENTIALS));

                    // The order of choice is a non-blank localized_error, then error_message, then
                    // the generic invalid-credentials text when that key is missing; for example,
                    // an empty localized_error with no error_message shows the generic text.
                    String message = StringUtils.defaultIfBlank(errorLocalized, errorMessage);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    // Dismissing the error closes the whole login activity, not just the dialog.
                    builder.setPositiveButton(R.string.DISMISS, (dialog, which) -> close());
                    builder.show();
                } else {
                    // Save login and user data
                    Auth.login(activity, response_json.optString("token", null), new Gson().fromJson(response_json.optString("user_data", "{}"), Auth.UserData.class));

                    // Ask device push token to be linked with the new account
                    PushNotificationsUtils.sendTokenToServer(activity);

                    // Associate the username with crash reports, so we're able to identify the crashes
                    Auth.UserData userData = Auth.getUserData(activity);
                    // If the reply has no token, login stores none and saves no user data, so
                    // getUserData returns null and the user id becomes an empty string.
                    FirebaseCrashlytics.getInstance().setUserId(userData != null ? userData.username : "");

                    // Finally close the login screen
                    close();
                }
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @OnClick(R.id.close)
    void close() {
        // requireActivity throws when the fragment is detached.
        requireActivity().finish();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
