package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when user password is invalid
 *
 */
public class WrongPasswordException extends LoginException {

}
