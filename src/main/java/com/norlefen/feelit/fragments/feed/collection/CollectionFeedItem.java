/*
 * One grid row; the adapter shows no right cell when RightFeelDetail is null.
 */
package com.norlefen.feelit.fragments.feed.collection;

import com.norlefen.feelit.communication.objects.FeelDetails;

public class CollectionFeedItem {
	public FeelDetails LeftFeelDetail;
	public FeelDetails RightFeelDetail;
}
