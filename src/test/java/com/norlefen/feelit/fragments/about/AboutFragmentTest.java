/*
 * Walks one logged-in session. It opens another member's profile through search so the header has
 * a back button, then opens the menu and About. Each About action is checked through the intents
 * Robolectric records, since no other app is started. It ends with the order back follows: menu
 * first, then the app.
 */
package com.norlefen.feelit.fragments.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.norlefen.feelit.R;
import com.norlefen.feelit.fragments.profile.MemberTestBase;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * About from the menu: the version, feedback by e-mail, rating and the links, all by intents; then
 * the menu from the header, closed by back.
 */
public class AboutFragmentTest extends MemberTestBase {

	@Test
	public void aboutHandsFeedbackRatingAndLinksToOtherApps() {
		backend.addUser("bea@example.org", "secret1", "Bea");
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		// the menu drawn open over another member's profile, which has a back button
		search("bea").getChildAt(0).findViewById(R.id.flClick).performClick();
		waitFor(ProfileFragment.class);
		settle();
		activity.getSlidingMenu().showMenu();
		settle();
		menuEntry(R.string.menu_about).performClick();
		waitFor(AboutFragment.class);
		settle();
		assertEquals("1.0 v (BETA)", text(R.id.version));
		// About is a screen of the menu: the header offers the menu, not a way back
		assertEquals(View.VISIBLE, header(R.id.menu).getVisibility());
		assertEquals(View.GONE, header(R.id.back).getVisibility());

		// report and suggest: an e-mail with the device and the version below the message
		view(R.id.about_report).performClick();
		// Feedback is wrapped in a chooser, and the e-mail itself travels as the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(activity.getString(R.string.about_email_address), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with two empty lines left for the member's message, followed by the
		// device and app details.
		assertTrue(body, body.startsWith("\n\n") && body.contains("Model: " + Build.MODEL)
				&& body.contains("Android version: " + Build.VERSION.RELEASE) && body.contains("App version: 1.0"));
		view(R.id.about_suggest).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		view(R.id.about_rate).performClick();
		// Rating opens the store's market URI for the app's package.
		assertEquals("market://details?id=com.norlefen.feelit", shadowOf(activity).getNextStartedActivity().getDataString());

		// without the Facebook app the page opens in the browser
		view(R.id.tvfacebook).performClick();
		// The link is started from the application context rather than the activity, so it is read
		// from the application's shadow.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));
		view(R.id.tvhomepage).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// back closes an open menu first; then About, the only screen now, closes the app
		header(R.id.menu).performClick();
		settle();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// The first back only closes the menu and leaves the activity running.
		activity.onBackPressed();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
