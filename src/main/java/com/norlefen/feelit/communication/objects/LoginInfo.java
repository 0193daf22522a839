/*
 * Profile returned at login, as a _type-tagged JSON bean: user id, nick name, avatar id and two
 * follower counts.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class LoginInfo {

	private String userID;
	private String nickName;
	private String avatarID;
	/**
	 * followers and followed are longs that read as 0 when the JSON lacks them; nothing here keeps
	 * them non-negative.
	 */
	private long followers;
	private long followed;

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatarID() {
		return avatarID;
	}
	public void setAvatarID(String avatarID) {
		this.avatarID = avatarID;
	}
	public long getFollowers() {
		return followers;
	}
	public void setFollowers(long followers) {
		this.followers = followers;
	}
	public long getFollowed() {
		return followed;
	}
	public void setFollowed(long followed) {
		this.followed = followed;
	}
}
