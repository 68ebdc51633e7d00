package com.evdenix.my.user;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.PopupActivity;

public class MyProfileActivity extends PopupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Delay the fragment swap by the popup enter animation length, when the popup overlay is present
        long delay = findViewById(R.id.popup_overlay) == null ? 0 : (long) (getResources().getInteger(R.integer.popup_animation_duration) * 1.5f);

        // A Handler made on the main thread runs the transaction there. With the overlay and a 300
        // ms duration the wait is 450 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Open user's profile fragment
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Replaces whatever the container holds, so it runs on every onCreate. As in
                // CreditsActivity, the wait may end after the state was saved.
                transaction.replace(R.id.popup_container, MyProfileFragment.newInstance()).commitAllowingStateLoss();
            }
        }, delay);
    }
}
