/*
 * Carries no fields of its own: only the inherited header, the request ID and the "_type" name are
 * sent.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class LogoutRequest extends ServiceRequest {

	public LogoutRequest() {
		super();
	}
	
}
