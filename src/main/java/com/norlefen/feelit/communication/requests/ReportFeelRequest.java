/*
 * Request that names one feel by its numeric ID, with a free-text description, and is written with
 * its simple class name under "_type".
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class ReportFeelRequest extends ServiceRequest {
	
	/**
	 * This is a primitive, so it reads as 0 when the JSON leaves it out.
	 */
	private long feelID;
	
	private String description;

	
	
	public long getFeelID() {
		return feelID;
	}

	public void setFeelID(long feelId) {
		this.feelID = feelId;
	}
	
	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
