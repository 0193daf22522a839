package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when user is locked out
 *
 */
public class UserLockedOutException extends LoginException {

}
