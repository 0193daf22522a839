/*
 * Checks how the app reacts when a request fails on the server: an unhandled refusal lands on the
 * error screen with the server's own text, while a lost session clears the stored user and returns
 * to the login with a prompt, from which logging in again reaches the home feed.
 */
package com.norlefen.feelit.fragments.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.requests.DeleteUserRequest;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.fragments.login.LoginFragment;
import com.norlefen.feelit.fragments.profile.MemberTestBase;
import com.norlefen.feelit.standin.backend.FeelitBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a member sees when the server refuses: its message, or the login when it lost the session. */
public class ErrorFragmentTest extends MemberTestBase {

	@Test
	public void anUnhandledErrorShowsTheServersMessage() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		// The search row is fetched while Bea still exists, so the tap below asks for a profile
		// the server no longer has.
		android.view.View row = search("bea").getChildAt(0);
		// Bea leaves before Ann opens her profile
		backend.serve(bea, new DeleteUserRequest());
		row.findViewById(R.id.flClick).performClick();

		waitFor(ErrorFragment.class);
		assertEquals(activity.getString(R.string.something_went_wrong), text(R.id.errortitle));
		assertEquals("This member is not here anymore.", text(R.id.errordesc));
	}

	@Test
	public void aSessionTheServerForgotLeadsToTheLogin() {
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		// the server restarts and knows no session
		backend.stop();
		// The fresh backend holds Ann's account again but none of the sessions the app was given
		// before.
		backend = FeelitBackend.start();
		backend.addUser("ann@example.org", "secret1", "Ann");

		menu(R.id.profile).performClick();
		waitFor(LoginFragment.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please log in.", message(ShadowAlertDialog.getLatestAlertDialog()));
		// The forgotten session also clears the selected user.
		assertNull(AuthManager.getInstance().getSelectedUser());
		// settle lets the dialog's queued work finish before the login fields are typed into.
		settle();

		field(R.id.etuname).setText("ann@example.org");
		field(R.id.etpass).setText("secret1");
		header(R.id.done).performClick();
		waitFor(FeelDetailsFeedFragment.class);
	}
}
