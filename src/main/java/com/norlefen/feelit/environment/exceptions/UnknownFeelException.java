package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when a feel is unknown
 *
 */
public class UnknownFeelException extends SocialException {

}
