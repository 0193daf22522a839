/*
 * Same fetch callbacks as CacheCallBack, but carrying the list position and target ImageView, so a
 * receiver can drop results whose position does not match its own.
 */
package com.norlefen.feelit.environment.cache;

import android.widget.ImageView;

public abstract class CacheCallBackForAdapters {
	public abstract void onSuscces(byte[] content,int _positionInAdapter,ImageView destiation);
	public abstract void onFailed(int positionInAdapter,ImageView destiation);
	public abstract void onStarted(int _positionInAdapter, ImageView destination);
	
}
