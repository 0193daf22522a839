/*
 * Tag reply with no fields of its own beyond requestID, error and header.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class TagFeelResponse extends ServiceResponse {
}
