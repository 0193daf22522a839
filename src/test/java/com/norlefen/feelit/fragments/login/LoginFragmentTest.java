/*
 * Tests the login screen against the backend: first a remembered password that no longer matches,
 * then the forgotten-password dialog. The first test relies on start-up trying the stored login by
 * itself and failing. The login form must then open pre-filled with that stored login.
 */
package com.norlefen.feelit.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.error.ErrorFragment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.utils.Rot13;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Logging in from the start page, and the forgotten password.
 */
public class LoginFragmentTest extends FeelitTestBase {

	/**
	 * The start menu shows only after start-up has settled, so it is awaited before the login
	 * button is clicked.
	 */
	private void openLogin() {
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
		view(R.id.startlogin).performClick();
		waitFor(LoginFragment.class);
	}

	@Test
	public void aMemberWhosePasswordChangedLogsInWithTheNewOne() {
		String userID = backend.addUser("ann@example.org", "newsecret", "Ann");
		follow(backend.addUser("bob@example.org", "secret", "Bob"), userID);
		// the app still knows the old password: its own login fails and leaves the choices
		rememberLogin("ann@example.org", "oldsecret");
		launch();
		// The automatic login with the remembered old password fails with this alert.
		assertEquals("The password is wrong.", message(alertAfter(null)));
		openLogin();
		FeelitEditText email = view(R.id.etuname);
		FeelitEditText password = view(R.id.etpass);
		assertEquals("ann@example.org", email.getText());
		assertEquals("oldsecret", password.getText());

		// Kept so that the next alertAfter call is given the alert that came before the repeated
		// failure.
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		header(R.id.done).performClick();
		assertEquals("The password is wrong.", message(alertAfter(failed)));
		assertTrue(screen() instanceof LoginFragment);

		password.setText("newsecret");
		header(R.id.done).performClick();
		waitFor(FeelDetailsFeedFragment.class);
		assertEquals("Ann", activity.getMenuFragment().menunick.getText().toString());
		// Bob follows Ann, so the menu counts one follower and no followed member.
		assertEquals("1", text(activity.getMenuFragment().followers, R.id.tvCount));
		assertEquals("0", text(activity.getMenuFragment().following, R.id.tvCount));
		SharedPreferenceManager stored = SharedPreferenceManager.getInstance(activity);
		// The stored password is kept Rot13-encoded and must now be the new one.
		assertEquals("newsecret", Rot13.rot13Decode(stored.getValue("password")));
	}

	@Test
	public void aForgottenPasswordIsSentOnlyToAKnownAddress() {
		backend.addUser("ann@example.org", "secret", "Ann");
		launch();
		openLogin();
		final LoginFragment login = (LoginFragment) screen();

		view(R.id.loginforgot).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("nobody@example.org");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(ErrorFragment.class);
		assertEquals("No member has this e-mail address.", text(R.id.errordesc));
		activity.onBackPressed();
		// Back from the error page must return to the same login instance.
		waitUntil(() -> screen() == login);

		view(R.id.loginforgot).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("ann@example.org");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The success message is the sent text followed by one space and the address.
		assertEquals(activity.getString(R.string.general_email_sent) + " ann@example.org", message(alertAfter(ask)));
		assertEquals(activity.getString(R.string.general_successful),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
