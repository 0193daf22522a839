/*
 * Extends FeelMetaInfo with two strings, picture and voice, that carry the uploaded media as text.
 * Jackson maps them through the accessors and adds the _type tag to the JSON object.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A new feel as it is uploaded: the meta info with the picture and the voice as base64 text.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class Feel extends FeelMetaInfo {

	private String picture;
	private String voice;

	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
}
