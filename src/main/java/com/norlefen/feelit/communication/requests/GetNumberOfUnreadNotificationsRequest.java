/*
 * Non-paged ServiceRequest subclass that sibling requests are told apart from by its type name in
 * "_type".
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetNumberOfUnreadNotificationsRequest extends ServiceRequest {
// no additional paramaters

}
