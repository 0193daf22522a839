/*
 * Reply to a feel report with no fields beyond those of ServiceResponse.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ReportFeelResponse extends ServiceResponse {

}
