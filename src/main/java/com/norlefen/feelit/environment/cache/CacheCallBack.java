/*
 * Async fetch callbacks: started, succeeded with bytes, or failed; receivers treat null bytes as
 * failure.
 */
package com.norlefen.feelit.environment.cache;

public abstract class CacheCallBack {
	public abstract void onSuscces(byte[] content);
	public abstract void onFailed();
	public abstract void onStarted();
	
}
