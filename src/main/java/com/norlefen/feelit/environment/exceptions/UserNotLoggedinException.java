package com.norlefen.feelit.environment.exceptions;

/**
 *  User not logged in exception
 *
 */
public class UserNotLoggedinException extends AuthenticationException {

}
