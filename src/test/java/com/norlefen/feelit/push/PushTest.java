/*
 * Tests how pushes reach a member under Robolectric. A push is sent as a broadcast, and the
 * services it starts are run by hand. For a push that arrives while the app is closed, the test
 * taps the posted notification and launches the activity it starts, which logs in with the
 * remembered credentials and then opens the push's target. The last test checks that the
 * application's onCreate installs a crash handler that sends an exception hit to the analytics
 * tracker and then hands the error to the handler that was set before it.
 */
package com.norlefen.feelit.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norlefen.feelit.Feelit;
import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.fragments.detail.FeelDetailFragment;
import com.norlefen.feelit.fragments.profile.ProfileFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Pushes as a member gets them: the token registered after login, a push with the app closed and
 * open, and the crash reporter the application installs.
 */
public class PushTest extends FeelitTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the services the app asked for, as Android does (Robolectric only records them). */
	@SuppressWarnings("unchecked")
	private void runStartedServices() throws Exception {
		// Settles first so pending work that starts services has run.
		settle();
		Intent started;
		// Drains the recorded start requests one by one; a service that starts another while
		// running adds it to the queue, and the loop picks it up.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			// Creates the service and delivers the start intent with flags 0 and start ID 1, as a
			// first start would.
			Robolectric.buildService(service, started).create().startCommand(0, 1);
		}
	}

	/** A push as GCM delivers it to the app: every value a String. */
	private void push(String... extras) throws Exception {
		// The GCM receive action, limited to the app's own package.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		// Extras come in key, value pairs; an odd count puts extras[i + 1] out of range.
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(push);
		// Handling the broadcast starts services, which are run here so the push gets handled.
		runStartedServices();
	}

	@Test
	public void loginRegistersThePushTokenWithTheBackend() throws Exception {
		String userID = launchLoggedIn("anna@example.org", "secret", "Anna");
		runStartedServices();
		// Registration happens in the background after login, so the test waits for the backend to
		// hold a token and then compares it with the app's.
		waitUntil(() -> backend.pushToken(userID) != null);
		assertEquals(Enviroment.pushToken, backend.pushToken(userID));
	}

	/** A push to Anna while the app is closed; a tap on its notification starts the app, which logs in. */
	private Notification tapPushAfterLogin(String... extras) throws Exception {
		// The remembered credentials let the app started from the notification log in on its own.
		backend.addUser("anna@example.org", "secret", "Anna");
		rememberLogin("anna@example.org", "secret");
		push(extras);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push must post exactly one notification.
		waitUntil(() -> shadowOf(nm).size() == 1);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The tap fires the notification's content intent, and the activity it starts is launched.
		notification.contentIntent.send();
		launch(shadowOf(app).getNextStartedActivity());
		return notification;
	}

	@Test
	public void pushWithTheAppClosedNotifiesAndItsTapOpensTheFeelAfterLogin() throws Exception {
		String owner = backend.addUser("ben@example.org", "secret", "Ben");
		long feelID = backend.addFeel(owner, "Sunset", new byte[] { 1 }, null, null, null);
		// Type "1" with a feelID is a "felt" push; in the next test, type "0" with a memberID is a
		// new follower.
		Notification notification = tapPushAfterLogin("type", "1", "feelID", String.valueOf(feelID), "memberID", owner,
				"alert", "Ben felt your feel", "badge", "1");
		assertEquals("Ben felt your feel", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		waitFor(FeelDetailFragment.class);
		assertEquals("Ben", text(R.id.username));
		List<String> pages = new ArrayList<String>();
		// Collects the screen name ("&cd") of every analytics hit, to find the feel screen among
		// them.
		for (Map<String, String> hit : ((Feelit) app).getAnalyticsTracker().getHits()) {
			pages.add(hit.get("&cd"));
		}
		assertTrue(pages.contains("Feelit/Social/User feed/Feel"));
	}

	@Test
	public void aNewFollowersPushOpensTheFollowersProfileAfterLogin() throws Exception {
		String ben = backend.addUser("ben@example.org", "secret", "Ben");
		tapPushAfterLogin("type", "0", "memberID", ben, "alert", "Ben follows you");
		waitFor(ProfileFragment.class);
		waitUntil(() -> text(R.id.feltitusers).equals("Ben"));
	}

	@Test
	public void pushWithTheAppOpenShowsTheBadgeCount() throws Exception {
		launchLoggedIn("anna@example.org", "secret", "Anna");
		// With the app open, the push's badge value of 2 shows in the header.
		push("type", "0", "memberID", "someone", "alert", "Ben follows you", "badge", "2");
		waitUntil(() -> header(R.id.notificationCircle).getVisibility() == View.VISIBLE);
		assertEquals("2", text(header(R.id.notificationCount)));
		// a push while the badge shows adds to its count
		push("type", "1", "feelID", "1", "memberID", "someone", "alert", "Ben felt your feel");
		waitUntil(() -> text(header(R.id.notificationCount)).equals("3"));
	}

	@Test
	public void anUncaughtExceptionIsReportedAndPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		try {
			// onCreate installs the reporter on top of the collecting handler set just above.
			app.onCreate(); // the application's start, with this handler in place
			final RuntimeException crash = new RuntimeException("boom");
			// With two known frames the report text is exact: the thread name, then each frame
			// printed as class.method(file:line) with no separator between them.
			crash.setStackTrace(new StackTraceElement[] { new StackTraceElement("a.B", "c", "B.java", 7),
					new StackTraceElement("a.D", "e", "D.java", 9) });
			Thread thread = new Thread(() -> {
				throw crash;
			}, "worker");
			thread.start();
			// Joins so the uncaught exception has been handled before the checks.
			thread.join();

			List<Map<String, String>> hits = ((Feelit) app).getAnalyticsTracker().getHits();
			// The report is the last hit sent.
			Map<String, String> hit = hits.get(hits.size() - 1);
			assertEquals("exception", hit.get("&t"));
			assertEquals("Thread: worker, Exception: a.B.c(B.java:7)a.D.e(D.java:9)", hit.get("&exd"));
			// The reporter passes the same exception on exactly once.
			assertEquals(1, passedOn.size());
			assertSame(crash, passedOn.get(0));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
