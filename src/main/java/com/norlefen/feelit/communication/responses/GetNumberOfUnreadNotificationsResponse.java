/*
 * Reply carrying only an unread notification count as an int, read and written by Jackson with a
 * "_type" name property.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetNumberOfUnreadNotificationsResponse extends ServiceResponse {
    /**
     * Defaults to 0 when the JSON omits the field, so a missing count and a zero count look the
     * same.
     */
    private int numberOfUnreadNotifications;

    public int getNumberOfUnreadNotifications() {
        return numberOfUnreadNotifications;
    }

    public void setNumberOfUnreadNotifications(int numberOfUnreadNotifications) {
        this.numberOfUnreadNotifications = numberOfUnreadNotifications;
    }
}
