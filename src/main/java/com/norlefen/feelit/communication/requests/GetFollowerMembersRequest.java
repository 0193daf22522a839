package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * This POJO is a mapping of requests.GetFollowerMembersRequest, used to make explicit the
 * mapping between the JSON strings and objects in the POJO class model.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFollowerMembersRequest extends PagedServiceRequest {
}
