package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when user name is wrong
 *
 */
public class WrongUserNameException extends LoginException {

}
