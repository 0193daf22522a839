/*
 * Drives the app's first page through three views that setState switches between. It starts with a
 * configuration request, whose handler stores the settings in ClientSession and then picks the
 * next step. autoLogin, fixed in newInstance from the starting state, decides whether an existing
 * session or the stored credentials are used. A failure either shows the retry view or falls back
 * to the choices. The buttons push the login or registration screen, run Facebook sign-in, or
 * retry the configuration request.
 */
package com.norlefen.feelit.fragments.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSignIn;
import com.facebook.model.GraphUser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.GetConfigurationRequest;
import com.norlefen.feelit.communication.responses.GetConfigurationResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.authentication.AuthenticationResult;
import com.norlefen.feelit.environment.authentication.ClientSession;
import com.norlefen.feelit.environment.exceptions.ConnectionException;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.Rot13;

import java.util.List;

/**
 * The first page. It loads the configuration into ClientSession, then logs in with the stored
 * credentials or offers Log in, Register and Register with Facebook. Started in MENU it shows the
 * choices at once and never logs in by itself.
 */
public class StartFragment extends BaseFeelitContentFragment {

	/**
	 * Kept in a field because newInstance sets it before any view exists. onCreateView applies it
	 * once the views are found.
	 */
	private StartPageStates state;
	/**
	 * False only for a MENU start. LOADING and ERROR starts both allow the automatic login once
	 * the configuration arrives.
	 */
	private boolean autoLogin;
	private View myFragmentview;
	private View menu;
	private View loading;
	private View error;
	private View facebookFailed;

	public static StartFragment newInstance(StartPageStates _state) {
		StartFragment frag = new StartFragment();
		frag.state = _state;
		frag.autoLogin = _state != StartPageStates.MENU;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppTracker.getInstance().trackPage("Feelit/Start");
		oc = new Overlay(getActivity());
		myFragmentview = inflater.inflate(R.layout.layout_startfragment, null);
		menu = myFragmentview.findViewById(R.id.startmenu);
		loading = myFragmentview.findViewById(R.id.startloading);
		error = myFragmentview.findViewById(R.id.starterror);
		facebookFailed = myFragmentview.findViewById(R.id.startfacebookfailed);

		myFragmentview.findViewById(R.id.startlogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().addContentOver(new LoginFragment());
			}
		});
		myFragmentview.findViewById(R.id.startregister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Enviroment.getActivity().addContentOver(new RegistrationFragment());
			}
		});
		myFragmentview.findViewById(R.id.startfacebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerWithFacebook();
			}
		});
		myFragmentview.findViewById(R.id.startretry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setState(StartPageStates.LOADING);
				loadConfiguration();
			}
		});

		Enviroment.getActivity().setActionBar(ActionBarState.NO_HEADER);
		// no sliding menu before login
		setSlidingMenuTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// The configuration is requested in every state, MENU included. In MENU the handler only
		// ends at setState(MENU) again.
		setState(state);
		loadConfiguration();
		return myFragmentview;
	}

	/**
	 * Must not run before onCreateView has found the views, since it writes to them. The
	 * facebookFailed view is not part of the state and keeps its own visibility.
	 */
	public void setState(StartPageStates _state) {
		state = _state;
		menu.setVisibility(state == StartPageStates.MENU ? View.VISIBLE : View.GONE);
		loading.setVisibility(state == StartPageStates.LOADING ? View.VISIBLE : View.GONE);
		error.setVisibility(state == StartPageStates.ERROR ? View.VISIBLE : View.GONE);
	}

	private void loadConfiguration() {
		GetConfigurationRequest request = new GetConfigurationRequest();
		request.setHeader(new RequestHeader());
		new ServiceInvocationOperation("GetConfigurationRequest", "", "", this, request, false).execute();
	}

	/**
	 * Keeps the configuration, then goes on: to the first page when the session of this process is
	 * still logged in, to the login with the stored credentials, or to the choices.
	 */
	public void handleGetConfigurationRequest(ServiceResponse _response) {
		GetConfigurationResponse response = (GetConfigurationResponse) _response;
		ClientSession session = ClientSession.getInstatnce();
		session.setTermsUrl(response.getTermsUrl());
		session.setToplistParameters(response.getToplistParameters());
		session.setExploreParameters(response.getExploreParameters());
		session.setFeelSettings(response.getFeelSettings());

		SharedPreferenceManager sharedPrefManager = SharedPreferenceManager.getInstance(Enviroment.getActivity());
		// A user still selected in AuthManager means this process has already logged in. A success
		// result is built here and passed to authenticationFinished instead of logging in a second
		// time.
		if (autoLogin && AuthManager.getInstance().getSelectedUser() != null) {
			AuthenticationResult result = new AuthenticationResult();
			result.setResultIsSucces(true);
			authenticationFinished(result);
		} else if (autoLogin && sharedPrefManager.contains("facebook_user_email") && sharedPrefManager.contains("password")) {
			AuthManager.getInstance().authenticateUserWithPassword(sharedPrefManager.getValue("facebook_user_email"),
					Rot13.rot13Decode(sharedPrefManager.getValue("password")), this, getActivity());
		} else {
			// Reached when there is no session and no stored pair, or when autoLogin is off.
			setState(StartPageStates.MENU);
		}
	}

	/**
	 * A connection failure shows ERROR (BaseFeelitContentFragment). Any other failure stacks the
	 * error page, and the choices wait under it.
	 */
	@Override
	public void handleException(MobileServiceException _exp) {
		super.handleException(_exp);
		if (!(_exp instanceof ConnectionException)) {
			setState(StartPageStates.MENU);
		}
	}

	/**
	 * Signs in with Facebook and opens the registration filled from the profile. The overlay stays
	 * up; the registration hides it.
	 */
	private void registerWithFacebook() {
		// A previous Facebook failure notice is hidden at each new attempt.
		facebookFailed.setVisibility(View.GONE);
		// Created here rather than taken from oc because it is handed to
		// RegistrationFragment.newInstance and stays up after this screen has moved on.
		final Overlay overlay = new Overlay(getActivity());
		overlay.show(getString(R.string.general_loading));
		FacebookSignIn.signIn(getActivity(), new FacebookSignIn.Callback() {
			@Override
			public void onSignedIn(GraphUser me, List<GraphUser> friends, Bitmap picture) {
				// The Facebook profile and friends go to the registration screen, which is pushed
				// over this one, so back returns here.
				Enviroment.getActivity().addContentOver(RegistrationFragment.newInstance(me, friends, overlay));
			}

			@Override
			public void onFailed() {
				// On failure the overlay is hidden here, since no registration screen exists to
				// hide it.
				overlay.hide();
				facebookFailed.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void reload() {
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		// The start page always shows without a header, also when back reveals it.
		Enviroment.getActivity().setActionBar(ActionBarState.NO_HEADER);
	}
}
