/*
 * Receives the outcome of a Facebook friends sync: completed or failed.
 */
package com.norlefen.feelit.fragments.feed.collection;

public interface FacebookFriendsSynchCallback {
	public void onFacebookFriendsSyncCompleted();
	public void onFacebookFriendsSyncFailed();
}
