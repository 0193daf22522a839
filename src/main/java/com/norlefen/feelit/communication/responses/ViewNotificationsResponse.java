/*
 * A page of Notification objects on top of PagedServiceResponse. The list is stored and returned
 * as given, and each entry is written as its own _type-tagged object.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.Notification;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ViewNotificationsResponse extends PagedServiceResponse {

	private List<Notification> notifications;

	public List<Notification> getNotifications() {
		return notifications;
	}
	public void setNotifications(List<Notification> notifications) {
		this.notifications = notifications;
	}
}
