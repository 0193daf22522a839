/*
 * Reply with no fields of its own; only the inherited requestID, error and header travel.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class KeepAliveResponse extends ServiceResponse {

}
