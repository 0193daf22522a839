/*
 * Jackson-mapped bean describing a song attached to a feel through FeelMetaInfo. It holds a title,
 * an artist and URLs for the cover, a store page and the song itself.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class SongData {

	/**
	 * All five fields are plain strings with no format check, and each is null until set.
	 */
	private String songTitle;
	private String songArtist;
	private String coverUrl;
	private String storeUrl;
	private String songUrl;

	public String getSongUrl() {
		return songUrl;
	}
	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}
	public String getStoreUrl() {
		return storeUrl;
	}
	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getSongArtist() {
		return songArtist;
	}
	public void setSongArtist(String songArtist) {
		this.songArtist = songArtist;
	}
	public String getSongTitle() {
		return songTitle;
	}
	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}
}
