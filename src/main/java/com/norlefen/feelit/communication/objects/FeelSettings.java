/*
 * Jackson-mapped bean holding two settings, a maximum comment length and a share URL, tagged with
 * a "_type" name property.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelSettings {

	/**
	 * A primitive int, so it stays 0 when the JSON leaves it out.
	 */
	private int commentMaxLength;
	private String shareUrl;
	public int getCommentMaxLength() {
		return commentMaxLength;
	}
	public void setCommentMaxLength(int commentMaxLength) {
		this.commentMaxLength = commentMaxLength;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
}
