/*
 * Pulls latitude and longitude out of a place-details JSON response at result.geometry.location.
 * Returns them in a map keyed "lat" and "lng". Reports JSON failures to the listener held in
 * Enviroment.
 */
package com.norlefen.feelit.utils.googleplaces.geocoding;

import android.util.Log;

import com.norlefen.feelit.environment.Enviroment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesGeocodingJsonParser {
	
	private static final String TAG = GooglePlacesGeocodingJsonParser.class.getSimpleName();
	
	public HashMap<String, Double> parse(JSONObject jObject) {
		JSONObject jLocation = null;
		
		try {
			jLocation = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
		} catch (JSONException e) {
			if (Enviroment.googleplacesgeocodinglistener != null) {
				Enviroment.googleplacesgeocodinglistener.onGeocodingError();
			} 
			e.printStackTrace();
		}
		
		return getLocation(jLocation);
	}
	
	private HashMap<String, Double> getLocation(JSONObject jLocation) {
		// Both values are read before either is stored, so if either key is missing or not a
		// number the error callback fires and the caller gets an empty map.
		HashMap<String, Double> location = new HashMap<String, Double>();
		Double lat;
		Double lon;
		try {
			lat = jLocation.getDouble("lat");
			lon = jLocation.getDouble("lng");
			location.put("lat", lat);
			location.put("lng", lon);
		} catch (JSONException e) {
			if (Enviroment.googleplacesgeocodinglistener != null) {
				Enviroment.googleplacesgeocodinglistener.onGeocodingError();
			} 
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return location;
	}
	
}
