package com.norlefen.feelit.environment.exceptions;

/**
 * Exception when a user member is unknown
 *
 */
public class UnknownMemberException extends SocialException {

}
