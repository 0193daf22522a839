/*
 * Plain holder pairing a place description with its reference string.
 */
package com.norlefen.feelit.utils.googleplaces;

public class GooglePlacesApiObject {
	public String description;
	public String reference;
}
