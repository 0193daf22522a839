/*
 * Jackson-mapped bean that adds follow statistics and follow flags to MemberInfo. It holds counts
 * of followers, followed members and feels, and two booleans for follow relations with the user
 * and with the viewer.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class MemberInfoDetails extends MemberInfo {

	/**
	 * The counts are primitive longs, so a count missing from the JSON reads as 0 rather than
	 * null.
	 */
	private long followers;
	private long followed;
	private long numberOfFeels;
	private boolean userFollowed;
	private boolean viewerFollowed;
	
	public long getFollowers() {
		return followers;
	}
	public void setFollowers(long followers) {
		this.followers = followers;
	}
	public long getFollowed() {
		return followed;
	}
	public void setFollowed(long followed) {
		this.followed = followed;
	}
	public long getNumberOfFeels() {
		return numberOfFeels;
	}
	public void setNumberOfFeels(long numberOfFeels) {
		this.numberOfFeels = numberOfFeels;
	}
	public boolean isUserFollowed() {
		return userFollowed;
	}
	public void setUserFollowed(boolean userFollowed) {
		this.userFollowed = userFollowed;
	}
	public boolean isViewerFollowed() {
		return viewerFollowed;
	}
	public void setViewerFollowed(boolean viewerFollowed) {
		this.viewerFollowed = viewerFollowed;
	}
	
}
