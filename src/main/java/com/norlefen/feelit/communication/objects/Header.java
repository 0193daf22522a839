/*
 * Carries only the Language that RequestHeader inherits; the _type tag in the JSON tells which
 * header class to build.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.Language;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Shared base of RequestHeader and ResponseHeader.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class Header {

	private Language language;

	public Language getLanguage() {
		return language;
	}
	public void setLanguage(Language language) {
		this.language = language;
	}
}
