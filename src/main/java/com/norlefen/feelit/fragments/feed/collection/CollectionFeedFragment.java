/*
 * Shows a paged, two-column list of feels in one of three modes (favorites, explore, top rated),
 * chosen when the fragment is created. Every load goes through getFeels, which builds the request
 * for the mode and runs a ServiceInvocationOperation with this fragment as the callback. The
 * responses are handled by handleGetFeltFeelsRequest, handleGetFeelsToplistRequest and
 * handleExploreRequest, and most paths end in populateListView. Pull-to-refresh, filter changes,
 * the date Go button, geocoding results and friend-sync completion all restart from position 0
 * through onRefreshStarted, while the adapter's onItemShowedInPosition callback triggers
 * load-more. The flags needRefreshAdapter, needShowLoader, noMoreFeelsAvailable, populatedBefore
 * and attachToAdapter are shared between the request and response paths and decide whether the
 * adapter is rebuilt, the Overlay is hidden and further pages are fetched.
 */
package com.norlefen.feelit.fragments.feed.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.DateTimeWithZone;
import com.norlefen.feelit.communication.objects.ExploreFilterParameter;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.FeelsToplistFilterParameter;
import com.norlefen.feelit.communication.objects.GPSPosition;
import com.norlefen.feelit.communication.requests.ExploreRequest;
import com.norlefen.feelit.communication.requests.GetFeelsToplistRequest;
import com.norlefen.feelit.communication.requests.GetFeltFeelsRequest;
import com.norlefen.feelit.communication.responses.ExploreResponse;
import com.norlefen.feelit.communication.responses.GetFeelsToplistResponse;
import com.norlefen.feelit.communication.responses.GetFeltFeelsResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.ClientSession;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.environment.preference.SharedPreferenceManager;
import com.norlefen.feelit.fragments.feed.FeedAdapterCallback;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.DropDownSelector;
import com.norlefen.feelit.fragments.uicomponents.FeedFilterChangedListener;
import com.norlefen.feelit.fragments.uicomponents.FeedFilterChanger;
import com.norlefen.feelit.fragments.uicomponents.FeelitAutocompleteTextView;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.DropDownSelectorHelper;
import com.norlefen.feelit.utils.FontStyle;
import com.norlefen.feelit.utils.googleplaces.GooglePlacesGeocodingCallback;
import com.norlefen.feelit.utils.googleplaces.geocoding.GooglePlacesGeocodingMainAsyncTask;
import com.norlefen.feelit.utils.googleplaces.place.GooglePlacesMainAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Acts as its own listener for pull-to-refresh, adapter events, filter changes, geocoding results
 * and friend-sync results, so every reload path ends in the same getFeels and response handlers.
 */
public class CollectionFeedFragment extends BaseFeelitContentFragment implements OnRefreshListener,FeedAdapterCallback,FeedFilterChangedListener,GooglePlacesGeocodingCallback,FacebookFriendsSynchCallback{
	
	public static final String TAG = "CollectionFeedFragment";
	/**
	 * Upper-cased and used as the prefix of the header text in every response handler.
	 */
	private String selectedMenuTitle = "";
	private ListView pullToRefreshListview;
	private PullToRefreshLayout mPullToRefreshLayout;
	private View myFragmentview;
	private DropDownSelector year;
	private DropDownSelector month;
	private DropDownSelector day;
	private FeelitButton dateGo;
	private FeelitTextView tvheaderdetail;
	private HashMap<Integer, String> monthMap;
	private RelativeLayout rltoplistheader;
	private int lastItemPosition;
	private int currentDrawabledItemPosition;
	private FeelitButton explorefeels;
	/**
	 * When true, getFeels calls oc.show, and populateListView or handleException calls oc.hide and
	 * sets it back to false, so the Overlay is only reset by the load that showed it.
	 */
	private boolean needShowLoader = true;
	/**
	 * Set once a page comes back shorter than refreshThreshold; while it is true, getFeels sends
	 * no request, so load-more stops until a refresh or filter change clears it.
	 */
	private boolean noMoreFeelsAvailable = false;
	private ProgressBar pbLoadMoreFeels;
	private CollectionFeedAdapter adapter;
	private RelativeLayout rlPlace;
	private LinearLayout llDayFilter;
	/**
	 * Set by onRefreshStarted; makes populateListView build a fresh adapter and end the
	 * pull-to-refresh indicator, after which it is cleared.
	 */
	private boolean needRefreshAdapter = false;
	private FeelitAutocompleteTextView acPlaces;
	/**
	 * Built by the date Go button and sent as the timestamp on every explore request, whatever the
	 * filter key; it stays null until Go is first clicked.
	 */
	private DateTimeWithZone dateTimeWithZone;
	/**
	 * Only assigned in onGeocodingComplete and only sent for the "place" explore filter, so it is
	 * null until a place has been geocoded.
	 */
	private GPSPosition customPositionFromGoogle;
	private RelativeLayout rlNoGpsEnabled;
	private CollectionFeedBehavior behavior;
	private FeelitTextView synchfacebookfriendsdate;
	private FeelitButton synchfacebookfriends;
	private LinearLayout llsynchfacebookfriends;
	private SharedPreferenceManager sharedPrefManager;
	private ImageView ivpoweredbygoogle;
	private FeedFilterChanger feedfilterChanger;
	private FeelsToplistFilterParameter currentSelectedTopListFilterParameter;
	private ExploreFilterParameter currentSelectedExploreFilterParameter;
	private RelativeLayout rlNoFavoritesPlaceholder;
	private RelativeLayout rlNoFeelsInDate;
	/**
	 * True once a non-empty page has arrived since the last filter or date change;
	 * noFeelsAvailable shows the empty-date placeholder only while it is false.
	 */
	private boolean populatedBefore;
	/**
	 * Serves both as the page size of every request and as the limit below which a page counts as
	 * the last one.
	 */
	private int refreshThreshold;
	private boolean needDeleteOwnFeels;
	/**
	 * Remembers whether the pending request is a load-more that appends to the adapter (true) or a
	 * first page that sets the adapter on the list (false).
	 */
	private boolean attachToAdapter=false;

	/**
	 * behavior must not be null, because onCreateView and getFeels switch on it and a switch on a
	 * null enum throws.
	 */
	public static CollectionFeedFragment newInstance(String menuTitle,CollectionFeedBehavior behavior, boolean needDeleteOwnFeels) {
		CollectionFeedFragment frag = new CollectionFeedFragment();
		frag.selectedMenuTitle = menuTitle;
		frag.behavior = behavior;
		frag.needDeleteOwnFeels = needDeleteOwnFeels;
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this instance as the global geocoding and friend-sync listener, so those
		// callbacks reach whichever instance last created its view.
		Enviroment.googleplacesgeocodinglistener = this;
		Enviroment.facebookFriendsSynchCallback = this;
		
		switch(behavior){
		case FAVORITES:
			AppTracker.getInstance().trackPage("Feelit/Social/Favourite feels");
			break;
		case EXPLORE:
			AppTracker.getInstance().trackPage("Feelit/Social/Explore");
			break;
		case TOP_RATED:
			AppTracker.getInstance().trackPage("Feelit/Social/Top rated");
			break;
		}
		
		// This one resource value is both the page size and the short-page limit used in
		// populateListView.
		refreshThreshold = getResources().getInteger(R.integer.collection_list_refresh_treshold);
		sharedPrefManager = SharedPreferenceManager.getInstance(Enviroment.getActivity());
		oc = new Overlay(getActivity());
		monthMap = DropDownSelectorHelper.getMonthMap();
		myFragmentview= inflater.inflate(R.layout.layout_collectionfeedfragment, null);
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
		rlPlace = (RelativeLayout)myFragmentview.findViewById(R.id.rlPlace);
		llDayFilter = (LinearLayout)myFragmentview.findViewById(R.id.llDayFilter);
		feedfilterChanger = (FeedFilterChanger)myFragmentview.findViewById(R.id.feedfilterchanger);
		
		pullToRefreshListview = (ListView)myFragmentview.findViewById(R.id.ptr_listview);
		mPullToRefreshLayout = (PullToRefreshLayout)myFragmentview.findViewById(R.id.ptr_layout);
		// Any pull on the layout calls onRefreshStarted on this fragment.
		ActionBarPullToRefresh.from(Enviroment.getActivity())
	    .allChildrenArePullable()
	    .listener(this)
	    .setup(mPullToRefreshLayout);
		
		DefaultHeaderTransformer transformer = (DefaultHeaderTransformer)mPullToRefreshLayout.getHeaderTransformer();
		TextView headerTv = (TextView)transformer.getHeaderView().findViewById(R.id.ptr_text);   
		headerTv.setBackgroundColor(getResources().getColor(R.color.actionbarbggreen));
		headerTv.setTextColor(getResources().getColor(R.color.actionbartext));
		transformer.setProgressBarColor(getResources().getColor(R.color.actionbarbottomseparator));
		tvheaderdetail = (FeelitTextView)myFragmentview.findViewById(R.id.tvheaderdetail);
		tvheaderdetail.setFontStyle(FontStyle.MEDIUM);
		rltoplistheader= (RelativeLayout)myFragmentview.findViewById(R.id.rltoplistheader);
		
		pbLoadMoreFeels = (ProgressBar)myFragmentview.findViewById(R.id.pbloadmorefeels);
		 pbLoadMoreFeels.getIndeterminateDrawable()
		    .setColorFilter(getResources().getColor(R.color.actionbarbggreen), PorterDuff.Mode.MULTIPLY);
		
		 rlNoFavoritesPlaceholder = (RelativeLayout)myFragmentview.findViewById(R.id.rlNoFavoritesPlaceholder);
		 rlNoGpsEnabled = (RelativeLayout)myFragmentview.findViewById(R.id.rlNoGpsEnabled);
		 rlNoFeelsInDate = (RelativeLayout)myFragmentview.findViewById(R.id.rlNoFeelsInDate);
		 acPlaces = (FeelitAutocompleteTextView)myFragmentview.findViewById(R.id.acPlaces);
		 ivpoweredbygoogle = (ImageView)myFragmentview.findViewById(R.id.ivpoweredbygoogle);
		 
		 llsynchfacebookfriends = (LinearLayout)myFragmentview.findViewById(R.id.llsynchfacebookfriends);
		 synchfacebookfriends = (FeelitButton)myFragmentview.findViewById(R.id.synchfacebookfriends);
		 synchfacebookfriendsdate = (FeelitTextView)myFragmentview.findViewById(R.id.synchfacebookfriendsdate);
		 

		// Only these two modes get the filter bar, and no request is sent here for them; their
		// loads start from feedFilterChanged and the other refresh paths. FAVORITES hides the bar
		// and loads the first page at once.
		if(behavior==CollectionFeedBehavior.TOP_RATED||behavior==CollectionFeedBehavior.EXPLORE){
			switch(behavior){
			case EXPLORE:
				feedfilterChanger.setExploreFilters(ClientSession.getInstatnce().getExploreParameters());
				break;
			case FAVORITES:
				break;
			case TOP_RATED:
				feedfilterChanger.setFeedTopListFilters(ClientSession.getInstatnce().getToplistParameters());
				break;
			}
			feedfilterChanger.setFeedFilterChangedListener(this,behavior);
			feedfilterChanger.populateButtons();
			// Shows the time of the last friend sync stored under "last_facebook_friends_synch",
			// if one was ever stored.
			if(sharedPrefManager.contains("last_facebook_friends_synch")){
				synchfacebookfriendsdate.setText(sharedPrefManager.getValue("last_facebook_friends_synch"));
				synchfacebookfriendsdate.setVisibility(View.VISIBLE);
			}
			else
			{
				synchfacebookfriendsdate.setVisibility(View.GONE);
			}
		}
		else{
			feedfilterChanger.setVisibility(View.GONE);
			onRefreshStarted(null);
		}
		
		// Shows the Overlay and asks the activity to sync; onFacebookFriendsSyncCompleted or
		// onFacebookFriendsSyncFailed hides it again.
		synchfacebookfriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				oc.show("sycning");
				Enviroment.getActivity().synchronizeFacebookFriends();
			}
		});
		
		year = (DropDownSelector)myFragmentview.findViewById(R.id.year);
		month = (DropDownSelector)myFragmentview.findViewById(R.id.month);
		day = (DropDownSelector)myFragmentview.findViewById(R.id.day);
		dateGo = (FeelitButton)myFragmentview.findViewById(R.id.dateGo);
		// Resets paging, builds a DateTimeWithZone from the three dropdowns and reloads from
		// position 0.
		dateGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				noMoreFeelsAvailable = false;
				populatedBefore = false;
				dateTimeWithZone = new DateTimeWithZone();
			    Date date= null;
			    int actualmonth = 0;
			    // Reverse lookup from the shown month name to its number key; actualmonth stays 0
			    // when no name matches.
			    for (Integer id : monthMap.keySet()) {
					if(monthMap.get(id).equals(month.getSelectedItem())){
						actualmonth = id;
						break;
					}
				}
			    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// For month 3 and a day item "07", parseInt turns the day into 7 and the
					// string ends in "-3-7", which the lenient parser accepts. If parsing fails,
					// date stays null and null is stored below.
					date = fmt.parse(String.valueOf(Integer.parseInt(year.getSelectedItem()))+"-"+String.valueOf(actualmonth)+"-"+String.valueOf(Integer.parseInt(day.getSelectedItem())));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateTimeWithZone.setDate(date);
				Date dateNow = new Date();
				// The offset is truncated to whole hours; a +5:30 zone gives 19800000 ms, which
				// becomes 5.
				int offsetFromUtc = (int) TimeUnit.MILLISECONDS.toHours(TimeZone.getDefault().getOffset(dateNow.getTime()));
				dateTimeWithZone.setZone(offsetFromUtc);
				needShowLoader = true;
				hideNoFeelsInDate();
				onRefreshStarted(null);
			}
		});
		

		// populate dropdowns
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		// The dropdowns default to yesterday's day, month and year, because c is moved back one
		// day first.
		day.initList(DropDownSelectorHelper.setDay(),String.valueOf(c.get(Calendar.DATE)),false);
		// Month keys are 1-based: Calendar.MONTH is 0-based, so the third month has index 2 and is
		// looked up under key 3.
		month.initList(DropDownSelectorHelper.setMonth(),monthMap.get(c.get(Calendar.MONTH)+1),false);
		year.initList(DropDownSelectorHelper.setYearFrom2014(), String.valueOf(c.get(Calendar.YEAR)),false);
		//disable empty spinners, so the user cant accidently click on them. 
		if(year.itemList.size()==0)
		{
			year.setEnabled(false);
		}

		// Replaces the current content with a new EXPLORE instance that does not delete own feels.
		explorefeels = (FeelitButton)myFragmentview.findViewById(R.id.explorefeels);
		explorefeels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Enviroment.getActivity().switchContent(
						CollectionFeedFragment.newInstance(getString(R.string.menu_explore),
								CollectionFeedBehavior.EXPLORE,false));
			}
		});
		
		acPlaces.addTextChangedListener(new TextWatcher() {
			long lastPress = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Throttles place lookups: a change starts a query only if more than 500 ms have
				// passed since the last query started, so keystrokes inside that window start
				// none.
				if (System.currentTimeMillis() - lastPress > 500) {
					lastPress = System.currentTimeMillis();
					 GooglePlacesMainAsyncTask placesTask = new GooglePlacesMainAsyncTask();
					 placesTask.execute(new String []{s.toString()});  
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// On a pick, geocodes the selected reference, whose result arrives in onGeocodingComplete.
		// The dropdown's adapter is then replaced with one over an empty list, which clears the
		// suggestions.
		acPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				Log.e("acPlaces",Enviroment.selectedgoogleapiobject.reference);
				GooglePlacesGeocodingMainAsyncTask geocoding = new GooglePlacesGeocodingMainAsyncTask();
				geocoding.execute(new String []{Enviroment.selectedgoogleapiobject.reference});
				
			 
				String[] from = {"description"};
	            int[] to = {android.R.id.text1};
	            List<HashMap<String, Double>> result = new ArrayList<>();
	             
	            SimpleAdapter suggestionsAdapter = new SimpleAdapter(Enviroment.getContext(), result,
	                    R.layout.uielement_autocompletedropdownitem, from, to);
	            acPlaces.setAdapter(suggestionsAdapter); 
			}
		});
		
		// Runs after the view is built, so the dialog sits over the finished layout.
		showWelcomeMessage();
		return myFragmentview;
	}

	@Override
	public void feedFilterChanged(FeelsToplistFilterParameter parameter) {
		// Resets paging and stores the filter before reloading, because getFeels and
		// handleGetFeelsToplistRequest both read currentSelectedTopListFilterParameter.
		populatedBefore = false;
		noMoreFeelsAvailable = false;
		currentSelectedTopListFilterParameter = parameter;
		needShowLoader = true;
		onRefreshStarted(null);
		if(parameter.getKey().equals("felts")){
			AppTracker.getInstance().trackPage("Feelit/Social/Top rated/Most popular feels");
		}
		if(parameter.getKey().equals("time")){
			AppTracker.getInstance().trackPage("Feelit/Social/Top rated/Previous uploaded feels");
		}
	}
	
	@Override
	public void feedFilterChanged(ExploreFilterParameter parameter) {
		// The tracking calls only log the page; the layout and loading decisions follow below.
		if(parameter.getKey().equals("facebookfriends")){
			AppTracker.getInstance().trackPage("Feelit/Social/Explore/Friends feels");
		}
		if(parameter.getKey().equals("place")){
			AppTracker.getInstance().trackPage("Feelit/Social/Explore/Place");
		}
		if(parameter.getKey().equals("date")){
			AppTracker.getInstance().trackPage("Feelit/Social/Explore/Feels about a date");
		}
		if(parameter.getKey().equals("location2D")){
			AppTracker.getInstance().trackPage("Feelit/Social/Explore/Nearest 2D");
		}
		if(parameter.getKey().equals("location3D")){
			AppTracker.getInstance().trackPage("Feelit/Social/Explore/Nearest 3D");
		}
		if(parameter.getKey().equals("location4D")){
			AppTracker.getInstance().trackPage("Feelit/Social/Explore/Nearest 4D");
		}
		
		populatedBefore = false;
		noMoreFeelsAvailable = false;
		// Must be stored before any load, because getFeels, handleExploreRequest and
		// noFeelsAvailable read its key.
		currentSelectedExploreFilterParameter = parameter;
		// Hidden on every change; getFeels shows it again if a location filter still has no GPS
		// position.
		hideNowGps();
		// The friend filter needs no position and loads at once, with the sync controls shown.
		if(parameter.getKey().equals("facebookfriends")){
			hidePlacePicker();
			hideDatePicker();
			hideNoFeelsInDate();
			hidePoweredByGoogle();
			showSycnhFriends();
			showListView();
			needShowLoader = true;
			onRefreshStarted(null);
			
		}
		else if(parameter.getKey().equals("date")){
			showDatePicker();
			hidePlacePicker();
			hideNoFeelsInDate();
			hidePoweredByGoogle();
			hideSynchFriends();
			if(adapter!=null){
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			hideListView();
			dateGo.performClick();
		}
		else if(parameter.getKey().equals("place")){
			showPlacePicker();
			showPoweredByGoogle();
			hideDatePicker();
			hideNoFeelsInDate();
			hideSynchFriends();
			if(adapter!=null){
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			hideListView();
		}
		else{
			hidePlacePicker();
			hideDatePicker();
			hideNoFeelsInDate();
			hidePoweredByGoogle();
			hideSynchFriends();
			showListView();
			needShowLoader = true;
			onRefreshStarted(null);
			
		}
	}

	/**
	 * With the logo visible the header text moves left, and hidePoweredByGoogle centres it again.
	 */
	private void showPoweredByGoogle() {
		ivpoweredbygoogle.setVisibility(View.VISIBLE);
		tvheaderdetail.setGravity(Gravity.LEFT);
	}
	private void hidePoweredByGoogle() {
		ivpoweredbygoogle.setVisibility(View.GONE);
		tvheaderdetail.setGravity(Gravity.CENTER);
	}
	
	private void hideDatePicker() {
		llDayFilter.setVisibility(View.GONE);
	}

	private void hidePlacePicker() {
		rlPlace.setVisibility(View.GONE);
	}
	
	private void showPlacePicker() {
		rlPlace.setVisibility(View.VISIBLE);
	}

	private void showDatePicker() {
		llDayFilter.setVisibility(View.VISIBLE);
	}
	
	
	private void showNowGps() {
		if(rlNoGpsEnabled != null){
			rlNoGpsEnabled.setVisibility(View.VISIBLE);
			FeelitTextView tv = (FeelitTextView)rlNoGpsEnabled.findViewById(R.id.errorbox);
			tv.setText(getString(R.string.general_nogps));
		}
	}

	private void hideNowGps() {
		if(rlNoGpsEnabled != null){
			rlNoGpsEnabled.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reuses the no-GPS box with the no-friends text, so hideNofeels and hideNowGps hide the same
	 * view.
	 */
	private void showNofeels() {
		if(rlNoGpsEnabled != null){
			rlNoGpsEnabled.setVisibility(View.VISIBLE);
			FeelitTextView tv = (FeelitTextView)rlNoGpsEnabled.findViewById(R.id.errorbox);
			tv.setText(getString(R.string.general_nofriends));
		}
	}

	private void hideNofeels() {
		if(rlNoGpsEnabled != null){
			rlNoGpsEnabled.setVisibility(View.GONE);
		}
	}
	
	private void showNoFeelsInDate() {
		if(rlNoFeelsInDate != null){
			rlNoFeelsInDate.setVisibility(View.VISIBLE);
		}
	}

	private void hideNoFeelsInDate() {
		if(rlNoFeelsInDate != null){
			rlNoFeelsInDate.setVisibility(View.GONE);
		}
	}
	
	private void showSycnhFriends() {
		if(llsynchfacebookfriends != null){
			llsynchfacebookfriends.setVisibility(View.VISIBLE);
		}
	}

	private void hideSynchFriends() {
		if(llsynchfacebookfriends != null){
			llsynchfacebookfriends.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the whole PullToRefreshLayout, list included, not only the ListView.
	 */
	private void hideListView(){
		mPullToRefreshLayout.setVisibility(View.GONE);
	}
	private void showListView(){
		mPullToRefreshLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Sends one asynchronous page request for the current mode, starting at feel index from and
	 * asking for count feels; the results come back through the handle methods of this fragment.
	 */
	private void getFeels(int from, int count,boolean attachToAdapter) {
		// Stored before the request so populateListView knows whether the page is to be appended
		// or set as a new list.
		this.attachToAdapter = attachToAdapter;
		if(!noMoreFeelsAvailable){
			if(needShowLoader){
				oc.show(getResources().getString(R.string.general_loading));
			}
			switch(behavior){
			case FAVORITES:
				GetFeltFeelsRequest feltFeelsRequest = new GetFeltFeelsRequest();
				feltFeelsRequest.setCount(count);
				feltFeelsRequest.setStart(from);
				new ServiceInvocationOperation("GetFeltFeelsRequest", "", "", this,
						feltFeelsRequest,false).execute();
				break;
			case EXPLORE:
					ExploreRequest exploreRequest = new ExploreRequest();
					exploreRequest.setCount(count);
					exploreRequest.setStart(from);
				
						// The place filter sends the geocoded position, which is null until
						// onGeocodingComplete has run.
						if(currentSelectedExploreFilterParameter.getKey().equals("place")){
							exploreRequest.setPosition(customPositionFromGoogle);							
						}
						else if(currentSelectedExploreFilterParameter.getKey().equals("date")){
						}
						else if(currentSelectedExploreFilterParameter.getKey().equals("facebookfriends")){
							
						}
						else {
							
							// Location filters need the device position.
							if(!Enviroment.isGpsPositionAvailabled())
							{
								// no position available: skip the request
								showNowGps();
								hideListView();
								oc.hide();
								// This break leaves the whole switch, so the filter key and
								// timestamp are never set and no request is sent.
								break;
							}
							else{
								exploreRequest.setPosition(Enviroment.getGpsPosition());
							}
						}
					
					exploreRequest.setFilterKey(currentSelectedExploreFilterParameter.getKey());
					// The timestamp goes with every explore key, not only "date"; it is null until
					// the Go button has been clicked.
					exploreRequest.setTimestamp(dateTimeWithZone);
					new ServiceInvocationOperation("ExploreRequest", "", "", this,
							exploreRequest,false).execute();
				break;
			case TOP_RATED:
				GetFeelsToplistRequest topListRequest = new GetFeelsToplistRequest();
				topListRequest.setCount(count);
				topListRequest.setStart(from);
				// currentSelectedTopListFilterParameter must have been set by feedFilterChanged
				// before any TOP_RATED load, or getKey is called on null.
				topListRequest.setFilterKey(currentSelectedTopListFilterParameter.getKey());
				new ServiceInvocationOperation("GetFeelsToplistRequest", "", "", this,
						topListRequest,false).execute();
				break;
			}

		}
		else{
			// With no more feels, a load-more gets no response, so the spinners are closed here.
			if(needRefreshAdapter){
				mPullToRefreshLayout.setRefreshComplete();
				noMoreFeelsAvailable = false;
			}
			pbLoadMoreFeels.setVisibility(View.GONE);
		}
	}
	
	
	private void showWelcomeMessage() {
		// The flag is cleared after the dialog is built, so the message appears once per login
		// from registration.
		if(Enviroment.loginFromRegisterFragment){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.register_after_registration));
			builder.setTitle("");
			builder.setPositiveButton(getString(R.string.general_start),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			builder.show();
			Enviroment.loginFromRegisterFragment = false;
		}
	}
	
	public void handleGetFeltFeelsRequest(ServiceResponse _response) {
		final GetFeltFeelsResponse response = (GetFeltFeelsResponse) _response;
		tvheaderdetail.setText(selectedMenuTitle.toUpperCase());
		
		// An empty or null result never reaches populateListView. The loader is therefore hidden
		// and the refresh ended in this branch instead.
		if(response.getFeels()!=null&&response.getFeels().size()!=0){
			showListView();
			rlNoFavoritesPlaceholder.setVisibility(View.GONE);
			// The header bar is revealed on the first non-empty answer and then stays visible.
			if(rltoplistheader.getVisibility()==View.GONE){
				rltoplistheader.setVisibility(View.VISIBLE);
			}
			List<FeelDetails> feelsList = response.getFeels();
			populateListView(feelsList);
		}
		else{
			hideListView();
			if(behavior==CollectionFeedBehavior.FAVORITES){
				if(rltoplistheader.getVisibility()==View.GONE){
					rltoplistheader.setVisibility(View.VISIBLE);
				}
			}
			
			rlNoFavoritesPlaceholder.setVisibility(View.VISIBLE);
			oc.hide();
			needRefreshAdapter = false;
			mPullToRefreshLayout.setRefreshComplete();
		}
	}
	
	
	/**
	 * The header reads the upper-cased title, ": " and the filter detail, e.g. "TOP RATED: "
	 * followed by the detail. A null feel list is passed on as is, and populateListView treats it
	 * as empty.
	 */
	public void handleGetFeelsToplistRequest(ServiceResponse _response) {
		final GetFeelsToplistResponse response = (GetFeelsToplistResponse) _response;
		if(rltoplistheader.getVisibility()==View.GONE){
			rltoplistheader.setVisibility(View.VISIBLE);
		}
		
		List<FeelDetails> feelsList = response.getFeels();
		tvheaderdetail.setText(selectedMenuTitle.toUpperCase()+": "+currentSelectedTopListFilterParameter.getDetail());
		populateListView(feelsList);
	}
	
	/**
	 * Applies one page of results to the list and settles the shared flags afterwards, whether the
	 * page is full, short, empty or null.
	 */
	private void populateListView(List<FeelDetails> feelsList) {
		boolean tempNoFeels = false;
		if(feelsList!=null){
			// An empty page with an existing adapter clears the old rows, so stale feels do not
			// stay on screen.
			if(feelsList.size()==0&&adapter!=null){
				adapter.clear();
			}
			// A first load or a refresh builds a new adapter that is seeded with this page's rows.
			if(adapter==null||needRefreshAdapter){
				adapter = new CollectionFeedAdapter(getActivity(), R.layout.uielement_collectionfeeditem, getCollectionViewItems(feelsList),this,needDeleteOwnFeels);
			}
			// With a threshold of 20, a page of 13 feels marks the end, while a page of exactly 20
			// still allows another load-more, which may come back empty.
			if(feelsList.size()<refreshThreshold){
				noMoreFeelsAvailable = true;
			}
			if(feelsList.size()>0){
				populatedBefore = true;
				// Load-more appends the page to the current adapter; otherwise the adapter, which
				// already holds the page, is set on the list.
				if(attachToAdapter)
				{
					adapter.addAll(getCollectionViewItems(feelsList));
				}
				else
				{
					pullToRefreshListview.setAdapter(adapter);
				}
			}
			else{
				tempNoFeels = true;
				noFeelsAvailable();
			}
		}
		else{
			tempNoFeels = true;
			noFeelsAvailable();
		}
		// An empty answer ends a refresh as well.
		if(needRefreshAdapter){
			needRefreshAdapter = false;
			mPullToRefreshLayout.setRefreshComplete();
		}
		// Hides the Overlay only if this load showed it.
		if(needShowLoader){
			oc.hide();
			needShowLoader = false;
		}
		pbLoadMoreFeels.setVisibility(View.GONE);
		// Only a non-empty page reveals a hidden list; empty answers leave the placeholders in
		// charge.
		if(!tempNoFeels)
		{
			if(mPullToRefreshLayout.getVisibility() == View.GONE||mPullToRefreshLayout.getVisibility() == View.INVISIBLE)
			{
				showListView();
			}
		}
	}

	public void handleExploreRequest(ServiceResponse _response) {
		final ExploreResponse response = (ExploreResponse) _response;
		if(rltoplistheader.getVisibility()==View.GONE){
			rltoplistheader.setVisibility(View.VISIBLE);
		}
		tvheaderdetail.setText(selectedMenuTitle.toUpperCase()+": "+currentSelectedExploreFilterParameter.getDetail());
		
		List<FeelDetails> feelsList = response.getFeels();
		// An empty result shows the shared error box with the no-friends text for every explore
		// key.
		if(feelsList.isEmpty()){
			showNofeels();
		}
		else{
			hideNofeels();
		}
		populateListView(feelsList);
	}
	
	
	/**
	 * Pairs feels into rows of two: even indexes go left and odd indexes go right. For 5 feels
	 * this gives (0,1), (2,3) and (4, none), so 3 rows; an empty list gives no rows.
	 */
	private List<CollectionFeedItem> getCollectionViewItems(
			List<FeelDetails> feels) {
		List<CollectionFeedItem> itemList = new ArrayList<CollectionFeedItem>();
		CollectionFeedItem tempItem = null;
		int i = 0;
		for (FeelDetails detail : feels) {
			if (i % 2 == 0) {
				tempItem = new CollectionFeedItem();
				tempItem.LeftFeelDetail = detail;
				if (i == feels.size()-1) {
					itemList.add(tempItem);
				}
			} else {
				tempItem.RightFeelDetail = detail;
				itemList.add(tempItem);
			}
			i++;
		}
		return itemList;
	}
	
	/**
	 * The empty-date placeholder appears only for the date explore filter and only if no page has
	 * loaded since the last date or filter change; a later empty load-more leaves the list alone.
	 */
	private void noFeelsAvailable() {
		Log.e(TAG, "No more feels :(");
		pbLoadMoreFeels.setVisibility(View.GONE);
		if(!populatedBefore&&currentSelectedExploreFilterParameter!=null&&currentSelectedExploreFilterParameter.getKey().equals("date"))
		{
			hideListView();
			showNoFeelsInDate();
		}
	}

	//callback from adapter
	@Override
	public void onItemShowedInPosition(int itemsCount, int showedInPosition) {
		// itemsCount counts rows of two feels, so lastItemPosition is the feel count and the next
		// start index. With 10 rows, showing row 8 gives 10 - 9 = 1, which loads from feel 20.
		currentDrawabledItemPosition = showedInPosition+1;
		lastItemPosition = itemsCount*2;
		if((lastItemPosition/2)-currentDrawabledItemPosition == 1){
			loadMoreFeels(lastItemPosition);
		}
	}
	
	private void loadMoreFeels(int fromPosition) {
		// The bottom spinner shows during load-more; every response and error path hides it.
		pbLoadMoreFeels.setVisibility(View.VISIBLE);
		getFeels(fromPosition, refreshThreshold,true);
	}
	//callback from adapter end
	@Override
	public void reload() {
		// Shows the Overlay and restarts from position 0 with a new adapter.
		needShowLoader = true;
		onRefreshStarted(null);
		
	}
	
	@Override
	public void handleException(MobileServiceException _exp) {
		// A failed load ends the load-more spinner and the refresh; the overlay is only reset when
		// this load showed it.
		pbLoadMoreFeels.setVisibility(View.GONE);
		// Cleanup runs before the superclass handles the exception.
		needRefreshAdapter = false;
		mPullToRefreshLayout.setRefreshComplete();
		if(needShowLoader){
			oc.hide();
			needShowLoader = false;
		}
		super.handleException(_exp);
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
		
	}
	
	@Override
	public void onGeocodingComplete(Double lat, Double lon) {
		Log.e(TAG, "lat :"+lat +"  lon: "+lon);
		GPSPosition posFromGoogle = new GPSPosition();
		posFromGoogle.setAlt(0.0f);
		// Each Double is converted to Float through its string form; the altitude is fixed at 0.
		posFromGoogle.setLat(Float.valueOf(String.valueOf(lat))); 
		posFromGoogle.setLon(Float.valueOf(String.valueOf(lon))); 
		customPositionFromGoogle = posFromGoogle;
		// Clears the no-more flag so the refresh for the new place is not suppressed in getFeels.
		noMoreFeelsAvailable = false;
		needShowLoader = true;
		onRefreshStarted(null);
	}
	
	
	@Override
	public void onGeocodingStarted() {}

	@Override
	public void onGeocodingError() {
		try {
			// Any exception from hiding the Overlay is ignored.
			oc.hide();
		} catch (Exception e) {
		}
		
	}

	
	//Pulltorefresh methods
	@Override
	public void onRefreshStarted(View view) {
		// Every reload starts here: a new adapter, an end to the pull indicator when the answer
		// arrives, and a cleared no-more flag, so getFeels always sends the first page.
		needRefreshAdapter = true;
		noMoreFeelsAvailable = false;
		getFeels(0, refreshThreshold,false);
	}

	@Override
	public void onFeelDeleted() {
		// Deleting a feel reloads the whole list from the start.
		reload();
	}

	@Override
	public void onFacebookFriendsSyncFailed() {
		// runOnUiThread makes sure the Overlay is touched on the UI thread.
		Enviroment.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 oc.hide();
				 Log.e(TAG, "onFacebookFriendsSyncFailed");
			}
		});
		
		
	}

	@Override
	public void onFacebookFriendsSyncCompleted() {
		Enviroment.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				oc.hide();
				 // Reads the sync time stored under the same key that onCreateView shows, then
				 // reloads so the friends' feels are current.
				 synchfacebookfriendsdate.setText(sharedPrefManager.getValue("last_facebook_friends_synch"));
				 synchfacebookfriendsdate.setVisibility(View.VISIBLE);
				 Log.e(TAG, "onFacebookFriendsSyncCompleted");
				 needShowLoader = true;
				 onRefreshStarted(null);
				 
			}
		});
		
		
	}
}
