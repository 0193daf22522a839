/*
 * Tests the start screen. It loads the client configuration from the backend, then shows the three
 * choices, logs in with stored credentials, or reports a backend that cannot be reached. The
 * header bar is hidden on this screen and appears once the home feed opens. The retry must recover
 * on the same fragment instance once the backend runs again.
 */
package com.norlefen.feelit.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.authentication.ClientSession;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.standin.backend.FeelitBackend;

import org.junit.Test;

/**
 * The app's start: the configuration, then the choices, the stored login or the connection error.
 */
public class StartFragmentTest extends FeelitTestBase {

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
	 */
	private boolean shows(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startsOnTheChoicesWithTheConfigurationLoaded() {
		launchToStartMenu();

		assertTrue(screen() instanceof StartFragment);
		assertFalse(activity.getSupportActionBar().isShowing());
		assertTrue(shows(R.id.startlogin) && shows(R.id.startregister) && shows(R.id.startfacebook));
		assertNull(AuthManager.getInstance().getSelectedUser());
		// The configuration is already loaded when the menu appears, so its values are read
		// without waiting.
		ClientSession session = ClientSession.getInstatnce();
		assertEquals(FeelitBackend.BASE_URL + "/terms.html", session.getTermsUrl());
		assertEquals(2, session.getToplistParameters().size());
		assertEquals(6, session.getExploreParameters().size());
		assertEquals(140, session.getFeelSettings().getCommentMaxLength());

		// nobody is signed in to Facebook: the page says so and stays
		view(R.id.startfacebook).performClick();
		// With no Facebook sign-in, the page shows its failure note and does not move on to
		// registration.
		waitUntil(() -> shows(R.id.startfacebookfailed));
		assertTrue(screen() instanceof StartFragment);
	}

	@Test
	public void storedCredentialsLogInToTheHomeFeed() {
		launchLoggedIn("ann@example.org", "secret1", "Ann");

		assertTrue(screen() instanceof FeelDetailsFeedFragment);
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals("Ann", activity.getMenuFragment().menunick.getText().toString());
	}

	@Test
	public void aStoppedBackendShowsTheErrorAndTryAgainRecovers() {
		backend.stop();
		launch();
		waitUntil(() -> shows(R.id.starterror));
		assertFalse(shows(R.id.startmenu));
		StartFragment start = (StartFragment) screen();

		// The field is replaced so that the test's later backend calls reach the running one.
		backend = FeelitBackend.start();
		view(R.id.startretry).performClick();
		waitUntil(() -> shows(R.id.startmenu));
		assertFalse(shows(R.id.starterror));
		// Retry reloads on the same StartFragment, and the terms URL proves the configuration was
		// fetched again.
		assertSame(start, screen());
		assertEquals(FeelitBackend.BASE_URL + "/terms.html", ClientSession.getInstatnce().getTermsUrl());
	}
}
