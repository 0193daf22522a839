/*
 * Reply to an un-feel request; only the inherited fields and the "_type" name travel.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UnFeelItResponse extends ServiceResponse {

}
