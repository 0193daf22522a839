/*
 * Request bean carrying the numeric id of one feel; the field is protected so subclasses can read
 * it.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelItRequest extends ServiceRequest {

	protected long feelId;

	public long getFeelId() {
		return feelId;
	}

	public void setFeelId(long feelId) {
		this.feelId = feelId;
	}
	
}
