package com.evdenix.my.messages;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.PopupActivity;

/**
 * Popup that hosts MessagesFragment. A chosen message comes back to the caller with RESULT_OK in
 * the "message" extra.
 */
public class MessagesActivity extends PopupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// As in the other popups, the fragment waits for the opening animation when there is one,
		// and the commit allows a state saved meanwhile
		long delay = findViewById(R.id.popup_overlay) == null ? 0 : (long) (getResources().getInteger(R.integer.popup_animation_duration) * 1.5f);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return;
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
				transaction.replace(R.id.popup_container, MessagesFragment.newInstance()).commitAllowingStateLoss();
			}
		}, delay);
	}
}
