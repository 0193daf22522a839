package com.norlefen.feelit.environment.exceptions;

/**
 * Exception of an invalid parameter
 *
 */
public class InvalidParameterException extends MobileServiceException {

}
