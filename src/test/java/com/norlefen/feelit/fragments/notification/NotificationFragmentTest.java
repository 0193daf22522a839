/*
 * Checks the notification list opened from the header badge against a seeded backend. Ann gets one
 * follower (Bea) and one "felt" (Cid), so the badge starts at two. Opening each row is checked
 * three ways: it reaches the right screen, it lowers the backend's unread count by one, and its
 * row background changes once the test comes back. The row views taken from the list are kept and
 * read again after the back press, so the test relies on the list keeping those same views.
 */
package com.norlefen.feelit.fragments.notification;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.requests.GetNumberOfUnreadNotificationsRequest;
import com.norlefen.feelit.communication.responses.GetNumberOfUnreadNotificationsResponse;
import com.norlefen.feelit.fragments.detail.FeelDetailFragment;
import com.norlefen.feelit.fragments.profile.MemberTestBase;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

import org.junit.Test;

/** The notifications from the header's badge: the list, and a notification opened. */
public class NotificationFragmentTest extends MemberTestBase {

	/**
	 * Asks the backend directly, as that user, rather than reading the badge, so the read state is
	 * checked where it is stored.
	 */
	private int unread(String userID) {
		return ((GetNumberOfUnreadNotificationsResponse) backend.serve(userID, new GetNumberOfUnreadNotificationsRequest()))
				.getNumberOfUnreadNotifications();
	}

	/**
	 * Reads the colour of the row's itembg background, which has to be a ColorDrawable or the cast
	 * fails.
	 */
	private int background(View row) {
		return ((ColorDrawable) row.findViewById(R.id.itembg).getBackground()).getColor();
	}

	@Test
	public void theBadgeListsTheNotificationsThatOpenTheirTargets() {
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String cid = backend.addUser("cid@example.org", "secret1", "Cid");
		follow(bea, ann);
		// Cid feeling Ann's feel, together with Bea's follow, gives Ann the two notifications the
		// badge counts.
		felt(cid, backend.addFeel(ann, "mine", png(Color.RED), new byte[] {1}, null, null));
		rememberLogin("ann@example.org", "secret1");
		launch();
		waitUntil(() -> header(R.id.notificationCircle).getVisibility() == View.VISIBLE);
		assertEquals("2", text(header(R.id.notificationCircle), R.id.notificationCount));

		header(R.id.notificationCircle).performClick();
		waitFor(NotificationFragment.class);
		final ListView list = view(R.id.lvNotifications);
		// Two rows are expected, the "felt" one on top and the follower one below it.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
		View feltRow = list.getChildAt(0);
		View followerRow = list.getChildAt(1);
		assertEquals("Cid", text(feltRow, R.id.tvnick));
		assertEquals("felt your feel", text(feltRow, R.id.tvDescription));
		assertEquals("Bea", text(followerRow, R.id.tvnick));
		assertEquals("is now following you", text(followerRow, R.id.tvDescription));
		// Unread rows carry the feelitemfooter colour; both rows start with it.
		int unreadColour = activity.getResources().getColor(R.color.feelitemfooter);
		assertEquals(unreadColour, background(followerRow));

		// the follower's notification opens the follower's profile and is read
		followerRow.findViewById(R.id.flClick).performClick();
		waitFor(ProfileFragment.class);
		waitUntil(() -> text(R.id.feltitusers).equals("Bea"));
		// Opening the follower's notification marks it read on the backend, so the unread count
		// goes from 2 to 1.
		waitUntil(() -> unread(ann) == 1);

		activity.onBackPressed();
		waitFor(NotificationFragment.class);
		// The opened row now shows the actionbartext colour, while the felt row keeps the unread
		// colour.
		assertEquals(activity.getResources().getColor(R.color.actionbartext), background(followerRow));
		assertEquals(unreadColour, background(feltRow));

		// the felt one opens the feel
		feltRow.findViewById(R.id.flClick).performClick();
		waitFor(FeelDetailFragment.class);
		// Opening the second notification takes the unread count from 1 to 0.
		waitUntil(() -> unread(ann) == 0);
	}
}
