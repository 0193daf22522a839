/*
 * The three kinds of content a collection feed can show.
 */
package com.norlefen.feelit.fragments.feed.collection;

public enum CollectionFeedBehavior {
	FAVORITES,
	EXPLORE,
	TOP_RATED
}
