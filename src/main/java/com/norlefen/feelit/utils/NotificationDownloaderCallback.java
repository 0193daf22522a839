/*
 * Implementers receive only the count, not the notifications themselves.
 */
package com.norlefen.feelit.utils;

/**
 * Receives the number of unread notifications, from a push or from the unread count request.
 */
public interface NotificationDownloaderCallback {
	public void OnNotificationsAvailable(int notificationCount);
}
