/*
 * Turns GestureDetector callbacks into swipe and tap events for the listener passed to the
 * constructor, which may be null.
 */
package com.norlefen.feelit.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {
    public SimpleGestureFilter(SimpleGestureFilterListener listener) {
        this.listener = listener;
    }

    private SimpleGestureFilterListener listener;

    @Override
    public boolean onSingleTapUp(MotionEvent me) {
        // Returns false after notifying the listener, and true when there is no listener or the
        // action is not ACTION_UP.
        if (listener != null && me.getAction() == MotionEvent.ACTION_UP) {
        	listener.onTapUp();
            return false;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        try {
            // Horizontal movement is tested first, so a fling that moves more than 20 pixels both
            // left and up reports only a left swipe; each direction also needs a speed above 5.
            if (e1.getX() - e2.getX() > 20 && Math.abs(velocityX) > 5) {
                // Left Swipe
                if (listener != null) {
                    listener.onSwipeLeft();
                }
            } else if (e2.getX() - e1.getX() > 20 && Math.abs(velocityX) > 5) {
                // Right Swipe
                if (listener != null) {
                    listener.onSwipeRight();
                }
            } else if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 5) {
                // Up Swipe
                if (listener != null) {
                    listener.onSwipeUp();
                }
            } else if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 5) {
                // Down Swipe
                if (listener != null) {
                    listener.onSwipeDown();
                }
            }
        } catch (Exception e) {
        }
        // Any exception in the checks above is swallowed, and the superclass result is returned
        // either way.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector keep receiving the rest of the gesture,
		// such as the fling.
		return true;
	}
}
