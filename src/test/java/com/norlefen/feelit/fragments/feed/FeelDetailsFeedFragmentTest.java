/*
 * Covers the home feed of followed members' feels: paging ten rows at a time, the pull to refresh,
 * failing requests, the felt button in a row and in the detail, voice playback across rows and a
 * picture that can no longer be fetched. Feels are seeded MINUTE apart so their order is known,
 * and details reads a feel's state straight from the backend to check that taps reached the
 * server.
 */
package com.norlefen.feelit.fragments.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.Feel;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.SongData;
import com.norlefen.feelit.communication.requests.DeleteFeelRequest;
import com.norlefen.feelit.communication.requests.GetFeelDetailsRequest;
import com.norlefen.feelit.communication.requests.UploadFeelRequest;
import com.norlefen.feelit.communication.responses.GetFeelDetailsResponse;
import com.norlefen.feelit.fragments.detail.FeelDetailFragment;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home news feed: its pages, its rows' felt and play buttons, and its pictures. */
public class FeelDetailsFeedFragmentTest extends FeedTestBase {

	/**
	 * One minute in milliseconds, the spacing of seeded upload times.
	 */
	private static final long MINUTE = 60000;

	private FeelDetails item(int position) {
		return (FeelDetails) list().getAdapter().getItem(position);
	}

	private FeelDetails details(String userID, long feelID) {
		// Asks the backend as the given user, so isUserFeltIt answers for that user.
		GetFeelDetailsRequest request = new GetFeelDetailsRequest();
		request.setFeelID(feelID);
		return ((GetFeelDetailsResponse) backend.serve(userID, request)).getFeelDetails();
	}

	private static int shownResource(View image) {
		// Works only for a drawable made from a resource; its id is compared with R.drawable
		// values.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theFeedLoadsTheNextPageAtItsEndAndReloadsOnAPull() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		long now = System.currentTimeMillis();
		for (int i = 0; i < 11; i++) {
			// bea0 is two minutes old and bea10 twelve, so after Ann's own feel at one minute
			// Bea's run bea0 to bea10; twelve feels in all, ten on the first page.
			feel(bea, "bea" + i, Color.BLUE, new Date(now - (i + 2) * MINUTE));
		}
		feel(ann, "own", Color.GREEN, new Date(now - MINUTE));
		follow(ann, bea);
		launchAs("ann@example.org");

		// the first page of ten, the own feel first, with its picture and without a felt button
		ListView feed = rows(10);
		View own = feed.getChildAt(0);
		assertEquals("Ann", text(own.findViewById(R.id.feltitusers)));
		assertEquals(Color.GREEN, colour((ImageView) own.findViewById(R.id.feelimage)));
		// The own feel has no felt button.
		assertEquals(View.GONE, own.findViewById(R.id.llFeel).getVisibility());
		assertEquals("Bea", text(feed.getChildAt(1).findViewById(R.id.feltitusers)));
		assertEquals(Color.BLUE, colour((ImageView) feed.getChildAt(1).findViewById(R.id.feelimage)));

		// at the end of the list the second page comes; the rows, reused, show Bea's felt buttons
		feed.setSelection(9);
		// Selecting the tenth row reaches the end and loads the last two feels, bringing the count
		// to twelve.
		settle();
		rows(12);
		feed.setSelection(11);
		settle();
		// Rows recycled from the own feel must show the felt button again for Bea's feels.
		for (int i = 0; i < feed.getChildCount(); i++) {
			assertEquals(View.VISIBLE, feed.getChildAt(i).findViewById(R.id.llFeel).getVisibility());
		}
		// Position 11 is the oldest feel, bea10.
		assertEquals("bea10", item(11).getTitle());

		// a new feel shows after a pull at the top
		feel(bea, "new", Color.RED, null);
		feed.setSelection(0);
		settle();
		pullToRefresh();
		// A pull replaces the list with a fresh first page of ten, led by the new feel.
		waitUntil(() -> list().getAdapter().getCount() == 10 && "new".equals(item(0).getTitle()));

		// with the server gone, a pull and then the next page fail: their spinners stop
		backend.stop();
		backend = null;
		// With the server gone the pull fails into the error screen; back on the feed its header
		// text must be hidden.
		pullToRefresh();
		backFromError(FeelDetailsFeedFragment.class);
		assertFalse(view(R.id.ptr_text).isShown());
		// The next page fails the same way and its spinner must stop.
		feed.setSelection(9);
		backFromError(FeelDetailsFeedFragment.class);
		assertEquals(View.GONE, view(R.id.pbloadmorefeels).getVisibility());
	}

	@Test
	public void withNobodyFollowedThePlaceholderLeadsToExplore() {
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		// Following nobody, the feed shows its placeholder instead of the list.
		waitUntil(() -> view(R.id.rlNoFollowingpPlaceholder).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.ptr_layout).getVisibility());

		view(R.id.explorefeels).performClick();
		waitFor(CollectionFeedFragment.class);
		// The filter changer shows that the explore screen came up.
		assertEquals(View.VISIBLE, view(R.id.feedfilterchanger).getVisibility());
	}

	@Test
	public void aFeelIsFeltInItsRowAndUnfeltInItsDetail() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		long feelID = feel(bea, "sunset", Color.BLUE, null);
		follow(ann, bea);
		launchAs("ann@example.org");

		final View row = rows(1).getChildAt(0);
		// No felts show as an empty label and the not-felt icon; one reads "1 felt".
		assertEquals("", text(row.findViewById(R.id.feelitfelt)));
		assertEquals(R.drawable.notfeltit, shownResource(row.findViewById(R.id.felt)));
		row.findViewById(R.id.flfelt).performClick();
		waitUntil(() -> text(row.findViewById(R.id.feelitfelt)).equals("1 felt"));
		assertEquals(R.drawable.feltit, shownResource(row.findViewById(R.id.felt)));
		// Checked on the server as Ann, not only on screen.
		assertTrue(details(ann, feelID).isUserFeltIt());

		row.findViewById(R.id.feeltaparea).performClick();
		waitFor(FeelDetailFragment.class);
		assertEquals("1 felt", text(view(R.id.feelitfelt)));
		assertEquals(R.drawable.feltit, shownResource(view(R.id.felt)));
		view(R.id.flfelt).performClick();
		waitUntil(() -> text(view(R.id.feelitfelt)).equals(""));
		assertEquals(R.drawable.notfeltit, shownResource(view(R.id.felt)));
		// Unfeeling in the detail brings the count on the server back to zero.
		assertEquals(0, details(ann, feelID).getFelts());

		// back in the feed the row shows the feel as it is now
		activity.onBackPressed();
		waitFor(FeelDetailsFeedFragment.class);
		// settle lets the recreated row bind to the feel's updated data.
		settle();
		View shown = list().getChildAt(0);
		assertEquals("", text(shown.findViewById(R.id.feelitfelt)));
		assertEquals(R.drawable.notfeltit, shownResource(shown.findViewById(R.id.felt)));
	}

	@Test
	public void aFeelPlaysItsVoiceAndOnlyOneFeelPlaysAtATime() throws Exception {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		// the first comes with song data but no song URL, so its voice plays
		Feel song = new Feel();
		// Uploaded through UploadFeelRequest so it can carry an empty SongData, which feel cannot
		// set.
		song.setTitle("first voice");
		song.setPicture(Base64.getEncoder().encodeToString(png(Color.BLUE)));
		song.setVoice(Base64.getEncoder().encodeToString("first voice".getBytes()));
		song.setSongData(new SongData());
		UploadFeelRequest upload = new UploadFeelRequest();
		upload.setFeel(song);
		backend.serve(bea, upload);
		// Dated two minutes back so it lists below the song feel just uploaded.
		feel(bea, "second voice", Color.BLUE, new Date(System.currentTimeMillis() - 2 * MINUTE));
		follow(ann, bea);
		// Every source reports a 60-second length, so playback does not end before the checks.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		launchAs("ann@example.org");

		ListView feed = rows(2);
		final View first = feed.getChildAt(0);
		final View second = feed.getChildAt(1);
		first.findViewById(R.id.flplay).performClick();
		waitUntil(() -> first.findViewById(R.id.pbplayer).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.feelitstop, shownResource(first.findViewById(R.id.play)));
		// the player reads the voice the voice service gave, from a file of the cache
		File[] files = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("feel"));
		// Exactly one cache file starting with feel holds the first voice's bytes.
		assertEquals(1, files.length);
		assertArrayEquals("first voice".getBytes(), Files.readAllBytes(files[0].toPath()));

		second.findViewById(R.id.flplay).performClick();
		waitUntil(() -> second.findViewById(R.id.pbplayer).getVisibility() == View.VISIBLE);
		// Starting the second stops the first: its spinner hides and its button returns to play.
		assertEquals(View.GONE, first.findViewById(R.id.pbplayer).getVisibility());
		assertEquals(R.drawable.feelitplay, shownResource(first.findViewById(R.id.play)));

		// A tap on the playing row stops it at once, with no wait needed.
		second.findViewById(R.id.flplay).performClick();
		assertEquals(View.GONE, second.findViewById(R.id.pbplayer).getVisibility());
		assertEquals(R.drawable.feelitplay, shownResource(second.findViewById(R.id.play)));
	}

	@Test
	public void aPictureGoneFromTheImageServiceShowsTheErrorPlaceholder() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String ann = backend.addUser("ann@example.org", "secret1", "Ann");
		long[] feels = new long[4];
		for (int i = 0; i < 4; i++) {
			// feel0 is one minute old and feel3 four, so feels[3] is the last row.
			feels[i] = feel(bea, "feel" + i, Color.BLUE, new Date(System.currentTimeMillis() - (i + 1) * MINUTE));
		}
		follow(ann, bea);
		launchAs("ann@example.org");
		ListView feed = rows(4);

		// Bea deletes her oldest feel while Ann's feed still lists it
		DeleteFeelRequest delete = new DeleteFeelRequest();
		delete.setFeelID(feels[3]);
		// Deleted on the server by Bea after the feed loaded, so the row still lists it but its
		// picture can no longer be fetched.
		backend.serve(bea, delete);
		// Scrolling to the last row makes it bind and ask for its picture.
		feed.setSelection(3);
		settle();
		final ImageView gone = (ImageView) feed.getChildAt(feed.getChildCount() - 1).findViewById(R.id.feelimage);
		// The check waits until a drawable is set, which must then be the error placeholder.
		waitUntil(() -> gone.getVisibility() == View.VISIBLE && gone.getDrawable() != null);
		assertEquals(R.drawable.feed_placeholder_error, shownResource(gone));
	}
}
