/*
 * Paged request with no fields of its own; Jackson tags it by name in "_type".
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeltFeelsRequest extends PagedServiceRequest {
}
