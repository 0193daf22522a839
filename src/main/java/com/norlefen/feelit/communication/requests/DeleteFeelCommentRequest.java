/*
 * Request bean that names one comment by its numeric id; an id missing from the JSON leaves it at
 * 0.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class DeleteFeelCommentRequest extends ServiceRequest {

	private long commentID;

	public long getCommentID() {
		return commentID;
	}

	public void setCommentID(long commentID) {
		this.commentID = commentID;
	}
	
}
