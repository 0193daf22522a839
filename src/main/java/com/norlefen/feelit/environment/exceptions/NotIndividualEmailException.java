package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when a user email address is not unique
 *
 */
public class NotIndividualEmailException extends LoginException {

}
