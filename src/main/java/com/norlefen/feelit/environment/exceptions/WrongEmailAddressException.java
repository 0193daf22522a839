package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when a user email address is wrong
 *
 */
public class WrongEmailAddressException extends LoginException {

}
