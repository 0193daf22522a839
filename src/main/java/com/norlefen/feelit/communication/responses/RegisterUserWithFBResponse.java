/*
 * Answer type paired by name with RegisterUserWithFBRequest; it carries one LoginInfo on top of
 * ServiceResponse as a _type-tagged JSON object.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.LoginInfo;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class RegisterUserWithFBResponse extends ServiceResponse {

	private LoginInfo loginInfo;

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
}
