/*
 * Response that holds a list of FeelComment. Only a getter is exposed, and the protected field
 * stays null until something assigns it.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.FeelComment;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelCommentsResponse extends ServiceResponse {
	protected List<FeelComment> comments;

	public List<FeelComment> getComments() {
		return comments;
	}
}
