// Stand-in for Google Analytics (com.google.android.gms.analytics): hits stay in the app, no network.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/**
 * Reports an uncaught exception as a hit ("&amp;t" = "exception", "&amp;exd" = the description,
 * "&amp;exf" = "1" for fatal) and then passes it on to the handler it wraps.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler next;
	private ExceptionParser parser;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler next, Context context) {
		this.tracker = tracker;
		this.next = next;
	}

	public void setExceptionParser(ExceptionParser parser) {
		this.parser = parser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Without a parser this uses the throwable's toString; the Analytics library falls back to
		// its StandardExceptionParser instead.
		String description = parser != null ? parser.getDescription(thread.getName(), throwable) : String.valueOf(throwable);
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		hit.put("&exd", description);
		hit.put("&exf", "1");
		tracker.send(hit);
		if (next != null) {
			next.uncaughtException(thread, throwable);
		}
	}
}
