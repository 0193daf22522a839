package com.norlefen.feelit.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlefen.feelit.communication.objects.LoginInfo;
import com.norlefen.feelit.communication.requests.LoginRequest;
import com.norlefen.feelit.communication.responses.LoginResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.exceptions.ExceptionTranslator;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.exceptions.WrongPasswordException;
import com.norlefen.feelit.FeelitTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A LoginRequest goes the app's way (Enviroment, RequestHandler, HTTPPost, Jsonizer) to the backend stand-in. */
public class BackendLoginTest extends FeelitTestBase {


	@Before
	public void startBackend() throws Exception {
		Enviroment.init(RuntimeEnvironment.getApplication());
	}

	private static LoginRequest login(String email, String password) {
		LoginRequest request = new LoginRequest();
		request.setEmail(email);
		request.setPassword(password);
		return request;
	}

	@Test
	public void loginAnswersTheMembersLoginInfoAndAWrongPasswordAnError() throws Exception {
		String userID = backend.addUser("anna@example.org", "secret", "Anna");

		ServiceResponse wrong = Enviroment.processRequest("", login("anna@example.org", "guess"), "");
		MobileServiceException error = ExceptionTranslator.getInstance().getException(wrong);
		assertTrue(String.valueOf(error), error instanceof WrongPasswordException);
		assertTrue(error.getUserMessage().length() > 0);

		ServiceResponse right = Enviroment.processRequest("", login("anna@example.org", "secret"), "");
		assertNull(right.getError());
		LoginInfo info = ((LoginResponse) right).getLoginInfo();
		assertEquals(userID, info.getUserID());
		assertEquals("Anna", info.getNickName());
	}
}
