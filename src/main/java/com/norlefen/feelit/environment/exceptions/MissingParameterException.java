package com.norlefen.feelit.environment.exceptions;

/**
 * Exception of a missing parameter
 *
 */
public class MissingParameterException extends MobileServiceException {

}
