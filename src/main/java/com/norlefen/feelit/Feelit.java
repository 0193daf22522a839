/*
 * Installs a crash hook at application start that sends each uncaught exception to a Google
 * Analytics tracker and then passes it on to the default handler that was in place before. The
 * tracker is created lazily once and kept in a static field, so every caller of
 * getAnalyticsTracker shares the same instance.
 */
package com.norlefen.feelit;

import android.app.Application;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Feelit extends Application {

	private static boolean isFirstStart = true;
	private static Tracker tracker = null;
	
	private static String ID = "UA-XXXXXXXX-X";
	
	@Override
	public void onCreate() {
		super.onCreate();
	  
	    if (isFirstStart){
	    	isFirstStart = !isFirstStart;
	    }
	    
	    // The current default handler is read here, before it is replaced at the end of this
	    // method, so the reporter can hand each crash on to it after reporting.
	    final ExceptionReporter myHandler = new ExceptionReporter(
	            getAnalyticsTracker(),
	            Thread.getDefaultUncaughtExceptionHandler(),
	            this);
	    myHandler.setExceptionParser(new ExceptionParser() {
			
			@Override
			public String getDescription(String p_thread, Throwable p_throwable) {
				// The description is the thread name followed by every stack frame's text joined
				// with no separator, e.g. "Thread: main, Exception:
				// a.b.C.m(C.java:10)a.b.D.n(D.java:5)"; the throwable's own message is not
				// included.
				String s = "Thread: "+p_thread +", Exception: ";
				
				StackTraceElement[] elements = p_throwable.getStackTrace();
				for (StackTraceElement item : elements){
					s += item.toString();
				}
				return s;
			}
		});
	    Thread.setDefaultUncaughtExceptionHandler(myHandler);
	}
	 
	public Tracker getAnalyticsTracker() {
	    // Created on the first call and reused by every later call.
	    if (tracker == null) {
	      tracker = GoogleAnalytics.getInstance(this).newTracker(ID);
	    }
	    return tracker;
	}
	 
}
