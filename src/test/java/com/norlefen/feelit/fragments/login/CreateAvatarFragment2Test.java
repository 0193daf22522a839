/*
 * Tests the avatar screen opened from the registration form. A gallery photo is zoomed and then
 * accepted or cancelled, and the chosen crop becomes the registered member's avatar. Camera
 * previews must not multiply after a retake or an abandoned gallery pick. The form instance is
 * kept and compared by identity, so leaving the avatar screen must pop back to it rather than
 * build a new one.
 */
package com.norlefen.feelit.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.ortiz.touch.TouchImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Choosing the avatar of the registration from the gallery.
 */
public class CreateAvatarFragment2Test extends FeelitTestBase {

	/**
	 * Sends a down and an up at the view's centre, 50 ms apart, at the given event time. Two calls
	 * 100 ms apart put the second down close enough to the first for Android's gesture detection
	 * to see a double tap.
	 */
	private void tap(View view, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	/**
	 * The form's avatar image is the first child of the regavatar group; its drawable stays null
	 * until an avatar is chosen.
	 */
	private ImageView formAvatar() {
		return (ImageView) ((ViewGroup) view(R.id.regavatar)).getChildAt(0);
	}

	@Test
	public void aGalleryPhotoZoomedInIsTheAvatarOfTheForm() throws Exception {
		launchToStartMenu();
		view(R.id.startregister).performClick();
		waitFor(RegistrationFragment.class);
		final RegistrationFragment form = (RegistrationFragment) screen();

		assertNull(formAvatar().getDrawable());

		// a red photo with a green middle of half its height
		view(R.id.regavatar).performClick();
		waitFor(CreateAvatarFragment2.class);
		settle();
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The green square spans x 250 to 549 and y 150 to 449, a 300 by 300 block centred in the
		// 800 by 600 photo.
		for (int x = 250; x < 550; x++) {
			for (int y = 150; y < 450; y++) {
				photo.setPixel(x, y, Color.GREEN);
			}
		}
		view(R.id.takepicture_browse).performClick();
		pick(Uri.parse("content://media/external/images/media/1"), png(photo));

		// a double tap zooms in twice on the middle
		TouchImageView shown = view(R.id.makefeel_photo);
		assertEquals(View.VISIBLE, shown.getVisibility());
		settle();
		long now = SystemClock.uptimeMillis();
		tap(shown, now);
		tap(shown, now + 100);
		header(R.id.done).performClick();
		waitUntil(() -> screen() == form);

		Drawable shownAvatar = formAvatar().getDrawable();
		assertTrue(shownAvatar != null);

		// Cancel leaves the form as it was
		Bitmap kept = Enviroment.avatar;
		view(R.id.regavatar).performClick();
		waitFor(CreateAvatarFragment2.class);
		header(R.id.makefeelcancel).performClick();
		waitUntil(() -> screen() == form);
		assertSame(kept, Enviroment.avatar);
		assertSame(shownAvatar, formAvatar().getDrawable());

		// the member registered with it has the visible part as avatar
		field(R.id.regetuname).setText("Bob");
		field(R.id.regetemail).setText("bob@example.org");
		field(R.id.regetpass).setText("secret");
		waitUntil(() -> view(R.id.regbtn).isClickable());
		view(R.id.regbtn).performClick();
		waitUntil(() -> AuthManager.getInstance().getSelectedUser() != null);
		Bitmap avatar = avatar(AuthManager.getInstance().getSelectedUser().getUserID());
		assertEquals(avatar.getWidth(), avatar.getHeight());
		// Two corners and the centre of the square avatar are all green only if the zoomed crop
		// lies wholly inside the 300-pixel green square.
		for (int[] p : new int[][] { { 2, 2 }, { avatar.getWidth() - 3, avatar.getHeight() - 3 }, { avatar.getWidth() / 2, avatar.getHeight() / 2 } }) {
			assertEquals(Color.GREEN, avatar.getPixel(p[0], p[1]));
		}
	}

	/** The phone gives the shown preview its surface, which opens the camera. */
	private void surfaceCreated(ViewGroup previews) {
		// Every callback registered on the holder gets surfaceCreated, which is what opens the
		// camera; a preview shown anew needs this again.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) previews.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void aRetakeAndACancelledPickLeaveOneCameraPreview() {
		launchToStartMenu();
		view(R.id.startregister).performClick();
		waitFor(RegistrationFragment.class);
		view(R.id.regavatar).performClick();
		waitFor(CreateAvatarFragment2.class);
		ViewGroup previews = view(R.id.makefeel_surface);
		surfaceCreated(previews);

		// take, then retake
		view(R.id.takepicture_take).performClick();
		view(R.id.takepicture_take).performClick();
		// A retake must replace the preview, not add a second one beside it.
		assertEquals(1, previews.getChildCount());

		// the gallery is left without a choice: the camera takes the photo
		view(R.id.takepicture_browse).performClick();
		// Answers the gallery request the fragment started with RESULT_CANCELED and no data, as
		// when the user backs out of the gallery.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, previews.getChildCount());
		surfaceCreated(previews);
		view(R.id.takepicture_take).performClick();
		// After the cancelled pick the camera still works: given a new surface, a take shows the
		// photo.
		assertEquals(View.VISIBLE, view(R.id.makefeel_photo).getVisibility());
	}
}
