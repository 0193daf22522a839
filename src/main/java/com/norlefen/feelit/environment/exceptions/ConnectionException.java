package com.norlefen.feelit.environment.exceptions;

/**
 * Keep the public no-argument constructor: ExceptionTranslator creates these reflectively by name.
 */
public class ConnectionException extends MobileServiceException {

	/**
	 * Constructor
	 */
	public ConnectionException() {
		super();
	}
	
	/**
	 * Constructor with parameter of custom message what will shown up for user
	 * @param _userMessage
	 */
	public ConnectionException(String _userMessage)
	{
		super(_userMessage);
	}
}
