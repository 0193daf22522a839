/*
 * One notification: its id, a NotificationType, the Member it names, the id of the feel it
 * concerns, a DateTimeWithZone stamp and whether it was viewed. Member and the stamp are written
 * as their own _type-tagged objects.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.NotificationType;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class Notification {

	private long notificationID;
	private NotificationType notificationType;
	private Member member;
	/**
	 * Only the feel's id is carried, not the feel; like the other long ids it is 0 when absent.
	 */
	private long feelID;
	private DateTimeWithZone timestamp;
	/**
	 * false by default, so a notification counts as unviewed unless the JSON says otherwise.
	 */
	private boolean viewed;

	public long getNotificationID() {
		return notificationID;
	}
	public void setNotificationID(long notificationID) {
		this.notificationID = notificationID;
	}
	public NotificationType getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(NotificationType notificationType) {
		this.notificationType = notificationType;
	}
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public long getFeelID() {
		return feelID;
	}
	public void setFeelID(long feelID) {
		this.feelID = feelID;
	}
	public DateTimeWithZone getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(DateTimeWithZone timestamp) {
		this.timestamp = timestamp;
	}
	public boolean isViewed() {
		return viewed;
	}
	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}
}
