/*
 * Receives CacheAudioPlayer events: download start, playback start, progress (called off the UI
 * thread), stop and error.
 */
package com.norlefen.feelit.environment.cache;

public interface CacheAudioCallbackListener {
	
	public void onCacheAudioPlayed();
	
	/**
	 * Both values are in milliseconds.
	 */
	public void onSetAudioProgressBarProgress(int elapsed,int duration); 
	
	public void onCacheAudioStopped();
	
	public void onCacheAudioError();
	
	public void onCacheAudioStartDownload();

}
