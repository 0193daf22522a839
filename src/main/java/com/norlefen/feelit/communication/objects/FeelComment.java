/*
 * One comment on a feel: its id, the commenting Member, the text and a DateTimeWithZone stamp.
 * Each nested object is written as its own _type-tagged JSON object.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelComment {

	/**
	 * A primitive long, so a JSON object without commentID reads as 0.
	 */
	private long commentID;
	private Member member;
	private String comment;
	private DateTimeWithZone timestamp;

	public long getCommentID() {
		return commentID;
	}
	public void setCommentID(long commentID) {
		this.commentID = commentID;
	}
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public DateTimeWithZone getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(DateTimeWithZone timestamp) {
		this.timestamp = timestamp;
	}
}
