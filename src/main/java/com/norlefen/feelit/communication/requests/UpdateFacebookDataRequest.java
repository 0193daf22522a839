/*
 * Carries a facebookID and a list of friend id strings on top of ServiceRequest. The setter keeps
 * the given list rather than a copy, and the list may be null.
 */
package com.norlefen.feelit.communication.requests;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UpdateFacebookDataRequest extends ServiceRequest {

	private String facebookID;
	private List<String> facebookFriends;

	public String getFacebookID() {
		return facebookID;
	}
	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}
	public List<String> getFacebookFriends() {
		return facebookFriends;
	}
	public void setFacebookFriends(List<String> facebookFriends) {
		this.facebookFriends = facebookFriends;
	}
}
