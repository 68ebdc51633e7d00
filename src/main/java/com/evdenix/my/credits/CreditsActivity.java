package com.evdenix.my.credits;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.PopupActivity;

/**
 * Popup that hosts CreditsFragment in popup_container.
 */
public class CreditsActivity extends PopupActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Senza overlay del popup il delay iniziale è 0, altrimenti attende l'animazione di apertura
        long animationDelay = findViewById(R.id.popup_overlay) == null ? 0 : (long)(getResources().getInteger(R.integer.popup_animation_duration) * 1.5f);

        // Always posted, even with a zero delay, so the fragment is added after onCreate returns.
        // A 300 ms animation duration would give a 450 ms wait. The wait may end after the state
        // was saved (home pressed) or the activity destroyed (rotation): the commit then allows
        // the state loss, and a destroyed activity drops it.
        new Handler().postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.replace(R.id.popup_container, CreditsFragment.newInstance()).commitAllowingStateLoss();
            }
        }, animationDelay);
    }
}
