package com.norlefen.feelit.utils.googleplaces.geocoding;

import android.os.AsyncTask;
import android.util.Log;

import com.norlefen.feelit.environment.Enviroment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Second stage: parses the downloaded body on a background thread and delivers the coordinates on
 * the UI thread.
 */
public class GooglePlacesGeocodingParserTask extends AsyncTask<String, Integer, HashMap<String, Double>> {

	JSONObject jObject;
	// Invoked by execute() method of this object
	@Override
	protected HashMap<String, Double> doInBackground(String... jsonData) {
		HashMap<String, Double> hashMapLocation = null;
		GooglePlacesGeocodingJsonParser geocodingJsonParser = new GooglePlacesGeocodingJsonParser();
		try {
			// An empty body from a failed download throws here, which is reported as an error and
			// yields a null result.
			jObject = new JSONObject(jsonData[0]);
			/** Getting the parsed location as a map of "lat" and "lng" */
			hashMapLocation = geocodingJsonParser.parse(jObject);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
			if (Enviroment.googleplacesgeocodinglistener != null) {
				Enviroment.googleplacesgeocodinglistener.onGeocodingError();
			}
		}
		return hashMapLocation;
	}
	
	// Executed after the complete execution of doInBackground() method
	@Override
	protected void onPostExecute(HashMap<String, Double> result) {
		// A null result skips onGeocodingComplete, but an empty map still calls it with two nulls.
		if (Enviroment.googleplacesgeocodinglistener != null && result != null) {
			Enviroment.googleplacesgeocodinglistener.onGeocodingComplete(result.get("lat"), result.get("lng"));
		}
	}
	
}
