/*
 * Sends one keep-alive request in the background and marks Enviroment.isKeepALiveInProgress while
 * it runs: the flag is set in onPreExecute and cleared in onPostExecute on the UI thread. The
 * optional first parameter is passed to Enviroment.processRequest as the caller name.
 */
package com.norlefen.feelit.environment;

import android.os.AsyncTask;

import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.KeepAliveRequest;
import com.norlefen.feelit.communication.responses.KeepAliveResponse;
import com.norlefen.feelit.environment.exceptions.CommunicationException;
import com.norlefen.feelit.environment.exceptions.ConnectionException;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;

public class KeepAliveAsyncTask extends AsyncTask<String, Void, KeepAliveResponse> {
	private static final String TAG = "KeepAliveAsyncTask";
	private MobileServiceException cEx = null;

	public KeepAliveAsyncTask() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Enviroment.isKeepALiveInProgress = true;
	}

	@Override
	protected KeepAliveResponse doInBackground(String... params) {
		KeepAliveResponse response = null;
		try {
			String statName = "";
			// Missing parameters or a null first parameter leave the caller name as an empty
			// string.
			if (params != null && params.length > 0 && params[0] != null) {
				statName = params[0];

			}

			KeepAliveRequest kal_request = new KeepAliveRequest();
			RequestHeader header = new RequestHeader();
			kal_request.setRequestID(Enviroment.getRequestCounter());
			// Caching is switched off for this request, and its ID comes from the shared request
			// counter.
			header.setCacheAllowed(false);
			kal_request.setHeader(header);
			response = (KeepAliveResponse) Enviroment.processRequest("modul", kal_request, statName);
		} catch (CommunicationException e) {
			e.printStackTrace();
			cEx = e;
		} catch (ConnectionException e) {
			e.printStackTrace();
			cEx = e;
		} catch (MobileServiceException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(KeepAliveResponse result) {
		super.onPostExecute(result);
		Enviroment.isKeepALiveInProgress = false;
	}
}
