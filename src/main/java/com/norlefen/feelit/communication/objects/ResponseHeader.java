/*
 * Response header bean that extends Header with a cache timeout, a version string and a numeric
 * hardware type, while the language is stored through a setter inherited from Header.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.Language;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ResponseHeader extends Header {

	private long cacheTimeout;
	private String version;
	private int hardwareType;


	/**
	 * Jackson needs this no-argument constructor to build the object before it calls the setters.
	 */
	public ResponseHeader() {}
	
	/**
	 * The arguments come in a different order from the fields. The int language is turned into a
	 * Language value by Language.getLanguageType before the inherited setter stores it.
	 */
	public ResponseHeader(String version, long cacheTimeout,
			int hardwareType, int language) {
		this.setVersion(version);
		this.setCacheTimeout(cacheTimeout);
		this.setHardwareType(hardwareType);
		this.setLanguage(Language.getLanguageType(language));
	}

	public long getCacheTimeout() {
		return cacheTimeout;
	}

	public void setCacheTimeout(long cacheTimeout) {
		this.cacheTimeout = cacheTimeout;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getHardwareType() {
		return hardwareType;
	}

	public void setHardwareType(int hardwareType) {
		this.hardwareType = hardwareType;
	}
	
}
