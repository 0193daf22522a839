/*
 * Tests the member search opened from the header logo: which members a typed part finds, the mark
 * on members who follow the searcher, opening a result as a profile, and the follow button on a
 * result. The logo gestures from MemberTestBase open and close the search, and
 * Enviroment.searchbarisopen is checked as the state they switch.
 */
package com.norlefen.feelit.fragments.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;
import com.norlefen.feelit.fragments.profile.MemberTestBase;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

import org.junit.Test;

/** Searching members from the header logo and following them from the results. */
public class SearchUserFragmentTest extends MemberTestBase {

	@Test
	public void theLogoSearchesMembersThatOpenAsProfiles() {
		// Of the three members, "b" matches Bea and Bob but not Cid.
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		backend.addUser("bob@example.org", "secret1", "Bob");
		backend.addUser("cid@example.org", "secret1", "Cid");
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		// Bea follows Ann, so Bea's row shows the follows-me mark and Bob's does not.
		follow(bea, ann);

		ListView results = search("b");
		assertEquals(View.VISIBLE, view(R.id.etSearch).getVisibility());
		assertEquals(2, results.getChildCount());
		assertEquals("Bea", text(results.getChildAt(0), R.id.tvnick));
		assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.ivFollowingMe).getVisibility());
		assertEquals("Bob", text(results.getChildAt(1), R.id.tvnick));
		assertEquals(View.GONE, results.getChildAt(1).findViewById(R.id.ivFollowingMe).getVisibility());

		// a swipe up closes the search, a swipe down opens it again
		swipeLogo(-100);
		waitFor(FeelDetailsFeedFragment.class);
		assertFalse(Enviroment.searchbarisopen);
		swipeLogo(100);
		waitFor(SearchUserFragment.class);
		assertTrue(Enviroment.searchbarisopen);
		// A tap on an open search closes it, so the next tap below opens it again.
		tapLogo();
		waitFor(FeelDetailsFeedFragment.class);

		// typed on at once, the text the member ends with is searched
		tapLogo();
		waitFor(SearchUserFragment.class);
		// Two texts set one after the other: the results must match "bo", leaving only Bob.
		field(R.id.etSearch).setText("b");
		field(R.id.etSearch).setText("bo");
		ListView bob = view(R.id.lvUsers);
		waitUntil(() -> bob.getChildCount() == 1 && text(bob.getChildAt(0), R.id.tvnick).equals("Bob"));
		bob.getChildAt(0).findViewById(R.id.flClick).performClick();
		waitFor(ProfileFragment.class);
		waitUntil(() -> text(R.id.feltitusers).equals("Bob"));
	}

	@Test
	public void theFollowButtonOfAResultFollowsAndUnfollows() {
		backend.addUser("bea@example.org", "secret1", "Bea");
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		// The follow button of the only result for "bea".
		View button = search("bea").getChildAt(0).findViewById(R.id.followUnfollow);
		assertEquals("Follow", text(button, R.id.followUnfollow));

		button.performClick();
		// Waits for the backend to record the follow, then settles so the button's label has been
		// updated.
		waitUntil(() -> followedMembers(ann).size() == 1);
		settle();
		assertEquals("Followed", text(button, R.id.followUnfollow));

		// the next tap unfollows
		button.performClick();
		waitUntil(() -> followedMembers(ann).isEmpty());
		settle();
		assertEquals("Follow", text(button, R.id.followUnfollow));
	}
}
