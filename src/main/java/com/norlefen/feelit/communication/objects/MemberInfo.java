/*
 * A fuller user view than Member: the same three ids plus first and last name and a gotFelts
 * count, as a _type-tagged JSON bean. It shares no type with Member, so the common fields are
 * declared twice.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class MemberInfo {

	private String userID;
	private String nickName;
	private String avatarID;
	private String firstName;
	private String lastName;
	/**
	 * A long that reads as 0 when the JSON lacks it.
	 */
	private long gotFelts;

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
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public long getGotFelts() {
		return gotFelts;
	}
	public void setGotFelts(long gotFelts) {
		this.gotFelts = gotFelts;
	}
}
