/*
 * Single-method callback; FadeTextView.setFadeout calls it after it has set the view to GONE.
 */
package com.norlefen.feelit.utils;

/**
 * Called when a fade-out animation of a header view has ended.
 */
public interface AnimationEndCallBack {
	public void AnimEnd();
}
