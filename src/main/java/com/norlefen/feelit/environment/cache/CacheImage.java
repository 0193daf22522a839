/*
 * Holds one cache entry: the key it was created with, and its image bytes, which the setter fills
 * later and may replace.
 */
package com.norlefen.feelit.environment.cache;

/**
 * One image of the cache: its id and its bytes, which stay null until loaded.
 */
public class CacheImage {
	private String key;
	private byte[] image;

	public CacheImage(String _key) {
		key = _key;
	}

	public String getKey() {
		return key;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] _image) {
		image = _image;
	}
}
