/*
 * Adds one notification id, a long that defaults to 0, to ServiceRequest as a _type-tagged JSON
 * object.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ReadNotificationsRequest extends ServiceRequest {

	private long notificationId;

	public long getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}
}
