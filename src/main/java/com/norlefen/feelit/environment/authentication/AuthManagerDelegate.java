/*
 * Callback that receives the outcome of an AuthManager login, registration or logout.
 */
package com.norlefen.feelit.environment.authentication;

public interface AuthManagerDelegate
{
	void authenticationFinished(AuthenticationResult _result);
}
