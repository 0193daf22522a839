package com.norlefen.feelit.fragments.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.communication.ThreadPoolManager;
import com.norlefen.feelit.fragments.about.AboutFragment;

import org.junit.Test;

public class MenuFragmentTest extends FeelitTestBase {

	@Test
	public void theMenuOpensAndAnEntrySwitchesTheScreen() {
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		waitUntil(() -> ThreadPoolManager.getExecutor().getActiveCount() == 0);

		header(R.id.menu).performClick();
		settle();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		menuEntry(R.string.menu_about).performClick();
		waitFor(AboutFragment.class);
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// back closes an open menu first; then About, the only screen now, closes the app
		header(R.id.menu).performClick();
		settle();
		activity.onBackPressed();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
