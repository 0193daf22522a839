/*
 * Subclass of FilterParameter with no members of its own, which Jackson writes with its type name
 * in a "_type" property.
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ExploreFilterParameter extends FilterParameter {

}
