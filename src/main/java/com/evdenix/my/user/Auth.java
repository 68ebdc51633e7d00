/*
 * Keeps the login session in the private "AUTH" preferences: a token string, and the user data as
 * Gson JSON. A session exists while the token is non-blank; without one, updateUserData does
 * nothing and getUserData returns null, so login must store the token before the user data. logout
 * wipes every key in that file and all WebView cookies.
 */
package com.evdenix.my.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.lang3.StringUtils;

public class Auth {

    static public void login(Context context, String token, UserData userData) {
        // commit writes synchronously, so the is() check in updateUserData already sees the new
        // token.
        getSharedPreferences(context).edit().putString("token", token).commit();
        updateUserData(context, userData);
    }

    static public void updateUserData(Context context, UserData userData) {
        if (!is(context)) {
            return;
        }

        getSharedPreferences(context).edit().putString("user_data", new Gson().toJson(userData)).commit();
    }

    static public boolean is(Context context) {
        return StringUtils.isNotBlank(getToken(context));
    }

    static public String getToken(Context context) {
        return getSharedPreferences(context).getString("token", null);
    }

    static public UserData getUserData(Context context) {
        if (!is(context)) {
            return null;
        }

        try {
            // A missing entry parses as "{}", which gives a UserData with default fields and null
            // permissions; malformed JSON returns null instead.
            return new Gson().fromJson(getSharedPreferences(context).getString("user_data", "{}"), UserData.class);
        } catch (JsonSyntaxException e) {
        }

        return null;
    }

    static public void logout(Context context) {
        getSharedPreferences(context).edit().clear().commit();
        CookieManager.getInstance().removeAllCookie();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("AUTH", Context.MODE_PRIVATE);
    }


    static public class UserData {
        static public class Permissions {
            public boolean sales_portal = false;
            /**
             * The defaults hold three and four flags, but a JSON array of another length replaces
             * them as it is.
             */
            public boolean[] corporate_chapters = new boolean[] {false, false, false};
            public boolean[] elearning_section = new boolean[] {false, false, false, false};
            public boolean catalogs = false;
            public boolean mac = false;
            public boolean configurator = false;
            public boolean performances = false;
            public boolean applications = false;
            public boolean app_matrix = false;
            public boolean cadenas = false;
            public boolean datasheet = false;
        }

        public String username = null;
        public String sap_id;
        public Permissions permissions;
    }
}
