/*
 * Reply with no fields of its own; the "_type" value and the inherited fields are all it carries.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UpdateFacebookDataResponse extends ServiceResponse {
}
