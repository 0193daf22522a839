/*
 * Runs the first stage of a place geocoding lookup. On a background thread it builds a
 * place-details request from a place reference and the API key resource, then downloads the
 * response as text. It then hands the text to GooglePlacesGeocodingParserTask, which parses the
 * coordinates and notifies the listener held in Enviroment. A failure at any step calls
 * onGeocodingError but does not stop the chain, so the parser task still runs on whatever text was
 * read, possibly an empty string.
 */
package com.norlefen.feelit.utils.googleplaces.geocoding;

import android.os.AsyncTask;
import android.util.Log;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GooglePlacesGeocodingMainAsyncTask extends AsyncTask<String, Void, String> {
	
	private static final String TAG = GooglePlacesGeocodingMainAsyncTask.class.getSimpleName();
	
	// Downloading data in non-ui thread
	@Override
	protected String doInBackground(String... reference) {
		// This callback and the error callbacks below run on the background thread, not the UI
		// thread.
		if (Enviroment.googleplacesgeocodinglistener != null) {
			Enviroment.googleplacesgeocodinglistener.onGeocodingStarted();
		}
		String data = "";
		String key = "key=" + Enviroment.getActivity().getString(R.string.google_api_key_for_places);

		String ref = "";
		try {
			// Only the first argument is used, URL-encoded so that spaces or & cannot break the
			// query; if encoding fails, ref stays empty and the request is still sent.
			ref = "reference=" + URLEncoder.encode(reference[0], "utf-8");
		} catch (UnsupportedEncodingException e1) {
			if (Enviroment.googleplacesgeocodinglistener != null) {
				Enviroment.googleplacesgeocodinglistener.onGeocodingError();
			}
			e1.printStackTrace();
		}
		
		String parameters = ref + "&" + key;
		String output = "json";
		// The configured base is joined directly to "details/", giving the base followed by
		// details/json?reference=…&key=….
		String url = Enviroment.settings.get("placesbaseurl") + "details/" + output + "?" + parameters;
		
		try {
			data = downloadUrl(url);
		} catch (Exception e) {
			Log.d("GooglePlacesGeocodingMainAsyncTask Background Task", e.toString());
			if (Enviroment.googleplacesgeocodinglistener != null) {
				Enviroment.googleplacesgeocodinglistener.onGeocodingError();
			}
		}

		return data;

	}

	// Executed after the complete execution of doInBackground() method
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		GooglePlacesGeocodingParserTask parserTask = new GooglePlacesGeocodingParserTask();
		// A new parser task is created for each result, since an AsyncTask instance can be
		// executed only once.
		parserTask.execute(result);
	}
	
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while( ( line = br.readLine())  != null){
				// readLine drops line breaks, so the body is joined into one line, which JSON
				// parsing tolerates.
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		} catch (Exception e) {
			Log.d("GooglePlacesGeocodingMainAsyncTask Exception while downloading url", e.toString());
			if (Enviroment.googleplacesgeocodinglistener != null) {
				Enviroment.googleplacesgeocodinglistener.onGeocodingError();
			}
		} finally {
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}
	
}
