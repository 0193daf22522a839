package com.norlefen.feelit.utils;

import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

public class ScrollHelper {
	public static void scroll(final View view, final View scroll) {

	    // scroll must be a ScrollView or this cast throws ClassCastException.
	    final ScrollView scrollView = (ScrollView)scroll;
	    // Posting defers the position reads until the current message has finished.
	    Handler handler = new Handler();
	    handler.post(new Runnable() {
	        @Override
	        public void run() {    
	            int i=0, j=0;
	            int scrollY2 = 0;
	            int[] location1 = new int[2];
	            int[] location2 = new int[2];
	            view.getLocationOnScreen(location1);
	            scrollView.getLocationOnScreen(location2);
	            
	            scrollY2 = scrollView.getScrollY();
	            // Turns the view's screen Y into a scroll target: a view at 900 in a scroll view
	            // at 100, already scrolled 50, gives 850.
	            i = location1[0]; j = 0 - (location2[1] - scrollY2);

	                scrollView.smoothScrollTo(i, j+location1[1]);
	        }
	    });
	}
}
