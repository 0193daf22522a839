/*
 * Gives each Robolectric test the life of a fresh app process. The static block records the first
 * values of the app's mutable statics once. startProcess puts those values back and starts the
 * backend, places and graph servers before each test. endProcess drains requests, tears down the
 * activity and stops the servers after it. launch and launchLoggedIn set the shared controller and
 * activity fields that screen, view, header and menuEntry read, so those helpers work only after a
 * launch. The wait helpers step the main looper in 50 ms rounds while worker threads run in real
 * time, and the backend helpers query the backend directly to check what the app stored.
 */
package com.norlefen.feelit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSignIn;
import com.facebook.model.GraphUser;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.FeelItRequest;
import com.norlefen.feelit.communication.requests.FollowMemberRequest;
import com.norlefen.feelit.communication.requests.GetFeelsRequest;
import com.norlefen.feelit.communication.requests.GetFollowedMembersRequest;
import com.norlefen.feelit.communication.requests.GetMemberInfoRequest;
import com.norlefen.feelit.communication.requests.GetUserDetailsRequest;
import com.norlefen.feelit.communication.requests.LoginRequest;
import com.norlefen.feelit.communication.responses.GetFeelsResponse;
import com.norlefen.feelit.communication.responses.GetFollowedMembersResponse;
import com.norlefen.feelit.communication.responses.GetMemberInfoResponse;
import com.norlefen.feelit.communication.responses.GetUserDetailsResponse;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.audio.AudioManager;
import com.norlefen.feelit.environment.audio.MakeFeelAudioPlayer;
import com.norlefen.feelit.environment.audio.sound.SoundFileMaker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.authentication.ClientSession;
import com.norlefen.feelit.environment.cache.CacheManager;
import com.norlefen.feelit.environment.cache.SQLAdapter;
import com.norlefen.feelit.environment.communication.ThreadPoolManager;
import com.norlefen.feelit.environment.communication.connection.HttpClientManager;
import com.norlefen.feelit.environment.location.GpsLocationManager;
import com.norlefen.feelit.environment.notification.NotificationManager;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.fragmentmanager.FeelitActivity;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.standin.backend.FeelitBackend;
import com.norlefen.feelit.standin.facebook.GraphServer;
import com.norlefen.feelit.standin.places.PlacesServer;
import com.norlefen.feelit.utils.Rot13;
import com.norlefen.feelit.utils.ScreenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as it runs on a phone: a fresh process state, the stand-in servers on their ports,
 * FeelitActivity from the manifest, and waits that let the app's worker threads deliver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeelitTestBase {

	/**
	 * The app keeps its state in statics; each test starts from their first values, as a new process
	 * does. CacheManager is left out: its class init reads the settings, so it is only dropped after a
	 * test whose app has initialised it.
	 */
	private static final Class<?>[] PROCESS_STATE = { Enviroment.class, AuthManager.class, ClientSession.class,
			SQLAdapter.class, HttpClientManager.class, SharedPreferenceManager.class,
			NotificationManager.class, GpsLocationManager.class, AudioManager.class, MakeFeelAudioPlayer.class,
			SoundFileMaker.class, AppTracker.class, ScreenHelper.class };
	/**
	 * Maps each static, non-final field of PROCESS_STATE to the value it held once its class was
	 * initialised; filled once per JVM by the static block and read before every test.
	 */
	private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

	static {
		try {
			for (Class<?> c : PROCESS_STATE) {
				for (Field f : c.getDeclaredFields()) {
					// Finals are skipped because reflection cannot set a static final field.
					// Instance fields are not process state, so they are left out too.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						// Reading a static field reflectively initialises its class if needed, so
						// the recorded value is what a new process holds after class init.
						FIRST_VALUES.put(f, f.get(null));
					}
				}
			}
		} catch (IllegalAccessException e) {
			// A field that cannot be read fails the whole class at load, rather than letting tests
			// run on leftover state.
			throw new AssertionError(e);
		}
	}

	protected FeelitBackend backend;
	protected PlacesServer places;
	private GraphServer graph;
	protected ActivityController<FeelitActivity> controller;
	protected FeelitActivity activity;

	@Before
	public final void startProcess() throws Exception {
		// Restores every recorded value, including null for singletons made lazily, so no instance
		// from an earlier test survives.
		for (Map.Entry<Field, Object> first : FIRST_VALUES.entrySet()) {
			Object value = first.getValue();
			// A recorded Map or Collection is the very object an earlier test may have filled, so
			// a new empty instance of the same class is made. That class needs an accessible
			// no-argument constructor, as HashMap has; otherwise the reflective call throws.
			if (value instanceof Map || value instanceof Collection) {
				value = value.getClass().getDeclaredConstructor().newInstance();
			}
			first.getKey().set(null, value);
		}
		// The servers start only after the statics are reset. backend is the one tests use
		// directly, to add users and serve requests.
		backend = FeelitBackend.start();
		places = PlacesServer.start();
		graph = GraphServer.start();
	}

	@After
	public final void endProcess() {
		try {
			// lets the requests still under way finish before the next test's process state
			waitForRequests();
			// controller is null when the test never launched the app. pause, stop and destroy run
			// the activity's teardown in Android's order.
			if (controller != null) {
				controller.pause().stop().destroy();
			}
			// Enviroment.ctx is set only once the app has initialised during the test, which is
			// when CacheManager's INSTANCE can exist. Nulling it lets the next test build a new
			// one.
			if (Enviroment.ctx != null) {
				Field cache = CacheManager.class.getDeclaredField("INSTANCE");
				cache.setAccessible(true);
				cache.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		} finally {
			// The finally block also runs when draining or teardown failed, so the sign-in and the
			// running servers never carry into the next test.
			FacebookSignIn.setSignedIn(null, null, null);
			// backend can be null because a test may stop it itself and clear the field, as
			// EnviromentTest does; this avoids a second stop.
			if (backend != null) {
				backend.stop();
			}
			places.stop();
			graph.stop();
		}
	}

	/** Starts the app from its launcher, as a tap on its icon does, and waits for its first screen. */
	protected FeelitActivity launch() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), FeelitActivity.class));
	}

	protected FeelitActivity launch(Intent intent) {
		// setup() runs create, start, resume and visible. The first screen can still need looper
		// work after that, so the wait is for a content fragment that has a view.
		controller = Robolectric.buildActivity(FeelitActivity.class, intent).setup();
		activity = controller.get();
		waitUntil(() -> screen() != null && screen().getView() != null);
		return activity;
	}

	/** Starts the app with no login stored and waits for the start page's choices. */
	protected void launchToStartMenu() {
		launch();
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
	}

	/** Stores the credentials a member's earlier login left, so that the app logs in by itself. */
	protected void rememberLogin(String email, String password) {
		// Writes the preference file and keys the app reads at its start, with the password passed
		// through Rot13.rot13Encode. commit() writes synchronously, so the launch that follows
		// sees the values.
		RuntimeEnvironment.getApplication().getSharedPreferences("feelit.pref", Context.MODE_PRIVATE).edit()
				.putString("facebook_user_email", email).putString("password", Rot13.rot13Encode(password)).commit();
	}

	/** A member of the backend, logged in by the app at its start; returns the member's userID. */
	protected String launchLoggedIn(String email, String password, String nickName) {
		// The member must exist on the backend before launch, because the app's automatic login at
		// start asks the backend.
		String userID = backend.addUser(email, password, nickName);
		rememberLogin(email, password);
		launch();
		// The wait ends once a user is selected and the top screen is no longer StartFragment,
		// which means the app has got past login.
		waitUntil(() -> AuthManager.getInstance().getSelectedUser() != null && screen().getView() != null
				&& !(screen() instanceof com.norlefen.feelit.fragments.login.StartFragment));
		return userID;
	}

	protected BaseFeelitContentFragment screen() {
		// Valid only after a launch; activity is null before one.
		return activity.getContent();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		// The unchecked cast lets callers assign to the view type they expect. A wrong type fails
		// with ClassCastException at the caller's assignment.
		return (T) screen().getView().findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T header(int id) {
		// Header views live in the action bar's custom view, not in the content fragment, so they
		// are looked up there.
		return (T) activity.getSupportActionBar().getCustomView().findViewById(id);
	}

	/** Runs the main looper and lets the worker threads work until done holds, for at most 20 s. */
	protected static void waitUntil(BooleanSupplier done) {
		// The deadline uses the wall clock, not looper time, because the worker threads run in
		// real time.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round advances the main looper's clock by 50 ms, which runs posted and delayed
			// UI work. It then sleeps 10 ms of real time so worker threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The condition is checked once more after the loop, so a result that arrives in the last
		// round still passes; otherwise the test fails with "not in time".
		assertTrue("not in time", done.getAsBoolean());
	}

	/** Waits until the app's requests under way have been answered. */
	protected static void waitForRequests() {
		// The executor counts as idle only when no task is running and none waits in its queue.
		// settle then lets the main looper handle the results those tasks posted.
		waitUntil(() -> ThreadPoolManager.getExecutor().getActiveCount() == 0
				&& ThreadPoolManager.getExecutor().getQueue().isEmpty());
		settle();
	}

	/** Runs the main looper for a while, for what has no sign of being done (e.g. header fades). */
	protected static void settle() {
		// Thirty rounds of 50 ms move the looper clock 1.5 s ahead, which covers delayed posts and
		// animations shorter than that.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Waits until this screen is on top and shown. */
	protected void waitFor(Class<?> screen) {
		// The fragment's view is also required, because a fragment can be on top before its view
		// exists.
		waitUntil(() -> screen.isInstance(screen()) && screen().getView() != null);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected String text(int id) {
		return text(view(id));
	}

	protected static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	protected FeelitEditText field(int id) {
		return view(id);
	}

	/** The entry of the open menu with this title. */
	protected View menuEntry(int title) {
		// Only the children the ListView has laid out are searched. An entry that is scrolled out
		// of view is not found and raises AssertionError.
		ListView entries = (ListView) activity.getMenuFragment().getView().findViewById(R.id.list);
		for (int i = 0; i < entries.getChildCount(); i++) {
			if (text(entries.getChildAt(i), R.id.text).equals(activity.getString(title))) {
				return entries.getChildAt(i);
			}
		}
		throw new AssertionError("no menu entry " + activity.getString(title));
	}

	/** A finger drawn down from the top of the screen's list, far enough to start a refresh. */
	protected void pullToRefresh() {
		View layout = view(R.id.ptr_layout);
		// The gesture runs down the middle of the layout and starts 5 px below its top.
		float x = layout.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, each a twentieth of the height further down. For a height of
			// 800 the moves fall at 45, 85 and so on up to 405, and UP comes at 405 after 220 ms.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 5 + i * layout.getHeight() / 20f, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 5 + layout.getHeight() / 2f, 0));
	}

	/** Answers the picker the screen started last with this content, as a gallery or file app would. */
	protected void pick(Uri uri, byte[] content) {
		// Consumes the next recorded request for a result from the activity. The content is
		// registered before the result is delivered, so the screen can read it through its
		// ContentResolver as soon as it gets the uri. The supplier makes a new stream for each
		// open.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Waits for the next alert after the one shown before and returns it. */
	protected static AlertDialog alertAfter(AlertDialog before) {
		// Comparing with before tells a new alert from one already shown. With before null, the
		// wait is for any alert that is showing.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return text(dialog.findViewById(android.R.id.message));
	}

	/** The picture as a PNG file holds it. */
	protected static byte[] png(Bitmap picture) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 changes nothing and decoding gives back the same pixels.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A one-colour photo as the camera would upload it. */
	protected static byte[] png(int color) {
		// A 40 x 40 ARGB_8888 bitmap filled with one colour, so tests can tell uploaded photos
		// apart by colour.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		return png(photo);
	}

	protected static GraphUser facebookUser(final String id, final String firstName, final String lastName, final Map<String, Object> fields) {
		// The anonymous GraphUser returns the given id and names, and asMap hands out the caller's
		// map itself, not a copy.
		return new GraphUser() {
			public String getId() {
				return id;
			}

			public String getFirstName() {
				return firstName;
			}

			public String getLastName() {
				return lastName;
			}

			public Map<String, Object> asMap() {
				return fields;
			}
		};
	}

	protected void follow(String userID, String memberID) {
		FollowMemberRequest request = new FollowMemberRequest();
		request.setFollowedID(memberID);
		// Served straight by the backend as userID, bypassing the app and HTTP, to set up or check
		// state for a test.
		backend.serve(userID, request);
	}

	protected void felt(String userID, long feelID) {
		FeelItRequest request = new FeelItRequest();
		request.setFeelId(feelID);
		backend.serve(userID, request);
	}

	protected UserDetails userDetails(String userID) {
		return ((GetUserDetailsResponse) backend.serve(userID, new GetUserDetailsRequest())).getUserDetails();
	}

	/** The first ten members the member follows, as the backend serves them. */
	protected List<MemberInfoDetails> followedMembers(String userID) {
		GetFollowedMembersRequest request = new GetFollowedMembersRequest();
		request.setCount(10);
		return ((GetFollowedMembersResponse) backend.serve(userID, request)).getMembers();
	}

	/** The member's first ten feels, as the backend serves them. */
	protected List<FeelDetails> feelsOf(String userID) {
		GetFeelsRequest request = new GetFeelsRequest();
		request.setUserID(userID);
		request.setCount(10);
		return ((GetFeelsResponse) backend.serve(userID, request)).getFeels();
	}

	protected boolean logsIn(String email, String password) {
		LoginRequest login = new LoginRequest();
		login.setEmail(email);
		login.setPassword(password);
		// A null user makes the request as one sent before any login. Success means the response
		// carries no error.
		return backend.serve(null, login).getError() == null;
	}

	/** What the backend's image or voice service hands out for this id. */
	protected static byte[] download(String service, String id) throws Exception {
		// The id is appended to the query unencoded, so it must contain no characters that need
		// URL escaping.
		HttpURLConnection c = (HttpURLConnection) new URL(FeelitBackend.BASE_URL + "/backend/" + service + "?id=" + id).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			// The service answers with base64 text, so the body is read as UTF-8 and then
			// base64-decoded; a body that is not base64 throws IllegalArgumentException.
			return Base64.getDecoder().decode(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The member's avatar as the image service serves it, or null. */
	protected Bitmap avatar(String userID) throws Exception {
		GetMemberInfoRequest request = new GetMemberInfoRequest();
		request.setUserID(userID);
		// The avatar id comes from the backend first. A member without an avatar has a null id and
		// never reaches the image service.
		String avatarID = ((GetMemberInfoResponse) backend.serve(userID, request)).getMemberInfo().getAvatarID();
		if (avatarID == null) {
			return null;
		}
		byte[] png = download("imageservice.aspx", avatarID);
		// decodeByteArray returns null when the bytes are not an image.
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
