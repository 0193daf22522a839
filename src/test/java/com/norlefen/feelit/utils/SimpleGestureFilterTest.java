/*
 * Checks under Robolectric that SimpleGestureFilter passes flings and a single tap up on to its
 * listener. Each listener callback appends its word to one shared StringBuilder, so the final
 * string records both which gestures were reported and in what order.
 */
package com.norlefen.feelit.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The header logo's gestures: a fling is one swipe in its main direction, a tap is a tap. */
@RunWith(RobolectricTestRunner.class)
public class SimpleGestureFilterTest {

	/**
	 * Each word is followed by a space, so the expected string also ends in a space.
	 */
	private final StringBuilder seen = new StringBuilder();

	private final SimpleGestureFilter filter = new SimpleGestureFilter(new SimpleGestureFilterListener() {
		public void onSwipeDown() { seen.append("down "); }
		public void onSwipeLeft() { seen.append("left "); }
		public void onSwipeUp() { seen.append("up "); }
		public void onSwipeRight() { seen.append("right "); }
		public void onTapUp() { seen.append("tap "); }
	});

	/**
	 * Down time, event time and meta state are all 0, so only the action and the coordinates vary
	 * between events.
	 */
	private static MotionEvent at(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void flingsAndTapsReachTheListener() {
		// y grows from 100 to 200, which is a move down the screen, and "down" is expected.
		filter.onFling(at(MotionEvent.ACTION_DOWN, 100, 100), at(MotionEvent.ACTION_UP, 100, 200), 0, 50);
		// This is the same move reversed, with negative y velocity, and "up" is expected.
		filter.onFling(at(MotionEvent.ACTION_DOWN, 100, 200), at(MotionEvent.ACTION_UP, 100, 100), 0, -50);
		// horizontal movement wins over vertical; a short one is no swipe
		filter.onFling(at(MotionEvent.ACTION_DOWN, 100, 100), at(MotionEvent.ACTION_UP, 40, 180), -50, 50);
		filter.onFling(at(MotionEvent.ACTION_DOWN, 100, 100), at(MotionEvent.ACTION_UP, 110, 110), 50, 50);
		filter.onSingleTapUp(at(MotionEvent.ACTION_UP, 100, 100));
		// Four flings and a tap give only four words, so exactly one of the flings is expected to
		// report nothing.
		assertEquals("down up left tap ", seen.toString());
	}
}
