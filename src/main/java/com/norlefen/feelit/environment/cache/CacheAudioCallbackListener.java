package com.norlefen.feelit.environment.cache;

public interface CacheAudioCallbackListener {
	
	public void onCacheAudioPlayed();
	
	/**
	 * The first argument receives the elapsed position, not the time left. Both values are in
	 * milliseconds.
	 */
	public void onSetAudioProgressBarProgress(int durationLeft,int duration); 
	
	public void onCacheAudioStopped();
	
	public void onCacheAudioError();
	
	public void onCacheAudioStartDownload();

}
