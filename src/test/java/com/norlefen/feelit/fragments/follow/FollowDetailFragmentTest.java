/*
 * Checks the list opened from the menu's follower and following counters. Each test adds members
 * and follow links in the backend, remembers a login, launches, and waits for the counter before
 * it opens the list. As the counts of 2 and 30 show, follow(x, y) makes x a follower of y. The
 * rows must show the member's nick and feel count and lead to that member's profile. They must
 * also mark who follows back, even in rows the ListView reuses while scrolling.
 */
package com.norlefen.feelit.fragments.follow;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.fragments.profile.MemberTestBase;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

import org.junit.Test;

/** The members who follow one and those one follows, from the menu's counters. */
public class FollowDetailFragmentTest extends MemberTestBase {

	/**
	 * Waits until the adapter holds exactly count members and at least one row is laid out, since
	 * getChildAt returns nothing before the first layout.
	 */
	private ListView members(int count) {
		final ListView list = view(R.id.lvFollows);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void theFollowersLeadToTheirProfiles() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String cid = backend.addUser("cid@example.org", "secret1", "Cid");
		backend.addFeel(bea, "one", png(Color.RED), new byte[] {1}, null, null);
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		follow(bea, ann);
		follow(cid, ann);
		rememberLogin("ann@example.org", "secret1");
		launch();
		// Bea and Cid both follow Ann, so the counter reads 2 once the menu has loaded its counts.
		waitUntil(() -> "2".equals(text(menu(R.id.ffFollower), R.id.tvCount)));

		header(R.id.menu).performClick();
		settle();
		menu(R.id.ffFollower).performClick();
		waitFor(FollowDetailFragment.class);
		ListView list = members(2);
		assertEquals("Bea", text(list.getChildAt(0), R.id.tvnick));
		// Only Bea was given a feel, so her row shows the singular count.
		assertEquals("One feel", text(list.getChildAt(0), R.id.tvDate));
		assertEquals("Cid", text(list.getChildAt(1), R.id.tvnick));

		list.getChildAt(0).findViewById(R.id.flClick).performClick();
		waitFor(ProfileFragment.class);
		waitUntil(() -> text(R.id.edityourprofile).length() > 0);
		assertEquals("Bea", text(R.id.feltitusers));
		// Ann does not follow Bea, so the button on Bea's profile offers Follow.
		assertEquals("Follow", text(R.id.edityourprofile));
	}

	@Test
	public void theFollowedMembersShowWhoFollowsBack() {
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		// the first 15 follow back, the last 15 do not
		for (int i = 0; i < 30; i++) {
			String member = backend.addUser("m" + i + "@example.org", "secret1", "Member" + i);
			follow(ann, member);
			if (i < 15) {
				follow(member, ann);
			}
		}
		rememberLogin("ann@example.org", "secret1");
		launch();
		waitUntil(() -> "30".equals(text(menu(R.id.ffFollowing), R.id.tvCount)));

		menu(R.id.ffFollowing).performClick();
		waitFor(FollowDetailFragment.class);
		ListView list = members(30);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.follower).getVisibility());

		// the rows scrolled in are the ones seen before, now for members who do not follow back
		while (list.getLastVisiblePosition() < 29) {
			// Half a screen per step makes the ListView reuse rows from above for positions 15 to
			// 29, so a follower mark left on a reused row would fail the check below.
			list.scrollListBy(list.getHeight() / 2);
			settle();
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			assertEquals("Member" + position, text(list.getChildAt(i), R.id.tvnick));
			assertEquals(position < 15 ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.follower).getVisibility());
		}
	}
}
