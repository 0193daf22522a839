/*
 * Sound actions on a feed item: play or stop.
 */
package com.norlefen.feelit.fragments.feed;

public enum FeedUserSoundAction {
	PLAY,
	STOP
}
