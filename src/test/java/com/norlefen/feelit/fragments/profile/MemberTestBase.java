/*
 * Gives member-screen tests shared helpers that seed members through the backend and act as a
 * member would on the menu, the header logo and the search. The touch helpers build raw
 * MotionEvents on the logo view and then settle, so any screen change the gesture causes has run
 * before the caller asserts. search() uses tapLogo() to reach the search screen and waits until
 * every result has a row view, so callers can index into the rows right away.
 */
package com.norlefen.feelit.fragments.profile;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.ModifyUserRequest;
import com.norlefen.feelit.fragments.search.SearchUserFragment;

/** Seeding of members and the moves a member makes on the profile, follow and search screens. */
public abstract class MemberTestBase extends FeelitTestBase {

	/** The member fills in the real name and city on the own profile. */
	protected void name(String userID, String nickName, String first, String last, String city) {
		// The details go out in one ModifyUserRequest served as that user, so the nick name is
		// sent again along with them.
		UserDetails details = new UserDetails();
		details.setFirstName(first);
		details.setLastName(last);
		details.setCity(city);
		details.setCountryId(-1);
		ModifyUserRequest request = new ModifyUserRequest();
		request.setNickName(nickName);
		request.setUserDetails(details);
		backend.serve(userID, request);
	}

	/** Taps the avatar and nick name at the top of the menu. */
	protected void openOwnProfile() {
		activity.getMenuFragment().getView().findViewById(R.id.profile).performClick();
		waitUntil(() -> screen() instanceof ProfileFragment && screen().getView() != null);
	}

	/**
	 * Looks the view up inside the menu fragment's view, not the current screen.
	 */
	protected View menu(int id) {
		return activity.getMenuFragment().getView().findViewById(id);
	}

	/** A tap on the logo in the header. */
	protected void tapLogo() {
		View logo = header(R.id.llFeelitLogo);
		// Down at t and up 50 ms later on the same point (10, 10), with no move in between, so the
		// logo gets a tap and not a drag.
		long t = SystemClock.uptimeMillis();
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		settle();
	}

	/** A quick swipe over the logo in the header, down (dy &gt; 0) or up. */
	protected void swipeLogo(float dy) {
		View logo = header(R.id.llFeelitLogo);
		long t = SystemClock.uptimeMillis();
		// A downward swipe starts at y = 5; an upward one starts low enough to end at 5. For dy =
		// -100: y = 105, the moves go to 80, 55 and 30, and the up lands at 5.
		float y = dy > 0 ? 5 : 5 - dy;
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Three moves 10 ms apart cover three quarters of dy, and the up at 40 ms completes it, so
		// the whole swipe takes 40 ms.
		for (int i = 1; i <= 3; i++) {
			logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 4, 0));
		}
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y + dy, 0));
		settle();
	}

	/** Opens the search from the logo and types the nick name part; returns the result list. */
	protected ListView search(String part) {
		tapLogo();
		waitUntil(() -> screen() instanceof SearchUserFragment && screen().getView() != null);
		field(R.id.etSearch).setText(part);
		final ListView results = view(R.id.lvUsers);
		// Waits until the list has one child per adapter item, so callers can take rows with
		// getChildAt by position.
		waitUntil(() -> results.getAdapter() != null && results.getChildCount() == results.getAdapter().getCount());
		return results;
	}
}
