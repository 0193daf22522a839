/*
 * Response with no fields of its own; its "_type" name alone marks what kind of reply it is.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class ForgotPasswordResponse extends ServiceResponse {

}
