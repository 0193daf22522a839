/*
 * The two states of a user's felt action: felt or unfelt.
 */
package com.norlefen.feelit.fragments.feed;

public enum FeedUserFeltAction {
	FELT,
	UNFELT
}
