/*
 * FilterParameter subclass with no members of its own, which Jackson tags with its name in
 * "_type".
 */
package com.norlefen.feelit.communication.objects;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class FeelsToplistFilterParameter extends FilterParameter {

}
