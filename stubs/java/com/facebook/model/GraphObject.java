// Stand-in for the Facebook SDK's graph object (com.facebook.model): plain interface.
package com.facebook.model;

import java.util.Map;

/**
 * A Facebook graph object: its fields by name.
 */
public interface GraphObject {

	Map<String, Object> asMap();
}
