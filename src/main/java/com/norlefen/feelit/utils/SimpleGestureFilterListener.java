/*
 * Callbacks that SimpleGestureFilter calls for each swipe direction and for a tap.
 */
package com.norlefen.feelit.utils;

public interface SimpleGestureFilterListener {
    public void onSwipeDown();
    public void onSwipeLeft();
    public void onSwipeUp();
    public void onSwipeRight();
    public void onTapUp();
}
