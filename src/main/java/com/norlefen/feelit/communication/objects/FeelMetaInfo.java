/*
 * Shared base bean for feel metadata, holding a zoned timestamp and upload time, a title, a
 * detailed GPS position, song data and a public key. FeelDetails and OwnFeelDetails in this
 * package extend it. Its fields are protected, so those subclasses can read them directly.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelMetaInfo {

	protected DateTimeWithZone timestamp;
	protected String title;
	protected DateTimeWithZone upload;
	protected GPSPositionWithDetails position;
	protected SongData songData;
	protected String publicKey;
	public DateTimeWithZone getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(DateTimeWithZone timestamp) {
		this.timestamp = timestamp;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public DateTimeWithZone getUpload() {
		return upload;
	}
	/**
	 * The parameter is named uploaded, but Jackson takes the key from the accessor names, so the
	 * JSON property stays upload.
	 */
	public void setUpload(DateTimeWithZone uploaded) {
		this.upload = uploaded;
	}
	public GPSPositionWithDetails getPosition() {
		return position;
	}
	public void setPosition(GPSPositionWithDetails position) {
		this.position = position;
	}
	public SongData getSongData() {
		return songData;
	}
	public void setSongData(SongData songData) {
		this.songData = songData;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
