/*
 * Geocoding lookup callbacks: lookup started, coordinates on success, or error.
 */
package com.norlefen.feelit.utils.googleplaces;

public interface GooglePlacesGeocodingCallback {

	void onGeocodingStarted();

	void onGeocodingComplete(Double latitude, Double longitude);

	void onGeocodingError(); 

}
