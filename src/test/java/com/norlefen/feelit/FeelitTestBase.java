package com.norlefen.feelit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.FacebookSignIn;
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
import com.norlefen.feelit.standin.backend.FeelitBackend;
import com.norlefen.feelit.standin.places.PlacesServer;
import com.norlefen.feelit.utils.Rot13;
import com.norlefen.feelit.utils.ScreenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
	private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

	static {
		try {
			for (Class<?> c : PROCESS_STATE) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						FIRST_VALUES.put(f, f.get(null));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	protected FeelitBackend backend;
	protected PlacesServer places;
	protected ActivityController<FeelitActivity> controller;
	protected FeelitActivity activity;

	@Before
	public final void startProcess() throws Exception {
		for (Map.Entry<Field, Object> first : FIRST_VALUES.entrySet()) {
			Object value = first.getValue();
			if (value instanceof Map || value instanceof Collection) {
				value = value.getClass().getDeclaredConstructor().newInstance();
			}
			first.getKey().set(null, value);
		}
		backend = FeelitBackend.start();
		places = PlacesServer.start();
	}

	@After
	public final void endProcess() {
		try {
			// lets the requests still under way finish before the next test's process state
			waitForRequests();
			if (controller != null) {
				controller.pause().stop().destroy();
			}
			if (Enviroment.ctx != null) {
				Field cache = CacheManager.class.getDeclaredField("INSTANCE");
				cache.setAccessible(true);
				cache.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		} finally {
			FacebookSignIn.setSignedIn(null, null, null);
			if (backend != null) {
				backend.stop();
			}
			places.stop();
		}
	}

	/** Starts the app from its launcher, as a tap on its icon does, and waits for its first screen. */
	protected FeelitActivity launch() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), FeelitActivity.class));
	}

	protected FeelitActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(FeelitActivity.class, intent).setup();
		activity = controller.get();
		waitUntil(() -> screen() != null && screen().getView() != null);
		return activity;
	}

	/** Stores the credentials a member's earlier login left, so that the app logs in by itself. */
	protected void rememberLogin(String email, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("feelit.pref", 0).edit()
				.putString("facebook_user_email", email).putString("password", Rot13.rot13Encode(password)).commit();
	}

	/** A member of the backend, logged in by the app at its start; returns the member's userID. */
	protected String launchLoggedIn(String email, String password, String nickName) {
		String userID = backend.addUser(email, password, nickName);
		rememberLogin(email, password);
		launch();
		waitUntil(() -> AuthManager.getInstance().getSelectedUser() != null && screen().getView() != null
				&& !(screen() instanceof com.norlefen.feelit.fragments.login.StartFragment));
		return userID;
	}

	protected BaseFeelitContentFragment screen() {
		return activity.getContent();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) screen().getView().findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T header(int id) {
		return (T) activity.getSupportActionBar().getCustomView().findViewById(id);
	}

	/** Runs the main looper and lets the worker threads work until done holds, for at most 20 s. */
	protected static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("not in time", done.getAsBoolean());
	}

	/** Waits until the app's requests under way have been answered. */
	protected static void waitForRequests() {
		waitUntil(() -> ThreadPoolManager.getExecutor().getActiveCount() == 0
				&& ThreadPoolManager.getExecutor().getQueue().isEmpty());
		settle();
	}

	/** Runs the main looper for a while, for what has no sign of being done (e.g. header fades). */
	protected static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
