/*
 * Turns a service request into a server call and back. It completes the request header from app
 * settings, gives the request an id if it has none, serializes it to JSON and posts it as the
 * single form field "request". It then maps the reply JSON onto a ServiceResponse. The outgoing
 * and incoming JSON are both written to the sdcard log under the request's simple class name. Each
 * stage wraps its own failure: serialization and deserialization errors become
 * MobileServiceException, and transport errors become ConnectionException.
 */
package com.norlefen.feelit.environment.communication;

import com.norlefen.feelit.communication.enums.ClientType;
import com.norlefen.feelit.communication.enums.Language;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.communication.utils.Jsonizer;
import com.norlefen.feelit.environment.exceptions.CommunicationException;
import com.norlefen.feelit.environment.exceptions.ConnectionException;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.utils.FeelitLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestHandler {
	
	static String TAG = "RequestHandler";
	Jsonizer jsonizer;
	AppTracker tracker;
	
	
	public RequestHandler() {
		super();
		jsonizer = new Jsonizer();
		tracker = AppTracker.getInstance();
	}

	public ServiceResponse handleRequest(String module,String _callerClass, ServiceRequest _request) throws MobileServiceException {
		
		Jsonizer jsonizer = new Jsonizer();
		ServiceResponse serviceResponse;
		
		// This runs first so the serialized JSON carries the completed header, and a header
		// failure stops the call before anything is sent.
		checkHeader(_request,_callerClass, module);
		
		// An id the caller has already set is kept.
		if(_request.getRequestID()==null)
			_request.setRequestID(Enviroment.getRequestCounter());
		
		String jsonRequestString;
		String jsonResponseString; 
		try {
			jsonRequestString = jsonizer.toJson(_request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MobileServiceException(TAG+ " json serialization error");
		}
		
		FeelitLog.LogtoSdcard(jsonRequestString, _request.getClass().getSimpleName()); 

		try { 
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>(); 
			postParameters.add(new BasicNameValuePair("request", jsonRequestString));

			// Any exception here, including the ConnectionException thrown by HTTPPost, is
			// replaced by a new ConnectionException.
			jsonResponseString =  HTTPPost.send(postParameters);
			
			FeelitLog.LogtoSdcard(jsonResponseString,_request.getClass().getSimpleName()+"_response");

		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException();
			
		}

		try { 

			serviceResponse = jsonizer.fromJson(jsonResponseString);

			persistResponse(_request, serviceResponse);

			return serviceResponse;

		} catch (Exception e) {

			e.printStackTrace();

			throw new MobileServiceException(TAG

					+ " json deSerialization error");

		}
	}
	

	/**
	 * Completes the header in place and returns it. Every exception inside, such as a missing or
	 * non-numeric height or width setting, or a language name that matches no Language constant,
	 * becomes a CommunicationException with the message "RequestHandler wrong header".
	 */
	private RequestHeader checkHeader(ServiceRequest _request,String _callerClass, String module) throws CommunicationException {

		//create Header

		RequestHeader _header = _request.getHeader();

		try{

			if (_header == null) {
				_header = new RequestHeader();

				_header.setCacheAllowed(true);
				_request.setHeader(_header);
			}

			// A listed class name overrides the caching flag even when the caller supplied its own
			// header.
			if (Enviroment.nonCacheableRequests
					.contains(_request.getClass().getSimpleName())) {
				_request.getHeader().setCacheAllowed(false);
			}
			
			// String.valueOf turns a missing setting into the text "null", which Integer.valueOf
			// rejects.
			_header.setScreenHeight(Integer.valueOf(String.valueOf(Enviroment.settings.get("height"))));
			_header.setScreenWidth(Integer.valueOf(String.valueOf(Enviroment.settings.get("width"))));
			
			// A language the caller has already set takes precedence over the stored setting.
			if(_header.getLanguage()==null)
				_header.setLanguage(Language.valueOf(String.valueOf(Enviroment.settings.get("language"))));
			
			_header.setClientType(ClientType.ANDROID);

			_header.setClientVersion(Enviroment.settings.get("versionNumber"));

			return _header;

		} catch (Exception e) {
			e.printStackTrace();

			CommunicationException ex=new CommunicationException();
			ex.setUserMessage(TAG+" wrong header");
			throw ex;
		}

	}

	private ServiceResponse checkCacheForResponse(ServiceRequest _request) {

		return Enviroment.getCacheManager().findServiceResponse(_request);

	}

	private void persistResponse(ServiceRequest _request, ServiceResponse _response) {

		_response.getHeader();

	}
	
}
