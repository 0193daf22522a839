/*
 * Response that holds one FeelComment. The field has a getter but no setter, so only subclasses or
 * code in the same package assign it directly.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.FeelComment;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class AddFeelCommentResponse extends ServiceResponse {
	protected FeelComment comment;

	public FeelComment getComment() {
		return comment;
	}
}
