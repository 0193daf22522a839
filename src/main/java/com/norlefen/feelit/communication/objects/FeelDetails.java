/*
 * Jackson-mapped bean for one feel as a viewer sees it. It inherits the shared metadata of
 * FeelMetaInfo and adds the feel id, the owning Member, picture and voice ids, a felt count and
 * tag infos. It also adds three viewer-specific values: whether the user felt it, the user's own
 * tag and whether the user follows the owner. Its "_type" property carries the class's logical
 * name, so polymorphic reads can pick this subclass.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.FeelTagType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelDetails extends FeelMetaInfo {

	private long feelId;
	private Member member;
	private String pictureID;
	private String voiceID;
	private long felts;
	/**
	 * Jackson takes boolean property names from the is-getter, so the JSON key is userFeltIt, and
	 * renaming the accessor renames the key.
	 */
	private boolean userFeltIt;
	private FeelTagType usersTag;
	private List<FeelTagInfo> tagInfos;
	private boolean userFollowsOwner;
	
	public long getFeelId() {
		return feelId;
	}
	public void setFeelId(long feelId) {
		this.feelId = feelId;
	}
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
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
	public boolean isUserFeltIt() {
		return userFeltIt;
	}
	public void setUserFeltIt(boolean userFeltIt) {
		this.userFeltIt = userFeltIt;
	}
	public FeelTagType getUsersTag() {
		return usersTag;
	}
	public void setUsersTag(FeelTagType usersTag) {
		this.usersTag = usersTag;
	}
	/**
	 * Returns the stored list itself rather than a copy, so edits made through it change this
	 * object.
	 */
	public List<FeelTagInfo> getTagInfos() {
		return tagInfos;
	}
	public void setTagInfos(List<FeelTagInfo> tagInfos) {
		this.tagInfos = tagInfos;
	}
	public boolean isUserFollowsOwner() {
		return userFollowsOwner;
	}
	public void setUserFollowsOwner(boolean userFollowsOwner) {
		this.userFollowsOwner = userFollowsOwner;
	}
}
