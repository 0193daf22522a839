package com.norlefen.feelit.environment.exceptions;

/**
 * Base mobile service exception class
 *
 */
public class MobileServiceException extends Exception {

	/**
	 * Message what will shown for user
	 */
	private String Message;

	public MobileServiceException() {
	}
	
	public MobileServiceException(String _userMessage)
	{
		setUserMessage(_userMessage);
	}

	/**
	 * This is separate from Throwable.getMessage. It is null until a user message is set.
	 */
	public String getUserMessage() {
		return Message;
	}

	public void setUserMessage(String userMessage) {
		Message = userMessage;
	}

}
