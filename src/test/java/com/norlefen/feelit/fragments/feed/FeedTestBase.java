/*
 * Helpers shared by the feed screen tests on top of FeelitTestBase: seeding feels with a
 * solid-colour photo, starting the app as a remembered member, moving through the sliding menu,
 * returning from the error screen, and reading grid rows and the colours they show. Each helper
 * waits for the state it produced, so a test can chain them without waits of its own.
 */
package com.norlefen.feelit.fragments.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.fragments.error.ErrorFragment;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;

import java.util.Date;

/** Seeding and the few moves a member makes on the feed screens. */
public abstract class FeedTestBase extends FeelitTestBase {

	/** Starts the app as this member of the backend, who logged in on an earlier start. */
	protected void launchAs(String email) {
		// Every seeded member uses the password secret1, so only the email varies.
		rememberLogin(email, "secret1");
		launch();
		// Waits for a signed-in user, the home feed as the screen and its view, so that later
		// lookups find the feed's views.
		waitUntil(() -> AuthManager.getInstance().getSelectedUser() != null && screen() instanceof FeelDetailsFeedFragment
				&& screen().getView() != null);
	}

	/** A feel of the member with a photo of this colour and a short voice, uploaded then. */
	protected long feel(String userID, String title, int color, Date upload) {
		// The title's bytes serve as the voice, and a null upload date leaves the time to the
		// backend; returns the backend's feel ID.
		return backend.addFeel(userID, title, png(color), title.getBytes(), null, upload);
	}

	/** Opens the menu and taps the entry with this title. */
	protected void menu(int title) {
		header(R.id.menu).performClick();
		final ListView entries = (ListView) activity.getMenuFragment().getView().findViewById(R.id.list);
		// The entries list must have children before menuEntry can find the one to tap.
		waitUntil(() -> activity.getSlidingMenu().isMenuShowing() && entries.getChildCount() > 0);
		menuEntry(title).performClick();
		// Done once the new screen has a view and the menu has closed again.
		waitUntil(() -> screen().getView() != null && !activity.getSlidingMenu().isMenuShowing());
	}

	/** Waits for the error a failed request shows and goes back from it to this screen. */
	protected void backFromError(Class<?> screen) {
		waitFor(ErrorFragment.class);
		activity.onBackPressed();
		waitFor(screen);
		// settle lets the restored screen finish updating its views, such as hiding spinners.
		settle();
	}

	protected ListView list() {
		return view(R.id.ptr_listview);
	}

	/** Waits until the screen's list shows this many rows. */
	protected ListView rows(int count) {
		// A positive child count, as well as the adapter count, means rows have been laid out, so
		// getChildAt works on the result.
		waitUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() == count && list().getChildCount() > 0);
		return list();
	}

	/** The colour in the middle of the photo an image view shows, once it shows one. */
	protected static int colour(final ImageView image) {
		waitUntil(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The centre pixel is read so that scaling or borders at the edges do not change the
		// colour.
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}
}
