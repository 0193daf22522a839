/*
 * Request that names a single feel by its numeric ID. The primitive long is 0 when the JSON leaves
 * it out.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class UnFeelItRequest extends ServiceRequest {
	protected long feelId;

	public long getFeelId() {
		return feelId;
	}

	public void setFeelId(long feelId) {
		this.feelId = feelId;
	}
}
