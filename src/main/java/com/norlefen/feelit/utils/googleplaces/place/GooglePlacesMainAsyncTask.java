/*
 * Makes one HTTP GET to the Places autocomplete endpoint in doInBackground, reads the whole reply
 * as UTF-8 and turns each prediction into a two-key map. onPostExecute then wraps the list in a
 * SimpleAdapter on the UI thread. Any failure inside doInBackground returns null, which
 * onPostExecute takes as a sign to leave the adapter unchanged. The base URL comes from
 * Enviroment.settings and the key from a string resource, so both must be available before
 * execute.
 */
package com.norlefen.feelit.utils.googleplaces.place;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches Place Autocomplete suggestions for input[0] off the UI thread and puts them into
 * Enviroment.googleplacesautocomplete as items keyed "description" and "reference", the form
 * FeelitAutocompleteTextView reads back. A failed lookup leaves the suggestions as they were.
 */
public class GooglePlacesMainAsyncTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {

	private static final String TAG = GooglePlacesMainAsyncTask.class.getSimpleName();

	@Override
	protected List<HashMap<String, String>> doInBackground(String... input) {
		HttpURLConnection urlConnection = null;
		try {
			// URL-encoding input[0] keeps spaces and '&' in the typed text from breaking the
			// query; for example, "Main St" is sent as "Main+St".
			String parameters = "input=" + URLEncoder.encode(input[0], "utf-8")
					+ "&key=" + Enviroment.getContext().getString(R.string.google_api_key_for_places);
			// "autocomplete/json?" is appended directly, so the placesbaseurl setting must end
			// with a slash.
			URL url = new URL(Enviroment.settings.get("placesbaseurl") + "autocomplete/json?" + parameters);
			urlConnection = (HttpURLConnection) url.openConnection();
			// getInputStream throws on an HTTP error status, which ends in the catch and returns
			// null.
			BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();

			// A reply without "predictions" throws JSONException and also returns null. An empty
			// array gives an empty list, which still replaces the old suggestions.
			JSONArray jPredictions = new JSONObject(sb.toString()).getJSONArray("predictions");
			List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < jPredictions.length(); i++) {
				HashMap<String, String> place = new HashMap<String, String>();
				place.put("description", jPredictions.getJSONObject(i).getString("description"));
				place.put("reference", jPredictions.getJSONObject(i).getString("reference"));
				places.add(place);
			}
			return places;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return null;
		} finally {
			if (urlConnection != null) {
				// disconnect runs after success and failure alike.
				urlConnection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(List<HashMap<String, String>> result) {
		super.onPostExecute(result);
		if (result != null) {
			String[] from = {"description"};
			// Each row shows only the description, in the layout's text1 view. The reference stays
			// in the map for code that reads the selected item.
			int[] to = {android.R.id.text1};
			// onPostExecute runs on the UI thread, so the adapter can be set on the view here.
			SimpleAdapter adapter = new SimpleAdapter(Enviroment.getContext(), result,
					R.layout.uielement_autocompletedropdownitem, from, to);
			Enviroment.googleplacesautocomplete.setAdapter(adapter);
		}
	}
}
