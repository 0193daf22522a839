/*
 * Push token update reply that adds no fields to those of ServiceResponse.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UpdatePushTokenResponse extends ServiceResponse {
}
