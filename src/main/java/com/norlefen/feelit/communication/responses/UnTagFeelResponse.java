/*
 * Reply to removing a tag, adding nothing beyond the ServiceResponse fields.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UnTagFeelResponse extends ServiceResponse {
}
