/*
 * Extends GPSPosition with a free-text location description. ExploreRequest sends the plain
 * GPSPosition, while FeelMetaInfo holds this detailed form.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GPSPositionWithDetails extends GPSPosition {

	protected String locationDescription;

	public String getLocationDescription() {
		return locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
}
