/*
 * Two-valued side marker carried by FeelitSlidingButtonListener callbacks.
 */
package com.norlefen.feelit.fragments.uicomponents;

/**
 * The side a FeelitSlidingButton shows: the microphone or the music file.
 */
public enum FeelitSlidingButtonStatus {
	MIC,
	FOLDER;
}
