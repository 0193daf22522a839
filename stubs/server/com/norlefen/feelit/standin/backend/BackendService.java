/*
 * Stand-in for the Feelit backend (test source, not part of the app): the in-memory state and the
 * answer to each ServiceRequest, for FeelitBackend. Members (unique e-mail and nick name, password,
 * details, Facebook friends, push token), follows, feels (owner, picture, voice or song, title,
 * upload time, position, felts), notifications (new follower, new felt) and the configuration.
 * Logical errors carry the errorType names that ExceptionTranslator maps to its exceptions.
 */
package com.norlefen.feelit.standin.backend;

import com.norlefen.feelit.communication.enums.Language;
import com.norlefen.feelit.communication.enums.NotificationType;
import com.norlefen.feelit.communication.objects.DateTimeWithZone;
import com.norlefen.feelit.communication.objects.ExploreFilterParameter;
import com.norlefen.feelit.communication.objects.Feel;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.FeelMetaInfo;
import com.norlefen.feelit.communication.objects.FeelSettings;
import com.norlefen.feelit.communication.objects.FeelsToplistFilterParameter;
import com.norlefen.feelit.communication.objects.FilterParameter;
import com.norlefen.feelit.communication.objects.GPSPosition;
import com.norlefen.feelit.communication.objects.GPSPositionWithDetails;
import com.norlefen.feelit.communication.objects.LoginInfo;
import com.norlefen.feelit.communication.objects.Member;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;
import com.norlefen.feelit.communication.objects.Notification;
import com.norlefen.feelit.communication.objects.ResponseError;
import com.norlefen.feelit.communication.objects.ResponseHeader;
import com.norlefen.feelit.communication.objects.SongData;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.*;
import com.norlefen.feelit.communication.responses.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Keeps every member, feel, notification and uploaded blob in the maps below and answers requests
 * against them; each non-private method is synchronized on this instance, so handle, pushToken and
 * setUploaded never interleave. Only images and voices are left package-visible.
 */
final class BackendService {

	/** One ASP.NET_SessionId session: the member logged in with it, or null. */
	static final class Session {
		/**
		 * Null until a Login or Register request sets it; Logout and DeleteUser set it back to
		 * null. A session whose member was deleted meanwhile is treated as not logged in.
		 */
		String userID;
	}

	/**
	 * Followers are not stored: they are found by scanning every member's follows, so following is
	 * a single insert. LinkedHashSet keeps the order of following, which GetFollowedMembers pages
	 * through.
	 */
	private static final class User {
		String userID, email, password, nickName, avatarID, pushToken;
		/**
		 * Starts as an empty UserDetails, so reads of Facebook or profile fields never meet null
		 * details; Facebook registration and ModifyUser replace the whole object.
		 */
		UserDetails details = new UserDetails();
		final Set<String> follows = new LinkedHashSet<>();
	}

	/**
	 * The size of felters is the feel's felt count, and the set makes a repeated FeelIt by the
	 * same member a no-op.
	 */
	private static final class StoredFeel {
		long feelID;
		String owner, title, pictureID, voiceID, publicKey;
		DateTimeWithZone timestamp;
		/**
		 * upload is the server time that orders lists and drives the date and 4D filters;
		 * timestamp is the client's reported time, falling back to upload.
		 */
		Date upload;
		GPSPositionWithDetails position;
		SongData songData;
		final Set<String> felters = new LinkedHashSet<>();
	}

	/**
	 * feelID is 0 for NEWFOLLOWER entries; feel IDs come from ++lastID starting at 1, so deleting
	 * a feel never removes a follower notification.
	 */
	private static final class StoredNotification {
		long notificationID, feelID;
		String to, from;
		NotificationType type;
		Date time;
		/**
		 * Set only by ReadNotifications; unread counts the entries where it is still false.
		 */
		boolean viewed;
	}

	/** A logical error, answered with HTTP 200 and error{errorType, userMessage}. */
	private static final class Failure extends Exception {
		final String type;

		Failure(String type, String message) {
			super(message);
			this.type = type;
		}
	}

	/** Feels within this distance of a chosen place belong to it (explore filter "place"). */
	private static final double PLACE_RADIUS_KM = 25;

	/**
	 * Decoded upload bytes keyed by the ID that store gives them: "i" or "v" followed by a counter
	 * value.
	 */
	final Map<String, byte[]> images = new HashMap<>();
	final Map<String, byte[]> voices = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<Long, StoredFeel> feels = new LinkedHashMap<>();
	/**
	 * Kept in creation order; ViewNotifications reverses it per member so the newest comes first.
	 */
	private final List<StoredNotification> notifications = new ArrayList<>();
	private final String termsUrl;
	/**
	 * One counter for member IDs, feel IDs, notification IDs and blob IDs, so no two of them share
	 * a number; a first registration without avatar gets "u1", then an upload without voice stores
	 * picture "i2" and becomes feel 3.
	 */
	private long lastID;

	BackendService(String termsUrl) {
		this.termsUrl = termsUrl;
	}

	/**
	 * Success and failure answers alike get an EN header and the request's requestID echoed back.
	 */
	synchronized ServiceResponse handle(Session session, ServiceRequest request) {
		ServiceResponse response;
		try {
			response = answer(session, request);
		} catch (Failure f) {
			// On a Failure the empty response is built by reflection from the request's name:
			// LoginRequest gives responses.LoginResponse, so each request class needs a response
			// class of matching name with a no-argument constructor, or an IllegalStateException
			// follows.
			String name = request.getClass().getSimpleName().replaceAll("Request$", "Response");
			try {
				response = (ServiceResponse) Class.forName("com.norlefen.feelit.communication.responses." + name)
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			ResponseError error = new ResponseError();
			error.setErrorType(f.type);
			error.setUserMessage(f.getMessage());
			response.setError(error);
		}
		ResponseHeader header = new ResponseHeader();
		header.setLanguage(Language.EN);
		response.setHeader(header);
		response.setRequestID(request.getRequestID());
		return response;
	}

	/**
	 * Null both for an unknown member and for one who never sent a token.
	 */
	synchronized String pushToken(String userID) {
		User user = users.get(userID);
		return user == null ? null : user.pushToken;
	}

	/**
	 * The feel must exist, since feels.get gives null for an unknown ID.
	 */
	synchronized void setUploaded(long feelID, Date upload) {
		StoredFeel feel = feels.get(feelID);
		feel.upload = upload;
		// The reported timestamp is replaced as well, so the feel reads as taken at the new upload
		// time, with the server's zone offset.
		feel.timestamp = dateTime(upload);
	}

	/** The requests that need no login. */
	private ServiceResponse answer(Session session, ServiceRequest r) throws Failure {
		// Dispatches on the request's simple class name; everything not listed here falls to
		// default and needs a logged-in member.
		switch (r.getClass().getSimpleName()) {
		case "KeepAliveRequest":
			return new KeepAliveResponse();
		case "GetConfigurationRequest":
			return configuration();
		case "LoginRequest": {
			LoginRequest request = (LoginRequest) r;
			User user = byEmail(request.getEmail());
			if (user == null) {
				// An unknown address and a wrong password give different error types,
				// WrongEmailAddress and WrongPassword.
				throw new Failure("WrongEmailAddress", "No member has this e-mail address.");
			}
			checkPassword(user, request.getPassword());
			// The session is bound only after the password check has passed.
			session.userID = user.userID;
			LoginResponse response = new LoginResponse();
			response.setLoginInfo(loginInfo(user));
			return response;
		}
		case "RegisterUserRequest": {
			RegisterUserResponse response = new RegisterUserResponse();
			// Plain registration passes null details, so the new member keeps an empty
			// UserDetails.
			response.setLoginInfo(register(session, (RegisterUserRequest) r, null));
			return response;
		}
		case "RegisterUserWithFBRequest": {
			RegisterUserWithFBRequest request = (RegisterUserWithFBRequest) r;
			RegisterUserWithFBResponse response = new RegisterUserWithFBResponse();
			response.setLoginInfo(register(session, request, request.getUserDetails()));
			return response;
		}
		case "CheckNickNameRequest": {
			String nickName = ((CheckNickNameRequest) r).getNickName();
			User owner = byNickName(nickName);
			CheckNickNameResponse response = new CheckNickNameResponse();
			// Allowed when non-blank and either free or already the caller's own nick, compared
			// ignoring case; without a session, session.userID is null and any taken nick is
			// refused.
			response.setNickNameAllowed(nickName != null && !nickName.trim().isEmpty()
					&& (owner == null || owner.userID.equals(session.userID)));
			return response;
		}
		case "ForgotPasswordRequest":
			// Only checks that the address belongs to a member; nothing is stored or changed.
			if (byEmail(((ForgotPasswordRequest) r).getEmail()) == null) {
				throw new Failure("WrongEmailAddress", "No member has this e-mail address.");
			}
			return new ForgotPasswordResponse();
		default:
			// A session naming a deleted member finds null here and is refused like one with no
			// login.
			User me = session.userID == null ? null : users.get(session.userID);
			if (me == null) {
				throw new Failure("UserNotLoggedin", "Please log in.");
			}
			return answer(session, me, r);
		}
	}

	/** The requests of a logged-in member. */
	private ServiceResponse answer(Session session, User me, ServiceRequest r) throws Failure {
		switch (r.getClass().getSimpleName()) {
		case "LogoutRequest":
			// Logout clears only the session; the member's push token stays stored.
			session.userID = null;
			return new LogoutResponse();
		case "ChangePasswordRequest": {
			ChangePasswordRequest request = (ChangePasswordRequest) r;
			// The old password is checked before anything changes, so a wrong one leaves the
			// password as it was.
			checkPassword(me, request.getOldPassword());
			// Stored as sent, untrimmed; only a null or blank value is refused.
			me.password = required(request.getNewPassword(), "new password");
			return new ChangePasswordResponse();
		}
		case "ChangeEmailRequest": {
			ChangeEmailRequest request = (ChangeEmailRequest) r;
			checkPassword(me, request.getPassword());
			// uniqueEmail is given me as self, so re-sending one's own address in any case passes
			// and is stored trimmed.
			me.email = uniqueEmail(request.getEmail(), me);
			return new ChangeEmailResponse();
		}
		case "DeleteUserRequest":
			deleteUser(me);
			session.userID = null;
			return new DeleteUserResponse();
		case "GetUserDetailsRequest": {
			GetUserDetailsResponse response = new GetUserDetailsResponse();
			response.setUserDetails(details(me, true));
			return response;
		}
		case "GetMemberDetailsRequest": {
			GetMemberDetailsResponse response = new GetMemberDetailsResponse();
			// With own false the other member's Facebook ID and friends stay null in the answer.
			response.setMemberDetails(details(user(((GetMemberDetailsRequest) r).getUserID()), false));
			return response;
		}
		case "ModifyUserRequest": {
			modifyUser(me, (ModifyUserRequest) r);
			ModifyUserResponse response = new ModifyUserResponse();
			// Answers with fresh login info so the client sees a changed nick or avatar ID.
			response.setLoginInfo(loginInfo(me));
			return response;
		}
		case "UpdateFacebookDataRequest": {
			UpdateFacebookDataRequest request = (UpdateFacebookDataRequest) r;
			// Both are overwritten with the request's values, nulls included.
			me.details.setFacebookID(request.getFacebookID());
			me.details.setFacebookFriends(request.getFacebookFriends());
			return new UpdateFacebookDataResponse();
		}
		case "UpdatePushTokenRequest":
			me.pushToken = ((UpdatePushTokenRequest) r).getPushToken();
			return new UpdatePushTokenResponse();
		case "GetMemberInfoRequest": {
			GetMemberInfoResponse response = new GetMemberInfoResponse();
			response.setMemberInfo(memberInfo(me, user(((GetMemberInfoRequest) r).getUserID())));
			return response;
		}
		case "FollowMemberRequest": {
			User member = user(((FollowMemberRequest) r).getFollowedID());
			// An identity comparison is enough because user returns the stored object itself.
			if (member == me) {
				throw new Failure("InvalidParameter", "You can't follow yourself.");
			}
			// add gives false for a member already followed, so a repeated follow sends no second
			// NEWFOLLOWER notification but still answers with both counts.
			if (me.follows.add(member.userID)) {
				notify(member, me, NotificationType.NEWFOLLOWER, 0);
			}
			FollowMemberResponse response = new FollowMemberResponse();
			response.setOwnFollowedNumber(me.follows.size());
			response.setMemberNewFollowedNumber(followers(member).size());
			return response;
		}
		case "UnFollowMemberRequest": {
			User member = user(((UnFollowMemberRequest) r).getFollowedID());
			// Unfollowing someone not followed changes nothing, but the member must still exist or
			// UnknownMember is answered.
			me.follows.remove(member.userID);
			UnFollowMemberResponse response = new UnFollowMemberResponse();
			response.setOwnFollowedNumber(me.follows.size());
			response.setMemberNewFollowedNumber(followers(member).size());
			return response;
		}
		case "FeelItRequest": {
			StoredFeel feel = feel(((FeelItRequest) r).getFeelId());
			// Notifies the owner only on a member's first felt and never when owners feel their
			// own feel.
			if (feel.felters.add(me.userID) && !feel.owner.equals(me.userID)) {
				notify(users.get(feel.owner), me, NotificationType.NEWFELT, feel.feelID);
			}
			return new FeelItResponse();
		}
		case "UnFeelItRequest":
			// The NEWFELT notification of an earlier felt is left in place.
			feel(((UnFeelItRequest) r).getFeelId()).felters.remove(me.userID);
			return new UnFeelItResponse();
		case "GetFeltitUsersRequest": {
			GetFeltitUsersRequest request = (GetFeltitUsersRequest) r;
			GetFeltitUsersResponse response = new GetFeltitUsersResponse();
			// Felters come in the order they felt the feel, since felters is a LinkedHashSet.
			response.setFeltitMembers(memberInfos(me, users(feel(request.getFeelID()).felters), request, response));
			return response;
		}
		case "GetFeelDetailsRequest": {
			GetFeelDetailsResponse response = new GetFeelDetailsResponse();
			response.setFeelDetails(feelDetails(me, feel(((GetFeelDetailsRequest) r).getFeelID())));
			return response;
		}
		case "DeleteFeelRequest": {
			StoredFeel feel = feel(((DeleteFeelRequest) r).getFeelID());
			// A member other than the owner gets error type Authentication and the feel stays.
			if (!feel.owner.equals(me.userID)) {
				throw new Failure("Authentication", "You can delete only your own feels.");
			}
			deleteFeel(feel);
			return new DeleteFeelResponse();
		}
		case "UploadFeelRequest":
			return upload(me, ((UploadFeelRequest) r).getFeel());
		case "GetNewsFeedRequest": {
			GetNewsFeedResponse response = new GetNewsFeedResponse();
			// the member's own feels among those of the members followed
			response.setFeels(feelDetails(me, newest(f -> f.owner.equals(me.userID) || me.follows.contains(f.owner)), (PagedServiceRequest) r, response));
			return response;
		}
		case "GetFeltFeelsRequest": {
			GetFeltFeelsResponse response = new GetFeltFeelsResponse();
			// Ordered by the feel's upload time, not by when the member felt it.
			response.setFeels(feelDetails(me, newest(f -> f.felters.contains(me.userID)), (PagedServiceRequest) r, response));
			return response;
		}
		case "GetFeelsRequest": {
			GetFeelsRequest request = (GetFeelsRequest) r;
			// An unknown or null member ID fails with UnknownMember before any feel is listed.
			User member = user(request.getUserID());
			GetFeelsResponse response = new GetFeelsResponse();
			response.setFeels(feelDetails(me, newest(f -> f.owner.equals(member.userID)), request, response));
			return response;
		}
		case "GetFeelsToplistRequest": {
			GetFeelsToplistRequest request = (GetFeelsToplistRequest) r;
			List<StoredFeel> list = newest(f -> true);
			// List.sort is stable, so feels with equal counts keep newest-first order: counts 2,
			// 5, 2 give the 5 first, then both 2s by upload. "time" keeps the newest order; any
			// other key, null included, fails.
			if ("felts".equals(request.getFilterKey())) {
				list.sort(Comparator.comparingInt(f -> -f.felters.size()));
			} else if (!"time".equals(request.getFilterKey())) {
				throw new Failure("InvalidParameter", "Unknown top list filter " + request.getFilterKey());
			}
			GetFeelsToplistResponse response = new GetFeelsToplistResponse();
			response.setFeels(feelDetails(me, list, request, response));
			return response;
		}
		case "ExploreRequest": {
			ExploreRequest request = (ExploreRequest) r;
			ExploreResponse response = new ExploreResponse();
			response.setFeels(feelDetails(me, explore(me, request), request, response));
			return response;
		}
		case "SearchMemberRequest": {
			SearchMemberRequest request = (SearchMemberRequest) r;
			// String.valueOf turns a null part into the text "null"; an empty part matches every
			// other member.
			String part = String.valueOf(request.getNickNamePart()).toLowerCase(Locale.ROOT);
			List<User> found = new ArrayList<>();
			for (User user : users.values()) {
				// The caller is never among the results; matching ignores case under Locale.ROOT.
				if (user != me && user.nickName.toLowerCase(Locale.ROOT).contains(part)) {
					found.add(user);
				}
			}
			// Sorted by lower-cased nick before paging, so successive pages follow one order while
			// members don't change.
			found.sort(Comparator.comparing(u -> u.nickName.toLowerCase(Locale.ROOT)));
			SearchMemberResponse response = new SearchMemberResponse();
			response.setMembers(memberInfos(me, found, request, response));
			return response;
		}
		case "GetFollowerMembersRequest": {
			GetFollowerMembersResponse response = new GetFollowerMembersResponse();
			// Followers come in registration order, the insertion order of users.
			response.setMembers(memberInfos(me, followers(me), (PagedServiceRequest) r, response));
			return response;
		}
		case "GetFollowedMembersRequest": {
			GetFollowedMembersResponse response = new GetFollowedMembersResponse();
			response.setMembers(memberInfos(me, users(me.follows), (PagedServiceRequest) r, response));
			return response;
		}
		case "ViewNotificationsRequest": {
			List<StoredNotification> mine = new ArrayList<>();
			for (StoredNotification n : notifications) {
				if (n.to.equals(me.userID)) {
					// Inserting at the front reverses creation order, giving the member's newest
					// notification first.
					mine.add(0, n);
				}
			}
			ViewNotificationsResponse response = new ViewNotificationsResponse();
			List<Notification> list = new ArrayList<>();
			for (StoredNotification n : page(mine, (PagedServiceRequest) r, response)) {
				Notification notification = new Notification();
				notification.setNotificationID(n.notificationID);
				notification.setNotificationType(n.type);
				// Notifications from a deleted member are removed with that member, so from names
				// an existing one.
				notification.setMember(member(users.get(n.from)));
				notification.setFeelID(n.feelID);
				notification.setTimestamp(dateTime(n.time));
				notification.setViewed(n.viewed);
				list.add(notification);
			}
			response.setNotifications(list);
			return response;
		}
		case "ReadNotificationsRequest": {
			long id = ((ReadNotificationsRequest) r).getNotificationId();
			for (StoredNotification n : notifications) {
				// Marks only the caller's own notification; an unknown or foreign ID changes
				// nothing and the unread count is still answered.
				if (n.notificationID == id && n.to.equals(me.userID)) {
					n.viewed = true;
				}
			}
			ReadNotificationsResponse response = new ReadNotificationsResponse();
			response.setNumberOfUnreadNotifications(unread(me));
			return response;
		}
		case "GetNumberOfUnreadNotificationsRequest": {
			GetNumberOfUnreadNotificationsResponse response = new GetNumberOfUnreadNotificationsResponse();
			response.setNumberOfUnreadNotifications(unread(me));
			return response;
		}
		default:
			// Unlisted request types get a logical InvalidParameter error rather than an
			// exception.
			throw new Failure("InvalidParameter", r.getClass().getSimpleName() + " is not served here.");
		}
	}

	/**
	 * The keys offered here are the ones GetFeelsToplist and explore accept; versionOk is true for
	 * every client.
	 */
	private GetConfigurationResponse configuration() {
		GetConfigurationResponse response = new GetConfigurationResponse();
		response.setVersionOk(true);
		response.setTermsUrl(termsUrl);
		List<FeelsToplistFilterParameter> toplist = new ArrayList<>();
		toplist.add(filter(new FeelsToplistFilterParameter(), "felts", "Most felt", "most popular feels"));
		toplist.add(filter(new FeelsToplistFilterParameter(), "time", "Newest", "previously uploaded feels"));
		response.setToplistParameters(toplist);
		List<ExploreFilterParameter> explore = new ArrayList<>();
		explore.add(filter(new ExploreFilterParameter(), "location2D", "Nearest 2D", "nearest feels on the map"));
		explore.add(filter(new ExploreFilterParameter(), "location3D", "Nearest 3D", "nearest feels, height counted"));
		explore.add(filter(new ExploreFilterParameter(), "location4D", "Nearest 4D", "nearest feels in place and time"));
		explore.add(filter(new ExploreFilterParameter(), "date", "Date", "feels of a day"));
		explore.add(filter(new ExploreFilterParameter(), "place", "Place", "feels around a place"));
		explore.add(filter(new ExploreFilterParameter(), "facebookfriends", "Friends", "feels of your Facebook friends"));
		response.setExploreParameters(explore);
		FeelSettings settings = new FeelSettings();
		settings.setCommentMaxLength(140);
		response.setFeelSettings(settings);
		return response;
	}

	/**
	 * Generic so each call returns its own subclass and goes straight into the typed list.
	 */
	private static <T extends FilterParameter> T filter(T parameter, String key, String title, String detail) {
		parameter.setKey(key);
		parameter.setTitle(title);
		parameter.setDetail(detail);
		return parameter;
	}

	/**
	 * E-mail, nick and password are checked before anything is stored, and a non-base64 avatar
	 * fails in store before a user is added.
	 */
	private LoginInfo register(Session session, RegisterUserRequest r, UserDetails details) throws Failure {
		User user = new User();
		user.email = uniqueEmail(r.getEmail(), null);
		user.nickName = uniqueNickName(r.getNickName(), null);
		user.password = required(r.getPassword(), "password");
		user.avatarID = r.getAvatar() == null ? null : store(images, "i", r.getAvatar());
		if (details != null) {
			// Facebook registration keeps the sent details, Facebook ID and friends included, as
			// the member's own.
			user.details = details;
		}
		// The ID is taken after any avatar, so a registration with avatar gets, say, "i1" and then
		// "u2".
		user.userID = "u" + (++lastID);
		users.put(user.userID, user);
		// The new member is logged in on this session at once.
		session.userID = user.userID;
		return loginInfo(user);
	}

	private void modifyUser(User me, ModifyUserRequest r) throws Failure {
		// A null or blank nick leaves the nick unchanged, unlike registration, where it is
		// required.
		if (r.getNickName() != null && !r.getNickName().trim().isEmpty()) {
			me.nickName = uniqueNickName(r.getNickName(), me);
		}
		// Changes only when flagged; a flagged change with no avatar removes it, and the old bytes
		// are dropped first.
		if (r.isAvatarChanged()) {
			images.remove(me.avatarID);
			me.avatarID = r.getAvatar() == null ? null : store(images, "i", r.getAvatar());
		}
		UserDetails details = r.getUserDetails();
		if (details != null) {
			// the profile screen sends its fields only; the Facebook link stays
			if (details.getFacebookID() == null) {
				// Sent details that carry a Facebook ID replace the link and friends with what was
				// sent, a null friends list included.
				details.setFacebookID(me.details.getFacebookID());
				details.setFacebookFriends(me.details.getFacebookFriends());
			}
			// The whole object is replaced, so profile fields missing from the request become
			// null.
			me.details = details;
		}
	}

	private UploadFeelResponse upload(User me, Feel feel) throws Failure {
		// Only the picture is required; voice, title, song and position may be null.
		if (feel == null || feel.getPicture() == null) {
			throw new Failure("MissingParameter", "A feel needs a picture.");
		}
		StoredFeel stored = new StoredFeel();
		stored.pictureID = store(images, "i", feel.getPicture());
		stored.voiceID = feel.getVoice() == null ? null : store(voices, "v", feel.getVoice());
		stored.feelID = ++lastID;
		stored.owner = me.userID;
		stored.title = feel.getTitle();
		stored.songData = feel.getSongData();
		stored.position = feel.getPosition();
		stored.upload = new Date();
		// The client's timestamp is kept if sent, else the upload time with the server's zone
		// offset.
		stored.timestamp = feel.getTimestamp() != null ? feel.getTimestamp() : dateTime(stored.upload);
		// 32 hex digits of a random UUID, dashes removed.
		stored.publicKey = UUID.randomUUID().toString().replace("-", "");
		feels.put(stored.feelID, stored);
		UploadFeelResponse response = new UploadFeelResponse();
		response.setFeelID(stored.feelID);
		response.setPictureID(stored.pictureID);
		response.setVoiceID(stored.voiceID);
		response.setTitle(stored.title);
		response.setPublicKey(stored.publicKey);
		return response;
	}

	private List<StoredFeel> explore(User me, ExploreRequest r) throws Failure {
		String key = String.valueOf(r.getFilterKey());
		GPSPosition at = r.getPosition();
		// Falls back to now when the request has no timestamp or no date; only "date" and
		// "location4D" use it.
		Date when = r.getTimestamp() == null || r.getTimestamp().getDate() == null ? new Date() : r.getTimestamp().getDate();
		switch (key) {
		case "date": {
			// SimpleDateFormat works in the server's default time zone, so days are compared in
			// server time.
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			String wanted = day.format(when);
			return newest(f -> day.format(f.upload).equals(wanted));
		}
		case "facebookfriends": {
			// A member without a friends list gets an empty list and so no feels.
			List<String> friends = me.details.getFacebookFriends() == null ? new ArrayList<>() : me.details.getFacebookFriends();
			return newest(f -> friends.contains(users.get(f.owner).details.getFacebookID()));
		}
		case "place":
		case "location2D":
		case "location3D":
		case "location4D": {
			// no position (no place picked yet): no feels
			List<StoredFeel> list = newest(f -> at != null && f.position != null && (!key.equals("place") || km(at, f.position) <= PLACE_RADIUS_KM));
			// The stable sort keeps newest-first order among feels at equal distance.
			list.sort(Comparator.comparingDouble(f -> distance(key, at, when, f)));
			return list;
		}
		default:
			throw new Failure("InvalidParameter", "Unknown explore filter " + key);
		}
	}

	/** On the ground (2D); with the height difference (3D); also with the hours between upload and the asked time, an hour for a km (4D). */
	private static double distance(String key, GPSPosition at, Date when, StoredFeel f) {
		// For 4D, a feel 3 km away at equal altitude and uploaded 4 hours from the asked time
		// scores sqrt(9 + 16) = 5; 2D and place use the ground distance alone.
		double ground = km(at, f.position);
		if (key.equals("place") || key.equals("location2D")) {
			return ground;
		}
		// The altitude difference divided by 1000 enters the 3D and 4D sums.
		double height = (f.position.getAlt() - at.getAlt()) / 1000.0;
		double hours = key.equals("location4D") ? Math.abs(f.upload.getTime() - when.getTime()) / 3600000.0 : 0;
		return Math.sqrt(ground * ground + height * height + hours * hours);
	}

	private static double km(GPSPosition a, GPSPosition b) {
		double lat1 = Math.toRadians(a.getLat()), lat2 = Math.toRadians(b.getLat());
		double sinLat = Math.sin((lat2 - lat1) / 2), sinLon = Math.sin(Math.toRadians(b.getLon() - a.getLon()) / 2);
		double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		// Haversine distance on a 6371 km sphere; one degree of latitude gives about 111.2 km, and
		// min(1, h) keeps rounding from pushing asin out of range.
		return 2 * 6371 * Math.asin(Math.sqrt(Math.min(1, h)));
	}

	private void deleteUser(User me) {
		// Loops over a copy because deleteFeel removes from feels during the loop; the member's
		// felts are also taken off other members' feels.
		for (StoredFeel feel : new ArrayList<>(feels.values())) {
			if (feel.owner.equals(me.userID)) {
				deleteFeel(feel);
			}
			feel.felters.remove(me.userID);
		}
		for (User user : users.values()) {
			// Others stop following the member; the member's own follows go with the User object.
			user.follows.remove(me.userID);
		}
		// Notifications both to and from the member are removed.
		notifications.removeIf(n -> n.to.equals(me.userID) || n.from.equals(me.userID));
		images.remove(me.avatarID);
		users.remove(me.userID);
	}

	private void deleteFeel(StoredFeel feel) {
		feels.remove(feel.feelID);
		// Picture, voice and every notification about this feel go with it.
		images.remove(feel.pictureID);
		voices.remove(feel.voiceID);
		notifications.removeIf(n -> n.feelID == feel.feelID);
	}

	private void notify(User to, User from, NotificationType type, long feelID) {
		StoredNotification n = new StoredNotification();
		// Taken from the shared counter, so notification IDs are unique but not consecutive.
		n.notificationID = ++lastID;
		n.to = to.userID;
		n.from = from.userID;
		n.type = type;
		n.feelID = feelID;
		n.time = new Date();
		notifications.add(n);
	}

	private int unread(User me) {
		int count = 0;
		for (StoredNotification n : notifications) {
			if (n.to.equals(me.userID) && !n.viewed) {
				count++;
			}
		}
		return count;
	}

	private String store(Map<String, byte[]> store, String prefix, String base64) throws Failure {
		byte[] bytes;
		try {
			// The MIME decoder tolerates line breaks in the Base64 text.
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			throw new Failure("Format", "The upload is not base64.");
		}
		// The ID is taken only after decoding succeeds, so a failed upload uses up no number.
		String id = prefix + (++lastID);
		store.put(id, bytes);
		return id;
	}

	// ---- look-ups ----

	private User byEmail(String email) {
		for (User user : users.values()) {
			// Trims only the argument; stored addresses were already trimmed when saved.
			if (user.email.equalsIgnoreCase(String.valueOf(email).trim())) {
				return user;
			}
		}
		return null;
	}

	private User byNickName(String nickName) {
		for (User user : users.values()) {
			if (user.nickName.equalsIgnoreCase(String.valueOf(nickName).trim())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * self lets a member keep their own address; returns it trimmed after required refuses null or
	 * blank.
	 */
	private String uniqueEmail(String email, User self) throws Failure {
		User owner = byEmail(required(email, "e-mail address"));
		if (owner != null && owner != self) {
			throw new Failure("NotIndividualEmail", "This e-mail address is already registered.");
		}
		return email.trim();
	}

	private String uniqueNickName(String nickName, User self) throws Failure {
		User owner = byNickName(required(nickName, "nick name"));
		if (owner != null && owner != self) {
			throw new Failure("NotIndividualNickName", "This nick name is taken.");
		}
		return nickName.trim();
	}

	private static String required(String value, String what) throws Failure {
		if (value == null || value.trim().isEmpty()) {
			throw new Failure("MissingParameter", "The " + what + " is missing.");
		}
		// Returned untrimmed; uniqueEmail and uniqueNickName trim, passwords are kept as sent.
		return value;
	}

	private static void checkPassword(User user, String password) throws Failure {
		// Exact, case-sensitive comparison; a null password fails because required never lets a
		// null one be stored.
		if (!user.password.equals(password)) {
			throw new Failure("WrongPassword", "The password is wrong.");
		}
	}

	private User user(String userID) throws Failure {
		// A null ID fails as UnknownMember without a look-up.
		User user = userID == null ? null : users.get(userID);
		if (user == null) {
			throw new Failure("UnknownMember", "This member is not here anymore.");
		}
		return user;
	}

	private StoredFeel feel(long feelID) throws Failure {
		StoredFeel feel = feels.get(feelID);
		if (feel == null) {
			throw new Failure("UnknownFeel", "This feel is not here anymore.");
		}
		return feel;
	}

	/**
	 * Keeps the order of the given IDs, such as follow order or felt order.
	 */
	private List<User> users(Collection<String> userIDs) {
		List<User> list = new ArrayList<>();
		for (String userID : userIDs) {
			list.add(users.get(userID));
		}
		return list;
	}

	private List<User> followers(User member) {
		List<User> list = new ArrayList<>();
		for (User user : users.values()) {
			if (user.follows.contains(member.userID)) {
				list.add(user);
			}
		}
		return list;
	}

	/** The feels that match, newest upload first. */
	private List<StoredFeel> newest(Predicate<StoredFeel> filter) {
		List<StoredFeel> list = new ArrayList<>();
		for (StoredFeel feel : feels.values()) {
			if (filter.test(feel)) {
				list.add(feel);
			}
		}
		// Sorted by upload then feel ID, all reversed: newest first, and at an equal upload time
		// the higher feel ID first, so feels 3 and 5 uploaded in the same millisecond come as 5,
		// 3.
		list.sort(Comparator.comparing((StoredFeel f) -> f.upload).thenComparingLong(f -> f.feelID).reversed());
		return list;
	}

	/** The asked page of all, with all's size as the response's totalCount. */
	private static <T> List<T> page(List<T> all, PagedServiceRequest r, PagedServiceResponse response) {
		// totalCount is the full size before paging.
		response.setTotalCount(all.size());
		// start is clamped to 0..size and a negative count counts as 0; size 10, start 8, count 5
		// gives items 8 and 9.
		int from = Math.min(Math.max(r.getStart(), 0), all.size());
		return all.subList(from, Math.min(all.size(), from + Math.max(r.getCount(), 0)));
	}

	// ---- protocol objects ----

	private LoginInfo loginInfo(User user) {
		LoginInfo info = new LoginInfo();
		info.setUserID(user.userID);
		info.setNickName(user.nickName);
		info.setAvatarID(user.avatarID);
		info.setFollowers(followers(user).size());
		info.setFollowed(user.follows.size());
		return info;
	}

	/**
	 * Only ID, nick and avatar, the short form used for feel owners and notification senders.
	 */
	private static Member member(User user) {
		Member member = new Member();
		member.setUserID(user.userID);
		member.setNickName(user.nickName);
		member.setAvatarID(user.avatarID);
		return member;
	}

	/**
	 * Builds a new object field by field, so with own false the Facebook ID and friends are never
	 * copied.
	 */
	private static UserDetails details(User user, boolean own) {
		UserDetails details = new UserDetails();
		details.setNickName(user.nickName);
		details.setFirstName(user.details.getFirstName());
		details.setLastName(user.details.getLastName());
		details.setCity(user.details.getCity());
		details.setBirthDate(user.details.getBirthDate());
		details.setGender(user.details.getGender());
		details.setCountryId(user.details.getCountryId());
		if (own) {
			details.setFacebookID(user.details.getFacebookID());
			details.setFacebookFriends(user.details.getFacebookFriends());
		}
		return details;
	}

	private List<MemberInfoDetails> memberInfos(User viewer, List<User> all, PagedServiceRequest r, PagedServiceResponse response) {
		List<MemberInfoDetails> list = new ArrayList<>();
		for (User user : page(all, r, response)) {
			list.add(memberInfo(viewer, user));
		}
		return list;
	}

	private MemberInfoDetails memberInfo(User viewer, User user) {
		MemberInfoDetails info = new MemberInfoDetails();
		info.setUserID(user.userID);
		info.setNickName(user.nickName);
		info.setAvatarID(user.avatarID);
		info.setFirstName(user.details.getFirstName());
		info.setLastName(user.details.getLastName());
		// Summed over the member's own feels: two feels felt 2 and 3 times give gotFelts 5 and
		// numberOfFeels 2.
		long gotFelts = 0, numberOfFeels = 0;
		for (StoredFeel feel : feels.values()) {
			if (feel.owner.equals(user.userID)) {
				numberOfFeels++;
				gotFelts += feel.felters.size();
			}
		}
		info.setGotFelts(gotFelts);
		info.setNumberOfFeels(numberOfFeels);
		info.setFollowers(followers(user).size());
		info.setFollowed(user.follows.size());
		// userFollowed: the viewer follows this member; viewerFollowed: this member follows the
		// viewer.
		info.setUserFollowed(viewer.follows.contains(user.userID));
		info.setViewerFollowed(user.follows.contains(viewer.userID));
		return info;
	}

	private List<FeelDetails> feelDetails(User viewer, List<StoredFeel> all, PagedServiceRequest r, PagedServiceResponse response) {
		List<FeelDetails> list = new ArrayList<>();
		for (StoredFeel feel : page(all, r, response)) {
			list.add(feelDetails(viewer, feel));
		}
		return list;
	}

	private FeelDetails feelDetails(User viewer, StoredFeel feel) {
		FeelDetails details = new FeelDetails();
		details.setFeelId(feel.feelID);
		// The owner is always found, since deleting a member deletes their feels first.
		details.setMember(member(users.get(feel.owner)));
		details.setPictureID(feel.pictureID);
		details.setVoiceID(feel.voiceID);
		details.setFelts(feel.felters.size());
		details.setUserFeltIt(feel.felters.contains(viewer.userID));
		details.setUserFollowsOwner(viewer.follows.contains(feel.owner));
		metaInfo(feel, details);
		return details;
	}

	private static void metaInfo(StoredFeel feel, FeelMetaInfo info) {
		info.setTitle(feel.title);
		info.setTimestamp(feel.timestamp);
		info.setUpload(dateTime(feel.upload));
		info.setPosition(feel.position);
		info.setSongData(feel.songData);
		info.setPublicKey(feel.publicKey);
	}

	private static DateTimeWithZone dateTime(Date date) {
		DateTimeWithZone dateTime = new DateTimeWithZone();
		dateTime.setDate(date);
		// The server's default offset at that instant in whole hours; integer division drops part
		// hours, so +5:30 gives 5 and -3:30 gives -3.
		dateTime.setZone(TimeZone.getDefault().getOffset(date.getTime()) / 3600000);
		return dateTime;
	}
}
