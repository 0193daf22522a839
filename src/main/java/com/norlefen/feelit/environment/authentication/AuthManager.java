/*
 * Runs login, plain and Facebook registration, logout and two Facebook sync calls, each as a
 * one-shot AsyncTask. Each task builds a request, sends it through Enviroment.processRequest and
 * turns error responses into exceptions with ExceptionTranslator. Login, registration and logout
 * report to an AuthManagerDelegate from onPostExecute on the UI thread; the two sync tasks report
 * from the worker thread through callbacks held on Enviroment. A successful login or registration
 * puts the LoginInfo into the ClientSession singleton and points selectedSession at it, and logout
 * or closeSession clears both. Credentials from successful calls are written to
 * SharedPreferenceManager.
 */
package com.norlefen.feelit.environment.authentication;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.facebook.model.GraphUser;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.Gender;
import com.norlefen.feelit.communication.objects.LoginInfo;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.LoginRequest;
import com.norlefen.feelit.communication.requests.LogoutRequest;
import com.norlefen.feelit.communication.requests.ModifyUserRequest;
import com.norlefen.feelit.communication.requests.RegisterUserRequest;
import com.norlefen.feelit.communication.requests.RegisterUserWithFBRequest;
import com.norlefen.feelit.communication.requests.UpdateFacebookDataRequest;
import com.norlefen.feelit.communication.responses.LoginResponse;
import com.norlefen.feelit.communication.responses.LogoutResponse;
import com.norlefen.feelit.communication.responses.RegisterUserResponse;
import com.norlefen.feelit.communication.responses.RegisterUserWithFBResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.exceptions.ConnectionException;
import com.norlefen.feelit.environment.exceptions.ExceptionTranslator;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.utils.Base64Converter;
import com.norlefen.feelit.utils.Rot13;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AuthManager {
	/**
	 * Created lazily by getInstance or replaced through setINSTANCE; nothing else in this class
	 * resets it.
	 */
	private static AuthManager INSTANCE = null;
	private static final String TAG = "AuthManager";
	/**
	 * Either null or the ClientSession singleton. It becomes non-null in the onPostExecute of a
	 * successful login or registration, and returns to null on a successful logout or
	 * closeSession.
	 */
	private ClientSession selectedSession = null;

	/**
	 * Later getInstance calls return the object passed here; passing null makes the next
	 * getInstance build a fresh AuthManager.
	 */
	public static void setINSTANCE(AuthManager iNSTANCE) {
		INSTANCE = iNSTANCE;
	}

	public static AuthManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AuthManager();
		}
		return INSTANCE;
	}

	/**
	 * Returns null whenever no login or registration has succeeded since the last logout or
	 * closeSession.
	 */
	public LoginInfo getSelectedUser() {
		if (selectedSession != null) {
			return selectedSession.getLoginInfo();
		} else {
			return null;
		}
	}

	public ClientSession getSelectedSession() {
		return selectedSession;
	}

	/**
	 * Removes the email, username, Facebook access flag and encoded password that the tasks below
	 * store. The last_facebook_friends_synch timestamp is left in place.
	 */
	public static void deleteKeyValuePairsFromSharedPreferenceOnUserDeleted(
			Context context) {
		SharedPreferenceManager sharedPrefManager = SharedPreferenceManager
				.getInstance(context);

		sharedPrefManager.delValue("facebook_user_email");
		sharedPrefManager
				.delValue("facebook_user_username");
		sharedPrefManager
				.delValue("allowed_facebook_access");
		sharedPrefManager.delValue("password");

	}

	/**
	 * Returns at once; the outcome arrives later through _delegate.authenticationFinished on the
	 * UI thread. A new task is built per call because an AsyncTask instance can be executed only
	 * once.
	 */
	public void authenticateUserWithPassword(String _email, String _password,
			AuthManagerDelegate _delegate, Context _context) {

		AuthPasswordAsyncTask authenticatePasswordAsyncTask = new AuthPasswordAsyncTask(
				_email, _password, _delegate, _context);
		authenticatePasswordAsyncTask.execute();
	}

	public void authenticateUserRegistration(String _userName, String _email,
			String _password, AuthManagerDelegate _delegate, Context _context) {

		AuthRegistrationAsyncTask authenticateRegistrationAsyncTask = new AuthRegistrationAsyncTask(
				_userName, _email, _password, _delegate, _context);
		authenticateRegistrationAsyncTask.execute();

	}

	/**
	 * _user supplies the birthday, hometown, gender, names and Facebook ID, and _userFriends
	 * supplies the friend IDs, for the UserDetails sent with the registration.
	 */
	public void authenticateUserRegistrationWithFacebook(String _userName,
			String _email, String _password, GraphUser _user,
			List<GraphUser> _userFriends, AuthManagerDelegate _delegate,
			Context _context) {

		AuthRegistrationWithFacebookAsyncTask authenticateRegistrationAwithFacebookAsyncTask = new AuthRegistrationWithFacebookAsyncTask(
				_userName, _email, _password, _user, _userFriends, _delegate,
				_context);
		authenticateRegistrationAwithFacebookAsyncTask.execute();
	}

	/**
	 * Takes no delegate: the outcome reaches Enviroment.facebookSynchCallback, which must be set
	 * before this runs.
	 */
	public void snychronizeWithFacebookProfile(String _nickName,
			GraphUser _user, List<GraphUser> _userFriends, Bitmap _userAvatar) {
		SnychronizeWithFacebookProfileTask snychronizeWithFacebookProfileTask = new SnychronizeWithFacebookProfileTask(
				_nickName, _user, _userFriends, _userAvatar);
		snychronizeWithFacebookProfileTask.execute();
	}

	/**
	 * Reports through Enviroment.facebookFriendsSynchCallback rather than a delegate, and on
	 * success records the sync time in preferences.
	 */
	public void snychronizeFacebookFriends(GraphUser _user,
			List<GraphUser> _userFriends) {
		SnychronizeFacebookFriendsTask snychronizeFacebookFriendsTask = new SnychronizeFacebookFriendsTask(
				_user, _userFriends);
		snychronizeFacebookFriendsTask.execute();
	}

	public void authenticateLogout(AuthManagerDelegate _delegate) {
		AuthLogoutAsyncTask authenticateLogoutAsyncTask = new AuthLogoutAsyncTask(
				_delegate);
		authenticateLogoutAsyncTask.execute();

	}

	/**
	 * Clears the session locally without contacting the service, unlike authenticateLogout. It
	 * leaves Enviroment.avatar and the stored preferences untouched.
	 */
	public void closeSession() {
		ClientSession cliSession = ClientSession.getInstatnce();
		cliSession.setLoginInfo(null);
		selectedSession = null;
	}

	private class AuthLogoutAsyncTask extends
			AsyncTask<Void, Void, LogoutResponse> {

		AuthManagerDelegate delegate;

		private AuthLogoutAsyncTask(AuthManagerDelegate _delegate) {
			this.delegate = _delegate;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Written in doInBackground on the worker thread and read in onPostExecute; AsyncTask
		 * orders the two calls so the value is visible.
		 */
		Exception ex;

		@Override
		protected LogoutResponse doInBackground(Void... params) {
			LogoutRequest request = new LogoutRequest();

			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			LogoutResponse response = null;
			ServiceResponse serviceResponse;
			try {
				serviceResponse = Enviroment.processRequest(
						"", request, "");
				// An error response becomes an exception for the delegate and leaves response
				// null, which onPostExecute treats as failure.
				if (serviceResponse.getError() != null) {
					ex = ExceptionTranslator.getInstance().getException(
							serviceResponse);
				} else {
					response = (LogoutResponse) serviceResponse;

				}
			} catch (MobileServiceException e) {
				ex = e;
				e.printStackTrace();

			}

			return response;
		}

		@Override
		protected void onPostExecute(LogoutResponse _logoutResponse) {
			super.onPostExecute(_logoutResponse);
			AuthenticationResult result = new AuthenticationResult();
			// On failure the session is left as it was. The result's exception stays null if
			// nothing was recorded.
			if (_logoutResponse == null) {
				if (ex != null) {
					result.setException(ex);
				}
				result.setResultIsSucces(false);
			} else {
				ClientSession cliSession = ClientSession.getInstatnce();
				cliSession.setLoginInfo(null);
				selectedSession = null;
				result.setResultIsSucces(true);
				// The cached avatar belongs to the user who just logged out, so it is dropped with
				// the session.
				Enviroment.avatar = null;

			}
			delegate.authenticationFinished(result);
		}

	}

	private class AuthPasswordAsyncTask extends
			AsyncTask<Void, Void, LoginResponse> {
		String email;
		String password;
		AuthManagerDelegate delegate;
		Context context;

		private AuthPasswordAsyncTask(String _email, String _password,
				AuthManagerDelegate _delegate, Context _context) {
			this.email = _email;
			this.password = _password;
			this.delegate = _delegate;
			this.context = _context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		Exception ex;

		@Override
		protected LoginResponse doInBackground(Void... params) {
			LoginRequest request = new LoginRequest();
			request.setEmail(email);
			request.setPassword(password);
			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			ServiceResponse response;
			try {
				response = Enviroment.processRequest(
						"", request, "");

				// Returning null here, with ex set, is the only failure signal onPostExecute
				// receives.
				if (response.getError() != null) {
					ex = ExceptionTranslator.getInstance().getException(
							response);

					return null;
				}
				return (LoginResponse) response;
			} catch (ConnectionException e) {
				// The caught exception is replaced by a new ConnectionException that carries the
				// localized login timeout text, so the delegate can show it. This reads a string
				// from Enviroment.getActivity(), so an activity must be registered there.
				ex = new ConnectionException();
				((ConnectionException) ex).setUserMessage(Enviroment
						.getActivity().getString(
								R.string.general_connection_timeout_login));
				e.printStackTrace();

			} catch (MobileServiceException e) {
				ex = e;
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(LoginResponse _loginResponse) {
			super.onPostExecute(_loginResponse);
			AuthenticationResult result = new AuthenticationResult();
			if (_loginResponse == null) {
				if (ex != null) {
					result.setException(ex);
				}
				result.setResultIsSucces(false);
			} else {
				ClientSession cliSession = ClientSession.getInstatnce();
				// Stores the server's LoginInfo in the shared ClientSession, so getSelectedUser
				// and getSelectedSession see it from now on.
				cliSession.setLoginInfo(_loginResponse.getLoginInfo());
				selectedSession = cliSession;
				result.setResultIsSucces(true);
				SharedPreferenceManager sharedPrefManager = SharedPreferenceManager
						.getInstance(context);
				// The email goes under the facebook_user_email key even for a password login. The
				// password is stored after Rot13.rot13Encode, and unlike registration no username
				// is written.
				sharedPrefManager.setValue(
						"facebook_user_email", email);
				sharedPrefManager.setValue("password",
						Rot13.rot13Encode(password));

			}
			delegate.authenticationFinished(result);
		}

	}

	private class AuthRegistrationAsyncTask extends
			AsyncTask<Void, Void, RegisterUserResponse> {
		String email;
		String userName;
		String password;
		AuthManagerDelegate delegate;
		Context context;

		private AuthRegistrationAsyncTask(String _userName, String _email,
				String _password, AuthManagerDelegate _delegate,
				Context _context) {
			this.email = _email;
			this.userName = _userName;
			this.password = _password;
			this.delegate = _delegate;
			this.context = _context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		Exception ex;

		@Override
		protected RegisterUserResponse doInBackground(Void... params) {
			RegisterUserRequest request = new RegisterUserRequest();
			request.setEmail(email);
			request.setPassword(password);
			request.setNickName(userName);

			// An avatar already placed in Enviroment.avatar is sent as PNG bytes in Base64.
			// NO_WRAP keeps line breaks out of the string, and the quality value 100 has no effect
			// on lossless PNG.
			if (Enviroment.avatar != null) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				Enviroment.avatar.compress(Bitmap.CompressFormat.PNG, 100,
						byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				String encoded = Base64.encodeToString(byteArray,
						Base64.NO_WRAP);
				request.setAvatar(encoded);

			}
			RequestHeader header = new RequestHeader();
			request.setHeader(header);

			ServiceResponse response;
			try {
				response = Enviroment.processRequest(
						"", request, "");

				if (response.getError() != null) {
					ex = ExceptionTranslator.getInstance().getException(
							response);

					return null;
				}
				return (RegisterUserResponse) response;
			} catch (ConnectionException e) {
				// Same replacement as in the login task, but with the registration timeout text.
				ex = new ConnectionException();
				((ConnectionException) ex).setUserMessage(Enviroment
						.getActivity().getString(
								R.string.general_connection_timeout_register));
				e.printStackTrace();

			} catch (MobileServiceException e) {
				ex = e;
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(RegisterUserResponse _registerUserResponse) {
			super.onPostExecute(_registerUserResponse);
			AuthenticationResult result = new AuthenticationResult();
			if (_registerUserResponse == null) {
				if (ex != null) {
					result.setException(ex);
				}
				result.setResultIsSucces(false);
			} else {
				ClientSession cliSession = ClientSession.getInstatnce();
				cliSession
						.setLoginInfo(_registerUserResponse.getLoginInfo());
				selectedSession = cliSession;
				result.setResultIsSucces(true);
				SharedPreferenceManager sharedPrefManager = SharedPreferenceManager
						.getInstance(context);
				sharedPrefManager.setValue(
						"facebook_user_email", email);
				// Registration also stores the nickname, which
				// deleteKeyValuePairsFromSharedPreferenceOnUserDeleted later removes.
				sharedPrefManager
						.setValue(
								"facebook_user_username",
								userName);
				sharedPrefManager.setValue("password",
						Rot13.rot13Encode(password));
			}
			delegate.authenticationFinished(result);
		}

	}

	private class AuthRegistrationWithFacebookAsyncTask extends
			AsyncTask<Void, Void, RegisterUserWithFBResponse> {
		String email;
		String userName;
		String password;
		AuthManagerDelegate delegate;
		GraphUser user;
		List<GraphUser> userFriends;
		Context context;

		private AuthRegistrationWithFacebookAsyncTask(String _userName,
				String _email, String _password, GraphUser _user,
				List<GraphUser> _userFriends, AuthManagerDelegate _delegate,
				Context _context) {
			this.email = _email;
			this.userName = _userName;
			this.password = _password;
			this.delegate = _delegate;
			this.user = _user;
			this.userFriends = _userFriends;
			this.context = _context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		Exception ex;

		@Override
		protected RegisterUserWithFBResponse doInBackground(Void... params) {
			RegisterUserWithFBRequest request = new RegisterUserWithFBRequest();

			UserDetails userDetails = new UserDetails();

			// Facebook birthday arrives as MM/dd/yyyy
			if (user.asMap().containsKey("birthday")) {
				// For example, "07/25/1990" splits into [07, 25, 1990] and is rebuilt as
				// 1990-07-25 for the yyyy-MM-dd parser. If parsing fails, date stays null and a
				// null birth date is set.
				String[] splittedBirthDay = (user.asMap().get("birthday"))
						.toString().split("/");
				String day = splittedBirthDay[1];
				String mounth = splittedBirthDay[0];
				String year = splittedBirthDay[2];
				String customFormattedDate = year + "-" + mounth + "-" + day;
				Date date = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = sdf.parse(customFormattedDate);
				} catch (ParseException e) {

				}

				userDetails.setBirthDate(date);

			}
			try {
				// Hometown name is "City, Country"
				if (user.asMap().containsKey("hometown")) {

					// Any failure in this block is swallowed by the catch below and leaves country
					// and city unset; this includes a value that is not a JSONObject. The catch
					// variable ex is local and does not touch the task's ex field.
					JSONObject hometown = (JSONObject) user.asMap().get(
							"hometown");
					if (hometown.has("name")) {
						String hometownString = hometown.getString("name");
						if (hometownString.length() > 0
								&& hometownString.contains(",")) {
							// "Berlin, Germany" gives ["Berlin", " Germany"]: the trimmed second
							// part is looked up as a country and the first becomes the city.
							// "Berlin," gives only ["Berlin"], so countryId is 0 and the city is
							// still Berlin.
							String[] splittedHometown = hometownString
									.split(",");
							int cityIndex = 0, countryId = 0;
							if (splittedHometown.length > 1) {
								String countryName = splittedHometown[1]
										.trim();
								// A linear search over the id-to-name map. A name that matches no
								// entry keeps countryId at 0, the same value used when there is no
								// country part.
								for (Integer id : Enviroment.countries.keySet()) {
									if (Enviroment.countries.get(id).equals(
											countryName)) {
										countryId = id;
										break;
									}
								}

								userDetails.setCountryId(countryId);
							} else {
								userDetails.setCountryId(0);

							}
							// A hometown of just "," splits into an empty array, so this check is
							// what skips the city then.
							if (splittedHometown.length > 0)
								userDetails.setCity(splittedHometown[cityIndex]
										.trim());
						}

					}
				}
			} catch (Exception ex) {
			}

			// Only the friends' Facebook IDs are sent; an empty friend list gives an empty list on
			// the request.
			List<String> fbFriendsList = new ArrayList<String>();
			for (GraphUser friend : userFriends) {
				fbFriendsList.add(friend.getId());
			}
			userDetails.setFacebookFriends(fbFriendsList);
			userDetails.setFacebookID(user.getId());
			userDetails.setFirstName(user.getFirstName());
			userDetails.setLastName(user.getLastName());
			// Without a gender key, the gender on UserDetails is never set. Any value other than
			// exactly "male" or "female" maps to NOTSET.
			if (user.asMap().containsKey("gender")) {
				String gender = (user.asMap().get("gender")).toString();
				if (gender.equals("male")) {
					userDetails.setGender(Gender.MALE);
				} else if (gender.equals("female")) {
					userDetails.setGender(Gender.FEMALE);
				} else {
					userDetails.setGender(Gender.NOTSET);
				}
			}

			request.setEmail(email);
			request.setPassword(password);
			request.setNickName(userName);
			request.setUserDetails(userDetails);

			if (Enviroment.avatar != null) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				Enviroment.avatar.compress(Bitmap.CompressFormat.PNG, 100,
						byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
				request.setAvatar(encoded);
			}
			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			ServiceResponse response;
			try {
				response = Enviroment.processRequest(
						"",
						request, "");

				if (response.getError() != null) {
					ex = ExceptionTranslator.getInstance().getException(
							response);

					return null;
				}
				// The cast relies on processRequest returning the response type that matches this
				// request.
				return (RegisterUserWithFBResponse) response;
			} catch (ConnectionException e) {
				ex = new ConnectionException();
				((ConnectionException) ex).setUserMessage(Enviroment
						.getActivity().getString(
								R.string.general_connection_timeout_register));
				e.printStackTrace();

			} catch (MobileServiceException e) {
				ex = e;
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(
				RegisterUserWithFBResponse _registerUserWithFBResponse) {
			super.onPostExecute(_registerUserWithFBResponse);
			AuthenticationResult result = new AuthenticationResult();

			if (_registerUserWithFBResponse == null) {
				if (ex != null) {
					result.setException(ex);
				}
				result.setResultIsSucces(false);
			} else {
				ClientSession cliSession = ClientSession.getInstatnce();
				cliSession.setLoginInfo(_registerUserWithFBResponse
						.getLoginInfo());
				selectedSession = cliSession;
				result.setResultIsSucces(true);
				SharedPreferenceManager sharedPrefManager = SharedPreferenceManager
						.getInstance(context);
				sharedPrefManager.setValue(
						"facebook_user_email", email);
				sharedPrefManager
						.setValue(
								"facebook_user_username",
								userName);
				sharedPrefManager.setValue("password",
						Rot13.rot13Encode(password));
				// The friend list went out with this registration, so the friend-sync timestamp is
				// stamped now, in the device locale's format. SnychronizeFacebookFriendsTask
				// updates the same key.
				sharedPrefManager
						.setValue(
								"last_facebook_friends_synch",
								Calendar.getInstance().getTime().toLocaleString());
			}
			delegate.authenticationFinished(result);
		}
	}

	/**
	 * Builds the same UserDetails as the Facebook registration, but sends it in a
	 * ModifyUserRequest along with the nickname and an optional new avatar.
	 */
	private class SnychronizeWithFacebookProfileTask extends
			AsyncTask<Void, Void, Void> {
		String nickName;
		GraphUser user;
		List<GraphUser> userFriends;
		Bitmap userAvatar;

		private SnychronizeWithFacebookProfileTask(String _nickName,
				GraphUser _user, List<GraphUser> _userFriends,
				Bitmap _userAvatar) {
			this.nickName = _nickName;
			this.user = _user;
			this.userFriends = _userFriends;
			this.userAvatar = _userAvatar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		Exception ex;

		@Override
		protected Void doInBackground(Void... params) {
			ModifyUserRequest request = new ModifyUserRequest();

			request.setNickName(nickName);

			UserDetails userDetails = new UserDetails();

			// avatarChanged is set only for a non-null bitmap. This path encodes with
			// Base64Converter rather than the PNG/NO_WRAP encoding of the registration tasks.
			if (userAvatar != null) {
				request.setAvatarChanged(true);

				request.setAvatar(Base64Converter.encodeTobase64(userAvatar));
			}

			// Facebook birthday arrives as MM/dd/yyyy
			if (user.asMap().containsKey("birthday")) {
				String[] splittedBirthDay = (user.asMap().get("birthday"))
						.toString().split("/");
				String day = splittedBirthDay[1];
				String mounth = splittedBirthDay[0];
				String year = splittedBirthDay[2];
				String customFormattedDate = year + "-" + mounth + "-" + day;
				Date date = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = sdf.parse(customFormattedDate);
				} catch (ParseException e) {

				}

				userDetails.setBirthDate(date);

			}
			try {
				// Hometown name is "City, Country"
				if (user.asMap().containsKey("hometown")) {

					JSONObject hometown = (JSONObject) user.asMap().get(
							"hometown");
					if (hometown.has("name")) {
						String hometownString = hometown.getString("name");
						if (hometownString.length() > 0
								&& hometownString.contains(",")) {
							String[] splittedHometown = hometownString
									.split(",");
							int cityIndex = 0, countryId = 0;
							if (splittedHometown.length > 1) {
								String countryName = splittedHometown[1]
										.trim();
								for (Integer id : Enviroment.countries.keySet()) {
									if (Enviroment.countries.get(id).equals(
											countryName)) {
										countryId = id;
										break;
									}
								}

								userDetails.setCountryId(countryId);
							} else {
								userDetails.setCountryId(0);

							}
							if (splittedHometown.length > 0)
								userDetails.setCity(splittedHometown[cityIndex]
										.trim());

						}

					}
				}
			} catch (Exception ex) {
			}

			List<String> fbFriendsList = new ArrayList<String>();
			for (GraphUser friend : userFriends) {
				fbFriendsList.add(friend.getId());
			}
			userDetails.setFacebookFriends(fbFriendsList);
			userDetails.setFacebookID(user.getId());
			userDetails.setFirstName(user.getFirstName());
			userDetails.setLastName(user.getLastName());
			if (user.asMap().containsKey("gender")) {
				String gender = (user.asMap().get("gender")).toString();
				if (gender.equals("male")) {
					userDetails.setGender(Gender.MALE);
				} else if (gender.equals("female")) {
					userDetails.setGender(Gender.FEMALE);
				} else {
					userDetails.setGender(Gender.NOTSET);
				}
			}

			request.setUserDetails(userDetails);

			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			ServiceResponse response;
			try {
				// Both callbacks fire from doInBackground, so they run on the worker thread, not
				// the UI thread. onPostExecute does nothing further.
				response = Enviroment.processRequest(
						"", request, "");
				if (response.getError() != null) {
					ex = ExceptionTranslator.getInstance().getException(
							response);
					Enviroment.facebookSynchCallback.onFacebookSynchFailed();

				} else {
					Enviroment.facebookSynchCallback.onFacebookSyncCompleted();
				}
			} catch (MobileServiceException e) {
				e.printStackTrace();
				Enviroment.facebookSynchCallback.onFacebookSynchFailed();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);

		}
	}

	private class SnychronizeFacebookFriendsTask extends
			AsyncTask<Void, Void, Void> {
		GraphUser user;
		List<GraphUser> userFriends;

		private SnychronizeFacebookFriendsTask(GraphUser _user,
				List<GraphUser> _userFriends) {
			this.user = _user;
			this.userFriends = _userFriends;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		Exception ex;

		@Override
		protected Void doInBackground(Void... params) {

			UpdateFacebookDataRequest request = new UpdateFacebookDataRequest();

			// Sends only the user's Facebook ID and the friends' IDs; no profile details are
			// included.
			request.setFacebookID(user.getId());
			List<String> facebookFriends = new ArrayList<String>();
			for (GraphUser friend : userFriends) {
				facebookFriends.add(friend.getId());
			}
			request.setFacebookFriends(facebookFriends);

			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			ServiceResponse response;
			try {
				response = Enviroment.processRequest(
						"",
						request, "");
				if (response.getError() != null) {
					ex = ExceptionTranslator.getInstance().getException(
							response);
					Enviroment.facebookFriendsSynchCallback
							.onFacebookFriendsSyncFailed();

				} else {

					// On success the sync time is saved with the current activity as context, then
					// the completion callback runs, both on the worker thread.
					SharedPreferenceManager sharedPrefMan = SharedPreferenceManager
							.getInstance(Enviroment.getActivity());
					sharedPrefMan.setValue(
							"last_facebook_friends_synch",
							Calendar.getInstance().getTime().toLocaleString());

					Enviroment.facebookFriendsSynchCallback
							.onFacebookFriendsSyncCompleted();
				}
			} catch (MobileServiceException e) {
				e.printStackTrace();
				Enviroment.facebookFriendsSynchCallback
						.onFacebookFriendsSyncFailed();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);

		}

	}
}
