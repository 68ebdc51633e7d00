/*
 * Hosts the app's main screen: a home fragment plus a main container whose fragments are stacked
 * on the back stack, with an optional left sidebar when the layout has a home container.
 * loadFragment pushes content and shrinks the sidebar to a narrow width, and onBackStackChanged
 * widens it again once the stack empties, with containerHomeIsExpanded tracking which state is
 * current. Push-notification extras and results from MessagesActivity both end in openMessages or
 * openMessageTarget, which can route into the e-learning section. Back presses close the home
 * cover or a languages popup before the default back handling runs.
 */
package com.evdenix.my;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evdenix.my.documents.tech_db.LanguagesPopup;
import com.evdenix.my.elearning.ELearningFragment;
import com.evdenix.my.messages.MessagesActivity;
import com.evdenix.my.messages.MessagesData;
import com.evdenix.my.user.Auth;
import com.evdenix.my.utils.network.FilesCache;
import com.evdenix.my.utils.stubs.SimpleAnimatorListener;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends AppCompatActivity implements MainFragmentLoader, FragmentManager.OnBackStackChangedListener {

	/**
	 * Request code that onActivityResult matches to recognise results coming back from
	 * MessagesActivity.
	 */
	private static final int REQUEST_MESSAGES = 2300;

	/**
	 * Null when the inflated layout has no home_container; every sidebar-related branch checks for
	 * that.
	 */
	@BindView(R.id.home_container)
	View containerHome;

	/**
	 * Starts true because the home fragment begins at full width; it is saved and restored through
	 * onSaveInstanceState so a recreated activity keeps the narrow sidebar.
	 */
	private boolean containerHomeIsExpanded = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Crashlytics is set up before super.onCreate, so the user id is already attached if a
		// crash happens during the rest of startup.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		if(Auth.is(this)) {
			Auth.UserData userData = Auth.getUserData(this);
			FirebaseCrashlytics.getInstance().setUserId(userData.username);
		}
		// The theme has to be set before super.onCreate and setContentView, or the views would be
		// inflated with the previous theme.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		Log.d("MAIN", "Main activity onCreate()");
		new FilesCache(this).clearTemporaryFiles(3);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// A layout with a home container is a side-by-side layout, so the screen is locked to
		// landscape, in either direction.
		if(containerHome != null)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// On recreation the fragment manager restores the fragments itself; adding the home
		// fragment again would create a duplicate.
		if(savedInstanceState == null)
			loadHomeFragment();

		// Only the collapsed state needs restoring, because the layout already inflates the
		// container at full width.
		if(containerHome != null && savedInstanceState != null) {
			if(!savedInstanceState.getBoolean("containerHomeIsExpanded", true)) {
				containerHomeIsExpanded = false;
				ViewGroup.LayoutParams lp = containerHome.getLayoutParams();
				lp.width = getResources().getDimensionPixelSize(R.dimen.home_button_cover_content_width);
				containerHome.setLayoutParams(lp);
			}
		}

		// Check intent
		if(getIntent() == null || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
			checkPushNotificationIntent(getIntent());
	}

	/**
	 * Runs when an intent reaches an already running instance, such as a tapped notification.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkPushNotificationIntent(intent);
	}

	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	/**
	 * Returns the fragment placed in the sidebar container, or null in a single-pane layout where
	 * the home fragment sits in main_container instead.
	 */
	@Nullable
	public HomeFragment getHomeFragment() {
		if(containerHome != null) {
			return (HomeFragment) getSupportFragmentManager().findFragmentById(containerHome.getId());
		} else {
			return null;
		}
	}

	@Override
	public void loadFragment(Fragment fragment) {
		loadFragment(fragment,false);
	}

	@Override
	public boolean hasLeftSidebar() {
		return containerHome != null;
	}

	/**
	 * When clearStack is true, every back-stack entry is popped before the new fragment is added,
	 * so the new fragment becomes the only entry.
	 */
	public void loadFragment(Fragment fragment, boolean clearStack) {

		int stackedFragments = getSupportFragmentManager().getBackStackEntryCount();
		if(clearStack) {
			// Detached while popping, because reaching zero entries would otherwise trigger
			// onBackStackChanged and widen the sidebar just before it has to shrink again.
			getSupportFragmentManager().removeOnBackStackChangedListener(this);
			while(stackedFragments > 0) {
				getSupportFragmentManager().popBackStack();
				stackedFragments--;
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// When the stack is cleared with a sidebar present, a plain fade is used instead of the
		// slide-style animations.
		if(clearStack && containerHome != null)
			transaction.setCustomAnimations(R.anim.fragment_none, R.anim.fragment_fade_out, R.anim.fragment_none, R.anim.fragment_fade_out);
		else
			transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
		transaction.replace(R.id.main_container, fragment);
		// Each fragment loaded here goes on the back stack, so after this call the count is at
		// least one and back always returns to home eventually.
		transaction.addToBackStack(null);
		transaction.commit();
		if(clearStack) {
			// popBackStack and commit are asynchronous; running them now means the listener is
			// re-attached only after the stack has settled.
			getSupportFragmentManager().executePendingTransactions();
			getSupportFragmentManager().addOnBackStackChangedListener(this);
		}

		// If the home container is expanded then minimize it
		if(containerHome != null && containerHomeIsExpanded) {
			containerHomeIsExpanded = false;
			animateHomeContainer(false);
		}
	}

	/**
	 * Not added to the back stack, so the home fragment is the base that stays when every entry
	 * has been popped.
	 */
	public void loadHomeFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.replace(containerHome != null ? containerHome.getId() : R.id.main_container, HomeFragment.newInstance());
		transaction.commit();
	}

	/**
	 * Pops synchronously one entry at a time; when the count reaches zero, onBackStackChanged
	 * widens the sidebar.
	 */
	public void backToHome() {
		while(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * Animates the sidebar width between its measured width and either the full screen width
	 * (expand) or the cover-content width (shrink).
	 */
	private void animateHomeContainer(final boolean expand) {
		if(containerHome == null) {
			return;
		}

		final HomeFragment homeFragment = getHomeFragment();
		ValueAnimator widthAnimator;
		if(expand) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Expanding targets the display width in pixels; when the animation ends the width
			// becomes MATCH_PARENT, so it follows later size changes.
			widthAnimator = ValueAnimator.ofInt(containerHome.getMeasuredWidth(), dm.widthPixels);
			homeFragment.setSpacersVisibility(true);
			homeFragment.openCoverButton(null);
		} else {
			widthAnimator = ValueAnimator.ofInt(
				containerHome.getMeasuredWidth(),
				getResources().getDimensionPixelSize(R.dimen.home_button_cover_content_width)
			);
		}
		// Writes each animated value into the layout params, so the container is re-laid out on
		// every frame.
		widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int)animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = containerHome.getLayoutParams();
				lp.width = value;
				containerHome.setLayoutParams(lp);
			}
		});
		widthAnimator.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if(expand) {
					ViewGroup.LayoutParams lp = containerHome.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					containerHome.setLayoutParams(lp);
				} else {
					// Spacers are shown when expanding starts but hidden only after a shrink
					// finishes, so they stay in place during the animation.
					homeFragment.setSpacersVisibility(false);
				}
			}
		});
		widthAnimator.setDuration(getResources().getInteger(R.integer.home_shrink_animation_duration));
		widthAnimator.start();
	}

	public void openMessages() {
		Intent intent = new Intent(this, MessagesActivity.class);
		startActivityForResult(intent, REQUEST_MESSAGES);
	}

	/**
	 * Returns true only for an elearning message whose section the user is permitted to open.
	 * Sections are 1-based: section 3 checks elearning_section[2]. A missing or non-numeric
	 * argument, or a section outside the array, throws and ends up returning false.
	 */
	private boolean openMessageTarget(MessagesData.Message message) {
		Auth.UserData userData = Auth.getUserData(this);
		if(StringUtils.equalsIgnoreCase(message.type, "elearning")) {
			try {
				int section = message.getArgAsInteger("section");
				if(userData != null && userData.permissions.elearning_section[section - 1]) {
					elearning(section, message.getArgAsInteger("id"));
					return true;
				}
			} catch (Exception ex) {
				/* Nothing to do */
			}
		}
		return false;
	}

	/**
	 * Either extra opens the messages screen. The extras are then removed, so a later onCreate
	 * that reads the same activity intent does not open messages again.
	 */
	private void checkPushNotificationIntent(Intent intent) {
		if(intent != null) {
			if(intent.hasExtra("messages") || intent.hasExtra("google.message_id")){
				openMessages();
			}
			intent.removeExtra("messages");
			intent.removeExtra("google.message_id");
		}
	}

	public void elearning(final int section) {
		elearning(section, 0);
	}

	/**
	 * The first time, a warning dialog is shown; DISMISS stores the flag and calls this method
	 * again, which then takes the else branch. If the dialog is closed any other way, the flag
	 * stays unset and nothing is loaded.
	 */
	public void elearning(final int section, final int courseId) {
		SharedPreferences prefs = Auth.getSharedPreferences(this);
		if(!prefs.getBoolean("academyWarningShown", false)) {
			new AlertDialog.Builder(this)
				.setMessage(R.string.academy_warning)
				.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Auth.getSharedPreferences(MainActivity.this).edit().putBoolean("academyWarningShown", true).apply();
							elearning(section, courseId);
						}
					}
				)
				.show();
		} else {
			// The stack is cleared, so the e-learning fragment replaces all stacked content.
			loadFragment(ELearningFragment.newInstance(section, courseId), true);
		}
	}

	@Override
	public void onBackStackChanged() {
		// Widens the sidebar only when it was shrunk and the back stack has just become empty.
		if(containerHome != null
			&& !containerHomeIsExpanded
			&& getSupportFragmentManager().getBackStackEntryCount() == 0
		) {
			containerHomeIsExpanded = true;
			animateHomeContainer(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("containerHomeIsExpanded", containerHomeIsExpanded);
	}

	@Override
	public void onBackPressed() {
		// Handles back presses in order: an open home cover closes first, then an open languages
		// popup, and only then does the default back handling run.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
			// In a sidebar layout the home fragment is in the sidebar; otherwise it is whatever
			// main_container holds.
			Fragment fragment = containerHome != null ? getHomeFragment() : getCurrentFragment();
			if(fragment instanceof HomeFragment) {
				HomeFragment homeFragment = (HomeFragment)fragment;
				if(homeFragment.isCoverOpened()) {
					homeFragment.openCoverButton(null);
					return;
				}
			}
		}
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
		if(currentFragment instanceof FragmentWithLanguagesPopup) {
			LanguagesPopup languagesPopup = ((FragmentWithLanguagesPopup)currentFragment).getLanguagesPopup();
			if(languagesPopup.isShown()) {
				languagesPopup.close();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUEST_MESSAGES && resultCode == RESULT_OK) {
			if(data != null) {
				MessagesData.Message message = (MessagesData.Message)data.getSerializableExtra("message");
				if(message != null) {
					if(!this.openMessageTarget(message)) {
						Toast.makeText(this, R.string.ERR_RESOURCE_UNAVAILABLE, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Implemented by fragments in main_container whose languages popup should be closed by the
	 * back button before navigation.
	 */
	public interface FragmentWithLanguagesPopup {
		LanguagesPopup getLanguagesPopup();
	}
	
}
