/*
 * Sign-up request carrying email, password, nick name and avatar as strings on top of
 * ServiceRequest. RegisterUserWithFBRequest extends it, so the _type tag is what tells the two
 * apart when JSON is read.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class RegisterUserRequest extends ServiceRequest {

	private String email;
	private String password;
	private String nickName;
	private String avatar;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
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
}
