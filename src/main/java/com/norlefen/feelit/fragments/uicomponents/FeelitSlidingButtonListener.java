/*
 * Callback that receives the button that moved and its new side, so one listener can serve several
 * buttons.
 */
package com.norlefen.feelit.fragments.uicomponents;

/**
 * Told when a FeelitSlidingButton has slid to its other side.
 */
public interface FeelitSlidingButtonListener {
	void onFeelSlidinButtonStatusChanged(FeelitSlidingButton button, FeelitSlidingButtonStatus status);
}
