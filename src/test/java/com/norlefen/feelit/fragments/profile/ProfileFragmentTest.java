package com.norlefen.feelit.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.requests.FeelItRequest;
import com.norlefen.feelit.communication.requests.GetFollowedMembersRequest;
import com.norlefen.feelit.communication.responses.GetFollowedMembersResponse;
import com.norlefen.feelit.fragments.makefeel.MakeFeelFragment2;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;

import org.junit.Test;

/** The own profile from the menu and another member's profile with its follow button. */
public class ProfileFragmentTest extends MemberTestBase {

	private ListView feels() {
		return view(R.id.ptr_listview);
	}

	/** A finger drawn down from the top of the feels, far enough to start a refresh. */
	private void pull() {
		View layout = view(R.id.ptr_layout);
		float x = layout.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 5 + i * layout.getHeight() / 20f, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 5 + layout.getHeight() / 2f, 0));
	}

	@Test
	public void ownProfileShowsTheCountsAndPagesTheFeels() {
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		name(ann, "Ann", "Ann", "Smith", null);
		long first = 0;
		for (int i = 0; i < 25; i++) {
			first = backend.addFeel(ann, "feel" + i, png(Color.RED), new byte[] {1}, null, null);
		}
		follow(bea, ann);
		FeelItRequest felt = new FeelItRequest();
		felt.setFeelId(first);
		backend.serve(bea, felt);

		openOwnProfile();
		waitUntil(() -> feels().getAdapter() != null && feels().getChildCount() > 0);
		assertEquals("Ann", text(R.id.feltitusers));
		assertEquals("Ann Smith", text(R.id.feelitreelname));
		assertEquals("1 followers", text(R.id.profilefollowers));
		assertEquals("25 feels", text(R.id.profileuserfeelfels));
		assertEquals("1 felt", text(R.id.profileuserfeelfelts));
		assertEquals(activity.getString(R.string.profile_edityourprofile), text(R.id.edityourprofile));
		assertEquals(View.GONE, view(R.id.rlNoFeelsPlaceholder).getVisibility());

		// the first page of 20 feels, two a row; the next 5 come when its end is shown
		assertEquals(10, feels().getAdapter().getCount());
		feels().setSelection(9);
		waitUntil(() -> feels().getAdapter().getCount() == 13);

		// a pull starts over from the first page
		feels().setSelection(0);
		settle();
		pull();
		waitUntil(() -> feels().getAdapter().getCount() == 10);
	}

	@Test
	public void ownProfileWithoutFeelsOffersTheFirstFeel() {
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		openOwnProfile();
		waitUntil(() -> text(R.id.profileuserfeelfels).length() > 0);
		settle();
		assertEquals(View.VISIBLE, view(R.id.rlNoFeelsPlaceholder).getVisibility());
		assertEquals(View.GONE, view(R.id.rlFeelsPlaceholder).getVisibility());

		view(R.id.btnMakefeels).performClick();
		waitFor(MakeFeelFragment2.class);
	}

	@Test
	public void anotherMembersProfileFollowsAndShowsTheDetails() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		name(bea, "Bea", "Bea", "Berg", "Graz");
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		search("be").getChildAt(0).findViewById(R.id.flClick).performClick();
		waitFor(ProfileFragment.class);
		waitUntil(() -> text(R.id.edityourprofile).length() > 0);
		assertEquals("Bea", text(R.id.feltitusers));
		assertEquals("Bea Berg", text(R.id.feelitreelname));
		assertEquals("0 followers", text(R.id.profilefollowers));
		assertEquals(View.VISIBLE, header(R.id.back).getVisibility());
		assertEquals("Follow", text(R.id.edityourprofile));

		view(R.id.rlEditProfileContainer).performClick();
		waitUntil(() -> text(R.id.edityourprofile).equals("Followed"));
		assertEquals("1 followers", text(R.id.profilefollowers));
		GetFollowedMembersRequest followed = new GetFollowedMembersRequest();
		followed.setCount(10);
		assertEquals(bea, ((GetFollowedMembersResponse) backend.serve(ann, followed)).getMembers().get(0).getUserID());
		// the menu counts the members one follows
		assertEquals("1", ((android.widget.TextView) menu(R.id.ffFollowing).findViewById(R.id.tvCount)).getText().toString());

		view(R.id.rlEditProfileContainer).performClick();
		waitUntil(() -> text(R.id.edityourprofile).equals("Follow"));
		assertEquals("0 followers", text(R.id.profilefollowers));
		assertTrue(((GetFollowedMembersResponse) backend.serve(ann, followed)).getMembers().isEmpty());
		assertEquals("0", ((android.widget.TextView) menu(R.id.ffFollowing).findViewById(R.id.tvCount)).getText().toString());

		// the name opens the details, read only
		view(R.id.flmodifycontainer).performClick();
		waitFor(ProfileDetailsFragment.class);
		waitUntil(() -> ((FeelitEditText) view(R.id.profilecity)).getText().length() > 0);
		assertEquals("Bea", ((FeelitEditText) view(R.id.profileuname)).getText());
		assertEquals("Berg", ((FeelitEditText) view(R.id.profilelname)).getText());
		assertEquals("Graz", ((FeelitEditText) view(R.id.profilecity)).getText());
		assertFalse(((FeelitEditText) view(R.id.profileuname)).getEt().isEnabled());
		assertEquals(View.GONE, view(R.id.profilebtnsave).getVisibility());
	}
}
