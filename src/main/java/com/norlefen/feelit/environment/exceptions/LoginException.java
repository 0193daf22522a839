package com.norlefen.feelit.environment.exceptions;

/**
 * Exception for login errors
 *
 */
public class LoginException extends AuthenticationException {

}
