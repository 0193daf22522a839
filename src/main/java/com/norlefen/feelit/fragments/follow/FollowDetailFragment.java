/*
 * Shows either the users who follow the viewer or the users the viewer follows, chosen by the flag
 * given to newInstance. onCreateView shows a loading overlay and sends one request for that list.
 * The matching handler puts the returned members into a FollowFragmentAdapter and hides the
 * overlay. A failure hides the overlay before the base class handles the exception.
 */
package com.norlefen.feelit.fragments.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.communication.objects.RequestHeader;
import com.norlefen.feelit.communication.requests.GetFollowedMembersRequest;
import com.norlefen.feelit.communication.requests.GetFollowerMembersRequest;
import com.norlefen.feelit.communication.responses.GetFollowedMembersResponse;
import com.norlefen.feelit.communication.responses.GetFollowerMembersResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.serviceoperation.ServiceInvocationOperation;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.analytics.AppTracker;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;

public class FollowDetailFragment extends BaseFeelitContentFragment{
	
	private View myFragmentview;
	private ListView lvFollows;
	@SuppressWarnings("unused")
	private static final String TAG = "FollowDetailFragment";
	private FeelitTextView follow;
	private boolean followers = false;
	
	

	/**
	 * The choice is stored directly on the field rather than in an arguments Bundle. A fragment
	 * built without this method shows the followed list, because the field defaults to false.
	 */
	public static FollowDetailFragment newInstance(boolean showFollowers) {
		FollowDetailFragment frag = new FollowDetailFragment();
		frag.followers = showFollowers;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
		
		// oc stays visible until a response handler or handleException hides it.
		oc = new Overlay(getActivity());
		oc.show(getResources().getString(R.string.general_loading));
		
		myFragmentview = inflater.inflate(R.layout.layout_followfragment, null);
		
		lvFollows = (ListView) myFragmentview.findViewById(R.id.lvFollows);
		follow = (FeelitTextView)myFragmentview.findViewById(R.id.follow);
		
		if (followers) {
			AppTracker.getInstance().trackPage("Feelit/Social/Followers list");
			GetFollowerMembersRequest request = new GetFollowerMembersRequest();
			RequestHeader header = new RequestHeader();
			request.setHeader(header);
			// Asks for one page of at most 1000 members from index 0. Members beyond that are not
			// fetched.
			request.setCount(1000);
			request.setStart(0);	
			
			follow.setText("Follower users:");
			
			
			// The operation name passed first is the same as the suffix of
			// handleGetFollowerMembersRequest below.
			ServiceInvocationOperation operation = new ServiceInvocationOperation(
					"GetFollowerMembersRequest",
					"", 
					"", 
					this, 
					request,
					false);
			operation.execute();
		} else {
			AppTracker.getInstance().trackPage("Feelit/Social/Followed users list");
			GetFollowedMembersRequest request = new GetFollowedMembersRequest();
			RequestHeader header = new RequestHeader();
			request.setHeader(header);			
			request.setCount(1000);
			request.setStart(0);	
			follow.setText("Followed users:");		
			
			
			ServiceInvocationOperation operation = new ServiceInvocationOperation(
					"GetFollowedMembersRequest",
					"",
					"", 
					this, 
					request,
					false);
			operation.execute();
		}	
		return myFragmentview;
	}

	
	/**
	 * Does nothing, so the list is fetched only when the view is created.
	 */
	@Override
	public void reload() {
		// nothing to do...
	}

	/**
	 * Response handler for GetFollowerMembersRequest
	 * @param _response server response
	 */
	public void handleGetFollowerMembersRequest(ServiceResponse _response) {
		GetFollowerMembersResponse resp = (GetFollowerMembersResponse)_response;
		// The followers flag is passed on so the adapter hides the follows-you marker when showing
		// followers.
		FollowFragmentAdapter adapter = new FollowFragmentAdapter(resp.getMembers(), followers);
		
		lvFollows.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		oc.hide();
	}	
	

	/**
	 * Response handler for GetFollowedMembersRequest
	 * @param _response server response
	 */
	public void handleGetFollowedMembersRequest(ServiceResponse _response) {
		// Same as the follower handler, but casts to the followed response type. Passing the wrong
		// response type would throw a ClassCastException.
		GetFollowedMembersResponse resp = (GetFollowedMembersResponse)_response;
		FollowFragmentAdapter adapter = new FollowFragmentAdapter(resp.getMembers(), followers);
		
		lvFollows.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		oc.hide();
	}
	
	@Override
	public void handleException(MobileServiceException _exp) {
		// hide overlay
		oc.hide();
		
		// then call super for generic exception handling
	    super.handleException(_exp);		
	}

	@Override
	public void setAbTitleOnNavigatedBack() {
		// Restores the same action bar state that onCreateView sets.
		Enviroment.getActivity().setActionBar(ActionBarState.MENU_CAMERA);
	}
}
