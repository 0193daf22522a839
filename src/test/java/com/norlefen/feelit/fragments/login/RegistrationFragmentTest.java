/*
 * Tests registration from the start page, with the plain form and with a Facebook sign-in whose
 * profile, friends and picture fill the form. The email and nick fields report problems in a
 * description line below them. Both register buttons stay unclickable while the nick is taken.
 * Each test ends with checks on the backend, not only on the screen: the stored user details, the
 * avatar and, for the plain form, a login with the chosen password.
 */
package com.norlefen.feelit.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.FacebookSignIn;
import com.facebook.model.GraphUser;
import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.Gender;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.standin.backend.FeelitBackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Registering from the start page, plainly and with Facebook.
 */
public class RegistrationFragmentTest extends FeelitTestBase {

	/**
	 * The description line of a form field, where its format and nick checks write their messages.
	 */
	private String description(int id) {
		return text(view(id), R.id.et_desctext);
	}

	/** Registers with the form as it is filled, and waits for Top rated with the welcome. */
	private String register(View button) {
		button.performClick();
		// All three conditions are awaited together, so the welcome message is read only once its
		// dialog is showing over the new screen.
		waitUntil(() -> screen() instanceof CollectionFeedFragment && screen().getView() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(activity.getString(R.string.register_after_registration),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return AuthManager.getInstance().getSelectedUser().getUserID();
	}

	@Test
	public void aNewMemberRegistersWithAFreeNickNameAfterReadingTheTerms() {
		backend.addUser("ann@example.org", "secret", "Ann");
		launchToStartMenu();
		view(R.id.startregister).performClick();
		waitFor(RegistrationFragment.class);

		view(R.id.reginfotv).performClick();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the terms dialog opens the terms page in a second dialog, which
		// is told apart from the first by identity.
		terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != terms);
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(FeelitBackend.BASE_URL + "/terms.html", shadowOf(page).getLastLoadedUrl());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		field(R.id.regetemail).setText("bob@example");
		// bob@example, with nothing after the domain, is flagged as it is typed, before any
		// register click.
		assertEquals(activity.getString(R.string.register_wrongformat), description(R.id.regetemail));
		field(R.id.regetemail).setText("bob@example.org");
		field(R.id.regetpass).setText("secret");
		field(R.id.regetuname).setText("Ann");
		// The nick check asks the backend, so its message is awaited; Ann is the nick of the
		// member added first.
		waitUntil(() -> description(R.id.regetuname).equals(activity.getString(R.string.register_alreadyexist)));
		FeelitButton button = view(R.id.regbtn);
		// The form's button and the header's done must both be locked while the nick is taken.
		assertFalse(button.isClickable() || header(R.id.done).isClickable());

		field(R.id.regetuname).setText("Bob");
		waitUntil(() -> button.isClickable() && header(R.id.done).isClickable());
		// This test registers through the header button; the Facebook tests use the form's button.
		String userID = register(header(R.id.done));
		assertEquals("Bob", activity.getMenuFragment().menunick.getText().toString());
		assertTrue(logsIn("bob@example.org", "secret"));
		assertEquals("Bob", userDetails(userID).getNickName());
	}

	@Test
	public void aFacebookUserRegistersWithProfileFriendsAndPicture() throws Exception {
		Map<String, Object> fields = new HashMap<>();
		fields.put("email", "jane@example.org");
		fields.put("birthday", "03/21/1990");
		fields.put("gender", "female");
		fields.put("hometown", new JSONObject().put("name", "New York, United States"));
		fields.put("username", "Jane");
		// A member with the nick Jane already exists, so the username from Facebook must be
		// reported as in use.
		backend.addUser("jd@example.org", "secret1", "Jane");
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// The signed-in Graph user, its one friend fb2 and the 64 by 64 blue picture are what the
		// sign-in hands to the app.
		FacebookSignIn.setSignedIn(facebookUser("fb1", "Jane", "Doe", fields),
				Arrays.asList(facebookUser("fb2", "Joe", "Roe", new HashMap<String, Object>())), picture);
		launchToStartMenu();
		view(R.id.startfacebook).performClick();
		waitFor(RegistrationFragment.class);

		assertEquals("jane@example.org", field(R.id.regetemail).getText());
		// The sign-in gives no password, so that field stays empty for the member to fill in.
		assertEquals("", field(R.id.regetpass).getText());
		// the Graph's picture is the avatar shown, its username the nick, already in use here
		waitUntil(() -> Enviroment.avatar != null && description(R.id.regetuname).equals(activity.getString(R.string.register_alreadyexist)));
		// 32, 32 is the centre of the 64-pixel picture.
		assertEquals(Color.BLUE, Enviroment.avatar.getPixel(32, 32));
		assertTrue(((ImageView) ((ViewGroup) view(R.id.regavatar)).getChildAt(0)).getDrawable() != null);
		assertEquals("Jane", field(R.id.regetuname).getText());

		field(R.id.regetuname).setText("JaneD");
		field(R.id.regetpass).setText("secret");
		waitUntil(() -> view(R.id.regbtn).isClickable());
		String userID = register(view(R.id.regbtn));

		UserDetails details = userDetails(userID);
		assertEquals("fb1", details.getFacebookID());
		assertEquals(Collections.singletonList("fb2"), details.getFacebookFriends());
		assertEquals("Jane", details.getFirstName());
		assertEquals("Doe", details.getLastName());
		assertEquals(Gender.FEMALE, details.getGender());
		// The month-first Facebook birthday must come back as the same day, formatted year first.
		assertEquals("1990-03-21", new SimpleDateFormat("yyyy-MM-dd").format(details.getBirthDate()));
		// From the hometown "New York, United States" the city keeps only the text before the
		// comma.
		assertEquals("New York", details.getCity());
		assertEquals(27, details.getCountryId()); // United States
		Bitmap stored = avatar(userID);
		assertEquals(Color.BLUE, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2));
		// Registration with friends records when they were last synchronised under this key.
		assertTrue(SharedPreferenceManager.getInstance(activity).contains("last_facebook_friends_synch"));
	}

	@Test
	public void aFacebookUserWithoutPictureOrFriendsRegistersWithoutAvatar() throws Exception {
		// No fields, no friends and a null picture: the form opens without email, nick or avatar
		// and is filled in by hand.
		FacebookSignIn.setSignedIn(facebookUser("fb3", "Max", "Moe", new HashMap<String, Object>()), new ArrayList<GraphUser>(), null);
		launchToStartMenu();
		view(R.id.startfacebook).performClick();
		waitFor(RegistrationFragment.class);

		field(R.id.regetemail).setText("max@example.org");
		field(R.id.regetuname).setText("Max");
		field(R.id.regetpass).setText("secret");
		waitUntil(() -> view(R.id.regbtn).isClickable());
		String userID = register(view(R.id.regbtn));
		assertEquals("fb3", userDetails(userID).getFacebookID());
		// Without a picture, no avatar is stored at all.
		assertNull(avatar(userID));
	}
}
