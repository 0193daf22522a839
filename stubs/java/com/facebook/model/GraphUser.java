// Stand-in for the Facebook SDK's graph user (com.facebook.model): plain interface with the
// members the app calls. Other fields ("email", "birthday" MM/dd/yyyy, "gender", "hometown" as a
// JSONObject with "name") are read through asMap().
package com.facebook.model;

/**
 * A Facebook user.
 */
public interface GraphUser extends GraphObject {

	String getId();

	String getFirstName();

	String getLastName();
}
