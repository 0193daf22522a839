package com.norlefen.feelit.environment.exceptions;

/**
 * Authentication exception
 *
 */
public class AuthenticationException extends MobileServiceException {

}
