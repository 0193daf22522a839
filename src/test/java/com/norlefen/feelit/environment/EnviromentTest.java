/*
 * Drives Enviroment against the backend server through two asynchronous paths: a
 * ServiceInvocationOperation whose delegate records its result, and the cache manager's image
 * fetch. setUp runs after the base class has reset the statics, so each test initialises a fresh
 * environment. call and image block in waitUntil until a callback fires, which turns each
 * asynchronous path into a plain return.
 */
package com.norlefen.feelit.environment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.norlefen.feelit.communication.objects.LoginInfo;
import com.norlefen.feelit.communication.requests.LoginRequest;
import com.norlefen.feelit.communication.requests.RegisterUserRequest;
import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.responses.LoginResponse;
import com.norlefen.feelit.communication.responses.RegisterUserResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationDelegate;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperationResult;
import com.norlefen.feelit.environment.cache.CacheCallBack;
import com.norlefen.feelit.environment.exceptions.WrongPasswordException;
import com.norlefen.feelit.FeelitTestBase;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What the environment does with the app's own settings, against the backend stand-in. */
public class EnviromentTest extends FeelitTestBase {

	// a 1x1 PNG, sent as an avatar is: base64 without line breaks
	private static final String AVATAR = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

	/**
	 * Written by the delegate and read by the test after waitUntil. Both are reset before each
	 * call, so a stale result cannot end the wait.
	 */
	private ServiceInvocationOperationResult result;
	private boolean failed;

	@Before
	public void setUp() throws Exception {
		Enviroment.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aServiceCallBringsItsResponseOrItsErrorToTheDelegate() {
		String userID = backend.addUser("anna@example.com", "secret", "anna");
		LoginRequest login = new LoginRequest();
		login.setEmail("anna@example.com");
		login.setPassword("secret");
		// The right password must reach serviceInvocationFinishedWithResult carrying the backend's
		// LoginInfo.
		call("Login", login);
		assertFalse(failed);
		LoginInfo info = ((LoginResponse) result.getResponse()).getLoginInfo();
		assertEquals(userID, info.getUserID());
		assertEquals("anna", info.getNickName());

		// The same request with a wrong password must reach the error callback, with a
		// WrongPasswordException that carries a non-empty user message.
		login.setPassword("wrong");
		call("Login", login);
		assertTrue(failed);
		assertTrue(result.getException() instanceof WrongPasswordException);
		assertTrue(result.getException().getUserMessage().length() > 0);
	}

	@Test
	public void anImageComesFromTheImageServiceOnceThenFromTheCache() throws Exception {
		RegisterUserRequest request = new RegisterUserRequest();
		request.setEmail("bela@example.com");
		request.setPassword("secret");
		request.setNickName("bela");
		request.setAvatar(AVATAR);
		// Registration goes through processRequest synchronously, and the new avatar id comes back
		// in the LoginInfo.
		String avatarID = ((RegisterUserResponse) Enviroment.processRequest("", request, "")).getLoginInfo().getAvatarID();

		byte[] png = Base64.decode(AVATAR, Base64.DEFAULT);
		assertArrayEquals(png, image(avatarID));
		// The backend is stopped, and the field is cleared so endProcess does not stop it again.
		// The second fetch can then only succeed from the cache.
		backend.stop();
		backend = null;
		assertArrayEquals(png, image(avatarID));
	}

	private void call(String task, ServiceRequest request) {
		result = null;
		failed = false;
		new ServiceInvocationOperation(task, "", "", new ServiceInvocationDelegate() {
			public void serviceInvocationFinishedWithResult(ServiceInvocationOperationResult r) {
				result = r;
			}

			public void serviceInvocationFinishedWithError(ServiceInvocationOperationResult r) {
				failed = true;
				result = r;
			}
		}, request, false).execute();
		// Waits until either callback has set result; failed tells which one it was.
		waitUntil(() -> result != null);
	}

	private byte[] image(String id) {
		// One-element arrays let the anonymous callback pass values out of the method, since
		// captured locals must be effectively final.
		final byte[][] got = new byte[1][];
		final boolean[] done = {false};
		Enviroment.getCacheManager().getImageByteArrayAsync(id, new CacheCallBack() {
			public void onSuscces(byte[] content) {
				got[0] = content;
				done[0] = true;
			}

			public void onFailed() {
				// A failure also ends the wait but leaves got[0] null, so the array comparison
				// fails instead of timing out.
				done[0] = true;
			}

			public void onStarted() {
			}
		}, 640, 35);
		waitUntil(() -> done[0]);
		return got[0];
	}

}
