/*
 * Reply about notifications that carries an unread count as a long and is tagged by "_type" in
 * JSON.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ReadNotificationsResponse extends ServiceResponse {
    /**
     * This count is a long, unlike the int in GetNumberOfUnreadNotificationsResponse; it is 0 when
     * the JSON omits it.
     */
    private long numberOfUnreadNotifications;

    public long getNumberOfUnreadNotifications() {
        return numberOfUnreadNotifications;
    }

    public void setNumberOfUnreadNotifications(long numberOfUnreadNotifications) {
        this.numberOfUnreadNotifications = numberOfUnreadNotifications;
    }
}
