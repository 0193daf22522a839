/*
 * Smoothly scrolls a ScrollView so a given child view's top lines up with the scroll view's top,
 * measuring positions inside a Runnable posted to a Handler.
 */
package com.norlefen.feelit.utils;

import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

public class ScrollHelper {
	public static void scroll(final View view, final View scroll) {

	    final ScrollView scrollView = (ScrollView)scroll;
	    Handler handler = new Handler();
	    handler.post(new Runnable() {
	        @Override
	        public void run() {    
	            int targetX=0, offsetY=0;
	            int scrollY = 0;
	            int[] viewLocation = new int[2];
	            int[] scrollViewLocation = new int[2];
	            view.getLocationOnScreen(viewLocation);
	            scrollView.getLocationOnScreen(scrollViewLocation);
	            
	            scrollY = scrollView.getScrollY();
	            // Target y is scrollY plus the view's screen y minus the scroll view's screen y;
	            // for example scrollY 100, view at 900 and scroll view at 200 give 800.
	            targetX = viewLocation[0]; offsetY = 0 - (scrollViewLocation[1] - scrollY);

	                scrollView.smoothScrollTo(targetX, offsetY+viewLocation[1]);
	        }
	    });
	}
}
