/*
 * Callbacks for a Facebook sync: progress with the user, friends and profile image, completion, or
 * failure.
 */
package com.norlefen.feelit.fragments.profile;

import android.graphics.Bitmap;

import com.facebook.model.GraphUser;

import java.util.List;

public interface FacebookSyncCallback {
	public void onFacebookSyncCompleted();
	public void onFacebookSyncOnProgress(GraphUser user, List<GraphUser> friends, Bitmap profileImg);
	public void onFacebookSynchFailed();
}
