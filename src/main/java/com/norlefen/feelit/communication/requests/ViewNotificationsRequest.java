/*
 * Paged request that adds nothing beyond the parent's paging fields and the inherited header.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class ViewNotificationsRequest extends PagedServiceRequest {
	
}
