/*
 * Shows the email and password login form inside the shared base layout and sends the credentials
 * to `AuthManager` with this fragment when the action bar's done button is pressed. A
 * forgot-password dialog sends a `ForgotPasswordRequest` through `ServiceInvocationOperation` with
 * this fragment as target, and `handleForgotPasswordRequest` later reports success using the email
 * remembered in the `email` field. If a stored email exists, the form is prefilled from shared
 * preferences.
 */
package com.norlefen.feelit.fragments.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.ForgotPasswordRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.Rot13;

public class LoginFragment extends BaseFeelitContentFragment {

	private FeelitEditText etname;
	private FeelitEditText etpass;
	private FeelitTextView forgot;
	private SharedPreferenceManager sharedPrefManager;
	private View myFragmentview;

	/**
	 * Set when the reset request is sent so the success dialog can repeat the address.
	 */
	private String email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AppTracker.getInstance().trackPage("Feelit/Authentication/Login");
		sharedPrefManager = SharedPreferenceManager.getInstance(getActivity());
		oc = new Overlay(Enviroment.getActivity());
		View baseView = inflater.inflate(R.layout.layout_basefragment, null);
		LinearLayout llaHolder = (LinearLayout) baseView
				.findViewById(R.id.container);

		// With a non-null root, `inflate` attaches the login layout to `llaHolder` and returns
		// that holder, so the view lookups below search the holder and `baseView` is what gets
		// returned.
		this.myFragmentview = inflater.inflate(R.layout.layout_loginfragment,
				llaHolder);
		etname = (FeelitEditText) myFragmentview.findViewById(R.id.etuname);
		etpass = (FeelitEditText) myFragmentview.findViewById(R.id.etpass);
		forgot = (FeelitTextView) myFragmentview.findViewById(R.id.loginforgot);

		Enviroment.getActivity().setActionBar(ActionBarState.CANCEL_DONE);

		Enviroment.getActivity().done.setAlpha(1f);
		Enviroment.getActivity().done
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The overlay stays up while authentication runs; the fragment and
						// activity go to `AuthManager` for the result.
						oc.show(getResources().getString(
								R.string.login_logging_in));
						AuthManager.getInstance()
								.authenticateUserWithPassword(
										etname.getText(),
										etpass.getText(),LoginFragment.this,getActivity());
					}
				});

		forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());

				alert.setMessage(getResources().getString(
						R.string.login_forgot_enter_email));
				final EditText input = new EditText(getActivity());
				alert.setView(input);

				alert.setPositiveButton(
						getResources().getString(R.string.general_send),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								oc.show(getResources().getString(
										R.string.general_sending));
								ForgotPasswordRequest request = new ForgotPasswordRequest();
								RequestHeader header = new RequestHeader();
								request.setHeader(header);
								// The address is read from the dialog field once for `email` and
								// again for the request.
								email = input.getText().toString();
								request.setEmail(input.getText().toString());

								new ServiceInvocationOperation(
										"ForgotPasswordRequest", "", "",
										LoginFragment.this, request, false)
										.execute();
							}
						});

				alert.setNegativeButton(
						getResources().getString(R.string.general_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.show();
			}
		});

		// disable the sliding menu touch gestures on this screen
		setSlidingMenuTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// Both fields are filled only when the email key exists; the stored password value is
		// passed through `Rot13.rot13Decode` before display.
		if (sharedPrefManager.contains("facebook_user_email")) {
			etname.setText(sharedPrefManager.getValue("facebook_user_email"));
			etpass.setText(Rot13.rot13Decode(sharedPrefManager
					.getValue("password")));
		}

		// A prefilled name moves focus straight to the password field.
		if (etname.getText().toString().length() > 0) {
			etpass.requestFocus();
			etpass.performClick();
		}

		return baseView;
	}

	@Override
	public void reload() {
	}

	public void handleForgotPasswordRequest(ServiceResponse response) {

		// Hides the overlay shown on send and confirms with the remembered address; the response
		// contents are not read here.
		oc.hide();
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setMessage(getResources()
				.getString(R.string.general_email_sent) + " " + email);
		alert.setTitle(getResources()
				.getString(R.string.general_successful));
		alert.setPositiveButton(getResources().getString(R.string.general_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		alert.show();

	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		// Restores the cancel and done action bar when this screen is shown again by navigating
		// back.
		Enviroment.getActivity().setActionBar(ActionBarState.CANCEL_DONE);

	}


}
