package com.evdenix.my.user;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.PopupActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Popup that hosts the login and sign-up web forms and routes keyboard and back events to the
 * fragment.
 */
public class LoginActivity extends PopupActivity {
    private LoginFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Open "login fragment"
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The reference is kept for the keyboard listener and for back handling below.
        transaction.replace(R.id.popup_container, fragment = LoginFragment.newInstance()).commit();

        // Bind to keyboard showing/hiding, to hide the "toggle" (sign up / login) button
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            // Hiding the toggle while the keyboard is open leaves room for the form.
            if (fragment != null) {
                fragment.setSignupWrapperVisibility(!isOpen);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Check if the sign-up form is showing, in case toggle it, otherwise "close" the activity
        if (fragment != null && fragment.isSignupShowing()) {
            // Back from the sign-up form returns to the login form instead of closing the popup.
            fragment.signupToggle();
        } else {
            super.onBackPressed();
        }
    }
}
