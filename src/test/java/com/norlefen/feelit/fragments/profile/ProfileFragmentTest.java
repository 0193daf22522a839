/*
 * Tests the profile screen in two roles: Ann's own profile, reached from the menu, and another
 * member's profile, reached through the search. Both read the counts and names from views the
 * fragment fills after its backend calls, so every check waits for a sign of loading first. The
 * feels grid pages its data as it scrolls and starts again on a pull to refresh. Following toggles
 * through the same container that opens editing on the own profile.
 */
package com.norlefen.feelit.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.fragments.makefeel.MakeFeelFragment2;

import org.junit.Test;

/** The own profile from the menu and another member's profile with its follow button. */
public class ProfileFragmentTest extends MemberTestBase {

	/**
	 * The pull-to-refresh list that shows the feels in rows.
	 */
	private ListView feels() {
		return view(R.id.ptr_listview);
	}

	@Test
	public void ownProfileShowsTheCountsAndPagesTheFeels() {
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		name(ann, "Ann", "Ann", "Smith", null);
		// The loop overwrites this each time, so Bea feels the last of the 25 feels added.
		long first = 0;
		for (int i = 0; i < 25; i++) {
			first = backend.addFeel(ann, "feel" + i, png(Color.RED), new byte[] {1}, null, null);
		}
		follow(bea, ann);
		felt(bea, first);

		openOwnProfile();
		waitUntil(() -> feels().getAdapter() != null && feels().getChildCount() > 0);
		assertEquals("Ann", text(R.id.feltitusers));
		assertEquals("Ann Smith", text(R.id.feelitreelname));
		// Bea's follow gives one follower, and her "felt" is the one counted in "1 felt".
		assertEquals("1 followers", text(R.id.profilefollowers));
		assertEquals("25 feels", text(R.id.profileuserfeelfels));
		assertEquals("1 felt", text(R.id.profileuserfeelfelts));
		assertEquals(activity.getString(R.string.profile_edityourprofile), text(R.id.edityourprofile));
		assertEquals(View.GONE, view(R.id.rlNoFeelsPlaceholder).getVisibility());

		// the first page of 20 feels, two a row; the next 5 come when its end is shown
		assertEquals(10, feels().getAdapter().getCount());
		// Showing the last of the 10 rows loads the other 5 feels: 25 feels at two a row make 13
		// rows.
		feels().setSelection(9);
		waitUntil(() -> feels().getAdapter().getCount() == 13);

		// a pull starts over from the first page
		feels().setSelection(0);
		settle();
		pullToRefresh();
		// The pull drops the extra page, so only the first 20 feels (10 rows) show.
		waitUntil(() -> feels().getAdapter().getCount() == 10);
	}

	@Test
	public void ownProfileWithoutFeelsOffersTheFirstFeel() {
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		openOwnProfile();
		// A filled feel count is the sign that the profile has loaded before the placeholders are
		// checked.
		waitUntil(() -> text(R.id.profileuserfeelfels).length() > 0);
		settle();
		assertEquals(View.VISIBLE, view(R.id.rlNoFeelsPlaceholder).getVisibility());
		// With no feels the empty placeholder replaces the grid.
		assertEquals(View.GONE, view(R.id.rlFeelsPlaceholder).getVisibility());

		view(R.id.btnMakefeels).performClick();
		waitFor(MakeFeelFragment2.class);
	}

	@Test
	public void anotherMembersProfileFollowsAndShowsTheDetails() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		name(bea, "Bea", "Bea", "Berg", "Graz");
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		// The search for "be" finds only Bea, so her row is the first child.
		search("be").getChildAt(0).findViewById(R.id.flClick).performClick();
		waitFor(ProfileFragment.class);
		waitUntil(() -> text(R.id.edityourprofile).length() > 0);
		assertEquals("Bea", text(R.id.feltitusers));
		assertEquals("Bea Berg", text(R.id.feelitreelname));
		assertEquals("0 followers", text(R.id.profilefollowers));
		// Another member's profile shows the header's back button.
		assertEquals(View.VISIBLE, header(R.id.back).getVisibility());
		assertEquals("Follow", text(R.id.edityourprofile));

		// On another member's profile this container is the follow button; each tap switches
		// between following and not.
		view(R.id.rlEditProfileContainer).performClick();
		waitUntil(() -> text(R.id.edityourprofile).equals("Followed"));
		assertEquals("1 followers", text(R.id.profilefollowers));
		// The backend lists Bea as the one member Ann follows.
		assertEquals(bea, followedMembers(ann).get(0).getUserID());
		// the menu counts the members one follows
		assertEquals("1", text(menu(R.id.ffFollowing), R.id.tvCount));

		view(R.id.rlEditProfileContainer).performClick();
		waitUntil(() -> text(R.id.edityourprofile).equals("Follow"));
		assertEquals("0 followers", text(R.id.profilefollowers));
		assertTrue(followedMembers(ann).isEmpty());
		assertEquals("0", text(menu(R.id.ffFollowing), R.id.tvCount));

		// a pull on her grid, empty, ends too
		pullToRefresh();
		// The pull indicator hiding shows that the refresh ended even though the grid is empty.
		waitUntil(() -> !view(R.id.ptr_text).isShown());

		// the name opens the details, read only
		view(R.id.flmodifycontainer).performClick();
		waitFor(ProfileDetailsFragment.class);
		waitUntil(() -> field(R.id.profilecity).getText().length() > 0);
		assertEquals("Bea", field(R.id.profileuname).getText());
		assertEquals("Berg", field(R.id.profilelname).getText());
		assertEquals("Graz", field(R.id.profilecity).getText());
		// Another member's details cannot be edited: the nick name field is disabled and there is
		// no save button.
		assertFalse(field(R.id.profileuname).getEt().isEnabled());
		assertEquals(View.GONE, view(R.id.profilebtnsave).getVisibility());
	}
}
