/*
 * Feel bean that leaves out the viewer-specific parts of FeelDetails. To FeelMetaInfo it adds the
 * feel id, picture and voice ids, felt count and tag infos, with no Member and no viewer flags.
 * Its fields are protected, unlike the private ones in FeelDetails, so subclasses and this package
 * can use them directly.
 */
package com.norlefen.feelit.communication.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class OwnFeelDetails extends FeelMetaInfo {

	protected long feelId;
	protected String pictureID;
	protected String voiceID;
	protected long felts;
	protected List<FeelTagInfo> tagInfos;
	
	public long getFeelId() {
		return feelId;
	}
	public void setFeelId(long feelId) {
		this.feelId = feelId;
	}
	public String getPictureID() {
		return pictureID;
	}
	public void setPictureID(String pictureID) {
		this.pictureID = pictureID;
	}
	public String getVoiceID() {
		return voiceID;
	}
	public void setVoiceID(String voiceID) {
		this.voiceID = voiceID;
	}
	public long getFelts() {
		return felts;
	}
	public void setFelts(long felts) {
		this.felts = felts;
	}
	public List<FeelTagInfo> getTagInfos() {
		return tagInfos;
	}
	public void setTagInfos(List<FeelTagInfo> tagInfos) {
		this.tagInfos = tagInfos;
	}
}
