package com.norlefen.feelit.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSignIn;
import com.facebook.model.GraphUser;
import com.norlefen.feelit.FeelitTestBase;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.Gender;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.GetLoginInfoRequest;
import com.norlefen.feelit.communication.requests.GetUserDetailsRequest;
import com.norlefen.feelit.communication.requests.LoginRequest;
import com.norlefen.feelit.communication.responses.GetLoginInfoResponse;
import com.norlefen.feelit.communication.responses.GetUserDetailsResponse;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.standin.backend.FeelitBackend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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

	private static GraphUser facebookUser(final String id, final String firstName, final String lastName, final Map<String, Object> fields) {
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

	private FeelitEditText field(int id) {
		return view(id);
	}

	private String description(int id) {
		return ((TextView) view(id).findViewById(R.id.et_desctext)).getText().toString();
	}

	/** Registers with the form as it is filled, and waits for Top rated with the welcome. */
	private String register(View button) {
		button.performClick();
		waitUntil(() -> screen() instanceof CollectionFeedFragment && screen().getView() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(activity.getString(R.string.register_after_registration),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return AuthManager.getInstance().getSelectedUser().getUserID();
	}

	private UserDetails details(String userID) {
		return ((GetUserDetailsResponse) backend.serve(userID, new GetUserDetailsRequest())).getUserDetails();
	}

	/** The member's avatar as the image service serves it, or null. */
	static Bitmap avatar(FeelitBackend backend, String userID) throws Exception {
		String avatarID = ((GetLoginInfoResponse) backend.serve(userID, new GetLoginInfoRequest())).getLoginInfo().getAvatarID();
		if (avatarID == null) {
			return null;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(FeelitBackend.BASE_URL + "/backend/imageservice.aspx?id=" + avatarID).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			byte[] png = Base64.getDecoder().decode(new String(in.readAllBytes(), "UTF-8"));
			return BitmapFactory.decodeByteArray(png, 0, png.length);
		}
	}

	@Test
	public void aNewMemberRegistersWithAFreeNickNameAfterReadingTheTerms() {
		backend.addUser("ann@example.org", "secret", "Ann");
		launch();
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
		view(R.id.startregister).performClick();
		waitUntil(() -> screen() instanceof RegistrationFragment && screen().getView() != null);

		view(R.id.reginfotv).performClick();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != terms);
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(FeelitBackend.BASE_URL + "/terms.html", shadowOf(page).getLastLoadedUrl());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		field(R.id.regetemail).setText("bob@example");
		assertEquals(activity.getString(R.string.register_wrongformat), description(R.id.regetemail));
		field(R.id.regetemail).setText("bob@example.org");
		field(R.id.regetpass).setText("secret");
		field(R.id.regetuname).setText("Ann");
		waitUntil(() -> description(R.id.regetuname).equals(activity.getString(R.string.register_alreadyexist)));
		FeelitButton button = view(R.id.regbtn);
		assertFalse(button.isClickable() || header(R.id.done).isClickable());

		field(R.id.regetuname).setText("Bob");
		waitUntil(() -> button.isClickable() && header(R.id.done).isClickable());
		String userID = register(header(R.id.done));
		assertEquals("Bob", activity.getMenuFragment().menunick.getText().toString());
		LoginRequest login = new LoginRequest();
		login.setEmail("bob@example.org");
		login.setPassword("secret");
		assertNull(backend.serve(null, login).getError());
		assertEquals("Bob", details(userID).getNickName());
	}

	@Test
	public void aFacebookUserRegistersWithProfileFriendsAndPicture() throws Exception {
		Map<String, Object> fields = new HashMap<>();
		fields.put("email", "jane@example.org");
		fields.put("birthday", "03/21/1990");
		fields.put("gender", "female");
		fields.put("hometown", new JSONObject().put("name", "Szeged, Hungary"));
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		FacebookSignIn.setSignedIn(facebookUser("fb1", "Jane", "Doe", fields),
				Arrays.asList(facebookUser("fb2", "Joe", "Roe", new HashMap<String, Object>())), picture);
		launch();
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
		view(R.id.startfacebook).performClick();
		waitUntil(() -> screen() instanceof RegistrationFragment && screen().getView() != null);

		assertEquals("jane@example.org", field(R.id.regetemail).getText());
		assertEquals("", field(R.id.regetpass).getText());
		assertTrue(((ImageView) ((ViewGroup) view(R.id.regavatar)).getChildAt(0)).getDrawable() != null);

		field(R.id.regetuname).setText("Jane");
		field(R.id.regetpass).setText("secret");
		waitUntil(() -> view(R.id.regbtn).isClickable());
		String userID = register(view(R.id.regbtn));

		UserDetails details = details(userID);
		assertEquals("fb1", details.getFacebookID());
		assertEquals(Collections.singletonList("fb2"), details.getFacebookFriends());
		assertEquals("Jane", details.getFirstName());
		assertEquals("Doe", details.getLastName());
		assertEquals(Gender.FEMALE, details.getGender());
		assertEquals("1990-03-21", new SimpleDateFormat("yyyy-MM-dd").format(details.getBirthDate()));
		assertEquals("Szeged", details.getCity());
		assertEquals(11, details.getCountryId()); // Hungary
		Bitmap stored = avatar(backend, userID);
		assertEquals(Color.BLUE, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2));
		assertTrue(SharedPreferenceManager.getInstance(activity).contains("last_facebook_friends_synch"));
	}

	@Test
	public void aFacebookUserWithoutPictureOrFriendsRegistersWithoutAvatar() throws Exception {
		FacebookSignIn.setSignedIn(facebookUser("fb3", "Max", "Moe", new HashMap<String, Object>()), new ArrayList<GraphUser>(), null);
		launch();
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
		view(R.id.startfacebook).performClick();
		waitUntil(() -> screen() instanceof RegistrationFragment && screen().getView() != null);

		field(R.id.regetemail).setText("max@example.org");
		field(R.id.regetuname).setText("Max");
		field(R.id.regetpass).setText("secret");
		waitUntil(() -> view(R.id.regbtn).isClickable());
		String userID = register(view(R.id.regbtn));
		assertEquals("fb3", details(userID).getFacebookID());
		assertNull(avatar(backend, userID));
	}
}
