/*
 * Home screen fragment whose buttons lead to each section, with each button's access decided by
 * the logged-in user's permissions. refreshButtonsStatus computes a Boolean "allowed" flag for
 * each section button and stores it as the view's tag, and every click handler reads that tag to
 * either open the section through MainActivity or show a "not allowed" dialog. Four group buttons
 * act as covers that slide down to reveal their sub-buttons, with at most one open at a time,
 * tracked in coverOpened. On resume, when logged in, the fragment fetches fresh user data and
 * messages from the web service and refreshes the buttons and the unread badge from the replies.
 */
package com.evdenix.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.evdenix.my.corporate.CorporateFragment;
import com.evdenix.my.credits.CreditsActivity;
import com.evdenix.my.documents.mac.MacSerieFragment;
import com.evdenix.my.documents.tech_db.TechDBSerieFragment;
import com.evdenix.my.messages.MessagesData;
import com.evdenix.my.messages.PushNotificationsUtils;
import com.evdenix.my.salesportal.SalesPortalActivity;
import com.evdenix.my.selection.application.ApplicationSelectorFragment;
import com.evdenix.my.selection.appmatrix.AppMatrixFragment;
import com.evdenix.my.selection.configurator.ConfiguratorSerieFragment;
import com.evdenix.my.selection.configurator.LookupFragment;
import com.evdenix.my.selection.performances.PerformancesGroupFragment;
import com.evdenix.my.user.Auth;
import com.evdenix.my.user.LoginActivity;
import com.evdenix.my.user.MyProfileActivity;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends Fragment {
	
	@BindView(R.id.logo) 			ImageView 		logo;
	/**
	 * Spacer views toggled as a group by setSpacersVisibility; the visibility of the first one is
	 * saved across recreation in onSaveInstanceState.
	 */
	@BindViews({
		R.id.home_space_1l, R.id.home_space_1r,
		R.id.home_space_2l, R.id.home_space_2r,
		R.id.home_space_3l, R.id.home_space_3r,
		R.id.home_space_4l, R.id.home_space_4r,
		R.id.home_space_5l, R.id.home_space_5r,
		R.id.home_space_6l, R.id.home_space_6r,
		R.id.home_space_7l, R.id.home_space_7r
	})List<View> spacers;
	
	@BindView(R.id.messages)		View 			messages;
	@BindView(R.id.messages_unread) TextView 		messagesUnread;
	@BindView(R.id.my_profile) 		TextView 		myProfile;
	@BindView(R.id.login) 			TextView 		login;
	@BindView(R.id.logout) 			TextView 		logout;
	@BindView(R.id.sales) 			View 			buttonSales;
	/**
	 * Section buttons whose tags refreshButtonsStatus sets to a Boolean permission, in the order
	 * matched by its switch.
	 */
	@BindViews({
		R.id.corporate_1, R.id.corporate_2, R.id.corporate_3,
		R.id.tech_db, R.id.mac_documents,
		R.id.lookup, R.id.configurator, R.id.performances,
		R.id.applications, R.id.app_matrix,
		R.id.elearning_1, R.id.elearning_2, R.id.elearning_3, R.id.elearning_4, R.id.elearning_5
	})List<View> 	buttons;
	@BindView(R.id.home) 			TextView 		home;
	@BindView(R.id.products_2nd_row)View 			productsRow2nd;
	@BindView(R.id.products_3rd_row)View 			productsRow3rd;
	@BindView(R.id.elearning_2nd_row)View 			elearningRow2nd;
	
	/**
	 * Static, so the notification permission prompt is attempted at most once per process, even
	 * though the fragment is recreated on every configuration change.
	 */
	private static boolean notificationPermissionAsked = false;
	
	/**
	 * The cover button currently slid open, or null when every cover is closed; it decides the
	 * visibility of the login, logout and home buttons.
	 */
	private View coverOpened = null;

	private Unbinder unbinder;

	public HomeFragment() {
		super();
	}

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HOME", "Home fragment onCreate()");
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.sendScreenView(getActivity(), "home");
	}
	
	
	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		Log.d("HOME", "Home fragment onCreateView()");
		
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		unbinder = ButterKnife.bind(this, view);
		
		//Hide messages until they are loaded
		refreshMessages(null);
		
		//Buttons
		for (View button : buttons)
			if (button instanceof TextView) {
				TextView textButton = (TextView)button;
				String text = textButton.getText().toString();
				// Labels made of a single word are limited to one line, so the word is never
				// broken across lines; labels with a space or line break keep their wrapping.
				if (!text.contains(" ") && !text.contains("\n")) textButton.setMaxLines(1);
			}
		
		coverOpened = null;

		if (savedInstanceState != null && savedInstanceState.containsKey("spacersVisibility"))
			setSpacersVisibility(savedInstanceState.getBoolean("spacersVisibility"));

		// Picasso fits the logo to the ImageView's measured bounds, keeping its aspect ratio.
		Picasso.with(getActivity()).load(R.drawable.evdenix_logo_new).fit().centerInside().into(logo);

		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		Log.d("HOME", "Home fragment onResume()");

		//Update home buttons enabling and visibility status
		refreshButtonsStatus();
		
		final FragmentActivity activity = getActivity();
		if (Auth.is(activity)) {
			
			//Get user data
			new MyEvdenixJsonWS(activity, false, false)
			.request("login", null, null)
			.addListener(new MyEvdenixWS.Listener<JSONObject>() {
				@Override
				public void onSuccess(String tag, JSONObject result, String responseString) {
					// The reply can arrive after the fragment has been detached, so the views and
					// the activity are touched only while it is still added.
					if (isAdded()) {
						// A missing "user_data" field is parsed as an empty object rather than
						// failing.
						String userDataJson = result.optString("user_data", "{}");
						Auth.UserData userData = new Gson().fromJson(userDataJson, Auth.UserData.class);
						Auth.updateUserData(getActivity(), userData);
						refreshButtonsStatus();
					}
				}
			});
			
			//Get messages and show the unread count
			new MyEvdenixJsonWS(activity, false, false, false)
			.request("messages", null, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {
				@Override
				public void onSuccess(String tag, JSONObject result, String responseString) {
					if (isAdded()) refreshMessages(new Gson().fromJson(responseString, MessagesData.class));
				}
			});

			//Ask once for the notification permission, then send the push token to the server
			if (!notificationPermissionAsked) {
				notificationPermissionAsked = true;

				// POST_NOTIFICATIONS is a runtime permission only from API 33; on older devices
				// nothing is requested here, and the token is sent only by App.onCreate.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
					Dexter.withActivity(activity)
							.withPermission(android.Manifest.permission.POST_NOTIFICATIONS)
							.withListener(new BasePermissionListener() {
								@Override
								public void onPermissionGranted(PermissionGrantedResponse response) {
									// The token is sent again only once the user grants the
									// permission, so the server can reach this device.
									PushNotificationsUtils.sendTokenToServer(activity);
								}
							})
							.check();
				}
			}

		} else {
			refreshMessages(null);
		}
	}
	
	
	
	@OnClick(R.id.logo)
	void logo() {
		startActivity(new Intent(getActivity(), CreditsActivity.class));
	}
	
	
	
	
	@OnClick({R.id.corporate, R.id.tech_docs, R.id.products, R.id.elearning})
	void openCoverButton(View view) {
		
		// Covers work only when logged in; otherwise the click opens the login screen instead.
		if (!Auth.is(getActivity())) {
			login();
			return;
			
		} else {
			
			// Closes the cover that is already open and hides every extra row, so only one group
			// is expanded at a time. Passing null only closes, as home() and myProfile() do.
			if (coverOpened != null) {
				coverOpened.animate().translationY(0).setDuration(getResources().getInteger(R.integer.home_button_cover_animation_duration));
				coverOpened = null;
				productsRow2nd.setVisibility(View.GONE);
				productsRow3rd.setVisibility(View.GONE);
				elearningRow2nd.setVisibility(View.GONE);
			}
			
			if (view != null) {
				// Slides the cover down by its own height, uncovering the sub-buttons placed under
				// it; for example, a 120 px cover moves to translationY 120, and closing it moves
				// it back to 0.
				view.animate().translationY(view.getHeight()).setDuration(getResources().getInteger(R.integer.home_button_cover_animation_duration));
				coverOpened = view;
				if (view.getId() == R.id.products) {
					productsRow2nd.setVisibility(View.VISIBLE);
					productsRow3rd.setVisibility(View.VISIBLE);
				}
				if (view.getId() == R.id.elearning) {
					elearningRow2nd.setVisibility(View.VISIBLE);
				}
			}
			
			// Updates login, logout and home visibility for the new cover state.
			refreshButtonsStatus();
		}
	}
	
	
	public boolean isCoverOpened() {
		return coverOpened != null;
	}
	
	
	public void setSpacersVisibility(boolean visible) {
		for (View spacer : spacers)
			spacer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	
	@OnClick(R.id.sales)
	void salesPortal(View view) {
		FragmentActivity activity = getActivity();
		boolean userIsLogged = Auth.is(activity);
		String token = userIsLogged ? Auth.getToken(activity) : null;
		// The tag holds the sales_portal permission set by refreshButtonsStatus. Access also needs
		// a stored token, so a logged-in user with permission but no token gets the not-allowed
		// dialog.
		boolean allowed = (Boolean) view.getTag();
		if (! userIsLogged) login();
		else if (allowed && token != null) startActivity(new Intent(activity, SalesPortalActivity.class));
		else notAllowed(R.string.not_allowed_HOME_SALES_PORTAL);
	}
	
	
	@OnClick({R.id.corporate_1, R.id.corporate_2, R.id.corporate_3})
	void corporate(View view) {
		if (! (Boolean)view.getTag()) notAllowed(R.string.not_allowed_HOME_CORPORATE);
		else switch (view.getId()) {
			// Each corporate button opens the same fragment with its chapter index, 0 to 2,
			// matching corporate_chapters in refreshButtonsStatus.
			case R.id.corporate_1: ((MainActivity)getActivity()).loadFragment(CorporateFragment.newInstance(0), true); break;
			case R.id.corporate_2: ((MainActivity)getActivity()).loadFragment(CorporateFragment.newInstance(1), true); break;
			case R.id.corporate_3: ((MainActivity)getActivity()).loadFragment(CorporateFragment.newInstance(2), true); break;
		}
	}
	
	
	@OnClick({R.id.elearning_1, R.id.elearning_2, R.id.elearning_3, R.id.elearning_4, R.id.elearning_5})
	void elearning(View view) {
		if (! (Boolean)view.getTag()) notAllowed(R.string.not_allowed_HOME_ACADEMY);
		else {
			FragmentActivity activity = getActivity();
			// Section numbers here start at 1, while the permission array indices in
			// refreshButtonsStatus start at 0.
			if (activity instanceof MainActivity) switch (view.getId()) {
				case R.id.elearning_1: ((MainActivity)activity).elearning(1); break;
				case R.id.elearning_2: ((MainActivity)activity).elearning(2); break;
				case R.id.elearning_3: ((MainActivity)activity).elearning(3); break;
				case R.id.elearning_4: ((MainActivity)activity).elearning(4); break;
				case R.id.elearning_5: ((MainActivity)activity).elearning(5); break;
			}
		}
	}
	
	
	@OnClick(R.id.tech_db)
	void techDB(View view) {
		if (! (Boolean) view.getTag()) notAllowed();
		else ((MainActivity)getActivity()).loadFragment(TechDBSerieFragment.newInstance(), true);
	}
	
	
	@OnClick(R.id.mac_documents)
	void mac(View view) {
		if (! (Boolean)view.getTag()) notAllowed(R.string.not_allowed_HOME_MAC);
		else ((MainActivity)getActivity()).loadFragment(MacSerieFragment.newInstance(), true);
	}
	
	
	@OnClick(R.id.lookup)
	void lookup(View view) {
		if (! (Boolean)view.getTag()) notAllowed();
		else ((MainActivity)getActivity()).loadFragment(LookupFragment.newInstance(), true);
	}
	
	
	@OnClick(R.id.configurator)
	void configurator(View view) {
		if (! (Boolean)view.getTag()) notAllowed();
		else ((MainActivity)getActivity()).loadFragment(ConfiguratorSerieFragment.newInstance(), true);
	}
	
	
	@OnClick(R.id.performances)
	void performances(View view) {
		if (! (Boolean)view.getTag()) notAllowed();
		else ((MainActivity)getActivity()).loadFragment(PerformancesGroupFragment.newInstance(), true);
	}
	
	
	@OnClick(R.id.applications)
	void applications(View view) {
		if (! (Boolean)view.getTag()) notAllowed();
		else ((MainActivity)getActivity()).loadFragment(ApplicationSelectorFragment.newInstance(), true);
	}
	
	
	@OnClick(R.id.app_matrix)
	void applicationMatrix(View view) {
		if (! (Boolean)view.getTag()) notAllowed();
		else ((MainActivity)getActivity()).loadFragment(AppMatrixFragment.newInstance(), true);
	}
	
	
	void notAllowed() {
		notAllowed(R.string.not_allowed);
	}
	
	/**
	 * Shows a cancellable message-only dialog with a single dismiss button; the no-argument
	 * version uses the generic text.
	 */
	void notAllowed(int stringResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setMessage(stringResId);
		builder.setNegativeButton(R.string.DISMISS, null);
		builder.show();
	}
	
	
	@OnClick(R.id.messages)
	void messages() {
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity) ((MainActivity)activity).openMessages();
	}
	
	
	@OnClick(R.id.my_profile)
	void myProfile() {
		if (Auth.is(getActivity())) {
			// Closes any open cover and returns MainActivity to the home view before the profile
			// screen opens on top.
			openCoverButton(null);
			((MainActivity)getActivity()).backToHome();
			startActivity(new Intent(getActivity(), MyProfileActivity.class));
		} else
			login();
	}
	
	
	@OnClick(R.id.home)
	void home() {
		openCoverButton(null);
		((MainActivity)getActivity()).backToHome();
	}
	
	
	@OnClick(R.id.login)
	void login() {
		if (! Auth.is(getActivity()))
			startActivity(new Intent(getActivity(), LoginActivity.class));
	}
	
	
	@OnClick(R.id.logout)
	void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.CONFIRM_LOGOUT);
		builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			// The token is sent after logout, so the server receives the device data without the
			// user's session.
			Auth.logout(getActivity());
			// Send updated device data to server
			PushNotificationsUtils.sendTokenToServer(getActivity());
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}});
		builder.setNegativeButton(R.string.NO, null);
		builder.show();
	}
	
	
	public void refreshButtonsStatus() {
		boolean logged = Auth.is(getActivity());
		Log.d("HOME", "Refreshing home buttons status...");
		Log.i("HOME", "User is" + (logged ? " " : " NOT ") + "logged");
		boolean covered = coverOpened != null;
		myProfile.setEnabled(logged);
		// Worked cases: logged in with no cover open shows only logout; logged in with a cover
		// open shows only home; logged out shows login, since a cover cannot open then.
		login.setVisibility((logged || covered) ? View.GONE : View.VISIBLE);
		logout.setVisibility((logged && !covered) ? View.VISIBLE : View.GONE);
		home.setVisibility(covered ? View.VISIBLE : View.GONE);
		Auth.UserData userData = logged ? Auth.getUserData(getActivity()) : null;
		
		// The sales button is not in the buttons list, so its permission tag is set separately.
		buttonSales.setTag((logged && userData != null && userData.permissions.sales_portal));
		
		for (View button : buttons) {
			// Stays false when logged out or when no user data is stored, so every section then
			// shows the not-allowed dialog.
			boolean allowed = false;
			if (logged && userData != null)
				switch (button.getId()) {
					//Corporate groups
					case R.id.corporate_1:
						allowed = userData.permissions.corporate_chapters[0];
						break;
					case R.id.corporate_2:
						allowed = userData.permissions.corporate_chapters[1];
						break;
					case R.id.corporate_3:
						allowed = userData.permissions.corporate_chapters[2];
						break;
					
					//Products buttons
					case R.id.tech_db:
						allowed = userData.permissions.catalogs;
						break;
					case R.id.mac_documents:
						allowed = userData.permissions.mac;
						break;
					case R.id.lookup:
						allowed = userData.permissions.configurator;
						break;
					case R.id.configurator:
						allowed = userData.permissions.configurator;
						break;
					case R.id.performances:
						allowed = userData.permissions.performances;
						break;
					case R.id.applications:
						allowed = userData.permissions.applications;
						break;
					case R.id.app_matrix:
						allowed = userData.permissions.app_matrix;
						break;
					
					//E-Learning groups
					case R.id.elearning_1:
						allowed = userData.permissions.elearning_section[0];
						break;
					case R.id.elearning_2:
						allowed = userData.permissions.elearning_section[1];
						break;
					case R.id.elearning_3:
						allowed = userData.permissions.elearning_section[2];
						break;
					case R.id.elearning_4:
						// The fourth and fifth e-learning flags may be absent; with a 3-element
						// array, for example, buttons 4 and 5 are denied instead of reading past
						// the end.
						allowed = userData.permissions.elearning_section.length > 3 && userData.permissions.elearning_section[3];
						break;
					case R.id.elearning_5:
						allowed = userData.permissions.elearning_section.length > 4 && userData.permissions.elearning_section[4];
						break;
				}
			button.setTag(allowed);
		}
	}
	
	
	private void refreshMessages(MessagesData messagesData) {
		// Returns early when the fragment is detached, since the bound views may no longer exist.
		if (! isAdded()) return;
		
		messages.setVisibility(View.GONE);
		
		// The badge is hidden unless the user is logged in and at least one message exists; the
		// unread count appears only when it is greater than 0.
		if(!Auth.is(getContext()) || messagesData == null || messagesData.messages.length <= 0)
			return;
		
		messages.setVisibility(View.VISIBLE);
		messagesUnread.setVisibility(messagesData.unread > 0 ? View.VISIBLE : View.GONE);
		messagesUnread.setText(String.valueOf(messagesData.unread));
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((MainActivity)getActivity()).loadHomeFragment();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The guard covers the case where views were never bound or were already unbound. The
		// first spacer stands for all of them, since setSpacersVisibility sets them together.
		if (spacers != null && spacers.size() > 0 && spacers.get(0) != null) {
			outState.putBoolean("spacersVisibility", spacers.get(0).getVisibility() == View.VISIBLE);
		}
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings made in onCreateView.
		unbinder.unbind();
	}
}
