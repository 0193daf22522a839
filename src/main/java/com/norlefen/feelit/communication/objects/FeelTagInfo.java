/*
 * Pairs a FeelTagType with a count in a plain _type-tagged JSON bean; nothing here ties the count
 * to the tag or checks its range.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.FeelTagType;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * How many members gave a feel one tag.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelTagInfo {

	private FeelTagType tag;
	private long count;

	public FeelTagType getTag() {
		return tag;
	}
	public void setTag(FeelTagType tag) {
		this.tag = tag;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
}
