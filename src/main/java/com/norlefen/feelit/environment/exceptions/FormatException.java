package com.norlefen.feelit.environment.exceptions;

/**
 * Exception of formatting error between client and server
 *
 */
public class FormatException extends MobileServiceException {

}
