/*
 * Sends one form-encoded POST to the configured domain and returns the response body as text. It
 * borrows a pooled client from the shared manager, marks it busy for the call and clears the flag
 * in the finally block, whether the call succeeds or fails. After a reply that carries an
 * ASP.NET_SessionId cookie, while no session id is stored yet, it records that id and makes the
 * other pooled clients share that cookie state. Any failure is rethrown as a ConnectionException.
 */
package com.norlefen.feelit.environment.communication;

import android.util.Log;

import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.communication.connection.MyHttpClient;
import com.norlefen.feelit.environment.exceptions.ConnectionException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPPost {

	private final static String TAG = "HTTPPost";
	public static String send(List<NameValuePair> parameterList) throws ConnectionException {
		MyHttpClient client = null;
		try {
			HttpPost httppost = new HttpPost(
					Enviroment.connetionParameters.get("domain"));


			         // Create and initialize HTTP parameters
			        HttpParams params = new BasicHttpParams();
			        // 120000 ms is two minutes, used for both the connect timeout and the socket
			        // read timeout of this request.
			        HttpConnectionParams.setConnectionTimeout(params, 120000);
			        HttpConnectionParams.setSoTimeout(params, 120000);
			        
			        httppost.setParams(params); 	

			BasicResponseHandler responseHandler = new BasicResponseHandler();

			// Choosing and marking the client while holding the manager's lock keeps two threads
			// from both taking the same idle client.
			synchronized (Enviroment.httpClientManager) {
				client = Enviroment.httpClientManager.getConnection();
				client.setBusy(true);							
			}
			
			
			if(Enviroment.isDebugMode) {
				// This adds to the caller's list, so the list passed in must be modifiable.
				parameterList.add(new BasicNameValuePair("detailedException", "1"));
			}
			httppost.setEntity(new UrlEncodedFormEntity(parameterList, "UTF-8"));
			
			
			// BasicResponseHandler returns the body as a string and throws for any status of 300
			// or above, which the catch below turns into a ConnectionException.
			String response = client.execute(httppost,responseHandler);
			
			// This runs only while no session id is known, so the cookie store is shared once.
			if(Enviroment.httpClientManager.getJSESSIONID() == null) {
				List<Cookie> cookies = client.getCookieStore().getCookies();
				
				for (Cookie c : cookies)
					if(c.getName().equals("ASP.NET_SessionId")) {
		    			Enviroment.httpClientManager.setJSESSIONID(client.getCookieStore(),client.getCookieSpecs(), client.getId(), c.getValue());
		    			break;
		    		}
			}

			return response;
		}

		catch (Exception e) {
			Log.i(TAG, "httppost error: ");
			e.printStackTrace();
			throw new ConnectionException("Connection Error");
		} finally {
			// The client is null only when the failure happened before one was taken.
			if (client != null) {
				client.setBusy(false);
			}
		}

	}

}
