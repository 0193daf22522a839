/*
 * Only a key for ScreenHelper; the screen share for each kind is worked out there. ProfilePhoto
 * uses LARGE_AVATAR.
 */
package com.norlefen.feelit.utils;

/**
 * Image kinds whose download size ScreenHelper works out as a share of the screen width.
 */
public enum FeelitImageSize {
	SMALL_AVATAR,
	LARGE_AVATAR,
	SMALL_FEEL,
	LARGE_FEEL
}
