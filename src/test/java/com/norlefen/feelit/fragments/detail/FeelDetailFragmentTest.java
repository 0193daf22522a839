/*
 * Drives the feel detail screen: each test seeds members and feels in the backend, launches the
 * app as a member, opens a feel's detail from a grid, then acts on it by taps, a simulated long
 * press and the confirmation dialog. Results are checked on screen and also against the backend's
 * own records through followed and titlesOf, so a passing test shows the server state changed and
 * not only the view. Between steps the tests rely on waitFor, waitUntil and settle to let queued
 * main-looper work run.
 */
package com.norlefen.feelit.fragments.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;
import com.norlefen.feelit.communication.requests.DeleteFeelRequest;
import com.norlefen.feelit.fragments.feed.FeedTestBase;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The feel detail: its owner followed or unfollowed, one's own feel deleted, a picture that cannot be read. */
public class FeelDetailFragmentTest extends FeedTestBase {

	/**
	 * Nicknames of the members the given user follows, as the backend records them; used to prove
	 * that a follow tap reached the server.
	 */
	private List<String> followed(String userID) {
		List<String> nickNames = new ArrayList<String>();
		for (MemberInfoDetails member : followedMembers(userID)) {
			nickNames.add(member.getNickName());
		}
		return nickNames;
	}

	/**
	 * Titles of the user's feels in the order the backend returns them; the delete test expects
	 * newest first, so "second", "first" once "third" is gone.
	 */
	private List<String> titlesOf(String userID) {
		List<String> titles = new ArrayList<String>();
		for (FeelDetails feel : feelsOf(userID)) {
			titles.add(feel.getTitle());
		}
		return titles;
	}

	/**
	 * The number the side menu's following entry shows, read from its tvCount child; it must track
	 * follows made in the detail.
	 */
	private String menuFollowing() {
		return text(activity.getMenuFragment().following.findViewById(R.id.tvCount));
	}

	/**
	 * The click only posts the navigation, so waiting for FeelDetailFragment to become the screen
	 * is what makes the detail's views available to the next lookup.
	 */
	private void openDetail(View image) {
		image.performClick();
		waitFor(FeelDetailFragment.class);
	}

	/** A finger held on the picture, then Yes to the question. */
	private void delete(ImageView picture) {
		// Down and up share downTime t so they form one gesture, and the centre of the picture
		// keeps the touch inside its bounds.
		long t = SystemClock.uptimeMillis();
		float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling the main looper for twice the long-press timeout lets the pending long-press
		// callback fire while the finger is still down; with a shorter wait the UP would arrive
		// first and count as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// settle lets the dialog the long press opened be created before it is fetched as the
		// latest one.
		settle();
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete?", shadowOf(question).getMessage().toString());
		// Confirming is what sends the delete; the caller waits for its effect.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theOwnerIsFollowedAndUnfollowedFromTheDetail() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		feel(bea, "sunset", Color.BLUE, null);
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_toprated);
		// Bea's single feel fills the left half of the only top-rated row.
		openDetail(rows(1).getChildAt(0).findViewById(R.id.feelimageleft));
		assertEquals("Bea", text(view(R.id.username)));
		assertEquals("Just now", text(view(R.id.timeago)));
		assertEquals(Color.BLUE, colour((ImageView) view(R.id.feelimage)));
		assertEquals(activity.getString(R.string.feed_follow), text(view(R.id.following)));
		assertEquals("0", menuFollowing());

		// The first tap follows: the label changes only once the server has answered, and the menu
		// count and the backend's list change with it.
		view(R.id.following).performClick();
		waitUntil(() -> text(view(R.id.following)).equals(activity.getString(R.string.feed_followed)));
		assertEquals("1", menuFollowing());
		assertEquals(Collections.singletonList("Bea"), followed(ann));

		// A second tap on the same view unfollows, returning the label, the count and the
		// backend's list to their starting values.
		view(R.id.following).performClick();
		waitUntil(() -> text(view(R.id.following)).equals(activity.getString(R.string.feed_follow)));
		assertEquals("0", menuFollowing());
		assertEquals(Collections.emptyList(), followed(ann));
	}

	/** Once the picture has loaded: whether the image view shows the error picture. */
	private static boolean showsError(View image) {
		// getCreatedFromResId names the resource the drawable was built from, so the error picture
		// is recognised by its id rather than its pixels; a hidden view or a null drawable counts
		// as not showing it.
		Drawable shown = ((ImageView) image).getDrawable();
		return image.getVisibility() == View.VISIBLE && shown != null
				&& shadowOf(shown).getCreatedFromResId() == R.drawable.feed_placeholder_error;
	}

	/** Under the device's own image decoder, which reads no picture from bytes that hold none. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFeelWhosePictureCannotBeReadShowsTheErrorPictureInTheGridAndTheDetail() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		// The picture bytes are plain text, so decoding fails under the native graphics mode this
		// test runs in; the next byte array takes the voice's place, as in feel.
		backend.addFeel(bea, "torn", "not a picture".getBytes(), "torn".getBytes(), null, null);
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_toprated);
		View left = rows(1).getChildAt(0).findViewById(R.id.feelimageleft);
		// The grid cell is checked first, then the same feel's detail, as each loads the picture
		// on its own.
		waitUntil(() -> showsError(left));
		openDetail(left);
		assertEquals("Bea", text(view(R.id.username)));
		waitUntil(() -> showsError(view(R.id.feelimage)));
	}

	@Test
	public void anOwnFeelIsDeletedByALongPressInItsDetailOrInTheOwnProfile() {
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		long now = System.currentTimeMillis();
		// Upload times one second apart fix the order from newest to oldest: third, second, first.
		long first = feel(ann, "first", Color.RED, new Date(now - 3000));
		feel(ann, "second", Color.GREEN, new Date(now - 2000));
		feel(ann, "third", Color.BLUE, new Date(now - 1000));
		launchAs("ann@example.org");

		// the own feel's detail has no follow or felt button
		openDetail(rows(3).getChildAt(0).findViewById(R.id.feeltaparea));
		// Both controls are hidden for the member's own feel.
		assertEquals(View.GONE, view(R.id.rlFollowing).getVisibility());
		assertEquals(View.GONE, view(R.id.llFeel).getVisibility());
		delete((ImageView) view(R.id.feelimage));
		// After the delete the app lands on the profile rather than on the feed.
		waitFor(ProfileFragment.class);
		// The feel opened from the first of the three rows, the newest, is gone from the server.
		assertEquals(Arrays.asList("second", "first"), titlesOf(ann));

		// the profile lists the two left; the newest goes the same way from its grid, which stays
		waitUntil(() -> ((ListView) view(R.id.ptr_listview)).getChildCount() == 1);
		// The two feels left fill one grid row, so a single child view is expected.
		ListView grid = view(R.id.ptr_listview);
		// The left cell of that row holds the newer of the two, "second".
		delete((ImageView) grid.getChildAt(0).findViewById(R.id.feelimageleft));
		waitUntil(() -> titlesOf(ann).equals(Collections.singletonList("first")));
		// One row with an empty right cell means the grid rebuilt itself around the single
		// remaining feel while the profile stayed the screen.
		waitUntil(() -> grid.getAdapter().getCount() == 1
				&& ((com.norlefen.feelit.fragments.feed.collection.CollectionFeedItem) grid.getAdapter().getItem(0)).RightFeelDetail == null);
		assertTrue(screen() instanceof ProfileFragment);

		// the last one, deleted meanwhile on another phone: the failed delete leaves no Deleting over the detail
		openDetail(grid.getChildAt(0).findViewById(R.id.feelimageleft));
		// The last feel is removed on the server directly as Ann, so the app's own delete request
		// that follows finds nothing and fails.
		DeleteFeelRequest elsewhere = new DeleteFeelRequest();
		elsewhere.setFeelID(first);
		backend.serve(ann, elsewhere);
		delete((ImageView) view(R.id.feelimage));
		// Only the dialog's closing is awaited; a failure that left the progress dialog up would
		// make this wait time out.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
