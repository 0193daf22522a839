/*
 * Jackson-mapped pair of a feel id and a FeelTagType, tagged with a "_type" name property. Both
 * fields are protected, so subclasses and this package can reach them directly.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.FeelTagType;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelTag {

	protected long feelId;
	protected FeelTagType tag;
	
	public long getFeelId() {
		return feelId;
	}
	public void setFeelId(long feelId) {
		this.feelId = feelId;
	}
	public FeelTagType getTag() {
		return tag;
	}
	public void setTag(FeelTagType tag) {
		this.tag = tag;
	}
}
