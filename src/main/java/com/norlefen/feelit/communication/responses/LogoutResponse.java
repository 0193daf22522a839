/*
 * Logout reply that adds no fields; its "_type" name alone marks the kind.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class LogoutResponse extends ServiceResponse {

}
