/*
 * Request that names one feel by its long ID only. Unlike TagFeelRequest, it sends no tag object.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class UnTagFeelRequest extends ServiceRequest {
	
	protected long feelId;

	public long getFeelId() {
		return feelId;
	}

	public void setFeelId(long feelId) {
		this.feelId = feelId;
	}
	
}
