/*
 * Source a CacheAudioPlayer plays from: cached bytes by key, or a streamed URL.
 */
package com.norlefen.feelit.environment.cache;

public enum CacheAudioPlayerBehavior {
	FROM_CACHE,
	FROM_URL;
}
