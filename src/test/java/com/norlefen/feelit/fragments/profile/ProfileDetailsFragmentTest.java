/*
 * Tests the own details screen against the backend: editing and saving the fields and avatar,
 * changing the e-mail and password in dialogs, logging out, deleting the account and filling the
 * profile from Facebook. Every test starts with openDetails(), which logs Ann in, goes through her
 * profile and waits until the form and its nick name check have loaded. Results are read on both
 * sides: from the backend (userDetails, logsIn) and from the shared preferences the app logs in
 * with on its next start. The selector helpers work through the popup list the dropdown opens.
 */
package com.norlefen.feelit.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.FacebookSignIn;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.enums.Gender;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.fragments.login.CreateAvatarFragment2;
import com.norlefen.feelit.fragments.login.StartFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitEditText;
import com.norlefen.feelit.utils.Rot13;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The own profile's details: edited and saved, the e-mail, the password, logging out and leaving. */
public class ProfileDetailsFragmentTest extends MemberTestBase {

	/**
	 * Ann's user ID, set by openDetails(), so userDetails(ann) works only after that call.
	 */
	private String ann;

	/** Logs in and opens the own details from the profile's "edit your profile". */
	private void openDetails() {
		ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		openOwnProfile();
		view(R.id.flmodifycontainer).performClick();
		waitFor(ProfileDetailsFragment.class);
		// A filled gender selector is the sign that the form has been built.
		waitUntil(() -> ((ViewGroup) view(R.id.profilegender)).getChildCount() > 0);
		// the check of the loaded nick name is answered before the test types
		waitForRequests();
	}

	/** Opens the selector's list and taps the entry. */
	private void choose(int selector, String entry) {
		((ViewGroup) view(selector)).getChildAt(0).performClick();
		// Settles so the popup from the tap is showing before it is fetched.
		settle();
		// The newest popup window holds the selector's entries as a ListView.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListAdapter entries = list.getAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			if (entries.getItem(i).equals(entry)) {
				// Clicks the entry as the list would, with its position also used as the id.
				list.performItemClick(entries.getView(i, null, list), i, i);
				return;
			}
		}
		// Fails the test when no entry equals the text, instead of leaving the selector unchanged.
		throw new AssertionError(entry + " is not offered");
	}

	private String selected(int selector) {
		// A selector shows its current choice in the ddtext of its first child.
		return text(((ViewGroup) view(selector)).getChildAt(0), R.id.ddtext);
	}

	@Test
	public void editedDetailsAndANewAvatarAreSaved() throws Exception {
		backend.addUser("bea@example.org", "secret1", "Bea");
		openDetails();
		assertEquals("Ann", field(R.id.profileuname).getText());
		// With no gender saved, the selector shows the "select gender" prompt.
		assertEquals(activity.getString(R.string.profile_selectgender), selected(R.id.profilegender));

		// the nick name is checked while typed
		field(R.id.profileuname).setText("Bea");
		// "Bea" is already taken by the member added above, so the description under the field
		// appears with the "already exists" text.
		waitUntil(() -> field(R.id.profileuname).findViewById(R.id.et_desctext).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.register_alreadyexist), text(R.id.et_desctext));
		field(R.id.profileuname).setText("Annie");
		// "Annie" is free, so the description is cleared.
		waitUntil(() -> text(R.id.et_desctext).isEmpty());

		field(R.id.profilefname).setText("Ann");
		field(R.id.profilelname).setText("Smith");
		field(R.id.profilecity).setText("Graz");
		choose(R.id.profilegender, "Male");
		choose(R.id.profilecountry, "Austria");
		choose(R.id.profileday, "7");
		choose(R.id.profilemonth, "March");
		// The date is picked in three parts; day 7, March and 1990 are saved as 1990-03-07.
		choose(R.id.profileyear, "1990");

		// a new avatar from the gallery
		view(R.id.profileavatar).performClick();
		waitFor(CreateAvatarFragment2.class);
		settle();
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		view(R.id.takepicture_browse).performClick();
		// Answers the gallery pick with a PNG of the 300 by 300 blue bitmap under that content
		// Uri.
		pick(Uri.parse("content://media/external/images/media/1"), png(photo));
		settle();
		header(R.id.done).performClick();
		waitFor(ProfileDetailsFragment.class);
		// Coming back with a new avatar shows the second save button.
		assertEquals(View.VISIBLE, view(R.id.profilebuttonsave2).getVisibility());

		view(R.id.profilebuttonsave2).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.profile_info_changed), message(ShadowAlertDialog.getLatestAlertDialog()));
		UserDetails saved = userDetails(ann);
		assertEquals("Annie", saved.getNickName());
		assertEquals("Ann", saved.getFirstName());
		assertEquals("Smith", saved.getLastName());
		assertEquals("Graz", saved.getCity());
		assertEquals(Gender.MALE, saved.getGender());
		assertEquals(1, saved.getCountryId());
		assertEquals("1990-03-07", new SimpleDateFormat("yyyy-MM-dd").format(saved.getBirthDate()));
		// Saving uploads the avatar, so the logged-in user now has an avatar ID.
		assertNotNull(AuthManager.getInstance().getSelectedUser().getAvatarID());
		// After a save the button hides again until something else changes.
		assertEquals(View.GONE, view(R.id.profilebuttonsave2).getVisibility());
		// the menu shows the new nick name
		assertEquals("Annie", activity.getMenuFragment().menunick.getText().toString());
	}

	private FeelitEditText field(Dialog dialog, int id) {
		return (FeelitEditText) dialog.findViewById(id);
	}

	/**
	 * Reads the "feelit.pref" preferences the app logs in from, or null when the key is absent.
	 */
	private String stored(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("feelit.pref", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void theEmailChangesOnlyToAFreeAddressWithThePassword() {
		backend.addUser("bea@example.org", "secret1", "Bea");
		openDetails();
		view(R.id.profilebtnemail).performClick();
		// The alert shown before any tap is passed to alertAfter with each tap, so each check
		// reads the alert that the tap produced.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();

		// Bea's address is taken, so the change is refused before the password matters.
		field(dialog, R.id.changeetmail).setText("bea@example.org");
		field(dialog, R.id.changeetpass).setText("secret1");
		dialog.findViewById(R.id.btndone).performClick();
		alert = alertAfter(alert);
		assertEquals(activity.getString(R.string.change_email_wrong_new_email), message(alert));

		field(dialog, R.id.changeetmail).setText("ann@example.com");
		// A free address with a wrong password is refused with the wrong-password message.
		field(dialog, R.id.changeetpass).setText("wrong1");
		dialog.findViewById(R.id.btndone).performClick();
		alert = alertAfter(alert);
		assertEquals(activity.getString(R.string.change_pw_wrong_pw), message(alert));

		field(dialog, R.id.changeetpass).setText("secret1");
		dialog.findViewById(R.id.btndone).performClick();
		alert = alertAfter(alert);
		assertEquals(activity.getString(R.string.change_email_changed), message(alert));
		// The backend now accepts the new address with the unchanged password.
		assertTrue(logsIn("ann@example.com", "secret1"));
		// the next start logs in with the new address
		assertEquals("ann@example.com", stored("facebook_user_email"));
	}

	@Test
	public void thePasswordChangesWithTheOldOne() {
		openDetails();
		view(R.id.profilebtnpass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();

		// The new password and its repeat match; only the old password is wrong.
		field(dialog, R.id.changeetactual).setText("wrong1");
		field(dialog, R.id.changeetnew).setText("better2");
		field(dialog, R.id.changeetrenew).setText("better2");
		dialog.findViewById(R.id.btndone).performClick();
		alert = alertAfter(alert);
		assertEquals(activity.getString(R.string.change_pw_wrong_pw), message(alert));

		field(dialog, R.id.changeetactual).setText("secret1");
		dialog.findViewById(R.id.btndone).performClick();
		alert = alertAfter(alert);
		assertEquals(activity.getString(R.string.change_pw_changed), message(alert));
		// The backend accepts the new password for the unchanged address.
		assertTrue(logsIn("ann@example.org", "better2"));
		// the next start logs in with the new password
		assertEquals(Rot13.rot13Encode("better2"), stored("password"));
	}

	@Test
	public void loggingOutLeadsToTheStartPage() {
		openDetails();
		view(R.id.profilebtnlogout).performClick();
		// The positive button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(StartFragment.class);
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
		assertNull(AuthManager.getInstance().getSelectedUser());
		// Logging out removes both stored credentials, so the next start does not log in.
		assertNull(stored("facebook_user_email"));
		assertNull(stored("password"));
	}

	@Test
	public void aDeletedProfileIsGone() {
		openDetails();
		view(R.id.profiledeletelink).performClick();
		// "Yes" is the negative button, "No, stay" the positive one
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		field(dialog, R.id.deleteetactual).setText("wrong1");
		// With a wrong password the done button cannot be clicked, so nothing is sent.
		assertFalse(dialog.findViewById(R.id.btndone).isClickable());
		field(dialog, R.id.deleteetactual).setText("secret1");
		dialog.findViewById(R.id.btndone).performClick();

		waitFor(StartFragment.class);
		waitUntil(() -> view(R.id.startmenu).getVisibility() == View.VISIBLE);
		// The deleted account no longer logs in.
		assertFalse(logsIn("ann@example.org", "secret1"));
		assertNull(AuthManager.getInstance().getSelectedUser());
		assertNull(stored("password"));
	}

	@Test
	public void theProfileTakesTheFacebookData() throws Exception {
		// The birthday is in month/day/year form, so 03/07/1990 becomes 7 March 1990. The hometown
		// is split at the comma: the city becomes "Milton Keynes" and the country "United
		// Kingdom".
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("birthday", "03/07/1990");
		fields.put("gender", "female");
		fields.put("hometown", new JSONObject().put("name", "Milton Keynes, United Kingdom"));
		Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		// Signs in Facebook user fb1 (Jane Doe) with one friend, fb2, and a 50 by 50 picture.
		FacebookSignIn.setSignedIn(facebookUser("fb1", "Jane", "Doe", fields),
				Arrays.asList(facebookUser("fb2", "Joe", "Roe", new HashMap<String, Object>())), picture);
		openDetails();

		view(R.id.synchronizeprofile).performClick();
		// The first name arriving is the sign that synchronizing has filled the form.
		waitUntil(() -> "Jane".equals(field(R.id.profilefname).getText()));
		settle();
		assertEquals("Doe", field(R.id.profilelname).getText());
		assertEquals("Milton Keynes", field(R.id.profilecity).getText());
		for (int selector : new int[] { R.id.profilegender, R.id.profilecountry, R.id.profileday, R.id.profilemonth, R.id.profileyear }) {
			// Each selector holds exactly one child, the view showing its current choice.
			assertEquals(1, ((ViewGroup) view(selector)).getChildCount());
		}
		assertEquals("Female", selected(R.id.profilegender));
		assertEquals("United Kingdom", selected(R.id.profilecountry));
		assertEquals("7", selected(R.id.profileday));
		assertEquals("March", selected(R.id.profilemonth));
		assertEquals("1990", selected(R.id.profileyear));
		UserDetails saved = userDetails(ann);
		// Synchronizing also saves the Facebook ID and the friends' IDs on the backend.
		assertEquals("fb1", saved.getFacebookID());
		assertEquals(Arrays.asList("fb2"), saved.getFacebookFriends());
	}
}
