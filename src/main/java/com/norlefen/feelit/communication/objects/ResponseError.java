/*
 * Jackson-mapped error body holding a message for the user and an error type string; both stay
 * null until set.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ResponseError {

	private String userMessage;
	private String errorType;
	
	public String getUserMessage() {
		return userMessage;
	}
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}
}
