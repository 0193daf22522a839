/*
 * Adds to Header's language what a client reports about itself: whether cached answers are
 * allowed, screen height and width, client type and version. Jackson builds it from JSON tagged
 * with _type.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.ClientType;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class RequestHeader extends Header {

	/**
	 * Defaults to false, so a request without this key does not allow caching.
	 */
	private boolean cacheAllowed;
	/**
	 * Screen sizes are plain ints that read as 0 when absent; no range is checked.
	 */
	private int screenHeight;
	private int screenWidth;
	private ClientType clientType;
	private String clientVersion;

	public boolean isCacheAllowed() {
		return cacheAllowed;
	}
	public void setCacheAllowed(boolean cacheAllowed) {
		this.cacheAllowed = cacheAllowed;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public ClientType getClientType() {
		return clientType;
	}
	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
