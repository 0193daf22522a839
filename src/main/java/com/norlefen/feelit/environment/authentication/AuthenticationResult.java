/*
 * Outcome handed to AuthManagerDelegate: a success flag plus any exception recorded for a failure.
 */
package com.norlefen.feelit.environment.authentication;

public class AuthenticationResult
{
	private Exception exception;

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}

	public boolean isResultIsSucces()
	{
		return resultIsSucces;
	}

	public void setResultIsSucces(boolean resultIsSucces)
	{
		this.resultIsSucces = resultIsSucces;
	}

	/**
	 * Stays false unless set, so a fresh result reads as a failure.
	 */
	private boolean resultIsSucces;
}
