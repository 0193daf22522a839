/*
 * ServiceRequest subclass with no members of its own, told apart from sibling requests by its
 * "_type" name.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class KeepAliveRequest extends ServiceRequest {
	
}
