package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when a nick name is not unique
 *
 */
public class NotIndividualNickNameException extends LoginException {

}
