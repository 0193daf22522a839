/*
 * Shows a member's profile: a header with avatar, nickname, real name, follower and feel counts, a
 * follow toggle for other members or an edit-profile label for the selected user, and a paged
 * two-column list of the member's feels. newInstance decides whether the profile is the selected
 * user's own. onCreateView then binds views and sends the member-info request, plus a user-details
 * request on the own profile. Each request names an operation that matches one of the public
 * handle methods below. handleGetMemberInfoRequest stores the details that following and paging
 * depend on and requests the first page of feels; later pages load as the list nears its end, and
 * pull-to-refresh, reload and feel deletion start again from the first page.
 */
package com.norlefen.feelit.fragments.profile;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.FeelDetails;
import com.norlefen.feelit.communication.objects.Member;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.FollowMemberRequest;
import com.norlefen.feelit.communication.requests.GetFeelsRequest;
import com.norlefen.feelit.communication.requests.GetMemberInfoRequest;
import com.norlefen.feelit.communication.requests.GetUserDetailsRequest;
import com.norlefen.feelit.communication.requests.UnFollowMemberRequest;
import com.norlefen.feelit.communication.responses.FollowMemberResponse;
import com.norlefen.feelit.communication.responses.GetFeelsResponse;
import com.norlefen.feelit.communication.responses.GetMemberInfoResponse;
import com.norlefen.feelit.communication.responses.GetUserDetailsResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.responses.UnFollowMemberResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.environment.cache.CacheImageView;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.feed.FeedAdapterCallback;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedAdapter;
import com.norlefen.feelit.fragments.feed.collection.CollectionFeedItem;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.makefeel.MakeFeelFragment2;
import com.norlefen.feelit.fragments.uicomponents.Avatar;
import com.norlefen.feelit.fragments.uicomponents.FeelitButton;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.norlefen.feelit.utils.FeelitImageSize;
import com.norlefen.feelit.utils.FontStyle;
import com.norlefen.feelit.utils.ScreenHelper;
import com.norlefen.feelit.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Implements OnRefreshListener so a pull calls onRefreshStarted, and FeedAdapterCallback so the
 * feed adapter reports deletions and shown rows back here.
 */
public class ProfileFragment extends BaseFeelitContentFragment implements OnRefreshListener , FeedAdapterCallback{
	
	
	private static final String TAG = "ProfileFragment";
	private Avatar feelitavatar;
	private FeelitTextView feelitnickname;
	private FeelitTextView feelitreelname;
	private FeelitTextView profilefollowers;
	private FeelitTextView profileuserfeelfels;
	private FeelitTextView profileuserfeelfelts;
	private FeelitTextView edityourprofile;
	/**
	 * True when the shown member is the selected user; set by newInstance, it picks the action
	 * bar, the header source and whether a zero feel count skips loading.
	 */
	private Boolean isMyProfile = true;
	private ProgressBar pbfollow;
	private RelativeLayout rlEditProfileContainer;
	private FeelitButton btnMakefeels;
	private LinearLayout rlFeelsPlaceholder;
	private RelativeLayout rlNoFeelsPlaceholder;
	private View myFragmentview;
	/**
	 * Null until handleGetMemberInfoRequest runs; followUnfollow ignores taps until then, and
	 * getFeels reads the user ID from it.
	 */
	private MemberInfoDetails tempMemberInfoDetails;
	private FrameLayout flmodifycontainer;
	private ListView pullToRefreshListview;
	private CollectionFeedAdapter adapter;
	private ProgressBar pbLoadMoreFeels;
	/**
	 * True until the first feels response and again after reload; while true, getFeels shows the
	 * full-screen loading overlay and populateListView hides it.
	 */
	private boolean needShowLoader = true;
	/**
	 * Set when a page comes back shorter than refreshThreshold; while set, paging sends no
	 * request. Refresh and reload clear it.
	 */
	private boolean noMoreFeelsAvailable = false;
	/**
	 * Set in onItemShowedInPosition; lastItemPosition is the feel offset the next page starts
	 * from.
	 */
	private int lastItemPosition;
	private int currentDrawabledItemPosition;
	/**
	 * Records, from the latest getFeels call, whether its response is appended to the current
	 * adapter or installed as the list's adapter.
	 */
	private boolean attachToAdapter = false;
	/**
	 * True while a refresh or reload is pending; makes populateListView build a new adapter and
	 * end the pull indicator.
	 */
	private boolean needRefreshAdapter = false;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Page size read from resources: the count asked for in every feels request, and any shorter
	 * page marks the end.
	 */
	private int refreshThreshold;
	private ScreenHelper screenHelper;
	private Member member;

	public ProfileFragment(){
		super();
	}

	/**
	 * member must not be null, since its user ID is read here. The selected user's ID, as a
	 * string, is compared with the member's to set isMyProfile, and the matching analytics page is
	 * tracked.
	 */
	public static ProfileFragment newInstance(Member member){
		ProfileFragment frag = new ProfileFragment();
		frag.member = member;

		if(!AuthManager.getInstance().getSelectedUser().getUserID().toString().equals(member.getUserID())){
			frag.isMyProfile = false;
			AppTracker.getInstance().trackPage("Feelit/Social/User feed");
		}   else{
			frag.isMyProfile = true;
			AppTracker.getInstance().trackPage("Feelit/Social/Own feed");
		}

		return frag;
	}

	/**
	 * Builds the view in three stages: bind the layout and pull-to-refresh, fill the header from
	 * local data by profile kind, then send the requests whose handlers complete it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshThreshold = getResources().getInteger(R.integer.collection_list_refresh_treshold);

		screenHelper = ScreenHelper.getInstance(getActivity());

		// The overlay that getFeels shows and populateListView hides while needShowLoader is set.
		oc = new Overlay(Enviroment.getActivity());

		myFragmentview = inflater.inflate(R.layout.layout_profilefragment, null);
		feelitavatar = (Avatar) myFragmentview.findViewById(R.id.feelitavatar);
		feelitnickname = (FeelitTextView) myFragmentview.findViewById(R.id.feltitusers);
		feelitreelname = (FeelitTextView) myFragmentview.findViewById(R.id.feelitreelname);
		edityourprofile = (FeelitTextView) myFragmentview.findViewById(R.id.edityourprofile);
		profilefollowers = (FeelitTextView) myFragmentview.findViewById(R.id.profilefollowers);
		profileuserfeelfels = (FeelitTextView) myFragmentview.findViewById(R.id.profileuserfeelfels);
		// Follower count and real name start empty until responses arrive; the own profile sets
		// followers again below from cached data.
		profilefollowers.setText("");
		profileuserfeelfelts = (FeelitTextView) myFragmentview.findViewById(R.id.profileuserfeelfelts);
		flmodifycontainer = (FrameLayout) myFragmentview.findViewById(R.id.flmodifycontainer);
		rlEditProfileContainer = (RelativeLayout) myFragmentview.findViewById(R.id.rlEditProfileContainer);
		pbfollow = (ProgressBar) myFragmentview.findViewById(R.id.pbfollow);
		feelitreelname.setText("");
		btnMakefeels = (FeelitButton) myFragmentview.findViewById(R.id.btnMakefeels);
		rlFeelsPlaceholder = (LinearLayout) myFragmentview.findViewById(R.id.rlFeelsPlaceholder);

		rlNoFeelsPlaceholder = (RelativeLayout) myFragmentview.findViewById(R.id.rlNoFeelsPlaceholder);
		pullToRefreshListview = (ListView) myFragmentview.findViewById(R.id.ptr_listview);

		pbLoadMoreFeels = (ProgressBar) myFragmentview.findViewById(R.id.pbloadmorefeels);
		pbLoadMoreFeels.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.actionbarbggreen), PorterDuff.Mode.MULTIPLY);

		mPullToRefreshLayout = (PullToRefreshLayout) myFragmentview.findViewById(R.id.ptr_layout);

		// Registers this fragment as the refresh listener, so a pull on any child calls
		// onRefreshStarted.
		ActionBarPullToRefresh.from(Enviroment.getActivity()).allChildrenArePullable()
		.listener(this).setup(mPullToRefreshLayout);

		// Recolours the library's default pull header with the app's action bar colours.
		DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) mPullToRefreshLayout.getHeaderTransformer();

		TextView headerTv = (TextView) transformer.getHeaderView().findViewById(R.id.ptr_text);
		headerTv.setBackgroundColor(getResources().getColor(R.color.actionbarbggreen));
		headerTv.setTextColor(getResources().getColor(R.color.actionbartext));
		transformer.setProgressBarColor(getResources().getColor(R.color.actionbarbottomseparator));

		// Tapping the header area opens the details fragment for the member passed to newInstance.
		flmodifycontainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Enviroment.getActivity().addContentOver(ProfileDetailsFragment.newInstance(member)); 
			}
		});


		// Other members get a back action bar and a follow toggle; the avatar and nickname come
		// from the Member object until member info arrives.
		if(!isMyProfile){
			//other users
			Enviroment.getActivity().setActionBar(ActionBarState.BACK_CAMERA);

			edityourprofile.setFontStyle(FontStyle.REGULAR);
			edityourprofile.setBackground(Enviroment.getContext().getResources().getDrawable(R.drawable.followbutton));
			edityourprofile.setTextColor(Enviroment.getContext().getResources().getColor(R.color.loginedittextbg));
			edityourprofile.setTextSize(12);
			edityourprofile.setPadding(Enviroment.convertDpToPixel(10), Enviroment.convertDpToPixel(5), Enviroment.convertDpToPixel(10), Enviroment.convertDpToPixel(5));

			// Toggles following; followUnfollow does nothing until member info has been received.
			rlEditProfileContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					followUnfollow();
				}
			});

			new CacheImageView(true, getActivity(),feelitavatar.getAvatar(), member.getAvatarID(), false, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_AVATAR), true);
			feelitnickname.setText(member.getNickName());
		}else{ 
			//MyProfile
			Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);

			// Own profile: the header shows the selected user's cached avatar, nickname and
			// follower count at once, and member info overwrites them later.
			edityourprofile.setText(getResources().getString(R.string.profile_edityourprofile));
			edityourprofile.setBackgroundResource(R.drawable.editprofilebutton);
			edityourprofile.setTextColor(Enviroment.getContext().getResources().getColor(R.color.loginedittextbg));
			edityourprofile.setTextSize(12);
			edityourprofile.setPadding(Enviroment.convertDpToPixel(10), Enviroment.convertDpToPixel(5), Enviroment.convertDpToPixel(10), Enviroment.convertDpToPixel(5));
			edityourprofile.setFontStyle(FontStyle.MEDIUM_BOLD);

			flmodifycontainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Enviroment.getActivity().addContentOver(ProfileDetailsFragment.newInstance(member)); 
				}
			});
			new CacheImageView(true, getActivity(),feelitavatar.getAvatar(), AuthManager.getInstance().getSelectedUser().getAvatarID(), false, screenHelper.getScreenWidthForImageDownload(), screenHelper.getPercentsForImageDownload(FeelitImageSize.LARGE_AVATAR), true);
			feelitnickname.setText(AuthManager.getInstance().getSelectedUser().getNickName());

			profilefollowers.setText(AuthManager.getInstance().getSelectedUser().getFollowers() + " "+getResources().getString(R.string.profile_followers));

			GetUserDetailsRequest request = new GetUserDetailsRequest();
			RequestHeader header = new RequestHeader();
			request.setHeader(header);

			// The user-details response also calls setName, so the real name shown comes from
			// whichever of the two responses arrives last.
			new ServiceInvocationOperation("GetUserDetails", "", "", this, request, false).execute();
		}


		// Sent for every profile; its handler fills the header and starts the feel list. A null
		// member falls back to the selected user's ID.
		GetMemberInfoRequest request = new GetMemberInfoRequest();
		RequestHeader header = new RequestHeader();
		request.setHeader(header);

		if(member==null)
			request.setUserID(AuthManager.getInstance().getSelectedUser().getUserID());
		else
			request.setUserID(member.getUserID());

		new ServiceInvocationOperation("GetMemberInfoRequest", "", "", this, request, false).execute();

		btnMakefeels.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Enviroment.getActivity().addContentOver(new MakeFeelFragment2());
			}
		});

		return myFragmentview;
	}

	/**
	 * Sends unfollow or follow according to the last known follow state and shows the follow
	 * spinner; the matching handler or handleException hides it again.
	 */
	private void followUnfollow(){

		if(tempMemberInfoDetails!=null){
			pbfollow.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
			pbfollow.setVisibility(View.VISIBLE);
			if(tempMemberInfoDetails.isUserFollowed()){
				UnFollowMemberRequest request = new UnFollowMemberRequest();
				request.setFollowedID(tempMemberInfoDetails.getUserID());

				RequestHeader header = new RequestHeader();
				request.setHeader(header);

				new ServiceInvocationOperation("UnFollowMemberRequest", "", "", this, request, false).execute();
			}else{
				FollowMemberRequest request = new FollowMemberRequest();
				request.setFollowedID(tempMemberInfoDetails.getUserID());

				RequestHeader header = new RequestHeader();
				request.setHeader(header);

				new ServiceInvocationOperation("FollowMemberRequest", "", "", this, request, false).execute();
			}
		}
	}


	/**
	 * Marks the member followed and raises its follower count locally by one rather than
	 * re-reading it; the selected user's own followed count is taken from the response, then the
	 * menu is refreshed. Relies on tempMemberInfoDetails, which followUnfollow required.
	 */
	public void handleFollowMemberRequest(ServiceResponse _response){
		FollowMemberResponse response = (FollowMemberResponse)_response;

		tempMemberInfoDetails.setUserFollowed(true);
		tempMemberInfoDetails.setFollowers(tempMemberInfoDetails.getFollowers()+1);
		AuthManager.getInstance().getSelectedSession().getLoginInfo().setFollowed(response.getOwnFollowedNumber());
		Enviroment.getActivity().getMenuFragment().update();

		setViewFollowed();
		updateFollowers(tempMemberInfoDetails.getFollowers());
		pbfollow.setVisibility(View.GONE);
	}


	/**
	 * Mirror of handleFollowMemberRequest: lowers the follower count by one, so 12 becomes 11, and
	 * restores the follow label.
	 */
	public void handleUnFollowMemberRequest(ServiceResponse _response){
		UnFollowMemberResponse response = (UnFollowMemberResponse)_response;

		tempMemberInfoDetails.setUserFollowed(false);
		tempMemberInfoDetails.setFollowers(tempMemberInfoDetails.getFollowers()-1);
		AuthManager.getInstance().getSelectedSession().getLoginInfo().setFollowed(response.getOwnFollowedNumber());
		Enviroment.getActivity().getMenuFragment().update();

		setViewUnFollowed();
		updateFollowers(tempMemberInfoDetails.getFollowers());
		pbfollow.setVisibility(View.GONE);
	}

	/**
	 * Only requested for the own profile; sets the real name from the user details.
	 */
	public void handleGetUserDetails(ServiceResponse _response){
		GetUserDetailsResponse response = (GetUserDetailsResponse)_response;
		setName(response.getUserDetails().getFirstName(), response.getUserDetails().getLastName());
	}

	/**
	 * Joins the non-empty parts with one space: ("A", "B") gives "A B", (null, "B") gives "B", and
	 * two null or empty parts clear the label.
	 */
	private void setName(String firstName, String lastName){
		String name = "";

		if(firstName!=null && !firstName.equals("")){
			name = firstName;
		}

		if(lastName!=null && !lastName.equals("")){
			name += (name.equals("") ? "" : " ")+lastName;
		}

		feelitreelname.setText(name);
	}

	private void updateFollowers(long followers){
		profilefollowers.setText(followers + " "+getResources().getString(R.string.profile_followers));
	}

	/**
	 * Overwrites the header with server values, then stores the details that following and paging
	 * use.
	 */
	public void handleGetMemberInfoRequest(ServiceResponse _response){

		GetMemberInfoResponse response = (GetMemberInfoResponse)_response;

		feelitnickname.setText(response.getMemberInfo().getNickName());
		setName(response.getMemberInfo().getFirstName(), response.getMemberInfo().getLastName());
		updateFollowers(response.getMemberInfo().getFollowers());

		// For other members the follow label's text and drawable follow the server's follow state.
		if(!isMyProfile){
			edityourprofile.setFontStyle(FontStyle.REGULAR);

			if(response.getMemberInfo().isUserFollowed()){
				setViewFollowed();
			}else{
				setViewUnFollowed();
			}
		}

		// Stored only after the views are set; from here on follow taps and getFeels can run.
		tempMemberInfoDetails = response.getMemberInfo();

		profileuserfeelfels.setText(StringFormatter.formatFeelNumber(tempMemberInfoDetails.getNumberOfFeels()));
		profileuserfeelfelts.setText(StringFormatter.formatFeltsStringWithNumber(tempMemberInfoDetails.getGotFelts()));

		// Other members always load feels; the own profile loads only with a non-zero feel count,
		// otherwise it hides the feel list placeholder and leaves the no-feels placeholder shown.
		if(!isMyProfile || tempMemberInfoDetails.getNumberOfFeels()!=0){
			rlNoFeelsPlaceholder.setVisibility(View.GONE);
			getFeels(0, refreshThreshold, false);
		}
		else{
			rlFeelsPlaceholder.setVisibility(View.GONE);
		}
	}

	private void setViewUnFollowed(){
		rlEditProfileContainer.setBackgroundColor(getResources().getColor(R.color.feeldetailsviewholder));
		edityourprofile.setText(getString(R.string.feed_follow));
		edityourprofile.setFontStyle(FontStyle.REGULAR);
		edityourprofile.setBackgroundResource(R.drawable.followbutton);
	}

	private void setViewFollowed(){
		rlEditProfileContainer.setBackgroundColor(getResources().getColor(R.color.feeldetailsviewholder));
		edityourprofile.setText(getString(R.string.feed_followed));
		edityourprofile.setFontStyle(FontStyle.REGULAR);
		edityourprofile.setBackgroundResource(R.drawable.followedbutton);
	}

	/**
	 * Starts again from the first page with the full-screen overlay, by clearing the end flag and
	 * going through onRefreshStarted.
	 */
	@Override
	public void reload() {
		noMoreFeelsAvailable = false;
		needShowLoader = true;
		onRefreshStarted(null);
	}

	@Override
	public void handleException(MobileServiceException _exp) {
		// Any failure hides the follow progress bar and the load-more spinner and ends a refresh.
		pbfollow.setVisibility(View.GONE);
		pbLoadMoreFeels.setVisibility(View.GONE);
		// Cleared so a later response is not treated as the answer to a refresh.
		needRefreshAdapter = false;
		mPullToRefreshLayout.setRefreshComplete();
		super.handleException(_exp);
	}

	@Override
	public void onFeelDeleted() {
		reload();	
	}

	/**
	 * Doubling treats itemsCount as rows of two feels, giving the feel offset of the next page.
	 * Paging starts when the second-to-last row is shown: with 10 rows, showedInPosition 8 gives
	 * 10 - 9 = 1 and loads from offset 20, while rows 7 or 9 do not trigger it.
	 */
	@Override
	public void onItemShowedInPosition(int itemsCount, int showedInPosition) {

		currentDrawabledItemPosition = showedInPosition + 1;
		lastItemPosition = itemsCount * 2;

		if((lastItemPosition/2) - currentDrawabledItemPosition == 1)
			loadMoreFeels(lastItemPosition);
	}

	/**
	 * Shows the small bottom spinner rather than the overlay and asks for the next page to be
	 * appended.
	 */
	private void loadMoreFeels(int fromPosition) {
		pbLoadMoreFeels.setVisibility(View.VISIBLE);
		getFeels(fromPosition, refreshThreshold, true);
	}

	private void getFeels(int from, int count, boolean attachToAdapter){

		// Kept in a field because populateListView, which handles the response, has no other way
		// to know how this call wanted it used; each later call overwrites it.
		this.attachToAdapter = attachToAdapter;

		// Once the end was reached, paging sends no request; a refresh starts again from the first
		// page.
		if(noMoreFeelsAvailable){
			if(needRefreshAdapter) {
				mPullToRefreshLayout.setRefreshComplete();
				noMoreFeelsAvailable = false;
			}
			pbLoadMoreFeels.setVisibility(View.GONE);
		}else{

			// Only the first load and reload cover the screen; paging relies on the bottom
			// spinner.
			if(needShowLoader)
				oc.show(getResources().getString(R.string.general_loading));

			GetFeelsRequest request = new GetFeelsRequest();
			// Needs tempMemberInfoDetails to have been set by handleGetMemberInfoRequest.
			request.setUserID(tempMemberInfoDetails.getUserID());
			request.setStart(from);
			request.setCount(count);

			RequestHeader header = new RequestHeader();
			request.setHeader(header);

			new ServiceInvocationOperation("GetFeelsRequest", "", "", this, request, false).execute();
		}
	}

	public void handleGetFeelsRequest(ServiceResponse _response){
		GetFeelsResponse response = (GetFeelsResponse)_response;
		populateListView(response.getFeels());
	}

	/**
	 * Applies one page of feels to the list, then updates the end flag, the refresh indicator, the
	 * overlay and the spinner.
	 */
	private void populateListView(List<FeelDetails> feelsList) {

		if(feelsList != null){

			// An empty page empties the current adapter, whether it answered a refresh or a
			// load-more.
			if(feelsList.size()==0 && adapter != null)
				adapter.clear();

			// On first load and on refresh a new adapter is built from this page alone, so earlier
			// rows are dropped.
			if(adapter == null || needRefreshAdapter)
				adapter = new CollectionFeedAdapter(getActivity(), R.layout.uielement_collectionfeeditem, getCollectionViewItems(feelsList), this, true);

			// A short page ends paging: with a page size of 10, a page of 7 feels sets the end
			// flag and a page of 10 does not.
			if(feelsList.size()<refreshThreshold)
				noMoreFeelsAvailable = true;

			if(feelsList.size()>0){

				// Paging appends the new rows to the existing adapter; other loads install the
				// adapter on the list.
				if(attachToAdapter){
					adapter.addAll(getCollectionViewItems(feelsList));
					adapter.notifyDataSetChanged();
				}
				else{
					pullToRefreshListview.setAdapter(adapter);
				}

			}else
				noFeelsAvailable();


		}else{
			noFeelsAvailable();
		}

		// Any answer completes the refresh indicator, an empty page too.
		if(needRefreshAdapter){
			needRefreshAdapter = false;
			mPullToRefreshLayout.setRefreshComplete();
		}


		// The overlay is shown at most once per first load or reload; clearing the flag switches
		// later loads to the bottom spinner.
		if(needShowLoader)
		{
			oc.hide();
			needShowLoader = false;
		}

		pbLoadMoreFeels.setVisibility(View.GONE);
		// Reveals the list if it was still hidden.
		if(mPullToRefreshLayout.getVisibility() == View.GONE || pullToRefreshListview.getVisibility() == View.INVISIBLE)
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Pairs feels into rows, left then right: 5 feels give rows (0,1), (2,3) and (4, empty). A
	 * last feel at an even index is added alone; an empty list gives no rows.
	 */
	private List<CollectionFeedItem> getCollectionViewItems(List<FeelDetails> feelsList){

		List<CollectionFeedItem> itemList = new ArrayList<CollectionFeedItem>();
		CollectionFeedItem tempItem = null;

		int i = 0;
		for (FeelDetails detail : feelsList) {

			if(i % 2 == 0){
				tempItem = new CollectionFeedItem();
				tempItem.LeftFeelDetail = detail;

				if(i == feelsList.size()-1)
					itemList.add(tempItem);

			}else{
				tempItem.RightFeelDetail = detail;
				itemList.add(tempItem);
			}

			i++;
		}

		return itemList;
	}

	/**
	 * Only logs and hides the bottom spinner; the list keeps what it already shows.
	 */
	private void noFeelsAvailable() {
		Log.e(TAG, "No more feels :(");
		pbLoadMoreFeels.setVisibility(View.GONE);
	}

	/**
	 * Restores the action bar chosen in onCreateView when navigating back to this fragment.
	 */
	@Override
	public void setAbTitleOnNavigatedBack() {
		if(isMyProfile)
			Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
		else
			Enviroment.getActivity().setActionBar(ActionBarState.BACK_CAMERA);
	}

	/**
	 * view is not read, so reload passes null. Sets the refresh flag so populateListView rebuilds
	 * the adapter and ends the indicator, then requests offset 0 without appending.
	 */
	@Override
	public void onRefreshStarted(View view) {
		needRefreshAdapter = true;
		noMoreFeelsAvailable = false;
		getFeels(0, refreshThreshold, false);
	}

}
