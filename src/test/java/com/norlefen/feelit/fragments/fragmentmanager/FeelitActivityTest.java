/*
 * Drives the activity's screen stack with the back button and checks the header bar and
 * notification badge that each screen brings. Back must return the very fragment instance that was
 * below. On a lone screen, back falls back to the start page once before it finishes the activity.
 */
package com.norlefen.feelit.fragments.fragmentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.fragments.login.LoginFragment;
import com.norlefen.feelit.fragments.login.StartFragment;

import org.junit.Test;

/**
 * The screen stack: back pops the screen over another and brings back the one below with its
 * header; the last screen goes back to the start page or closes the app.
 */
public class FeelitActivityTest extends FeelitTestBase {

	@Test
	public void backPopsTheScreenOverAnotherAndReappliesItsHeader() {
		launchToStartMenu();
		BaseFeelitContentFragment start = screen();
		view(R.id.startlogin).performClick();
		waitFor(LoginFragment.class);
		settle();
		assertTrue(activity.getSupportActionBar().isShowing());

		activity.onBackPressed();
		settle();
		// assertSame rather than a type check: the start screen must be restored, not recreated,
		// and its header hidden again.
		assertSame(start, screen());
		assertTrue(start.isVisible());
		assertFalse(activity.getSupportActionBar().isShowing());
	}

	@Test
	public void backOnTheLastScreenGoesToTheStartPageOrCloses() {
		launchToStartMenu();
		// as after an expired session: the login alone
		activity.switchContent(new LoginFragment());
		waitUntil(() -> screen().getView() != null);

		activity.onBackPressed();
		// The start page must also have finished loading and shown its menu, not just be on top of
		// the stack.
		waitUntil(() -> screen() instanceof StartFragment && screen().getView() != null
				&& view(R.id.startmenu).getVisibility() == View.VISIBLE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// The start page is now the last screen, so this back finishes the activity instead of
		// switching.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreadNotificationsShowTheBadgeAtStart() {
		String carl = backend.addUser("carl@example.org", "secret1", "Carl");
		String dora = backend.addUser("dora@example.org", "secret1", "Dora");
		// Dora follows Carl, which gives Carl the one unread notification the badge must count.
		follow(dora, carl);
		rememberLogin("carl@example.org", "secret1");

		launch();
		waitUntil(() -> screen() instanceof FeelDetailsFeedFragment && Enviroment.notificationVisibled);
		settle();
		assertEquals(View.VISIBLE, header(R.id.notificationCircle).getVisibility());
		assertEquals("1", text(header(R.id.notificationCount)));
	}
}
