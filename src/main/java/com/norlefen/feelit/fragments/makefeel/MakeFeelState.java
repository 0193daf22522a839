/*
 * Five states of the make-feel screen, from photo capture to effect change.
 */
package com.norlefen.feelit.fragments.makefeel;

public enum MakeFeelState {
	CAPTURE_PHOTO,
	RECORD_AUDIO,
	PLAY_AUDIO,
	BROWSE_AUDIO,
	CHANGE_EFFECT;
}
