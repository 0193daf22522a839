// Stand-in for Facebook sign-in (the Facebook SDK's session login): there is no Facebook here, so
// it answers "not signed in" unless a test's own call has set the signed-in user.
package com.facebook;

import java.util.List;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Signs in to Facebook and fetches the user, the user's friends and profile picture.
 */
public final class FacebookSignIn {

	public interface Callback {
		void onSignedIn(GraphUser me, List<GraphUser> friends, Bitmap picture);

		void onFailed();
	}

	private static GraphUser me;
	private static List<GraphUser> friends;
	private static Bitmap picture;

	private FacebookSignIn() {
	}

	/** Answers later on the main thread: onSignedIn with the set user, else onFailed. */
	public static void signIn(Activity activity, final Callback callback) {
		final GraphUser user;
		final List<GraphUser> userFriends;
		final Bitmap userPicture;
		synchronized (FacebookSignIn.class) {
			user = me;
			userFriends = friends;
			userPicture = picture;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user != null) {
					callback.onSignedIn(user, userFriends, userPicture);
				} else {
					callback.onFailed();
				}
			}
		});
	}

	/** The signed-in user, or null; the Graph stand-in answers for this user. */
	public static synchronized GraphUser signedInUser() {
		return me;
	}

	public static synchronized Bitmap signedInPicture() {
		return picture;
	}

	/** Sets the signed-in user, friends and picture (a test's own call); a null user signs out. */
	public static synchronized void setSignedIn(GraphUser user, List<GraphUser> userFriends, Bitmap userPicture) {
		me = user;
		friends = userFriends;
		picture = userPicture;
	}
}
