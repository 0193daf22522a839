/*
 * Request that carries one FeelTag object. It is written as a nested JSON object beside the
 * inherited header and request ID fields.
 */
package com.norlefen.feelit.communication.requests;

import com.norlefen.feelit.communication.objects.FeelTag;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class TagFeelRequest extends ServiceRequest {
	
	protected FeelTag tag;

	public FeelTag getTag() {
		return tag;
	}

	public void setTag(FeelTag tag) {
		this.tag = tag;
	}
	
}
