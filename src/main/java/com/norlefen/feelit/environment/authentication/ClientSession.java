/*
 * Keeps per-session client data in static fields: login info, the terms URL, toplist and explore
 * filter parameters, and feel settings, read and written through instance getters and setters.
 * Because the fields are static, every object returned by getInstatnce shares the same values.
 * Storing a non-null login info also sends the known push token to the service.
 */
package com.norlefen.feelit.environment.authentication;

import com.norlefen.feelit.communication.objects.ExploreFilterParameter;
import com.norlefen.feelit.communication.objects.FeelSettings;
import com.norlefen.feelit.communication.objects.FeelsToplistFilterParameter;
import com.norlefen.feelit.communication.objects.LoginInfo;
import com.norlefen.feelit.communication.requests.UpdatePushTokenRequest;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;

import java.util.List;

public class ClientSession {

private static final String TAG = "ClientSession";
	
	
	private static ClientSession INSTANCE ; 
	private static LoginInfo loginInfo;
	private static String termsUrl;
	private static List<FeelsToplistFilterParameter> toplistParameters;
	private static  List<ExploreFilterParameter> exploreParameters;
	private static FeelSettings feelSettings;
	
	private ClientSession() 
	{
	}
	
	public static ClientSession getInstatnce()
	{
		return (INSTANCE == null) ? new ClientSession() : INSTANCE;
	}
	
	/**
	 * Bejelentkezési adatok lekérése
	 * @return loginInfo
	 */
	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * Bejelentkezési adatok beállítása
	 * @param loginInfo
	 */
	public void setLoginInfo(LoginInfo loginInfo) {
		// Stored first so the check below tests the new value; a null argument clears the login
		// and sends nothing.
		ClientSession.loginInfo = loginInfo;
		
		
		if (ClientSession.loginInfo != null)
		{
			// With no push token known yet there is nothing to send, so the request is skipped.
			if (Enviroment.pushToken!=null)
			{
				UpdatePushTokenRequest request = new UpdatePushTokenRequest();
				request.setPushToken(Enviroment.pushToken);
				// The operation is named UpdatePushTokenRequest and carries only the push token
				// set above.
				new ServiceInvocationOperation("UpdatePushTokenRequest","","",null, request,false).execute();	
			}
		}
		
	}

	/**
	 * Felhasználási feltételeket tartalmazó url lekérése
	 * @return termsUrl
	 */
	public String getTermsUrl() {
		return termsUrl;
	}

	/**
	 * Felhasználási feltételeket tartamló url beállítása
	 * @param termsUrl
	 */
	public void setTermsUrl(String termsUrl) {
		ClientSession.termsUrl = termsUrl;
	}

	public List<FeelsToplistFilterParameter> getToplistParameters() {
		return toplistParameters;
	}

	public void setToplistParameters(
			List<FeelsToplistFilterParameter> toplistParameters) {
		// The list is kept by reference, so later changes made by the caller show up here.
		ClientSession.toplistParameters = toplistParameters;
	}

	public List<ExploreFilterParameter> getExploreParameters() {
		return exploreParameters;
	}

	public void setExploreParameters(List<ExploreFilterParameter> exploreParameters) {
		ClientSession.exploreParameters = exploreParameters;
	}

	public FeelSettings getFeelSettings() {
		return feelSettings;
	}
	
	public void setFeelSettings (FeelSettings feelSettings)
	{
		ClientSession.feelSettings=feelSettings;
		}
}
