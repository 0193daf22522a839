package com.norlefen.feelit.environment.exceptions;

import com.norlefen.feelit.communication.objects.ResponseError;
import com.norlefen.feelit.communication.responses.ServiceResponse;

/**
 * Singleton class for translate service exception codes to exceptions
 *
 */
public class ExceptionTranslator {

	/**
	 * Singleton instance
	 */
	public static ExceptionTranslator INSATNCE;
	
	/**
	 * Tag for logging
	 */
	private static final String TAG = "ExceprionTranslator";
	
	/**
	 * Get singleton instance
	 * @return Singleton instance
	 */
	public static ExceptionTranslator getInstance()
	{
		if (INSATNCE == null)
		{
			INSATNCE = new ExceptionTranslator();
		}
		return INSATNCE;
	}
	
	/**
	 * Returns null when the response has no error, no error type, or no matching class. For
	 * example, error type "Login" yields a LoginException carrying the error's user message.
	 */
	public MobileServiceException getException(ServiceResponse _responseToCheck)
	{
		MobileServiceException ToReThrow = null;
		ResponseError error = _responseToCheck.getError();
		if(error != null && error.getErrorType() != null){
		try 
		{
			// the error type names the exception class in this package
			Class<?> ExceptionType = Class.forName("com.norlefen.feelit.environment.exceptions." + error.getErrorType() + "Exception");
			// Class.newInstance needs an accessible no-argument constructor. If it fails, the
			// stack trace is printed and null is returned.
			ToReThrow = (MobileServiceException) ExceptionType.newInstance();
			ToReThrow.setUserMessage(_responseToCheck.getError().getUserMessage());
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		}
		return ToReThrow;
		
	}
}
