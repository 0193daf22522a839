package com.norlefen.feelit.environment.exceptions;

/**
 * Base class of the social realated exception classes
 *
 */
public class SocialException extends MobileServiceException {

}
