/*
 * Exercises the two-up collection grids reached from the menu: favourites, top rated and the
 * explore filters for nearest, date, place and friends. Each test seeds the backend, opens a
 * screen through menu, switches filters with the buttons in btnsPlaceholder and reads the result
 * from the list adapter through titles, where each CollectionFeedItem holds a left and an optional
 * right feel. Empty results are checked through placeholder boxes, which shown finds once visible,
 * and the header text names the active filter.
 */
package com.norlefen.feelit.fragments.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.FacebookSignIn;
import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.GPSPositionWithDetails;
import com.norlefen.feelit.communication.objects.UserDetails;
import com.norlefen.feelit.communication.requests.UpdateFacebookDataRequest;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedFragment;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedItem;
import com.norlefen.feelit.fragments.uicomponents.DropDownSelector;
import com.norlefen.feelit.fragments.uicomponents.FeelitAutocompleteTextView;
import com.norlefen.feelit.utils.DropDownSelectorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Favourites, top rated and explore with each of its filters, as two-up grids. */
public class CollectionFeedFragmentTest extends FeedTestBase {

	/** The titles of the grid's feels, row by row, left then right. */
	private List<String> titles() {
		// Reads the adapter rather than child views, so rows scrolled out of sight still count.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			CollectionFeedItem row = (CollectionFeedItem) list().getAdapter().getItem(i);
			titles.add(row.LeftFeelDetail.getTitle());
			// Only the last row of an odd count lacks a right feel, and it is then left out.
			if (row.RightFeelDetail != null) {
				titles.add(row.RightFeelDetail.getTitle());
			}
		}
		return titles;
	}

	/** Taps the filter button with this title. */
	private void filter(String title) {
		ViewGroup buttons = view(R.id.btnsPlaceholder);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// Matches the button's text exactly and taps the first match.
			if (text(buttons.getChildAt(i)).equals(title)) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		// A missing button fails the test at once instead of leaving it waiting on a header that
		// never changes.
		throw new AssertionError("no filter " + title);
	}

	private String header() {
		return text(view(R.id.tvheaderdetail));
	}

	private View shown(int id) {
		View box = view(id);
		// Returns null for a hidden or gone view, so waitUntil can poll for a placeholder to
		// appear.
		return box.getVisibility() == View.VISIBLE ? box : null;
	}

	private static GPSPositionWithDetails at(double lat, double lon, double alt) {
		GPSPositionWithDetails position = new GPSPositionWithDetails();
		// The setters take floats, so the doubles are narrowed to about seven significant digits,
		// still plenty to tell the seeded places apart.
		position.setLat((float) lat);
		position.setLon((float) lon);
		position.setAlt((float) alt);
		return position;
	}

	/** Opens a date dropdown and picks the value from its list, unless it shows it already. */
	private void pick(int dropDown, String value) {
		DropDownSelector selector = view(dropDown);
		// A value already selected is left alone, so no popup is opened for it.
		if (value.equals(selector.getSelectedItem())) {
			return;
		}
		// The selector's first child opens its popup, and the application's latest popup window is
		// taken to be that list.
		selector.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (value.equals(items.getAdapter().getItem(i))) {
				// The row view is built through the adapter so performItemClick receives a real
				// view for that position.
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
			}
		}
		// Fails if no list entry equalled the value.
		assertEquals(value, selector.getSelectedItem());
	}

	@Test
	public void favouritesShowTheFeltFeelsTwoUpOrThePlaceholder() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_favourites);
		// Before anything is felt the placeholder shows and the list layout is hidden.
		waitUntil(() -> shown(R.id.rlNoFavoritesPlaceholder) != null);
		assertEquals(View.GONE, view(R.id.ptr_layout).getVisibility());

		long now = System.currentTimeMillis();
		// Each feel is created and felt in one step, since feel returns the ID that felt needs.
		felt(ann, feel(bea, "red", Color.RED, new Date(now - 3000)));
		felt(ann, feel(bea, "green", Color.GREEN, new Date(now - 2000)));
		felt(ann, feel(bea, "blue", Color.BLUE, new Date(now - 1000)));
		feel(bea, "not felt", Color.BLACK, null);
		// The menu entry is tapped again so the screen loads anew with the new felts.
		menu(R.string.menu_favourites);
		// Three feels make two rows: blue and green, then red alone.
		ListView grid = rows(2);
		assertEquals("FAVOURITES", header());
		// Newest first, and the feel Ann never felt is left out.
		assertEquals(Arrays.asList("blue", "green", "red"), titles());
		assertEquals(Color.BLUE, colour((ImageView) grid.getChildAt(0).findViewById(R.id.feelimageleft)));
		assertEquals(Color.GREEN, colour((ImageView) grid.getChildAt(0).findViewById(R.id.feelimageright)));
		// The right cell of the odd last row is gone, not merely empty.
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.feelimageright).getVisibility());
		assertEquals(View.GONE, view(R.id.rlNoFavoritesPlaceholder).getVisibility());
	}

	@Test
	public void topRatedListsTheMostFeltOrTheNewestFeels() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		String cid = backend.addUser("cid@example.org", "secret1", "Cid");
		long now = System.currentTimeMillis();
		// Felts: "felt twice" gets two (Bea's own and Cid's), "felt once" one, "newest" none, so
		// the popular order is 2, 1, 0.
		long once = feel(bea, "felt once", Color.RED, new Date(now - 3000));
		long twice = feel(bea, "felt twice", Color.GREEN, new Date(now - 2000));
		feel(bea, "newest", Color.BLUE, new Date(now - 1000));
		felt(bea, twice);
		felt(cid, twice);
		felt(cid, once);
		launchLoggedIn("ann@example.org", "secret1", "Ann");

		menu(R.string.menu_toprated);
		rows(2);
		assertEquals("TOP RATED: most popular feels", header());
		assertEquals(Arrays.asList("felt twice", "felt once", "newest"), titles());

		// Newest orders by upload time instead: now−1000, now−2000, now−3000.
		filter("Newest");
		waitUntil(() -> header().equals("TOP RATED: previously uploaded feels"));
		rows(2);
		assertEquals(Arrays.asList("newest", "felt twice", "felt once"), titles());
	}

	@Test
	public void theNextPageOrAPullFailingWithTheServerGoneStopsItsSpinner() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		// Twenty-one feels: ten full rows take twenty, so at least one feel is left for another
		// page.
		for (int i = 0; i < 21; i++) {
			feel(bea, "feel" + i, Color.RED, null);
		}
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_toprated);
		ListView grid = rows(10);
		// From here every request the app sends fails.
		backend.stop();
		backend = null;

		// Selecting the last row asks for the next page, which fails into the error screen; back
		// from it, the load-more spinner must be gone.
		grid.setSelection(9);
		backFromError(CollectionFeedFragment.class);
		assertEquals(View.GONE, view(R.id.pbloadmorefeels).getVisibility());
		// The pull must start from the top, hence the scroll back and settle before it.
		grid.setSelection(0);
		settle();
		pullToRefresh();
		backFromError(CollectionFeedFragment.class);
		// The pull header's text being hidden means the refresh ended.
		assertFalse(view(R.id.ptr_text).isShown());
	}

	@Test
	public void nearbyFeelsNeedThePositionOfTheDevice() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		// Positions are latitude, longitude and altitude in metres.
		backend.addFeel(bea, "vienna", png(Color.RED), new byte[] {1}, at(48.21, 16.37, 190), null);
		backend.addFeel(bea, "budapest", png(Color.GREEN), new byte[] {1}, at(47.50, 19.04, 100), null);
		// With no position this feel has no distance to be ranked by.
		backend.addFeel(bea, "nowhere", png(Color.BLUE), new byte[] {1}, null, null);
		launchLoggedIn("ann@example.org", "secret1", "Ann");

		// the first filter, nearest on the map, wants a position the device has not given yet
		menu(R.string.menu_explore);
		// No location has been delivered yet, so the first filter shows the no-GPS box instead of
		// the list.
		waitUntil(() -> shown(R.id.rlNoGpsEnabled) != null);
		assertEquals(activity.getString(R.string.general_nogps), text(view(R.id.errorbox)));
		assertEquals(View.GONE, view(R.id.ptr_layout).getVisibility());

		// the network gives one near Budapest
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(47.6);
		here.setLongitude(19.1);
		here.setAltitude(120);
		// The shadow LocationManager hands this fix to registered listeners, and settle lets the
		// app take it in.
		shadowOf(locations).simulateLocation(here);
		settle();
		filter("Nearest 3D");
		waitUntil(() -> header().equals("EXPLORE: nearest feels, height counted"));
		rows(1);
		// Budapest, about 0.1° away, ranks before Vienna, about 3° away; the feel without a
		// position is not listed.
		assertEquals(Arrays.asList("budapest", "vienna"), titles());
		assertEquals(View.GONE, view(R.id.rlNoGpsEnabled).getVisibility());
	}

	@Test
	public void feelsOfThePickedDayStartingWithYesterday() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		// Noon keeps the feel inside that calendar day whatever the hour the test runs.
		day.set(Calendar.HOUR_OF_DAY, 12);
		feel(bea, "three days ago", Color.RED, day.getTime());
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_explore);

		// nothing yesterday, the day the pickers start with
		filter("Date");
		assertEquals(View.VISIBLE, view(R.id.llDayFilter).getVisibility());
		// The day pickers start on yesterday, which has no feels, so the empty-day box shows.
		waitUntil(() -> shown(R.id.rlNoFeelsInDate) != null);
		assertEquals("EXPLORE: feels of a day", header());

		pick(R.id.year, String.valueOf(day.get(Calendar.YEAR)));
		// Calendar.MONTH counts from zero, so one is added to get the key the month map is read
		// with.
		pick(R.id.month, DropDownSelectorHelper.getMonthMap().get(day.get(Calendar.MONTH) + 1));
		pick(R.id.day, String.valueOf(day.get(Calendar.DATE)));
		// dateGo asks for the feels of the picked day.
		view(R.id.dateGo).performClick();
		rows(1);
		assertEquals(Collections.singletonList("three days ago"), titles());
		assertEquals(View.GONE, view(R.id.rlNoFeelsInDate).getVisibility());
	}

	@Test
	public void feelsAroundAPlacePickedFromTheSuggestions() {
		String bea = backend.addUser("bea@example.org", "secret1", "Bea");
		backend.addFeel(bea, "vienna", png(Color.RED), new byte[] {1}, at(48.21, 16.37, 190), null);
		backend.addFeel(bea, "budapest", png(Color.GREEN), new byte[] {1}, at(47.50, 19.04, 100), null);
		launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_explore);

		filter("Place");
		assertEquals(View.VISIBLE, view(R.id.rlPlace).getVisibility());
		// The attribution image shows alongside the place field.
		assertEquals(View.VISIBLE, view(R.id.ivpoweredbygoogle).getVisibility());
		final FeelitAutocompleteTextView place = view(R.id.acPlaces);
		place.setText("Buda");
		// Suggestions arrive asynchronously after typing; the wait ends once exactly one has come.
		waitUntil(() -> place.getAdapter() != null && place.getAdapter().getCount() == 1);
		place.showDropDown();
		ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Budapest, Hungary", text(suggestions.getAdapter().getView(0, null, suggestions).findViewById(android.R.id.text1)));
		// Picking position 0 fills the field with the suggestion's text and starts the search
		// around that place.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("Budapest, Hungary", place.getText().toString());

		waitUntil(() -> header().equals("EXPLORE: feels around a place"));
		rows(1);
		// Only the Budapest feel is listed for this place; the Vienna one is not.
		assertEquals(Collections.singletonList("budapest"), titles());
	}

	@Test
	public void friendsFeelsAfterTheFacebookFriendsAreSynced() {
		String cid = backend.addUser("cid@example.org", "secret1", "Cid");
		UpdateFacebookDataRequest cidOnFacebook = new UpdateFacebookDataRequest();
		cidOnFacebook.setFacebookID("fb-cid");
		// Cid is given the Facebook ID fb-cid on the server, the ID Ann's friend list names later.
		backend.serve(cid, cidOnFacebook);
		feel(cid, "cid's", Color.RED, null);
		String ann = launchLoggedIn("ann@example.org", "secret1", "Ann");
		menu(R.string.menu_explore);

		filter("Friends");
		waitUntil(() -> shown(R.id.rlNoGpsEnabled) != null);
		// With no friends yet the filter reuses the rlNoGpsEnabled box for the no-friends text,
		// with the sync button shown but no date of a last sync.
		assertEquals(activity.getString(R.string.general_nofriends), text(view(R.id.errorbox)));
		assertEquals(View.VISIBLE, view(R.id.llsynchfacebookfriends).getVisibility());
		assertEquals(View.GONE, view(R.id.synchfacebookfriendsdate).getVisibility());
		// a pull that finds no friends' feels ends too
		pullToRefresh();
		// A pull that finds no friends' feels still ends its refresh.
		waitUntil(() -> !view(R.id.ptr_text).isShown());

		// Signs Ann in with a single friend, fb-cid, so the sync has exactly one ID to send.
		FacebookSignIn.setSignedIn(facebookUser("fb-ann", "Ann", "Doe", new HashMap<String, Object>()),
				Arrays.asList(facebookUser("fb-cid", "Cid", "Roe", new HashMap<String, Object>())), null);
		view(R.id.synchfacebookfriends).performClick();
		waitUntil(() -> shown(R.id.synchfacebookfriendsdate) != null);
		// Any non-empty date text counts; its format is not checked.
		assertTrue(text(view(R.id.synchfacebookfriendsdate)).length() > 0);
		UserDetails details = userDetails(ann);
		assertEquals("fb-ann", details.getFacebookID());
		// The server now holds Ann's Facebook ID and only Cid's ID as her friends.
		assertEquals(Collections.singletonList("fb-cid"), details.getFacebookFriends());

		// the list reloads with the friend's feels
		waitUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() == 1);
		assertEquals(Collections.singletonList("cid's"), titles());
		assertEquals(View.GONE, view(R.id.rlNoGpsEnabled).getVisibility());
	}
}
