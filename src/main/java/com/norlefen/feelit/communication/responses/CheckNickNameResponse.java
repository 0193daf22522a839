/*
 * Response that reports one yes/no answer about a nickname.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class CheckNickNameResponse extends ServiceResponse {
	/**
	 * This is a primitive boolean, so a JSON reply without this property reads as false.
	 */
	private boolean nickNameAllowed;

	public boolean isNickNameAllowed() {
		return nickNameAllowed;
	}

	public void setNickNameAllowed(boolean nickNameAllowed) {
		this.nickNameAllowed = nickNameAllowed;
	}

}
