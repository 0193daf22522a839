package com.norlefen.feelit.fragments.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.requests.FeelItRequest;
import com.norlefen.feelit.communication.requests.FollowMemberRequest;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.fragments.feed.detail.FeelDetailsFeedFragment;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/** Seeding and the few moves a member makes on the feed screens. */
public abstract class FeedTestBase extends FeelitTestBase {

	/** Starts the app as this member of the backend, who logged in on an earlier start. */
	protected void launchAs(String email) {
		rememberLogin(email, "secret1");
		launch();
		waitUntil(() -> AuthManager.getInstance().getSelectedUser() != null && screen() instanceof FeelDetailsFeedFragment
				&& screen().getView() != null);
	}

	/** A one-colour photo as the camera would upload it. */
	protected static byte[] png(int color) {
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A feel of the member with a photo of this colour and a short voice, uploaded then. */
	protected long feel(String userID, String title, int color, Date upload) {
		return backend.addFeel(userID, title, png(color), title.getBytes(), null, upload);
	}

	protected void follow(String userID, String memberID) {
		FollowMemberRequest request = new FollowMemberRequest();
		request.setFollowedID(memberID);
		backend.serve(userID, request);
	}

	protected void felt(String userID, long feelID) {
		FeelItRequest request = new FeelItRequest();
		request.setFeelId(feelID);
		backend.serve(userID, request);
	}

	/** Opens the menu and taps the entry with this title. */
	protected void menu(int title) {
		header(R.id.menu).performClick();
		final ListView entries = (ListView) activity.getMenuFragment().getView().findViewById(R.id.list);
		waitUntil(() -> activity.getSlidingMenu().isMenuShowing() && entries.getChildCount() > 0);
		View entry = null;
		for (int i = 0; i < entries.getChildCount(); i++) {
			if (text(entries.getChildAt(i).findViewById(R.id.text)).equals(activity.getString(title))) {
				entry = entries.getChildAt(i);
			}
		}
		entry.performClick();
		waitUntil(() -> screen().getView() != null && !activity.getSlidingMenu().isMenuShowing());
	}

	protected ListView list() {
		return view(R.id.ptr_listview);
	}

	/** Waits until the screen's list shows this many rows. */
	protected ListView rows(int count) {
		waitUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() == count && list().getChildCount() > 0);
		return list();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The colour in the middle of the photo an image view shows, once it shows one. */
	protected static int colour(final ImageView image) {
		waitUntil(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}
}
