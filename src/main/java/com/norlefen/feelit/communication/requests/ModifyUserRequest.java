/*
 * Profile change request on top of ServiceRequest, tagged with _type: a nick name, an avatar
 * string with a flag for whether it changed, and a nested UserDetails.
 */
package com.norlefen.feelit.communication.requests;

import com.norlefen.feelit.communication.objects.UserDetails;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ModifyUserRequest extends ServiceRequest {

	private String nickName;
	private String avatar;
	/**
	 * Defaults to false and is set apart from avatar, so the avatar string does not by itself mark
	 * a change.
	 */
	private boolean avatarChanged;
	private UserDetails userDetails;

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public boolean isAvatarChanged() {
		return avatarChanged;
	}
	public void setAvatarChanged(boolean avatarChanged) {
		this.avatarChanged = avatarChanged;
	}
	public UserDetails getUserDetails() {
		return userDetails;
	}
	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}
}
