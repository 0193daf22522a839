/*
 * Lets a feed adapter report shown rows and finished deletions to its owner.
 */
package com.norlefen.feelit.fragments.feed;

public interface FeedAdapterCallback {
	void onItemShowedInPosition(int size, int position);
	
	void onFeelDeleted();
}
