// Stand-in for Google Analytics (com.google.android.gms.analytics): own small replacement.
package com.google.android.gms.analytics;

/**
 * Describes an uncaught exception for its hit.
 */
public interface ExceptionParser {

	String getDescription(String threadName, Throwable throwable);
}
